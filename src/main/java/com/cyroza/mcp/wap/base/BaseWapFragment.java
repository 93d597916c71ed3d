/*
 * Hosts an Apache Cordova web view inside an AndroidX fragment and wraps it in a title area, a
 * load progress bar and an alert view. Subclasses supply the page-specific hooks of
 * BaseWapFragmentInter, such as headers, user agent, alert view, error display and reload. Setup
 * follows the lifecycle: onAttach stores the activity, onCreate builds preferences from config.xml
 * and intent extras and creates the Cordova interface, and onCreateView inflates the layout,
 * creates and initializes the web view with the plugin entries and adds it to the root layout.
 * Later lifecycle, menu, activity-result and configuration callbacks are passed to the web view or
 * its plugin manager when it exists. Load errors arriving through onMessage or onReceivedError
 * either load a configured error page or hide the web view and call onLoadError.
 */
package com.cyroza.mcp.wap.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyroza.mcp.wap.GWapConstants;
import com.cyroza.mcp.wap.R;
import com.cyroza.mcp.wap.view.ImageViewBottomCrop;
import com.cyroza.mobile.widget.titlebar.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWapFragment extends Fragment implements BaseWapFragmentInter {
    /**
     * Stays null when web view creation fails in initWebViewCore, which is why most callbacks
     * below check it before use.
     */
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    protected GWapAlertView mAlertView;
    protected TitleBar mTitleBar;
    /**
     * Starts as true; loadUrl replaces it with the KeepRunning preference, and onPause and
     * onResume pass it to the web view.
     */
    protected boolean keepRunning = true;
    /**
     * Set in onAttach, so onCreate, loadConfig and web view creation all depend on the fragment
     * being attached first.
     */
    protected FragmentActivity mActivity;

    private static String TAG = "BaseWapFragment";

    private LinearLayout rootLayout;
    private ProgressBar mProgressBar;
    private View contentView;
    private GWapTitleController mTitleController;
    /**
     * Holds the result of initWebViewCore from onCreateView; onActivityCreated reports a failure,
     * and loadUrl does nothing while it is false.
     */
    private boolean isInitWebViewCoreSuc;
    private ImageViewBottomCrop mStatusBarImageView;
    private FrameLayout mStatusAndTitleBarLayout;
    private boolean isLightModeTitle=false;

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public View getContentView() {
        return contentView;
    }

    protected WebView getWebView() {
        // Casts the engine's view to WebView; returns null before onCreateView or when the web
        // view could not be created.
        return appView == null ? null : (WebView) appView.getView();
    }

    public boolean isLightModeTitle() {
        return isLightModeTitle;
    }

    public void setModeTitle(String modeTitle) {
        // Only the exact string "N" turns light mode on; any other value, including null or "n",
        // turns it off.
        isLightModeTitle = "N".equals(modeTitle);
    }

    public ImageView getStatusBarImageView() {
        return mStatusBarImageView;
    }
    public FrameLayout getStatusAndTitleBarLayoutView() {
        return mStatusAndTitleBarLayout;
    }

    @Override
    public final FragmentActivity activity() {
        return mActivity;
    }

    @Override
    public int createProgressDrawable() {
        return R.drawable.wap_progressbar_drawable;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here because onCreate runs after onAttach and immediately needs the activity
        // for config parsing and window flags.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        LOG.i(TAG, "Apache Cordova native platform version 4.1.1 is starting");
        LOG.d(TAG, "BaseWapFragment.onCreate()");
        // Must run before the next line, because loadConfig is what creates the preferences
        // object.
        this.loadConfig();

        // Added before onCreateView creates and initializes the engine, so the subclass user agent
        // is already in the preferences when the engine is built.
        preferences.set("AppendUserAgent", this.createUserAgent());

        // SetFullscreen is checked first and wins when both flags are set; with neither set the
        // window is forced out of fullscreen.
        if (preferences.getBoolean("SetFullscreen", false)) {
            Log.d(TAG, "The SetFullscreen configuration is deprecated in favor of Fullscreen, and will be removed in a future version.");

            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (preferences.getBoolean("Fullscreen", false)) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView passes it to appView.init; state saved by
        // onSaveInstanceState is restored into it.
        cordovaInterface = this.makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container.
        rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.wap_base_fragment, null);

        mStatusBarImageView = (ImageViewBottomCrop) rootLayout.findViewById(R.id.iv_statusbar);
        mStatusAndTitleBarLayout = (FrameLayout) rootLayout.findViewById(R.id.layout_title);

        // The default isShowDefaultTitleBar returns false, so mTitleBar stays null unless a
        // subclass overrides it, and onErrInitWebViewCore then falls back to a dialog.
        if (isShowDefaultTitleBar()) {
            ViewStub viewStub = ((ViewStub) rootLayout.findViewById(R.id.vs_titlebar));
            viewStub.inflate();

            mTitleBar = (TitleBar) rootLayout.findViewById(R.id.title_bar_vw);

            // Debug-only long press on the title bar opens a dialog with a text field; non-empty
            // input is run in the current web view as a javascript: URL, and the Sensors helper
            // calls report the load and the dialog click to analytics.
            if (GWapConstants.GOME_DEBUG) {
                mTitleBar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if (getWebView() != null) {
                            final EditText inputServer = new EditText(activity());
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity()).setTitle("注入JS").setView(inputServer).setNegativeButton("Cancel", null);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String injectStr = inputServer.getText().toString();
                                    if (!TextUtils.isEmpty(injectStr)) {
                                        WebView webView = getWebView();
                                        String url = "javascript:" + injectStr;
                                        webView.loadUrl(url);
                                        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
                                    }
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }).show();
                        }
                        return true;
                    }
                });
            }
        }
        // Created after the title bar stub is inflated, so a subclass building the controller can
        // already reach getDefaultTitleBar.
        mTitleController = createTitleModifyController();


        initProgressBar();

        // contentView is only set when initWebViewCore reached createViews; on failure the layout
        // is returned without a web view or alert view.
        isInitWebViewCoreSuc = initWebViewCore();
        if (contentView != null) {
            addContentView(contentView);
            // initAlertView requires contentView, so it runs only in this branch and after the web
            // view is in the layout.
            initAlertView();
        }
        return rootLayout;
    }

    /**
     * 添加webview视图
     *
     * @param view
     */
    public void addContentView(View view) {
        rootLayout.addView(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The failure from onCreateView is reported once the activity is created, through a dialog
        // or the title bar.
        if (!isInitWebViewCoreSuc) {
            onErrInitWebViewCore();
        }
    }

    protected void onErrInitWebViewCore() {
        LOG.e(TAG, "WebView内核初始化失败");

        // Without a default title bar the message goes to a dialog; otherwise it replaces the
        // title bar text.
        if (mTitleBar == null) {
            new AlertDialog.Builder(activity()).setMessage("初始化失败00").setPositiveButton("知道了", null).create().show();

        } else {
            TitleBar.Builder builder = new TitleBar.Builder();
            builder.titleName("初始化失败00");
            mTitleBar.setTitleBarBuilder(builder);
        }
    }


    private void initProgressBar() {
        try {
            int rid = createProgressDrawable();
            // A value of zero or less skips the progress bar setup and leaves mProgressBar null;
            // an exception such as a missing resource is printed and can also leave it null.
            if (rid > 0) {
                Drawable drawable = getResources().getDrawable(rid);
                mProgressBar = (ProgressBar) rootLayout.findViewById(R.id.pb_wapload);
                mProgressBar.setProgressDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initAlertView() {

        // Guards the call order: this may only run after createViews has set contentView.
        if (contentView == null) {
            throw new IllegalArgumentException("contentView do not is null");
        }

        mAlertView = createAlertView();

        if (mAlertView == null) {
            throw new IllegalStateException("WapActivity的initAlertView()方法不能返回null !!!");
        }


        // Reload hides every alert state, makes the web view visible again (onReceivedError may
        // have set it GONE), then lets the subclass reload.
        mAlertView.setOnReloadListener(new GWapAlertView.ReloadListener() {
            @Override
            public void onReload(GWapAlertView alertView) {

                alertView.hideAll();
                if (appView != null) {
                    appView.getView().setVisibility(View.VISIBLE);
                }
                reLoad();
            }
        });
    }


    private boolean initWebViewCore() {
        try {
            // Any exception while creating the engine is only printed; appView then stays null and
            // the method reports false.
            this.appView = this.makeWebView();
        } catch (Exception mE) {
            mE.printStackTrace();
        }
        if (appView == null) {
            return false;
        }
        // Runs before init so contentView, the view id and layout params are set on the new view.
        this.createViews();

        // The web view is initialized only once, with the preferences and plugin entries built in
        // loadConfig and the interface from onCreate.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }

        // Hands the plugin manager to the Cordova interface so activity results and restored state
        // can reach plugins.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Wire the hardware volume controls to control media if desired.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        // Compared case-insensitively, so "Media" also routes the volume keys to STREAM_MUSIC; the
        // empty default leaves the volume stream unchanged.
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // Headers come from the subclass and are attached to the web view once, at initialization.
        appView.setHeaders(this.createHeaders());

        return true;
    }

    /**
     * The parsed config.xml is cached in the static Config.parser, so it is parsed only once and
     * every later instance reuses it. Intent extras are then layered over this instance's own copy
     * of the preferences for this activity.
     */
    private void loadConfig() {
        ConfigXmlParser parser;
        if (Config.parser == null) {
            parser = new ConfigXmlParser();
            parser.parse(mActivity);
            Config.parser = parser;
        } else {
            parser = Config.parser;
        }
        this.preferences = new CordovaPreferences();
        for (Map.Entry<String, String> entry : parser.getPreferences().getAll().entrySet()) {
            this.preferences.set(entry.getKey(), entry.getValue());
        }
        this.preferences.setPreferencesBundle(mActivity.getIntent().getExtras());
        this.pluginEntries = parser.getPluginEntries();
    }

    private void createViews() {

        // Gives the web view a fixed id of 100 and makes it fill its parent; this same view
        // becomes contentView.
        this.appView.getView().setId(100);
        this.appView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.contentView = this.appView.getView();
        // The background is changed only when the preference is present, so Color.BLACK is used
        // only as the lookup default.
        if (this.preferences.contains("BackgroundColor")) {

            int className = preferences.getInteger("BackgroundColor", Color.BLACK);
            appView.getView().setBackgroundColor(className);
        }

        this.appView.getView().requestFocusFromTouch();
    }

    private CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(this.makeWebViewEngine());
    }

    private CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(mActivity, this.preferences);
    }

    private CordovaInterfaceImpl makeCordovaInterface() {
        // The anonymous subclass routes Cordova messages back to this fragment's onMessage, which
        // a subclass can override.
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return  BaseWapFragment.this.onMessage(id, data);
            }
        };
    }

    protected void loadUrl(String url) {
        // Does nothing if the web view failed to initialize in onCreateView.
        if (!isInitWebViewCoreSuc) {
            return;
        }
        if (appView == null) {
            initWebViewCore();
        }
        // KeepRunning is read again on every load, so onPause and onResume see the configured
        // value and not the field default.
        this.keepRunning = this.preferences.getBoolean("KeepRunning", true);
        // Cookies for the URL are synced before the load starts, so the first request can carry
        // them.
        synCookie(url);
        this.appView.loadUrlIntoView(url, true);
    }

    /**
     * jsPause and jsResume only forward pause and resume events to page JavaScript and do nothing
     * without a web view.
     */
    public final void jsPause() {
        if (appView != null) {
            appView.sendJsEventPause();
        }
    }

    public final void jsResume() {
        if (appView != null) {
            appView.sendJsEventResume();
        }
    }

    public final void sendJavascriptEvent(String id, JSONObject jsonObject) {
        if (appView != null) {
            appView.sendJavascriptEvent(id, jsonObject);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onWebViewFinishedLoading() {

    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");

        if (this.appView != null) {
            // Keep the WebView running while waiting for an activity result
            boolean keepRunning = this.keepRunning || this.cordovaInterface.activityResultCallback != null;
            this.appView.handlePause(keepRunning);
        }
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");

        if (this.appView == null) {
            // Analytics tracking still runs when there is no web view, before returning.
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
            return;
        }
        // Send resume event to JavaScript
        this.mActivity.getWindow().getDecorView().requestFocus();
        this.appView.handleResume(this.keepRunning);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    public void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");

        if (this.appView == null) {
            return;
        }

        this.appView.handleStop();

    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");

        if (this.appView == null) {
            return;
        }

        this.appView.handleStart();
    }

    /**
     * The final call you receive before your activity is destroyed.
     */
    @Override
    public void onDestroy() {
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        if (this.appView != null) {
            // The web view is destroyed before the fragment's own onDestroy.
            this.appView.handleDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request code is stored before launching so the Cordova interface can match the
        // result in onActivityResult.
        this.cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be
     *                    attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded after super so the Cordova interface can deliver the result to the plugin
        // waiting for it.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Report an error to the host application.
     *
     * @param errorCode   The error code.
     * @param description A String describing the error.
     * @param failingUrl  The url that failed to load.
     */
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        // Captures the fragment for the Runnables below.
        final BaseWapFragment me = this;

        // If errorUrl specified, then load it
        final String errorUrl = preferences.getString("errorUrl", null);
        // The equality check keeps a failing error page from loading itself again in a loop; an
        // error page is used only if errorUrl is set and the web view exists.
        if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (appView != null)) {
            // Load URL on UI thread
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    me.appView.showWebPage(errorUrl, false, true, null);
                }
            });
        }
        // If not, then display error
        else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any code other than -3600 hides the web view before the error is shown; with
                    // -3600 the page stays visible behind it.
                    if (errorCode != -3600) {
                        me.appView.getView().setVisibility(View.GONE);
                    }

                    me.displayError(failingUrl, errorCode);
                }
            });
        }
    }

    /**
     * Display the load error and exit if that fails.
     */
    private void displayError(final String url, final int errorCode) {
        final BaseWapFragment me = this;
        // onLoadError runs on the UI thread; if it throws, the exception is printed and the
        // activity is finished.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    onLoadError(url, errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    me.mActivity.finish();
                }
            }
        });
    }

    /**
     * Called when the options menu is created.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (this.appView != null) {
            // Plugins get the menu before the standard handling.
            appView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Called when the options menu is about to be shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (this.appView != null) {
            // The menu is posted to plugins before it is shown.
            appView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
        }
    }

    /**
     * Called when a options menu item is selected.
     *
     * @param item The menu item that was selected.
     * @return true if the selection was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.appView != null) {
            appView.getPluginManager().postMessage("onOptionsItemSelected", item);
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Always returns true, so the selection counts as handled even when no plugin acts on it.
        return true;
    }


    /**
     * Called when a message is sent to plugin.
     *
     * @param id   The message id
     * @param data The message data
     * @return Object or null
     */
    public Object onMessage(String id, Object data) {
        // Only onReceivedError is acted on, and data must be a JSONObject with errorCode,
        // description and url; a missing key is printed as a JSONException and no error is shown.
        // The exit message does nothing, and the result is always null.
        if ("onReceivedError".equals(id)) {
            JSONObject jsonObj = (JSONObject) data;
            try {
                this.onReceivedError(jsonObj.getInt("errorCode"), jsonObj.getString("description"), jsonObj.getString("url"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if ("exit".equals(id)) {
        }

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the Cordova interface state that onCreate restores from the same bundle.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the system when the device configuration changes while your activity is running.
     *
     * @param newConfig The new device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // No web view means no plugin manager to notify.
        if (appView == null) {
            return;
        }
        PluginManager pm = appView.getPluginManager();
        if (pm != null) {
            pm.onConfigurationChanged(newConfig);
        }
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public TitleBar getDefaultTitleBar() {
        return mTitleBar;
    }

    @Override
    public final GWapTitleController getTitleController() {
        return mTitleController;
    }

    @Override
    public boolean isShowDefaultTitleBar() {
        // Default is no title bar; subclasses override it to get mTitleBar and the debug
        // long-press.
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the next two overrides only pass the fragment's visibility and view-creation
        // events to the Sensors analytics helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
