/*
 * Builds and drives a web page's title bar for a fragment. The constructor takes the fragment's
 * default title bar, works out its height and installs a left layout with back and close buttons.
 * A Cordova plugin then passes a JSON title description to initTitleBarForPlugin, which applies
 * the mode, background, title, underline and right-hand menus. With more than two right menus, all
 * but the first are moved into a popup. Menu clicks open a URL, send a JavaScript "callback" event
 * through the stored plugin's web view, or show a toast. While the immersive bar is active, the
 * show and hide animations resize the status-and-title container.
 */
package com.cyroza.mcp.wap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyroza.mcp.wap.R;
import com.cyroza.mcp.wap.base.BaseWapFragment;
import com.cyroza.mcp.wap.base.GWapTitleController;
import com.cyroza.mcp.wap.base.TitleIconAdapter;
import com.cyroza.mcp.wap.plugin.bean.title.RightMenu;
import com.cyroza.mcp.wap.plugin.bean.title.TitleInfo;
import com.cyroza.mcp.wap.util.GWapUtils;
import com.cyroza.mobile.widget.titlebar.TitleBar;
import com.cyroza.mobile.widget.titlebar.statusbar.StatusBarUtil;
import com.cyroza.mobile.widget.titlebar.template.TitleBarTemplateText;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONObject;

public class GWapTitleControllerImpl extends GWapTitleController {
    static final String TAG = "GWapTitleControllerImpl";
    /**
     * Set once by initTitleBarBg when the immersive status bar is supported, so later calls skip
     * the status bar setup. While it is false, animation updates leave the container height alone.
     */
    protected boolean isOpenImmersiveBarMode;
    protected CordovaPlugin mPlugin;
    private PopupWindow mPopupWindow;
    private TitleBarTemplateImageWap mTitleBackMenu;
    private TitleBarTemplateImageWap mTitleCloseMenu;
    /**
     * Becomes true when the plugin JSON carries a non-empty title and is never reset here. From
     * then on setTitleFromWebViewTitle ignores web page titles.
     */
    private boolean isSetTitleNameByPlugin = false;
    /**
     * This field and mTitleAndStatusBarHeight stay 0 until initTitleBarBg runs in immersive mode.
     */
    private int mStatusBarHeight = 0;
    private int mTitleAndStatusBarHeight = 0;
    private int mTitleBarHeight = 0;
    protected BaseWapFragment mFragment;
    protected TitleBar mTitleBar;
    protected TitleIconAdapter mTitleIconAdapter;

    public interface TitleBarStatusInter {
        void onAnimatedValueUpdate(int animatedValue);

        void onAnimationEnd();
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Does nothing here. initTitleBarBg calls it with the background image URL and color, so an
     * override has to do any image loading.
     */
    public void loadTitleBarBgImage(String imageUrl, String color) {
    }

    /**
     * Without a title bar only an error is logged, which leaves mTitleIconAdapter and both left
     * buttons null. The public methods check mTitleBar, or the close button itself, before using
     * them.
     */
    public GWapTitleControllerImpl(BaseWapFragment baseWapFragment) {
        this.mFragment = baseWapFragment;
        this.mTitleBar = this.mFragment.getDefaultTitleBar();
        if (this.mTitleBar != null) {
            this.mTitleIconAdapter = new GTitleIconAdapter(this);
            initTitleBarHeight();
            initTitlebar(this.mTitleBar);
            return;
        }
        LOG.e(TAG, "title bar is null");
    }

    private void initTitleBarHeight() {
        // getTitleBarHeight returns 0 here, so the dimension resource is used unless an override
        // returns at least 1.
        this.mTitleBarHeight = getTitleBarHeight();
        if (this.mTitleBarHeight < 1) {
            this.mTitleBarHeight = (int) this.mFragment.getResources().getDimension(R.dimen.wap_title_bar_title_height);
        }
    }

    /**
     * Maps the three built-in icon names to a drawable for the current title mode. Any other name
     * gives -1, which GTitleIconAdapter treats as "no built-in icon".
     */
    protected int getIconResByMode(String iconName) {
        if (this.mFragment.isLightModeTitle()) {
            switch (iconName) {
                case "bar_back":
                    return R.drawable.wap_title_bar_icon_back_light;
                case "more":
                    return R.drawable.wap_title_bar_icon_more_light;
                case "bar_close":
                    return R.drawable.wap_title_bar_icon_close_light;
                default:
                    break;
            }
        } else {
            switch (iconName) {
                case "bar_back":
                    return R.drawable.wap_title_bar_icon_back_dark;
                case "more":
                    return R.drawable.wap_title_bar_icon_more_dark;
                case "bar_close":
                    return R.drawable.wap_title_bar_icon_close_dark;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Returning false stops the back and close buttons from being created. initTitleBarForPlugin
     * checks this again before it sets their icons.
     */
    public boolean isShowTitleBarLeftLayout() {
        return true;
    }

    private LinearLayout addTitleLeftLayout() {
        if (isShowTitleBarLeftLayout()) {
            LinearLayout linearLayout = new LinearLayout(this.mFragment.activity());
            // The back button first asks the fragment to step back. It finishes the activity only
            // when backWapView reports false.
            this.mTitleBackMenu = new TitleBarTemplateImageWap(this.mFragment.activity(), R.drawable.wap_title_bar_icon_back_dark, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!GWapTitleControllerImpl.this.mFragment.backWapView()) {
                        GWapTitleControllerImpl.this.finishActivity();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            GWapUtils.transparentViewBg(this.mTitleBackMenu, this.mFragment.getResources());
            linearLayout.addView(this.mTitleBackMenu);
            // The close button finishes the activity whatever the history. It is built without an
            // icon until initTitleBarLeftLayoutMode sets one.
            this.mTitleCloseMenu = new TitleBarTemplateImageWap(this.mFragment.activity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GWapTitleControllerImpl.this.finishActivity();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            GWapUtils.transparentViewBg(this.mTitleCloseMenu, this.mFragment.getResources());
            // The hidden close button still keeps its space next to the back button.
            this.mTitleCloseMenu.setVisibility(View.INVISIBLE);
            linearLayout.addView(this.mTitleCloseMenu);
            return linearLayout;
        }
        // The builder then receives a null left view.
        return null;
    }

    /**
     * Hides the soft keyboard before finishing. Any exception while doing so is only printed, so
     * finish() still runs.
     */
    private void finishActivity() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.mFragment.activity().getSystemService("input_method");
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(this.mFragment.getRootLayout().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mFragment.activity().finish();
    }

    /**
     * Runs only when the default title bar is shown. On the first immersive call it sets the
     * status bar text darkness, makes the status bar transparent and records the heights. Later
     * calls reuse the stored sum: for example, status 24 + title 48 gives a 72px container.
     * Without immersive support the container is just 48.
     */
    private void initTitleBarBg(TitleBar titleBar, TitleInfo titleInfo) {
        if (this.mFragment.isShowDefaultTitleBar()) {
            View statusAndTitleBarLayoutView = this.mFragment.getStatusAndTitleBarLayoutView();
            if (StatusBarUtil.isSupportImmersiveBar()) {
                if (!this.isOpenImmersiveBarMode) {
                    StatusBarUtil.setDarkMode(this.mFragment.activity(), !this.mFragment.isLightModeTitle());
                    StatusBarUtil.setTransparentForImageView(this.mFragment.activity(), null);
                    this.mStatusBarHeight = StatusBarUtil.getStatusbarHeight(this.mFragment.activity());
                    this.mTitleAndStatusBarHeight = this.mStatusBarHeight + this.mTitleBarHeight;
                    this.isOpenImmersiveBarMode = true;
                }
                statusAndTitleBarLayoutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.mTitleAndStatusBarHeight));
            } else {
                statusAndTitleBarLayoutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.mTitleBarHeight));
            }
            // The title bar is made transparent so whatever loadTitleBarBgImage puts behind it
            // shows through.
            GWapUtils.transparentViewBg(titleBar, this.mFragment.getResources());
            loadTitleBarBgImage(titleInfo.bgImageURL, titleInfo.bgColor);
        }
    }

    /**
     * Must run after setModeTitle so the icons match the new mode. It needs the left buttons
     * created by addTitleLeftLayout.
     */
    private void initTitleBarLeftLayoutMode() {
        this.mTitleBackMenu.setIconRes(getIconResByMode("bar_back"));
        this.mTitleCloseMenu.setIconRes(getIconResByMode("bar_close"));
    }

    @Override
    public final String initTitleBarForPlugin(CordovaPlugin cordovaPlugin, String titleInfoJson) {
        TitleBar titleBar = this.mTitleBar;
        if (titleBar == null || TextUtils.isEmpty(titleInfoJson)) {
            return "N";
        }
        this.mPlugin = cordovaPlugin;
        try {
            TitleInfo titleInfo = new Gson().fromJson(titleInfoJson, TitleInfo.class);
            if (titleInfo != null) {
                this.mFragment.setModeTitle(titleInfo.isDarkMode);
                if (isShowTitleBarLeftLayout()) {
                    initTitleBarLeftLayoutMode();
                }
                try {
                    // An image URL wins: bgColor is then only passed to loadTitleBarBgImage.
                    // Colors arrive without '#', so "FF0000" becomes "#FF0000". A bad value is
                    // caught and the rest of the setup still runs.
                    if (!TextUtils.isEmpty(titleInfo.bgImageURL)) {
                        initTitleBarBg(this.mTitleBar, titleInfo);
                    } else if (!TextUtils.isEmpty(titleInfo.bgColor)) {
                        this.mTitleBar.setBackgroundColor(Color.parseColor("#" + titleInfo.bgColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TitleBar.Builder builder = new TitleBar.Builder();
                // With no title, isSetTitleNameByPlugin stays false, so a web page title can still
                // fill the bar later.
                if (TextUtils.isEmpty(titleInfo.title)) {
                    initOtherTitle();
                } else {
                    this.isSetTitleNameByPlugin = true;
                    initTitleBarMiddleView(titleInfo.title, titleInfo.titleColor, builder);
                }
                builder.isShowUnderline(titleInfo.isShowUnderline());
                try {
                    if (!TextUtils.isEmpty(titleInfo.underlineColor)) {
                        // Same hex format as bgColor. A parse failure only skips the underline
                        // color.
                        builder.underlineColor(Color.parseColor("#" + titleInfo.underlineColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing menus object passes null, which clears the right layout.
                setRightMenu(titleInfo.menus == null ? null : titleInfo.menus.rightMenus, builder);
                this.mTitleBar.setTitleBarBuilder(builder);
                // The builder is applied once with the plugin values, then again after the default
                // visibility settings are added.
                setTitleBarDefaultValue(builder);
                this.mTitleBar.setTitleBarBuilder(builder);
                return "Y";
            }
            return "N";
        } catch (Exception e) {
            e.printStackTrace();
            return "N";
        }
    }

    /**
     * Hook for a plugin description without a title. Here it only logs an error.
     */
    protected void initOtherTitle() {
        LOG.e(TAG, "err err err: search not init");
    }

    /**
     * titleName is set before the color is parsed, so a bad color still leaves the title in place.
     * A null title leaves the builder's title unset.
     */
    protected void initTitleBarMiddleView(String title, String titleColor, TitleBar.Builder builder) {
        try {
            if (title != null) {
                builder.titleName(title);
            }
            if (!TextUtils.isEmpty(titleColor)) {
                builder.titleNameColor(Color.parseColor("#" + titleColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 means "use the wap_title_bar_title_height dimension" in initTitleBarHeight.
     */
    public int getTitleBarHeight() {
        return 0;
    }

    /**
     * One menu fills one slot and two menus fill two. With three or more, the second slot becomes
     * a "more" button opening a popup of every menu from index 1. For example, A, B, C, D shows A
     * and "more" in the bar, and the popup lists B, C, D. A null or empty list clears the right
     * layout.
     */
    protected void setRightMenu(final List<RightMenu> list, TitleBar.Builder builder) {
        if (list != null && !list.isEmpty()) {
            LinearLayout linearLayout = new LinearLayout(this.mFragment.activity());
            final RightMenu firstMenu = list.get(0);
            View firstMenuView = getRightMenu(firstMenu.icon, firstMenu.title, firstMenu.type);
            firstMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GWapTitleControllerImpl.this.handleRightMenuOnClick(firstMenu, view);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            linearLayout.addView(firstMenuView);
            if (list.size() > 1) {
                final RightMenu secondMenu = getSecondMenu(list);
                View secondMenuView = getRightMenu(secondMenu.icon, secondMenu.title, secondMenu.type);
                secondMenuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The list size is read at click time, not when the view was built.
                        if (list.size() == 2) {
                            GWapTitleControllerImpl.this.handleRightMenuOnClick(secondMenu, view);
                        } else {
                            GWapTitleControllerImpl.this.showPopMenu(list, 1, view);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                linearLayout.addView(secondMenuView);
            }
            builder.rightView(linearLayout);
            return;
        }
        builder.clearRightLayout();
    }

    // With more than two menus the second slot becomes a "more" button opening a popup.
    private RightMenu getSecondMenu(List<RightMenu> list) {
        if (list.size() == 2) {
            return list.get(1);
        }
        return new RightMenu("more", "file://more");
    }

    /**
     * An empty icon gives a text label: white with an explicit size in light mode, or the
     * template's default style otherwise. Any other icon is resolved by mTitleIconAdapter into an
     * image view.
     */
    protected View getRightMenu(String icon, String title, String type) {
        if (TextUtils.isEmpty(icon)) {
            TitleBarTemplateText titleBarTemplateText = this.mFragment.isLightModeTitle() ? new TitleBarTemplateText(this.mFragment.activity(), title, this.mFragment.activity().getResources().getDimension(R.dimen.wap_title_bar_defaul_rightlabelsize), ContextCompat.getColor(this.mFragment.activity(), android.R.color.white), null) : new TitleBarTemplateText(this.mFragment.activity(), title, null);
            GWapUtils.initTitleMenu(titleBarTemplateText);
            return titleBarTemplateText;
        }
        TitleBarTemplateImageWap titleBarTemplateImageWap = new TitleBarTemplateImageWap(this.mFragment.activity(), icon, this.mTitleIconAdapter);
        GWapUtils.transparentViewBg(titleBarTemplateImageWap, this.mFragment.getResources());
        GWapUtils.initTitleMenu(titleBarTemplateImageWap);
        return titleBarTemplateImageWap;
    }

    /**
     * Builds and shows the overflow popup holding every menu from startIndex onward; callers pass 1,
     * so the first menu stays in the title bar and the rest go here.
     */
    private void showPopMenu(List<RightMenu> list, int startIndex, View view) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.wap_layout_popupwindow, null);
        ImageView imageView = (ImageView) popupView.findViewById(R.id.layout_pop_menu_tip);
        LinearLayout linearLayout = (LinearLayout) popupView.findViewById(R.id.layout_pop_menu);
        // In light title mode the popup uses the dark drawables, and the other way round.
        if (this.mFragment.isLightModeTitle()) {
            linearLayout.setBackgroundResource(R.drawable.wap_title_pop_arrow_bg_dark);
            imageView.setImageResource(R.drawable.wap_circle_tab_add_tip_dark);
        } else {
            linearLayout.setBackgroundResource(R.drawable.wap_title_pop_arrow_bg_light);
            imageView.setImageResource(R.drawable.wap_circle_tab_add_tip_light);
        }
        // Items before startIndex are skipped. A divider follows every item except the list's
        // last. With 4 menus and startIndex 1, items 1, 2 and 3 are shown with dividers after 1
        // and 2.
        for (int i = 0; i < list.size(); i++) {
            if (i >= startIndex) {
                final RightMenu rightMenu = list.get(i);
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.wap_layout_item_pop, null);
                linearLayout.addView(itemLayout);
                View divider = null;
                if (i < list.size() - 1) {
                    divider = new View(view.getContext());
                    divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GWapUtils.dip2px(view.getContext(), 1.0f)));
                    linearLayout.addView(divider);
                }
                TextView textView = (TextView) itemLayout.findViewById(R.id.tv_menu_content);
                textView.setText(rightMenu.title);
                if (this.mFragment.isLightModeTitle()) {
                    if (divider != null) {
                        divider.setBackgroundColor(Color.parseColor("#CC000000"));
                    }
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    itemLayout.setBackgroundResource(R.drawable.wap_title_item_pop_bg_dark);
                } else {
                    if (divider != null) {
                        divider.setBackgroundColor(Color.parseColor("#FFE4E2E2"));
                    }
                    textView.setTextColor(Color.parseColor("#333333"));
                    itemLayout.setBackgroundResource(R.drawable.wap_title_item_pop_bg_light);
                }
                TitleIconAdapter titleIconAdapter = this.mTitleIconAdapter;
                Context context = view.getContext();
                String icon = rightMenu.icon;
                View customImageView = titleIconAdapter.getCustomImageView(context, icon);
                int dimensionPixelSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.wap_title_bar_pop_view_size);
                // Inserting at index 0 puts the square icon before the text from the item layout.
                itemLayout.addView(customImageView, 0, new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize));
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the menu action runs, so it is gone even
                        // if the action opens another page.
                        if (GWapTitleControllerImpl.this.mPopupWindow != null) {
                            GWapTitleControllerImpl.this.mPopupWindow.dismiss();
                        }
                        GWapTitleControllerImpl.this.handleRightMenuOnClick(rightMenu, v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        // measure(0, 0) uses unspecified size specs, so the popup window takes the content's
        // natural size.
        popupView.measure(0, 0);
        this.mPopupWindow = new PopupWindow(popupView, popupView.getMeasuredWidth(), popupView.getMeasuredHeight(), true);
        this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.mPopupWindow.setContentView(popupView);
        // The x offset lines the popup's right edge up 5dp inside the anchor's right edge. For
        // example, a popup 150px wide, an anchor 40px wide and 5dp = 15px give an offset of -150 -
        // 15 + 40 = -125. The popup then ends 15px left of the anchor's right edge.
        this.mPopupWindow.showAsDropDown(view, ((-this.mPopupWindow.getWidth()) - GWapUtils.dip2px(view.getContext(), 5.0f)) + view.getWidth(), 0);
    }

    /**
     * "scheme" opens rightMenu.action as a page. "callback" sends data as a JSON object in a
     * "callback" event, but only when data, the plugin and its web view all exist. Every other
     * type gets a toast naming the type.
     */
    protected void handleRightMenuOnClick(RightMenu rightMenu, View view) {
        String type = rightMenu.type;
        // A null type is treated as unsupported.
        if ("scheme".equals(type)) {
            this.mFragment.startPageForUrl(rightMenu.action);
        } else if (!"callback".equals(type)) {
            this.mFragment.getAlertView().showToastView(view.getContext(), "暂不支持" + rightMenu.type + "功能");
        } else {
            try {
                if (rightMenu.data != null && this.mPlugin != null && this.mPlugin.webView != null) {
                    // data.toString() must be valid JSON text. If it is not, the JSONObject
                    // constructor throws, the exception is printed and no event is sent.
                    String dataJson = rightMenu.data.toString();
                    this.mPlugin.webView.sendJavascriptEvent("callback", new JSONObject(dataJson));
                    LOG.d("TYPE_CALLBACK", dataJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTitleFromWebViewTitle(String title, String url) {
        // A web page title is applied only when the plugin has not set one. It is also skipped
        // when url contains the title, so a page whose title is part of its URL keeps the current
        // text.
        if (this.mTitleBar != null && !this.isSetTitleNameByPlugin && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !url.contains(title)) {
            // This builder carries only the title and the defaults. Other values are not set on
            // it.
            TitleBar.Builder builder = new TitleBar.Builder().titleName(title);
            setTitleBarDefaultValue(builder);
            this.mTitleBar.setTitleBarBuilder(builder);
        }
    }

    @Override
    public final void setCloseMenuVisibility(int visibility) {
        TitleBarTemplateImageWap titleBarTemplateImageWap = this.mTitleCloseMenu;
        if (titleBarTemplateImageWap != null) {
            titleBarTemplateImageWap.setVisibility(visibility);
        }
    }

    @Override
    public final String showTitleBar(int time) {
        TitleBar titleBar = this.mTitleBar;
        if (titleBar != null) {
            GWapUtils.showTitleBar(time, titleBar, new TitleBarStatusInter() {
                @Override
                public void onAnimatedValueUpdate(int animatedValue) {
                    GWapTitleControllerImpl.this.onTitleBarAnimatedValueUpdate(animatedValue, true);
                }

                @Override
                public void onAnimationEnd() {
                    GWapTitleControllerImpl.this.onTitleBarAnimationEnd(true);
                }
            });
            return "Y";
        }
        return "N";
    }

    @Override
    public final String hideTitleBar(int time) {
        TitleBar titleBar = this.mTitleBar;
        if (titleBar != null) {
            GWapUtils.hideTitleBar(time, titleBar, new TitleBarStatusInter() {
                @Override
                public void onAnimatedValueUpdate(int animatedValue) {
                    GWapTitleControllerImpl.this.onTitleBarAnimatedValueUpdate(animatedValue, false);
                }

                @Override
                public void onAnimationEnd() {
                    GWapTitleControllerImpl.this.onTitleBarAnimationEnd(false);
                }
            });
            return "Y";
        }
        return "N";
    }

    /**
     * With the immersive bar active, the container height follows animatedValue. Showing gives
     * title height minus animatedValue plus status height; hiding gives the combined height minus
     * animatedValue. Example: 48 + 24 with animatedValue = 12 gives 60.
     */
    private void onTitleBarAnimatedValueUpdate(int animatedValue, boolean isShow) {
        if (this.isOpenImmersiveBarMode) {
            if (isShow) {
                this.mFragment.getStatusAndTitleBarLayoutView().getLayoutParams().height = (this.mTitleBarHeight - animatedValue) + this.mStatusBarHeight;
            } else {
                this.mFragment.getStatusAndTitleBarLayoutView().getLayoutParams().height = this.mTitleAndStatusBarHeight - animatedValue;
            }
        }
    }

    private void onTitleBarAnimationEnd(boolean isShow) {
    }

    /**
     * Shared by initTitlebar, initTitleBarForPlugin and setTitleFromWebViewTitle. It turns off the
     * library's own back view and makes both side views visible.
     */
    private void setTitleBarDefaultValue(TitleBar.Builder builder) {
        builder.useDefaultLeftBackView(false);
        builder.leftViewVisiable(View.VISIBLE);
        builder.rightViewVisiable(View.VISIBLE);
    }

    /**
     * Called from the constructor after the height is known. The left view may be null when
     * isShowTitleBarLeftLayout returns false.
     */
    protected void initTitlebar(TitleBar titleBar) {
        TitleBar.Builder builder = new TitleBar.Builder();
        builder.leftView(addTitleLeftLayout());
        setTitleBarDefaultValue(builder);
        titleBar.setTitleBarBuilder(builder);
    }

    // The title layout is private in TitleBar, so it is reached via reflection.
    protected void setTitleBarBg(int color) {
        try {
            Field declaredField = this.mTitleBar.getClass().getDeclaredField("mTitleLayout");
            declaredField.setAccessible(true);
            Object titleLayout = declaredField.get(this.mTitleBar);
            // Only a RelativeLayout gets the color. Another type leaves the bar unchanged, and a
            // missing field is caught and printed.
            if (titleLayout instanceof RelativeLayout) {
                ((RelativeLayout) titleLayout).setBackgroundColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the controller weakly, so the adapter does not keep it alive. It returns a built-in
     * icon when the URL's host names one. Otherwise it asks the fragment for a view loaded from
     * the URL with a placeholder, or returns a bare placeholder once the controller is gone.
     */
    static class GTitleIconAdapter implements TitleIconAdapter {
        private WeakReference<GWapTitleControllerImpl> weakReference;

        GTitleIconAdapter(GWapTitleControllerImpl gWapTitleControllerImpl) {
            this.weakReference = new WeakReference<>(gWapTitleControllerImpl);
        }

        @Override
        public View getCustomImageView(Context context, String url) {
            String resIconHost = GWapUtils.getResIconHost(url);
            // -1 when the host is empty or the controller has been collected. Either way the
            // built-in lookup is skipped.
            int iconResByMode = (TextUtils.isEmpty(resIconHost) || this.weakReference.get() == null) ? -1 : this.weakReference.get().getIconResByMode(resIconHost);
            // Resource IDs are positive, so -1 falls through to loading by URL.
            if (iconResByMode > 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(iconResByMode);
                return imageView;
            } else if (this.weakReference.get() != null) {
                BaseWapFragment baseWapFragment = this.weakReference.get().mFragment;
                return baseWapFragment.createCustomImageView(context, url, R.drawable.wap_title_load_icon);
            } else {
                ImageView imageView2 = new ImageView(context);
                imageView2.setImageResource(R.drawable.wap_title_load_icon);
                return imageView2;
            }
        }
    }
}
