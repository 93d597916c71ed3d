package com.cyroza.ecmall.business.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.cyroza.ecmall.business.login.onekey.service.OneKeyLoginService;

import com.cyroza.mobile.login.LoginManager;
import com.cyroza.mobile.login.LoginResult;
import com.cyroza.mobile.login.config.LoginConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.LoginBackend;

/**
 * Test support: the local login backend, and the login SDK set up the way the app's auth module
 * sets it up (Nativegmauth.loginConfig), with a global listener that records what it is told.
 */
public final class LoginTestSupport {
    public static final List<LoginResult> results = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> cookies = new CopyOnWriteArrayList<>();
    private static int numbers = (int) (System.nanoTime() % 1000000);

    public static LoginBackend backend() throws Exception {
        return LocalServer.shared().part(LoginBackend.class);
    }

    /** The login SDK, built once per test the way the app builds it. */
    public static LoginBackend setUp() throws Exception {
        return setUp(false, null);
    }

    /** The same, with the third-party row switched on or off and the one-key service (or null). */
    public static LoginBackend setUp(boolean thirdLogin, OneKeyLoginService oneKeyLogin) throws Exception {
        LoginBackend backend = backend();
        results.clear();
        cookies.clear();
        Application app = RuntimeEnvironment.getApplication();
        LoginConfig config = new LoginConfig();
        config.setEnableThirdLogin(thirdLogin);
        LoginManager.Builder builder = new LoginManager.Builder(app);
        if (oneKeyLogin != null) {
            builder.oneKeyLogin(oneKeyLogin);
        }
        builder.debug(true).setEnvironment("").name("Gome").uuid(null)
                .loginConfig(config)
                .loginListener(new LoginManager.LoginListener() {
                    @Override
                    public void updateResponse(LoginResult loginResult) {
                        results.add(loginResult);
                    }

                    @Override
                    public void updateHeader(String header) {
                    }

                    @Override
                    public void updateCookie(Map<String, String> map) {
                        cookies.add(map);
                    }
                }).build();
        return backend;
    }

    /** The activity the given one started for a result, created with its intent. */
    public static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A mobile number no other test uses. */
    public static synchronized String newMobile() {
        return String.format("139%08d", ++numbers % 100000000);
    }

    /** The view of the fragment of the given class that the activity shows. */
    public static View fragmentView(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the field (it takes the focus) and types the text into it. */
    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** Logs in on the password page: name, password, the agreement ticked, the login button. */
    public static void logIn(View page, String name, String password) {
        type(page, com.cyroza.ecmall.login.R.id.login_username_edit, name);
        type(page, com.cyroza.ecmall.login.R.id.login_password_edit, password);
        ((android.widget.CheckBox) page.findViewById(com.cyroza.ecmall.login.R.id.login_agree_check)).setChecked(true);
        tap(page, com.cyroza.ecmall.login.R.id.login_button);
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (tasks run their requests on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** Lets the looper run a while for things that should not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
