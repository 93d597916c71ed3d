// The page side of the engine's bridge (see XEngineWebView): calls into the app and the handlers
// the app calls.
(function () {
  var next = 0, handlers = {};
  window.engine = {
    call: function (method, arg, callback) {
      var args = {data: arg};
      if (callback) {
        args.callbackId = 'cb_' + (++next);
        window[args.callbackId] = function (reply) { callback(reply.code === 0 ? reply.data : undefined, reply); };
      }
      var reply = JSON.parse(window._xengine.call(method, JSON.stringify(args)));
      return reply.data;
    },
    on: function (name, handler) { handlers[name] = handler; }
  };
  window._handleMessageFromNative = function (message) {
    var handler = handlers[message.method];
    var value = handler ? handler.apply(null, JSON.parse(message.data)) : undefined;
    window._xengine.call('_xengine.returnValue', JSON.stringify({data: {id: message.callbackId, data: value, complete: true}}));
  };
})();
