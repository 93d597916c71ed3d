/*
 * Central registry of the engine. init creates each native module once, records the bridge module
 * classes, and then notifies every native module so it can look up the others. getModuleByProtocol
 * and getModulesByProtocol find native modules by any type they are an instance of, sorted by
 * order(). createJSIModules builds a fresh set of bridge objects by reflection on each call. Every
 * public method is synchronized on the one shared instance, so lookups from other threads wait
 * until init has finished.
 */
package com.privonia.nativ.core;

import android.app.Application;

import com.privonia.jsi.JSI_ad;
import com.privonia.jsi.JSI_app;
import com.privonia.jsi.JSI_broadcast;
import com.privonia.jsi.JSI_device;
import com.privonia.jsi.JSI_direct;
import com.privonia.jsi.JSI_enviroment;
import com.privonia.jsi.JSI_geo;
import com.privonia.jsi.JSI_globalstorage;
import com.privonia.jsi.JSI_gmauth;
import com.privonia.jsi.JSI_gmauth_old;
import com.privonia.jsi.JSI_gmimchat;
import com.privonia.jsi.JSI_gmpay;
import com.privonia.jsi.JSI_gmpay_old;
import com.privonia.jsi.JSI_gmshare;
import com.privonia.jsi.JSI_localstorage;
import com.privonia.jsi.JSI_map;
import com.privonia.jsi.JSI_secret;
import com.privonia.jsi.JSI_vuex;
import com.privonia.jsi.JSI_wallet;
import com.privonia.nativ.ad.Nativead;
import com.privonia.nativ.app.Nativeapp;
import com.privonia.nativ.broadcast.NativeBroadcast;
import com.privonia.nativ.direct.NativeDirect;
import com.privonia.nativ.direct_gome.NativeDirectGome;
import com.privonia.nativ.direct_omps.NativeDirectOmps;
import com.privonia.nativ.geo.Nativegeo;
import com.privonia.nativ.gmauth.Nativegmauth;
import com.privonia.nativ.gmimchat.Nativegmimchat;
import com.privonia.nativ.gmpay.NativeGMPay;
import com.privonia.nativ.gmshare.Nativegmshare;
import com.privonia.nativ.gmshoppingguide.Nativegmshoppingguide;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.map.Nativemap;
import com.privonia.nativ.scan.NativeScan;
import com.privonia.nativ.share.NativeShare;
import com.privonia.nativ.store.NativeStore;
import com.privonia.nativ.wallet.Nativewallet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The engine's registry: the native modules (created once by {@link #init}) and the JavaScript
 * bridge modules that each engine web view gets one of. Each part of the app adds its modules to
 * the two lists in {@link #init}.
 */
public class NativeContext {

    /**
     * Created eagerly at class load, so sharedInstance needs no locking.
     */
    private static final NativeContext INSTANCE = new NativeContext();

    private final List<NativeModule> modules = new ArrayList<>();
    /**
     * Holds classes rather than instances, because each web view gets its own bridge objects.
     */
    private final List<Class<? extends JSIModule>> jsiModules = new ArrayList<>();
    /**
     * Makes init run once; later calls return at once.
     */
    private boolean inited;

    public static NativeContext sharedInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (inited) {
            return;
        }
        inited = true;
        // This order is the order of the notification loop below. It is also the tie-break between
        // modules with equal order(), since Collections.sort is stable.
        modules.add(new NativeStore());
        modules.add(new NativeBroadcast());
        modules.add(new NativeDirect());
        modules.add(new NativeDirectGome());
        modules.add(new NativeDirectOmps());
        modules.add(new Nativead());
        modules.add(new Nativeapp());
        modules.add(new Nativegeo());
        modules.add(new Nativegmauth());
        modules.add(new NativeGMPay());
        modules.add(new Nativewallet());
        modules.add(new Nativemap());
        modules.add(new Nativegmshare());
        modules.add(new NativeScan());
        modules.add(new NativeShare());
        modules.add(new Nativegmimchat());
        modules.add(new Nativegmshoppingguide());

        // createJSIModules instantiates the classes in this registration order.
        jsiModules.add(JSI_ad.class);
        jsiModules.add(JSI_app.class);
        jsiModules.add(JSI_broadcast.class);
        jsiModules.add(JSI_device.class);
        jsiModules.add(JSI_direct.class);
        jsiModules.add(JSI_enviroment.class);
        jsiModules.add(JSI_geo.class);
        jsiModules.add(JSI_globalstorage.class);
        jsiModules.add(JSI_localstorage.class);
        jsiModules.add(JSI_secret.class);
        jsiModules.add(JSI_vuex.class);
        jsiModules.add(JSI_gmauth.class);
        jsiModules.add(JSI_gmauth_old.class);
        jsiModules.add(JSI_gmpay.class);
        jsiModules.add(JSI_gmpay_old.class);
        jsiModules.add(JSI_wallet.class);
        jsiModules.add(JSI_gmimchat.class);
        jsiModules.add(JSI_map.class);
        jsiModules.add(JSI_gmshare.class);

        // Runs only after every module has been constructed and added, so each
        // afterAllNativeModuleInited can find the others through the lookup methods. Lookups made
        // from inside these calls re-enter the lock init already holds.
        for (NativeModule module : modules) {
            module.afterAllNativeModuleInited();
        }
    }

    /** The first module that implements the protocol, or null. */
    public synchronized NativeModule getModuleByProtocol(Class<?> protocol) {
        // Takes the head of the sorted lookup: the lowest order(), and the earliest registered on
        // ties.
        List<NativeModule> found = getModulesByProtocol(protocol);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every module that implements the protocol, by {@link NativeModule#order()}. */
    public synchronized List<NativeModule> getModulesByProtocol(Class<?> protocol) {
        List<NativeModule> found = new ArrayList<>();
        for (NativeModule module : modules) {
            // isInstance matches any superclass or interface of the module. A type no module has
            // gives an empty list, and getModuleByProtocol then returns null.
            if (protocol.isInstance(module)) {
                found.add(module);
            }
        }
        // Modules with equal order() keep their registration order; for example, two modules at 0
        // come back in the order init added them.
        Collections.sort(found, Comparator.comparingInt(NativeModule::order));
        return found;
    }

    /** A new instance of every bridge module, for one web view. */
    public synchronized List<JSIModule> createJSIModules() {
        // Before init the class list is empty, so this returns an empty list.
        List<JSIModule> created = new ArrayList<>();
        for (Class<? extends JSIModule> type : jsiModules) {
            try {
                // Each class needs an accessible no-argument constructor. One failure aborts the
                // whole set with IllegalStateException rather than returning a partial list.
                created.add(type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
        }
        return created;
    }
}
