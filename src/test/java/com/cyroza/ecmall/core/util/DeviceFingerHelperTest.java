/*
 * Clears the cached fingerprint and risk token in GlobalConfig, asks DeviceFingerHelper for them,
 * and waits until the task this starts stores a fingerprint that the local server handed out.
 */
package com.cyroza.ecmall.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyroza.ecmall.core.BaseHttp;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.core.app.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.BaseBackend;

/**
 * DeviceFingerHelper asks the local server through DeviceInfoTask and keeps the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFingerHelperTest {

    private BaseBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = BaseHttp.start(app).part(BaseBackend.class);
        // Sets the static application reference to the test's application before the helper is
        // called.
        GlobalApplication_.mDemoApp_ = app;
        AppConfig.DEBUG = true;
        GlobalConfig.getInstance().deviceFingerprin = null;
        GlobalConfig.getInstance().riskToken = null;
    }

    @Test
    public void fetchedFingerprintIsKeptAndHandedOutWithTheRiskToken() throws Exception {
        // With both values cleared, the result is only the separator, with the fingerprint before
        // it and the risk token after it; the fetch this call starts is what the next line waits
        // for.
        assertEquals("|", DeviceFingerHelper.getDeviceFingerprint(true));

        BaseHttp.await(() -> GlobalConfig.getInstance().deviceFingerprin != null);

        String fingerprint = GlobalConfig.getInstance().deviceFingerprin;
        assertTrue(backend.fingerprints.containsValue(fingerprint));
        // the risk service gave no token, so it stays empty and is asked again next time
        assertEquals(fingerprint + "|", DeviceFingerHelper.getDeviceFingerprint());
    }
}
