package com.cyroza.im;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyroza.im.binder.IMBinder;
import com.cyroza.im.binder.IMBinderProxy;

/**
 * The IM service (its own process, see the manifest): holds the TCP link to the IM server and
 * hands the app an IMBinder.
 */
public class IMService extends Service {

    private static Context serviceContext;

    private IMBinder binder;

    public static Context getServiceContext() {
        return serviceContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = getApplicationContext();
        binder = new IMBinder();
        IMBinderProxy.getInstance().setBinder(binder);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.disconnect();
        IMBinderProxy.getInstance().clearBinder();
        super.onDestroy();
    }
}
