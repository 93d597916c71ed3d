package com.cyroza.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.constants.Constants;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.Sender;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.net.processor.ProcessorUtils;
import com.cyroza.im.protobuf.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * The app process's side of the IM service: binds it, keeps calls made before the binding in order
 * and runs them once bound, and registers the callback that hands the service's results to Sender
 * and its raw frames to ProcessorUtils. The parameters it passes on are read from PreferenceCache.
 */
public class IMServiceProxy {

    private static volatile IMServiceProxy instance;

    /** A call on the service. */
    private interface Call {
        void run(IMRemote remote) throws RemoteException;
    }

    private final List<Call> pending = new ArrayList<>();
    private IMRemote remote;
    private boolean binding;

    private final IMAidlCallback callback = new IMAidlCallback.Stub() {
        @Override
        public void onMessage(RemoteData data) {
            Sender.getSender().onMessage(data);
        }

        @Override
        public void onReceive(Protocol protocol) {
            ProcessorUtils.processorQueue(protocol);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMRemote bound = IMRemote.Stub.asInterface(service);
            run(r -> r.registerCallback(callback), bound);
            // Calls made while the queue runs join it; the interface is published only once the
            // queue is empty, so no call overtakes those made before it.
            while (true) {
                List<Call> calls;
                synchronized (IMServiceProxy.this) {
                    if (pending.isEmpty()) {
                        remote = bound;
                        binding = false;
                        return;
                    }
                    calls = new ArrayList<>(pending);
                    pending.clear();
                }
                for (Call call : calls) {
                    run(call, bound);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (IMServiceProxy.this) {
                remote = null;
            }
        }
    };

    public static IMServiceProxy getInstance() {
        if (instance == null) {
            synchronized (IMServiceProxy.class) {
                if (instance == null) {
                    instance = new IMServiceProxy();
                }
            }
        }
        return instance;
    }

    private IMServiceProxy() {
    }

    /** Runs the call now when bound; otherwise keeps it and binds the service. */
    private void call(Call call) {
        IMRemote bound;
        synchronized (this) {
            bound = remote;
            if (bound == null) {
                pending.add(call);
                bind();
                return;
            }
        }
        run(call, bound);
    }

    private static void run(Call call, IMRemote bound) {
        try {
            call.run(bound);
        } catch (RemoteException e) {
            Logger.e("IMServiceProxy call ", e);
        }
    }

    private void bind() {
        if (binding) {
            return;
        }
        Context context = IMManager.getManager().getAppContext();
        Intent intent = new Intent(Constants.ACTION_IM_SERVICE).setPackage(context.getPackageName());
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!binding) {
            Logger.e("IMServiceProxy could not bind the IM service");
        }
    }

    public void initLoginParam() {
        PreferenceCache cache = PreferenceCache.getInstance();
        JSONObject param = new JSONObject();
        param.put("uid", cache.getImUid());
        param.put("appid", cache.getAppID());
        param.put("urlprefix", cache.getUrlPreFix());
        param.put("token", cache.getBsToken());
        param.put("tokenValidity", cache.getBsTokenValidity());
        param.put("sendType", cache.getSendType());
        param.put("clientId", cache.getClientID());
        final RemoteData data = new RemoteData(0, param.toJSONString());
        call(remote -> remote.initLoginParam(data));
    }

    public void initServerAddress() {
        PreferenceCache cache = PreferenceCache.getInstance();
        final String ip = cache.getImServerIp();
        final String port = cache.getImServerPort();
        final String loadFileUrl = cache.getCommonDownLoadFileUrl();
        call(remote -> remote.initServerAddress(ip, port, loadFileUrl));
    }

    public void connect() {
        call(IMRemote::connect);
    }

    public void logout() {
        call(IMRemote::logout);
    }

    public void setAidlLogState() {
        final boolean lock = PreferenceCache.getInstance().getLoggerLock();
        call(remote -> remote.setAidlLogState(lock));
    }

    public void killIMServiceProcess() {
        call(IMRemote::killIMServiceProcess);
    }

    /** Whether the service's link to the IM server is up (false while the service is not bound). */
    public boolean isConnected() {
        IMRemote bound = remote;
        try {
            return bound != null && bound.isConnected();
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Sends a request through the service; false when it is not bound or the link refuses it. */
    public boolean send(RemoteData data) {
        IMRemote bound = remote;
        try {
            return bound != null && bound.send(data);
        } catch (RemoteException e) {
            Logger.e("IMServiceProxy send ", e);
            return false;
        }
    }
}
