/*
 * A search bar built as a RelativeLayout: at construction it reads XML attributes, inflates a root
 * layout with a rounded GradientDrawable background, and fills its inner container with an
 * optional type selector on the left plus a content area holding either an editable EditText or a
 * read-only TextView. Tapping the type selector opens a CommonPopupWindow over mListSearchType;
 * choosing an item updates the label, stores the index and notifies SearchTypeOnItemClickListener.
 * A watcher on the EditText shows the delete button while text is present. The public setters
 * reach into the inflated child views, so they rely on the constructor having run initParams
 * first.
 */
package com.cyroza.ecmall.core.widget.searchbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.mobile.frame.gutils.ScreenUtils;
import com.cyroza.ecmall.widget.R;
import com.cyroza.mobile.frame.gutils.ListUtils;
import com.cyroza.mobile.widget.popupmenu.CommonPopupWindow;
import com.cyroza.mobile.widget.popupmenu.PopupModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SearchBox extends RelativeLayout {
    /**
     * Placement modes for the content area, compared in addSearchView, setListSearchType and
     * setSearchGravitymodel; any other value gives the content area no placement rule at all.
     */
    public static final int WHATMODEL_MIDDLE = 1;
    public static final int WHATMODEL_LEFT = 2;
    private Context mContext;
    private View mRootView;
    private List<PopupModel> mListSearchType;
    private RelativeLayout mRlSearchMain;
    private RelativeLayout mlSearch;
    private TextView mTvDelete;
    private EditText mEtSearchWhat;
    private TextView mTvSearchWhat;
    private TextView mTvType;
    private ImageView mIvSearchVoice;
    private ImageView mIvSearchIcon;
    private ImageView mIvMark;
    private LinearLayout mLLTypeList;
    private LinearLayout mLLSearchWhat;
    /**
     * Controls both the type selector's visibility and whether the content area is laid out to its
     * right; comes from XML and is recomputed by setListSearchType.
     */
    private boolean mSearchtypeShow;
    private int mSearchGravityModel = WHATMODEL_MIDDLE;
    private int mSearchboxbgcolor = Color.GRAY;
    /**
     * Corner radius in dp; it is converted with dip2px only when applied to the background.
     */
    private int mSearchboxradius = 20;
    private boolean mSearchIconShow = true;
    private boolean mSearchboxcanEd = true;
    private boolean isShowEdittextDelte = true;
    private CommonPopupWindow mPopUpWindow = null;
    /**
     * Index into mListSearchType of the current type; reset to 0 by addSearchView and
     * bounds-checked against the list size before each read.
     */
    private int popupwindowSelectPosition = 0;
    private SearchTypeOnItemClickListener searchTypeOnItemClickListener;
    private LinearLayout lleftSearchType;
    private LinearLayout llSearchWhat;
    private View.OnFocusChangeListener onSearchFocusChangeListener;
    private TextWatcher onSearchTextWatcher;
    private View.OnClickListener onSearchClickListener;


    /**
     * With no AttributeSet, initTypedArray returns at once, so the field initializers above stay
     * in effect (for example the search icon stays visible).
     */
    public SearchBox(Context context) {
        super(context);
        init(context);
        initParams(null);

    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initParams(attrs);

    }

    public SearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initParams(attrs);
    }

    private void init(Context context) {
        mContext = context;

    }

    //读取AttributeSet
    private void initTypedArray(AttributeSet attrs) {
        // Code-only construction passes null; keep the field defaults.
        if (attrs == null) {
            return;
        }
        TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.gomeplus_searchbox);
        if (mTypedArray != null) {
            // Read defaults here differ from the field initializers: from XML the search icon
            // defaults to hidden (false), while the code-only constructor leaves it shown (true).
            mSearchtypeShow = mTypedArray.getBoolean(R.styleable.gomeplus_searchbox_gomeplus_searchtypeShow, false);
            mSearchGravityModel = mTypedArray.getInt(R.styleable.gomeplus_searchbox_gomeplus_searchwhatmodel, WHATMODEL_MIDDLE);
            mSearchboxbgcolor = mTypedArray.getColor(R.styleable.gomeplus_searchbox_gomeplus_searchboxbgcolor, Color.GRAY);
            mSearchboxradius = mTypedArray.getInt(R.styleable.gomeplus_searchbox_gomeplus_searchboxradius, 20);
            mSearchIconShow = mTypedArray.getBoolean(R.styleable.gomeplus_searchbox_gomeplus_searchIconShow, false);
            mSearchboxcanEd = mTypedArray.getBoolean(R.styleable.gomeplus_searchbox_gomeplus_searchboxcanEd, true);
            // Returns the TypedArray to the framework for reuse, so it must come after the last
            // attribute read.
            mTypedArray.recycle();
        }
    }
    
    public TextView getmTvDelete() {
		return mTvDelete;
	}

    private void initView(int layoutId) {
        // attachToRoot is false so the root is only inflated here; addSearchView attaches it after
        // clearing this view's children.
        mRootView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        mlSearch = mRootView.findViewById(R.id.rl_search);
        mRlSearchMain = mRootView.findViewById(R.id.rl_search_main);
        mTvDelete = mRootView.findViewById(R.id.tv_search_delete);
        mIvSearchVoice = mRootView.findViewById(R.id.iv_search_voice);
    }

    /**
     * @param integer 小喇叭的隐藏和显示 隐藏View.gone  View.invisial
     */
    public void setVoiceIconVisiable(int integer) {
        if (mIvSearchVoice != null) {
            mIvSearchVoice.setVisibility(integer);
        }
    }

    /**
     * 对外暴露语音图标的View
     */
    public View getVoiceView() {
        return mIvSearchVoice;
    }


    //初始化
    private void initParams(AttributeSet attrs) {
        initTypedArray(attrs);
        initView(R.layout.gomeplus_searchar_root);
        addSearchView();
    }

    //实现布局的嵌入
    private void addSearchView() {
        // Clears earlier children so a repeated build does not stack a second type selector and
        // content area.
        if (mRlSearchMain.getChildCount() > 0) {
            mRlSearchMain.removeAllViews();
        }
        //搜索类型的布局
        lleftSearchType = (LinearLayout) View.inflate(mContext, R.layout.gomeplus_searchar_searchtype, null);
        RelativeLayout.LayoutParams lpSearchtype = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, the value a verb rule like CENTER_VERTICAL needs; the same
        // holds for every addRule(..., -1) below.
        lpSearchtype.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        mLLTypeList = lleftSearchType.findViewById(R.id.ll_search_typeList);
        mTvType = lleftSearchType.findViewById(R.id.tv_search_type);
        mIvMark = lleftSearchType.findViewById(R.id.iv_search_mark);
        mLLTypeList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchType(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRlSearchMain.addView(lleftSearchType, lpSearchtype);
        //判斷搜索類型的隱藏和顯示
        lleftSearchType.setVisibility(mSearchtypeShow ? View.VISIBLE : View.GONE);

        //搜索框中的布局位置
        llSearchWhat = (LinearLayout) View.inflate(mContext, R.layout.gomeplus_searchar_content, null);
        RelativeLayout.LayoutParams lpSearchWhat = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Middle mode centres the content in the container; left mode places it with 5dp on each
        // side, either to the right of the type selector when that is shown or against the
        // parent's left edge otherwise.
        if (mSearchGravityModel == WHATMODEL_MIDDLE) {
            lpSearchWhat.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else if (mSearchGravityModel == WHATMODEL_LEFT) {
            if (mSearchtypeShow) {
                //左右各留5dp的边距
                lpSearchWhat.leftMargin = ScreenUtils.dip2px(mContext, 5);
                lpSearchWhat.rightMargin = ScreenUtils.dip2px(mContext, 5);
                //在左边类型的右边，且和类型居中对齐
                lpSearchWhat.addRule(RelativeLayout.RIGHT_OF, lleftSearchType.getId());
                lpSearchWhat.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            } else {
                //左右各留5dp的边距
                lpSearchWhat.leftMargin = ScreenUtils.dip2px(mContext, 5);
                lpSearchWhat.rightMargin = ScreenUtils.dip2px(mContext, 5);
                //靠父布局左侧，且垂直居中
                lpSearchWhat.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                lpSearchWhat.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            }
        }
        mLLSearchWhat = llSearchWhat.findViewById(R.id.ll_search_what);

        mEtSearchWhat = llSearchWhat.findViewById(R.id.et_search_what);
        mTvSearchWhat = llSearchWhat.findViewById(R.id.tv_search_what);
        mIvSearchIcon = llSearchWhat.findViewById(R.id.iv_search_icon);

        // When editing is off the field cannot take focus; setSearchboxcanEd below also swaps
        // which view is visible.
        mEtSearchWhat.setFocusable(mSearchboxcanEd);

        mIvSearchIcon.setVisibility(mSearchIconShow ? View.VISIBLE : View.GONE);

        mRlSearchMain.addView(llSearchWhat, lpSearchWhat);

        // Delete-button logic: typing "a" gives len 1, so the button shows (if enabled) and its
        // click clears the text; clearing fires this again with len 0 and hides it.
        mEtSearchWhat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int len = s.length();
                if (isShowEdittextDelte()) {

                    if (len > 0) {

                        mTvDelete.setVisibility(View.VISIBLE);
                        // The click listener is set again on every change while text is non-empty;
                        // each call replaces the previous one.
                        mTvDelete.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mEtSearchWhat.setText(null);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        mTvDelete.setVisibility(View.GONE);
                    }
                } else {
                    mTvDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        //调整UI的样式
        GradientDrawable mSearchViewBackgound = (GradientDrawable) mRootView.getBackground();
        mSearchViewBackgound.setCornerRadius(ScreenUtils.dip2px(mContext, mSearchboxradius));
        mSearchViewBackgound.setColor(mSearchboxbgcolor);
        popupwindowSelectPosition = 0;
        // Re-applies the current flag through the setter so the EditText or TextView visibility
        // matches it.
        setSearchboxcanEd(isSearchboxcanEd());
        // Drops anything already in the SearchBox before attaching the freshly built root as its
        // only child.
        removeAllViews();
        addView(mRootView);
    }

    /****************************
     * 对外提供的API
     *******************************************/
    public void setEditTextHint(String editTextHint) {
        if (mEtSearchWhat != null) {
            mEtSearchWhat.setHint(editTextHint);
        }
    }


    /**
     * Radius is given in dp and converted to pixels; the stored mSearchboxradius is not changed.
     */
    public void setSearchBoxRadius(int boxcorner) {
        GradientDrawable mSearchViewBackgound = (GradientDrawable) mRootView.getBackground();
        mSearchViewBackgound.setCornerRadius(ScreenUtils.dip2px(mContext, boxcorner));
    }

    /**
     * Returns the text with surrounding whitespace removed, e.g. "  shoes " gives "shoes".
     */
    public String getEdittextContent() {
        if (mEtSearchWhat != null) {
            return mEtSearchWhat.getText().toString().trim();
        }
        return null;
    }


    public List<PopupModel> getListSearchType() {
        return mListSearchType;
    }

    /**
     * Showing the type selector follows list contents: null or empty hides it, one or more items
     * shows it. In left mode the content then gets a 0dp left margin next to the selector, or 5dp
     * against the parent edge; unlike addSearchView, no right margin is set here.
     */
    public void setListSearchType(List<PopupModel> listSearchType) {
        mListSearchType = listSearchType;
        mSearchtypeShow = !ListUtils.isEmpty(listSearchType);
        lleftSearchType.setVisibility(mSearchtypeShow ? View.VISIBLE : View.GONE);

        //搜索框中的布局位置
        RelativeLayout.LayoutParams lpSearchWhat = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mSearchGravityModel == WHATMODEL_MIDDLE) {
            lpSearchWhat.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else if (mSearchGravityModel == WHATMODEL_LEFT) {
            int leftM = mSearchtypeShow ? 0 : 5;
            if (mSearchtypeShow) {
                //左边距为0
                lpSearchWhat.leftMargin = ScreenUtils.dip2px(mContext, leftM);
                //在左边类型的右边，且和类型居中对齐
                lpSearchWhat.addRule(RelativeLayout.RIGHT_OF, lleftSearchType.getId());
                lpSearchWhat.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            } else {
                //左边留5dp的边距
                lpSearchWhat.leftMargin = ScreenUtils.dip2px(mContext, leftM);
                //靠父布局左侧，且垂直居中
                lpSearchWhat.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                lpSearchWhat.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            }
        }
        // Replacing the layout params requests a new layout, so the content moves without
        // rebuilding the views.
        llSearchWhat.setLayoutParams(lpSearchWhat);
        invalidate();
    }


    public boolean isSearchtypeShow() {
        return mSearchtypeShow;
    }


    /**
     * 获取的搜索框的位置类型
     */
    public int getSearchGravitymodel() {
        return mSearchGravityModel;
    }

    public int getSearchboxbgcolor() {
        return mSearchboxbgcolor;
    }

    /**
     * 设置搜索框的背景色
     */
    public void setSearchboxbgcolor(int searchboxbgcolor) {
        // The colour is stored only when the root exists, which holds after any constructor.
        if (mRootView != null) {
            mSearchboxbgcolor = searchboxbgcolor;
            GradientDrawable mSearchViewBackgound = (GradientDrawable) mRootView.getBackground();
            mSearchViewBackgound.setColor(mSearchboxbgcolor);
        }
    }

    public boolean isSearchIconShow() {
        return mSearchIconShow;
    }

    /**
     * 设置搜索框的icon是否显示
     */
    public void setSearchIconShow(boolean searchIconShow) {
        this.mSearchIconShow = searchIconShow;
        if (mIvSearchIcon != null) {
            mIvSearchIcon.setVisibility(searchIconShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 对外暴露放大镜位置的布局
     */
    public View getSearchIconVeiew() {
        return mIvSearchIcon;
    }

    public boolean isSearchboxcanEd() {
        return mSearchboxcanEd;
    }

    /**
     * 设置关键字的框是否可编辑
     */
    public void setSearchboxcanEd(boolean searchboxcanEd) {
        // Editable shows the EditText and hides the TextView; read-only does the reverse, so
        // callers set text on getContextTextView in that mode.
        this.mSearchboxcanEd = searchboxcanEd;
        mEtSearchWhat.setFocusable(mSearchboxcanEd);
        if (mSearchboxcanEd) {
            mEtSearchWhat.setVisibility(View.VISIBLE);
            mTvSearchWhat.setVisibility(View.GONE);
        } else {
            mEtSearchWhat.setVisibility(View.GONE);
            mTvSearchWhat.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the mode and recomputes the content area's params with the same rules as
     * setListSearchType, using the current mSearchtypeShow.
     */
    public void setSearchGravitymodel(int searchGravitymodel) {
        this.mSearchGravityModel = searchGravitymodel;
        //搜索框中的布局位置
        RelativeLayout.LayoutParams lpSearchWhat = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mSearchGravityModel == WHATMODEL_MIDDLE) {
            lpSearchWhat.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        } else if (mSearchGravityModel == WHATMODEL_LEFT) {
            int leftM = mSearchtypeShow ? 0 : 5;
            if (mSearchtypeShow) {
                //左边距为0
                lpSearchWhat.leftMargin = ScreenUtils.dip2px(mContext, leftM);
                //在左边类型的右边，且和类型居中对齐
                lpSearchWhat.addRule(RelativeLayout.RIGHT_OF, lleftSearchType.getId());
                lpSearchWhat.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            } else {
                //左边留5dp的边距
                lpSearchWhat.leftMargin = ScreenUtils.dip2px(mContext, leftM);
                //靠父布局左侧，且垂直居中
                lpSearchWhat.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                lpSearchWhat.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            }
        }
        llSearchWhat.setLayoutParams(lpSearchWhat);
        invalidate();
    }

    public View.OnFocusChangeListener getOnSearchFocusChangeListener() {
        return onSearchFocusChangeListener;
    }

    public void setOnSearchFocusChangeListener(View.OnFocusChangeListener onSearchFocusChangeListener) {
        this.onSearchFocusChangeListener = onSearchFocusChangeListener;
        // The listener is attached to the inner EditText, so focus changes of the SearchBox itself
        // are not reported.
        mEtSearchWhat.setOnFocusChangeListener(onSearchFocusChangeListener);
    }

    public TextWatcher getOnSearchTextWatcher() {
        return onSearchTextWatcher;
    }

    /**
     * addTextChangedListener adds rather than replaces: calling this twice leaves both watchers
     * active, while the getter returns only the last one.
     */
    public void setOnSearchTextWatcher(TextWatcher onSearchTextWatcher) {
        this.onSearchTextWatcher = onSearchTextWatcher;
        mEtSearchWhat.addTextChangedListener(onSearchTextWatcher);
    }

    public SearchTypeOnItemClickListener getSearchTypeOnItemClickListener() {
        return searchTypeOnItemClickListener;
    }

    /**
     * The listener is invoked from a popup item click and from setDefalutFilter.
     */
    public void setSearchTypeOnItemClickListener(SearchTypeOnItemClickListener searchTypeOnItemClickListener) {
        this.searchTypeOnItemClickListener = searchTypeOnItemClickListener;
    }

    public View.OnClickListener getOnSearchClickListener() {
        return onSearchClickListener;
    }

    /**
     * Registered on the whole SearchBox rather than on a child, so it receives clicks on the
     * SearchBox view itself.
     */
    public void setOnSearchClickListener(View.OnClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
        this.setOnClickListener(onSearchClickListener);
    }

    /**
     * Stores and registers the listener exactly as setOnSearchClickListener does, through
     * setOnClickListener.
     */
    public void setOnLongSearchClickListener(View.OnClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
        this.setOnClickListener(onSearchClickListener);
    }

    /**
     * Direct visibility control; the text watcher overrides it on the next text change.
     */
    public void setTvDeleteVISIBLE() {
        mTvDelete.setVisibility(View.VISIBLE);
    }

    public void setTvDeleteGone() {
        mTvDelete.setVisibility(View.GONE);
    }

    /**
     * Setting null text triggers the watcher, which then hides the delete button.
     */
    public void setClearEtSearchWhat() {
        mEtSearchWhat.setText(null);
    }

    public EditText getEditText() {
        return mEtSearchWhat;
    }

    public TextView getContextTextView() {
        return mTvSearchWhat;
    }

    /**
     * 弹出pop设置
     *
     * @param view
     */
    private void showSearchType(View view) {
        // Opens only when the list has items; a new popup is created on each open, and the arrow
        // is rotated 180 degrees while it is open and reset to 0 on dismiss.
        if(!ListUtils.isEmpty(mListSearchType)){
            mIvMark.setImageResource(R.drawable.gomeplus_searchar_arrowdown);
            mIvMark.setRotation(180f);
            mPopUpWindow = new CommonPopupWindow(mContext, mListSearchType);
            mPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mIvMark.setRotation(0f);
                }
            });
            mPopUpWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is the adapter index, which is used as the index into
                    // mListSearchType.
                    PopupModel result = mListSearchType.get(position);
                    mTvType.setText(result.title);
                    mIvMark.setImageResource(R.drawable.gomeplus_searchar_arrowdown);
                    // Stored so the next open restores this item's title to the label.
                    popupwindowSelectPosition = position;
                    mPopUpWindow.dismiss();
                    if (searchTypeOnItemClickListener != null) {
                        searchTypeOnItemClickListener.onItemClick(result, position);
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            // Offsets of -5dp horizontally and -7dp vertically are converted to pixels before
            // being passed to the popup.
            mPopUpWindow.setOff(ScreenUtils.dip2px(mContext, -5), ScreenUtils.dip2px(mContext, -7));
            mPopUpWindow.setWidth(CommonPopupWindow.POPMENU_WIDTH_TYPE_SMALL);
            mPopUpWindow.setBackground(CommonPopupWindow.POPMENU_ARROW_LEFT);
            // setSoftInputMode is called twice in a row; the second value, ADJUST_RESIZE, is the
            // one the popup is left with.
            mPopUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            mPopUpWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopUpWindow.show(view);


            // Restores the label to the stored selection when it is in range, e.g. index 2 with
            // three items shows the third title; with only two items the label is left as is.
            if (mListSearchType.size() > popupwindowSelectPosition) {
                String typeName = mListSearchType.get(popupwindowSelectPosition).title;
                mTvType.setText(typeName);
            }
        }

    }

    private int getPopupwindowSelectPosition() {
        return popupwindowSelectPosition;
    }

    public boolean isShowEdittextDelte() {
        return isShowEdittextDelte;
    }

    /**
     * 设置输入内容时是否显示删除按钮
     */
    public void setShowEdittextDelte(boolean isShowEdittextDelte) {
        this.isShowEdittextDelte = isShowEdittextDelte;
    }

    /**
     * The index is stored even when nothing else happens; the callback and label update run only
     * when a listener is set, the list is non-empty and the index is below its size. E.g. index 3
     * on a three-item list notifies no one and updates no label, and later opens skip restoring
     * the label too.
     */
    public void setDefalutFilter(int menuIndex) {
        popupwindowSelectPosition = menuIndex;
        if (searchTypeOnItemClickListener != null && !ListUtils.isEmpty(mListSearchType)) {
            if (mListSearchType.size() > popupwindowSelectPosition) {
                PopupModel result = mListSearchType.get(popupwindowSelectPosition);
                searchTypeOnItemClickListener.onItemClick(result, popupwindowSelectPosition);
                if (mTvType != null) {
                    mTvType.setText(result.title);
                }
            }
        }
    }


    /**
     * Receives the chosen PopupModel and its index in the list passed to setListSearchType.
     */
    public interface SearchTypeOnItemClickListener {
        public void onItemClick(PopupModel result, int position);
    }

}
