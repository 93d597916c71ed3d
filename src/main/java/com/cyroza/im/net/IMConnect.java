/*
 * Keeps one process-wide TCP client connection to the IM server using Netty. A lazily created
 * singleton starts two processor queues and builds the bootstrap in the background, and connect
 * hands doConnect to a worker thread that opens the socket and, on success, writes a login packet.
 * sendMessage never writes directly: it only enqueues into MessageSendQueue, which is given the
 * channel only after a connect succeeds. Inbound frames pass MessageDecoder into MessageHandler,
 * which is built with both processor queues. Connection state is kept in IMServiceCache as
 * ConnectState ordinals, and most changes are also pushed out through IMBinderProxy's binder.
 * Construction, socket initialisation and doConnect all lock on IMConnect.class.
 */
package com.cyroza.im.net;

import com.cyroza.im.IMService;
import com.cyroza.im.binder.IMBinderProxy;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.constants.ActionEnum;
import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XLog;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.net.processor.MessageDecoder;
import com.cyroza.im.net.processor.MessageEncoder;
import com.cyroza.im.net.processor.MessageHandler;
import com.cyroza.im.net.processor.MessageProcessorQueue;
import com.cyroza.im.net.processor.MessageSendQueue;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.PacketFactory;
import com.cyroza.im.utils.NetUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ConnectTimeoutException;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * 客户端连接类
 */
public class IMConnect {
    /**
     * Prefix used only when logging the exception caught in doConnect.
     */
    private static final String TAG = "IMConnect-";

    // 写空闲25秒后触发心跳
    private static final int READER_IDLE_TIME_SECONDS = 25;

    /**
     * Volatile so the double-checked lock in getInstance cannot hand another thread a reference
     * before the constructor's writes are visible.
     */
    private static volatile IMConnect _instance;

    /**
     * Built by initIMSocket and reused for every connect attempt; it stays null until that
     * background task has run.
     */
    private Bootstrap bootstrap;

    private EventLoopGroup loop;

    /**
     * Set on each successful connect and nulled by closeChannel; readers copy it into a local
     * first so a concurrent close cannot make it null between the check and the use.
     */
    private volatile Channel channel;

    /**
     * Started as a runnable in initIMSocket; its channel is cleared before each connect attempt
     * and set again only when one succeeds.
     */
    private MessageSendQueue sendQueue = new MessageSendQueue(); // 向服务器发送的数据队列

    /**
     * Replaced by a fresh handler in every initChannel, that is once per opened socket, so it
     * refers to the handler of the latest channel.
     */
    private MessageHandler msgHandler = null;

    private MessageProcessorQueue processor;// 消息处理队列

    private MessageProcessorQueue processorAck;// 消息Ack处理队列

    /**
     * Counts failed connects that carried a cause; it is never reset, so only the first three are
     * reported to the server during the life of the instance.
     */
    private int logWriteCount = 0;

    /**
     * Counts UnknownHost and timeout failures since the last success; reset to 0 whenever a
     * connect succeeds.
     */
    private int netErrorCount = 0; // 连接错误的次数

    /**
     * Trace id of the last login packet sent; a failed connect puts it into its XLog, so it is 0
     * if no login has been sent yet.
     */
    private long proTraceid; // 协议trace id

    private IMConnect() {
        Logger.e("init IMConnect....");

        // 实例化消息解析队列
        processor = new MessageProcessorQueue();
        // Both processor queues run before any socket exists, so every MessageHandler created
        // later can pass them work at once.
        IMBinderProxy.getInstance().runThread(processor);
        // 实例化消息ACK解析队列
        processorAck = new MessageProcessorQueue();
        // 直接调用线程池启动
        IMBinderProxy.getInstance().runThread(processorAck);
        // 在新线程中初始化socket
        IMBinderProxy.getInstance().runThread(new Runnable() {
            @Override
            public void run() {
                // getInstance holds this same lock while constructing, so initIMSocket cannot run
                // until construction has finished, and doConnect, which takes it too, cannot
                // overlap initialisation.
                synchronized (IMConnect.class) {
                    initIMSocket();
                }
            }
        });

    }

    /**
     * 取得实例
     */
    public static IMConnect getInstance() {
        // The unlocked check skips the monitor once the instance exists; the second check inside
        // it stops two racing threads from both constructing.
        if (_instance == null) {
            synchronized (IMConnect.class) {
                if (_instance == null) {
                    _instance = new IMConnect();
                }
            }
        }
        return _instance;
    }

    /**
     * 发送消息
     */
    public boolean sendMessage(RemoteData data) {

        Channel current = channel;
        // isConnect also demands the cached CONNECT_SUCCESS state, so data is refused while
        // connecting and after the login packet is written until that state is recorded.
        if (null != current && isConnect()) {
            InetSocketAddress insocket = (InetSocketAddress) current
                    .localAddress();
            Logger.e("sendMessage traceid:"
                    + data.getTraceid() + " channelid:" + current.id()
                    + " prot:" + insocket.getPort());
            // Only queues the data: true means accepted, not delivered; the actual write is done
            // later by the send queue.
            sendQueue.add(data);
            return true;
        } else {
            // Reported to the server because the data is dropped here and not kept for a retry.
            Logger.eToServer("sendMessage error channel is null traceid:"
                    + data.getTraceid());
            return false;
        }
    }

    /**
     * 创建IMsocket
     */

    public void initIMSocket() {

        // 实例化客户端对象
        bootstrap = new Bootstrap();
        // 建立客户端套接字通道
        loop = new NioEventLoopGroup();
        bootstrap = bootstrap.group(loop);
        bootstrap = bootstrap.channel(NioSocketChannel.class);
        // 关闭Nagle算法
        bootstrap = bootstrap.option(ChannelOption.TCP_NODELAY, true);
        // 设置长连接
        bootstrap = bootstrap.option(ChannelOption.SO_KEEPALIVE, true);

        // 绑定事件处理器
        bootstrap = bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // A new handler is built for each socket and stored in the field, replacing the
                // previous connection's handler.
                msgHandler = new MessageHandler(processor, processorAck);
                ChannelPipeline pipeline = ch.pipeline();
                // The middle argument is the writer idle time, so an IdleStateEvent fires after 25
                // seconds without writes; reader and all-idle checks are off (0).
                pipeline.addLast(new IdleStateHandler(0,
                        READER_IDLE_TIME_SECONDS, 0));
                // Inbound bytes go decoder then handler; writes issued on the channel start at the
                // pipeline tail and so pass MessageEncoder first.
                pipeline.addLast(new MessageDecoder());
                pipeline.addLast(msgHandler);
                pipeline.addLast(new MessageEncoder());

            }
        });

        // 直接调用线程池启动
        IMBinderProxy.getInstance().runThread(sendQueue);
    }

    /**
     * 连接 IM socket
     */
    private void doConnect() {
        // Serialises connect attempts with each other and with initIMSocket; the lock covers only
        // starting the connect, not its asynchronous completion.
        synchronized (IMConnect.class) {
            if (IMService.getServiceContext() == null) {
                Logger.e("do connect service context is null");
                IMServiceCache.getInstance().setCurrentConnectState(
                        ConnectState.CONNECT_FAILED.ordinal());
                return;
            }

            Logger.e("do connect net state " + NetUtils.isNetAvailable(IMService.getServiceContext()));
            if (!NetUtils.isNetAvailable(IMService.getServiceContext())) {
                Logger.e("do connect error net is not enable");
                IMServiceCache.getInstance().setCurrentConnectState(
                        ConnectState.CONNECT_FAILED.ordinal());
                return;
            }

            // An attempt already under way or a live connection ends the call without touching the
            // state.
            if (IMServiceCache.getInstance().getCurrentConnectState() == ConnectState.CONNECT_INING
                    .ordinal() || isConnect()) {
                Logger.e("do connect is connect ing or  connect success please try later ");
                return;
            }

            try {
                Logger.d("do connect time : "
                        + System.currentTimeMillis());
                // The old channel is closed and detached from the send queue and handler first, so
                // nothing is written to a dead socket while the new one opens.
                closeChannel();

                sendQueue.setChannel(null);
                if (null != msgHandler)
                    msgHandler.setChannel(null);
                // Set before connecting so that concurrent connect calls see CONNECT_INING and
                // return early.
                IMServiceCache
                        .getInstance()
                        .setCurrentConnectState(ConnectState.CONNECT_INING.ordinal());
                IMBinderProxy.getInstance().getBinder().sendRemoteMessage(
                        new RemoteData(ReceiveType.CONNECT, new XResult(
                                ConnectState.CONNECT_INING.ordinal(), 0L)));

                Logger.e("do connect im url:"
                        + IMServiceCache.getInstance().getImUrl() + " port:"
                        + IMServiceCache.getInstance().getIMPort());
                // Returns at once; the listener runs later on the event loop, after this method
                // has released the class lock.
                bootstrap.connect(IMServiceCache.getInstance().getImUrl(),
                        IMServiceCache.getInstance().getIMPort())
                        .addListener(new ChannelFutureListener() {
                            @Override
                            public void operationComplete(ChannelFuture future) {
                                if (null == future) {
                                    return;
                                }

                                if (future.isSuccess()) {
                                    // A success resets the failure count, so the limit of four
                                    // notifications applies to each unbroken run of failures.
                                    netErrorCount = 0;

                                    // The state is left at CONNECT_INING here, so isConnect stays
                                    // false until something records CONNECT_SUCCESS.
                                    channel = future.channel();
                                    if (null == channel)
                                        return;

                                    InetSocketAddress insocket = (InetSocketAddress) channel
                                            .localAddress();

                                    Logger.d("do connect channelId "
                                            + channel.id() + "---channelPort : "
                                            + insocket.getPort());

                                    // 连接成功后再将channel设置到调度类里面
                                    sendQueue.setChannel(channel);
                                    if (null != msgHandler)
                                        msgHandler.setChannel(channel);

                                    // If no login packet is available the channel stays open and
                                    // attached, but nothing is sent on it.
                                    Protocol p = PacketFactory
                                            .getLoginProtocolPack();

                                    if (null != p) {
                                        proTraceid = p.getTraceId();
                                        Logger
                                                .e("send login protocol trace id : "
                                                        + proTraceid);
                                        // Written on the channel directly, bypassing the send
                                        // queue, so it still passes MessageEncoder.
                                        channel.writeAndFlush(p).addListener(
                                                new ChannelFutureListener() {
                                                    @Override
                                                    public void operationComplete(
                                                            ChannelFuture future)
                                                            throws Exception {
                                                        if (future.isSuccess()) {
                                                            Logger
                                                                    .e(" do connect send login packet to server success");
                                                        } else {
                                                            Logger
                                                                    .eToServer("do connect send login packet to server failed");
                                                        }
                                                    }
                                                });
                                    }

                                } else {
                                    // This local shadows the field, which is not updated on
                                    // failure.
                                    Channel channel = future
                                            .channel();
                                    if (null != channel) {
                                        Logger.e("connect failed ，close channel id ："
                                                + channel.id());
                                        channel.close();
                                    }

                                    // Carries the trace id of the most recent login packet, which
                                    // may come from an earlier connection.
                                    Logger
                                            .eToServer(new XLog(
                                                    proTraceid,
                                                    ActionEnum.IMLOGIN.ordinal(),
                                                    2,
                                                    -1L));
                                    // The failure is stored and then pushed to the remote side, so
                                    // a later connect call is no longer blocked by CONNECT_INING.
                                    IMServiceCache
                                            .getInstance()
                                            .setCurrentConnectState(
                                                    ConnectState.CONNECT_FAILED
                                                            .ordinal());
                                    IMBinderProxy
                                            .getInstance()
                                            .getBinder()
                                            .sendRemoteMessage(
                                                    new RemoteData(
                                                            3,
                                                            new XResult(
                                                                    ConnectState.CONNECT_FAILED
                                                                            .ordinal(),
                                                                    0L)));

                                    try {
                                        // Without a cause, the counters are left as they are and
                                        // no detailed notification follows.
                                        if (null == future.cause()) {
                                            return;
                                        }
                                        // Post-increment compares the old value: on failures 1, 2
                                        // and 3 it is 0, 1 and 2, so those are sent; from the
                                        // fourth on it is 3 or more.
                                        if (logWriteCount++ <= 2) {
                                            Logger
                                                    .eToServer("10000:"
                                                            + future
                                                            .cause()
                                                            .getMessage());
                                        }
                                        // Rethrowing the cause lets the catch clauses below sort
                                        // it by exception type.
                                        throw future.cause();
                                    } catch (UnknownHostException ue) {
                                        netErrorCount++;
                                        Logger.e(" do connect  exception un known host ");

                                        // The count is already incremented, so with four
                                        // unknown-host failures in a row it runs 1 to 4 and
                                        // notifies each time; the fifth makes 5 and is silent
                                        // until a success resets it.
                                        if (netErrorCount < 5) {
                                            IMBinderProxy
                                                    .getInstance()
                                                    .getBinder()
                                                    .sendRemoteMessage(
                                                            new RemoteData(
                                                                    40,
                                                                    "connect un know host"));
                                        }
                                    } catch (ConnectTimeoutException te) {
                                        netErrorCount++;
                                        Logger.e(" do connect   exception time out ");
                                        // Shares the same counter, so timeouts and unknown-host
                                        // failures together use up the four notifications.
                                        if (netErrorCount < 5) {
                                            IMBinderProxy
                                                    .getInstance()
                                                    .getBinder()
                                                    .sendRemoteMessage(
                                                            new RemoteData(
                                                                    41,
                                                                    "connect time out "));
                                        }
                                    } catch (Throwable e) {
                                        // Any other cause is only logged locally and does not
                                        // change netErrorCount.
                                        Logger.e(" do connect  im server failed  ", future.cause());
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Catches exceptions thrown before the listener is attached, for example when
                // bootstrap is still null; the state becomes CONNECT_FAILED, but no remote message
                // is sent on this path.
                Logger.exception(TAG + "do connect error reason:", e);
                IMServiceCache.getInstance().setCurrentConnectState(
                        ConnectState.CONNECT_FAILED.ordinal());
            }
        }
    }

    /**
     * 在工作线程中连接 IM socket
     */
    public void connect() {
        Logger.d("do connect before: "
                + IMServiceCache.getInstance().getCurrentConnectState());
        // An unlocked early return that saves scheduling a task; doConnect repeats the check under
        // the lock, because the state can change before the task runs.
        if (IMServiceCache.getInstance().getCurrentConnectState() == ConnectState.CONNECT_INING
                .ordinal() || isConnect()) {
            return;
        }

        // 连接 IM socket 开始连接
        IMBinderProxy.getInstance().runThread(new Runnable() {
            @Override
            public void run() {
                doConnect();
            }
        });
    }

    /**
     * Holds the channel most recently closed by closeChannel.
     */
    private Channel mClosedChannel;

    /**
     * 关闭channel
     */
    private void closeChannel() {
        // Any channel still referenced is closed here, whether or not it passes isConnect.
        if (null != channel) {
            Channel current = channel;
            if (null != current) {
                mClosedChannel = current;
                // The field is cleared before close, so isConnect and sendMessage immediately see
                // no channel even though close finishes asynchronously.
                channel = null;
                current.close();
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        closeChannel();
        Logger.e("disconnect channel close ");
        // Records CONNECT_NOT rather than CONNECT_FAILED, then pushes the same state to the remote
        // side.
        IMServiceCache.getInstance().setCurrentConnectState(
                ConnectState.CONNECT_NOT.ordinal());

        IMBinderProxy.getInstance().getBinder().sendRemoteMessage(
                new RemoteData(ReceiveType.CONNECT, new XResult(
                        ConnectState.CONNECT_NOT.ordinal(), 0L))

        );
    }

    /**
     * 是否处于连接状态
     */
    public boolean isConnect() {
        // One snapshot is used for all checks so a concurrent closeChannel cannot null it partway
        // through.
        Channel current = channel;
        if (null == current) {
            return false;
        }

        if (!current.isActive()) {
            return false;
        }

        // Netty reports a channel as not writable once its outbound buffer passes the high water
        // mark, so a backed-up socket counts as disconnected and sendMessage rejects data.
        if (!current.isWritable()) {
            return false;
        }

        // Even an active, writable channel counts as connected only while the cached state is
        // CONNECT_SUCCESS.
        return IMServiceCache.getInstance().getCurrentConnectState() == ConnectState.CONNECT_SUCCESS
                .ordinal();
    }

}
