package com.cyroza.mcp.wap.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyroza.mcp.wap.plugin.ViewPluginProxy;

import java.util.Map;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;

/**
 * Contract used by BaseWapFragment. createUserAgent is read in onCreate and appended to the user
 * agent. createHeaders is applied once after the web view is initialized. createAlertView must not
 * return null, or initAlertView throws. A createProgressDrawable value of 0 or below keeps the
 * default progress drawable.
 */
public interface BaseWapFragmentInter {



    /**
     * 返回当前的实现类所处的Activity
     */
    FragmentActivity activity();



    /**
     * 是否显示默认的title，title 的修改见 {@link GWapTitleController}
     *
     * @return true 显示默认的title
     * @see TitleBar
     */
    boolean isShowDefaultTitleBar();

    /**
     * 为cordova插件创建对应的视图插件代理
     */
    ViewPluginProxy createViewPluginProxy(CordovaPlugin cordovaPlugin);

    /**
     * 为当前的webview实例设置{@link SystemWebChromeClient}
     *
     * @return
     */
    SystemWebChromeClient createWebChromeClient();

    /**
     * 为当前的webview实例设置{@link SystemWebViewClient}
     *
     * @return
     */
    SystemWebViewClient createWebViewClient();

    /**
     * 创建web请求头
     *
     * @return headers
     */
    Map<String, String> createHeaders();

    /**
     * 为当前的webview实例设置User-Agent
     *
     * @return userAgent
     */
    String createUserAgent();

    /**
     * 加载Url
     */
    void loadPage(String url);

    /**
     * 无缓存重载
     */
    void reLoadNoCache();

    /**
     * 重载
     */
    void reLoad();

    /**
     * 启动新的页面
     *
     * @param url
     */
    void startPageForUrl(String url);

    /**
     * 设置进度条加载的progressDrawable
     *
     * @return
     */
    int createProgressDrawable();

    /**
     * 是否截获uri 当加载页面时所设置的loadUrl 值去自定义进行处理，
     *
     * @param url 所要加载的url链接
     * @return true 根据实现的方式不进行 loadUrl,否则直接加载
     */
    boolean navigation(String url);

    /**
     * 创建异常显示视图最好是添加到contentView的view中中
     *
     * @return
     */
    GWapAlertView createAlertView();

    /**
     * 当页面加载出错了
     *
     * @param url 页面请求错误的url
     */
    void onLoadError(String url, int errorCode);


    /**
     * 自定义图片显示
     *
     * @param context context
     * @param url     图片链接
     */
    View createCustomImageView(Context context, String url, int type);

    /**
     * @return 当前的alertView
     */
    GWapAlertView getAlertView();

    /**
     * Returns the controller from createTitleModifyController, created once in onCreateView after
     * the title bar.
     */
    GWapTitleController getTitleController();

    /**
     * 创建代码模式加载title的方式
     * @return
     */
    GWapTitleController createTitleModifyController();

    /**
     * 同步cookies
     * @param url
     */
    void synCookie(String url);

    boolean backWapView();
}
