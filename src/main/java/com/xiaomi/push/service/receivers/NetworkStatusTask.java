/*
 * Wraps a receiver and a context so the receiver's a(context) call can be run as a Runnable.
 */
package com.xiaomi.push.service.receivers;

import android.content.Context;

class NetworkStatusTask implements Runnable {
   final NetworkStatusReceiver receiver;
   final Context context;

   NetworkStatusTask(NetworkStatusReceiver receiver, Context context) {
      this.receiver = receiver;
      this.context = context;
   }

   @Override
   public void run() {
      receiver.a(context);
   }
}
