/*
 * Builds a title bar: a row with left, middle and right slots and an underline, wrapped in a
 * FrameLayout. Each slot is filled with, in order of preference, a caller-supplied view, a view
 * inflated from a layout resource, or a built-in template (a back button, title text or a
 * right-hand text label). Settings come from XML attributes in the three-argument constructor, or
 * later from a Builder passed to setTitleBarBuilder. Both paths store values in fields and then
 * call setViewValue, which redraws everything from those fields. The redraw either swaps the whole
 * content for one view, or optionally rewrites the RelativeLayout rules so one slot takes the
 * leftover width, and then fills the slots.
 */
package com.cyroza.mobile.widget.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cyroza.mobile.widget.titlebar.template.TitleBarTemplateText;
import com.cyroza.mobile.widget.titlebar.template.TitleLeftTemplateBack;
import com.cyroza.mobile.widget.titlebar.template.TitleMiddleTemplate;

public class TitleBar extends FrameLayout {

    //init
    private View mTileBarWholeView;
    /**
     * Row container whose background receives mTitleBarBackgroundColor. The slot layout params are
     * cast to RelativeLayout.LayoutParams, so the slots must sit directly in a RelativeLayout in
     * the inflated layout.
     */
    private RelativeLayout mTitleLayout;
    private LinearLayout mLeftLayout;
    private LinearLayout mMiddleLayout;
    private LinearLayout mRightLayout;
    private View mLine;

    //layout
    private boolean mIsShowUnderline = true;
    private int mUnderlineColor;
    /**
     * The visibility fields hold View constants. XML yields only VISIBLE or INVISIBLE, while a
     * builder may also pass GONE, which the isHave checks treat as an absent slot.
     */
    private int mLeftViewVisiable;
    private boolean mUseDefaultLeftBackView;
    private View.OnClickListener mleftViewClick;
    /**
     * Once set, either by a builder or by the first inflation of mLeftCustomViewRes, this view is
     * reused on every redraw, and later inflations of the resource are discarded.
     */
    private View mLeftView;
    // -1 means no custom layout resource
    private int mLeftCustomViewRes = -1;
    private int mMiddleViewVisiable;
    private String mTitleBarName;
    private float mTitleBarNameSize;
    private int mTitleBarNameColor;
    private int mTitleBarBackgroundColor;
    private View.OnClickListener mTitleViewClick;
    private View mTitleView;
    /**
     * Same -1 convention as the left slot. Any value >= 0 makes the slot count as present in the
     * isHave checks even before it has children.
     */
    private int mTitleCustomViewRes = -1;
    private int mRightViewVisiable;
    private String mRightLableName;
    private float mRightLableNameSize;
    private int mRightLableNameColor;
    private View.OnClickListener mRightViewClick;
    private View mRightView;
    private int mRightCustomViewRes = -1;

    /**
     * When true, setRightViewValue empties the right slot instead of filling it. Every
     * setTitleBarBuilder call overwrites this field.
     */
    private boolean mClearRightLayout = false;
    /**
     * A builder text size must exceed this value to replace the current size. With the static
     * default of 0, an unset builder size (0) is ignored and any positive size wins.
     */
    public static float MIMTEXTSIZE;
    /**
     * STRETCH_INVAILD leaves the inflated layout rules as they are. The other three values choose
     * which slot dealStretchView makes absorb the remaining width.
     */
    public static int STRETCH_INVAILD = -1, STRETCH_LEFT = 0, STRETCH_MIDDLE = 1, STRETCH_RIGHT = 2;
    private int mStretchPostion = STRETCH_INVAILD;//left center right

    /**
     * No attributes are read here, so the visibility fields start at 0 (View.VISIBLE) and
     * mUseDefaultLeftBackView starts false. As a result setLeftViewValue finds no left view and
     * switches the left slot to INVISIBLE. Colors and text sizes stay 0.
     */
    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All attributes are read before init so that the first setViewValue pass draws with the
        // XML values. ta.recycle must come after the last read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        mIsShowUnderline = ta.getBoolean(R.styleable.TitleBar_title_showUnderline, true);
        // The underline color has no attribute; it is always the resource color until a builder
        // supplies one.
        mUnderlineColor = ContextCompat.getColor(context, R.color.title_bar_line_color);
        // The boolean attributes map to VISIBLE or INVISIBLE, never GONE, so a slot hidden from
        // XML still keeps its space.
        mLeftViewVisiable = ta.getBoolean(R.styleable.TitleBar_title_leftViewVisiable, true) ? View.VISIBLE : View.INVISIBLE;
        mUseDefaultLeftBackView = ta.getBoolean(R.styleable.TitleBar_title_useDefaultLeftBackView, true);
        mLeftCustomViewRes = ta.getResourceId(R.styleable.TitleBar_title_leftCustomView, -1);

        mMiddleViewVisiable = ta.getBoolean(R.styleable.TitleBar_title_middleViewVisiable, true) ? View.VISIBLE : View.INVISIBLE;
        //TITLE
        mTitleBarName = ta.getString(R.styleable.TitleBar_title_titleName);
        // getDimensionPixelSize returns whole pixels stored into a float. The fallback dimension
        // is truncated to int before it is used.
        mTitleBarNameSize = ta.getDimensionPixelSize(R.styleable.TitleBar_title_titleFontSize, (int) getResources().getDimension(R.dimen.title_bar_defaul_titlesize));
        mTitleBarNameColor = ta.getColor(R.styleable.TitleBar_title_titleFontColor, ContextCompat.getColor(getContext(), R.color.title_bar_default_color));
        mTitleBarBackgroundColor = ta.getColor(R.styleable.TitleBar_title_titleBackgroundColor, Color.TRANSPARENT);
        mTitleCustomViewRes = ta.getResourceId(R.styleable.TitleBar_title_titleCustomView, -1);

        mRightViewVisiable = ta.getBoolean(R.styleable.TitleBar_title_rightViewVisiable, true) ? View.VISIBLE : View.INVISIBLE;
        mRightLableName = ta.getString(R.styleable.TitleBar_title_rightLableName);
        mRightLableNameSize = ta.getDimensionPixelSize(R.styleable.TitleBar_title_rightLableFontSize, (int) getResources().getDimension(R.dimen.title_bar_defaul_rightlabelsize));
        mRightLableNameColor = ta.getColor(R.styleable.TitleBar_title_rightlableFontColor, ContextCompat.getColor(getContext(), R.color.title_bar_default_color));
        mRightCustomViewRes = ta.getResourceId(R.styleable.TitleBar_title_rightCustomView, -1);

        ta.recycle();
        init();
    }

    /**
     * Merges builder values into the fields and redraws. Most values are applied only when they
     * differ from their unset marker (null, STRETCH_INVAILD, a negative visibility, a size not
     * above MIMTEXTSIZE, or an unset color flag), so a later builder can change just some
     * settings. The underline flag, useDefaultLeftBackView, the background color and
     * clearRightLayout are copied unconditionally, so a builder that never sets them resets them
     * to its defaults.
     */
    public void setTitleBarBuilder(Builder builder) {
        if (null != builder.titleBarWholeView) {
            this.mTileBarWholeView = builder.titleBarWholeView;
        }
        // STRETCH_INVAILD is skipped here, so once a stretch position is set, a later builder
        // cannot turn stretching off.
        if (STRETCH_INVAILD != builder.stretchPostion) {
            mStretchPostion = builder.stretchPostion;
        }

        this.mIsShowUnderline = builder.isShowUnderline;
        if (builder.isSetnderlineColor) {
            this.mUnderlineColor = builder.underlineColor;
        }

        // VISIBLE (0), INVISIBLE (4) and GONE (8) all pass the >= 0 test. Only a negative value
        // keeps the current visibility.
        if (0 <= builder.leftViewVisiable) {
            this.mLeftViewVisiable = builder.leftViewVisiable;
        }
        if (null != builder.leftViewClick) {
            this.mleftViewClick = builder.leftViewClick;
        }

        this.mUseDefaultLeftBackView = builder.useDefaultLeftBackView;
        if (null != builder.leftView) {
            this.mLeftView = builder.leftView;
        }

        // Only null is skipped, so an empty title replaces the current one. The right label, by
        // contrast, needs non-empty text.
        if (null != builder.titleName) {
            mTitleBarName = builder.titleName;
        }
        if (0 <= builder.titleViewVisiable) {
            this.mMiddleViewVisiable = builder.titleViewVisiable;
        }
        if (null != builder.titleViewClick) {
            this.mTitleViewClick = builder.titleViewClick;
        }

        // Example: a builder that never set a title size holds 0, and 0 > 0 is false, so the XML
        // or earlier size stays.
        if (builder.titleNameSize > MIMTEXTSIZE) {
            this.mTitleBarNameSize = builder.titleNameSize;
        }
        if (builder.isSetTitleNameColor) {
            this.mTitleBarNameColor = builder.titleNameColor;
        }
        // The builder defaults to Color.WHITE, so this replaces an XML or transparent background
        // even when the caller never set a color.
        this.mTitleBarBackgroundColor = builder.titleBackgroundColor;
        if (null != builder.titleView) {
            this.mTitleView = builder.titleView;
        }
        if (0 <= builder.rightViewVisiable) {
            this.mRightViewVisiable = builder.rightViewVisiable;
        }
        if (!TextUtils.isEmpty(builder.rightLableName)) {
            this.mRightLableName = builder.rightLableName;
        }
        if (builder.rightLableNameSize > MIMTEXTSIZE) {
            this.mRightLableNameSize = builder.rightLableNameSize;
        }
        if (builder.isSetRightLableNameColor) {
            this.mRightLableNameColor = builder.rightLableNameColor;
        }
        if (null != builder.rightViewClick) {
            this.mRightViewClick = builder.rightViewClick;
        }
        if (null != builder.rightView) {
            mRightView = builder.rightView;
        }
        this.mClearRightLayout = builder.clearRightLayout;
        // Redraws the whole bar from the updated fields.
        setViewValue();
    }

    /**
     * Fluent holder of title bar settings; each setter returns this for chaining. Color setters
     * also raise an isSet flag, because every int is a valid color, so 0 alone cannot mean "not
     * set".
     */
    public static final class Builder {
        private View titleBarWholeView;

        private boolean isShowUnderline = true;
        private boolean isSetnderlineColor;
        private int underlineColor;
        private int leftViewVisiable = View.VISIBLE;
        private View.OnClickListener leftViewClick;
        private boolean useDefaultLeftBackView = true;
        private View leftView;

        private String titleName;
        private float titleNameSize;
        private boolean isSetTitleNameColor;
        private int titleNameColor;
        /**
         * White, not transparent, so applying any builder paints the row background white unless
         * the caller overrides it.
         */
        private int titleBackgroundColor = Color.WHITE;
        private int titleViewVisiable = View.VISIBLE;
        private View.OnClickListener titleViewClick;
        private View titleView;

        private int rightViewVisiable = View.VISIBLE;
        private String rightLableName;
        private float rightLableNameSize;
        private boolean isSetRightLableNameColor;
        private int rightLableNameColor;
        private View.OnClickListener rightViewClick;
        private View rightView;

        /**
         * The default keeps whatever stretch position the bar already has.
         */
        private int stretchPostion = STRETCH_INVAILD;//left center right
        private boolean clearRightLayout = false;

        public Builder() {
        }

        public Builder titleBarWholeView(View view) {
            this.titleBarWholeView = view;
            return this;
        }

        public Builder isShowUnderline(boolean isShowUnderline) {
            this.isShowUnderline = isShowUnderline;
            return this;
        }
        public Builder underlineColor(int underlineColor) {
            this.underlineColor = underlineColor;
            this.isSetnderlineColor = true;
            return this;
        }

        public Builder leftViewVisiable(int leftViewVisiable) {
            this.leftViewVisiable = leftViewVisiable;
            return this;
        }

        public Builder useDefaultLeftBackView(boolean useDefaultLeftBackView) {
            this.useDefaultLeftBackView = useDefaultLeftBackView;
            return this;
        }
        public Builder leftViewClick(View.OnClickListener click) {
            this.leftViewClick = click;
            return this;
        }
        public Builder leftView(View leftView) {
            this.leftView = leftView;
            return this;
        }

        public Builder titleViewVisiable(int titleViewVisiable) {
            this.titleViewVisiable = titleViewVisiable;
            return this;
        }
        public Builder titleName(String titleName) {
            this.titleName = titleName;
            return this;
        }
        public Builder titleViewClick(View.OnClickListener click) {
            this.titleViewClick = click;
            return this;
        }
        public Builder stretchPostion(int stretchPostion) {
            this.stretchPostion = stretchPostion;
            return this;
        }
        public Builder titleNameSize(float titleNameSize) {
            this.titleNameSize = titleNameSize;
            return this;
        }
        public Builder titleNameColor(int titleNameColor) {
            this.titleNameColor = titleNameColor;
            this.isSetTitleNameColor = true;
            return this;
        }
        public Builder titleBackgroundColor(int titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public Builder titleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder rightViewVisiable(int rightViewVisiable) {
            // Every right-side setter resets clearRightLayout, so whichever of clearRightLayout()
            // or a right setter is called last decides the right slot.
            this.clearRightLayout = false;
            this.rightViewVisiable = rightViewVisiable;
            return this;
        }
        public Builder rightLableNameSize(float rightLableNameSize) {
            this.clearRightLayout = false;
            this.rightLableNameSize = rightLableNameSize;
            return this;
        }
        public Builder rightLableNameColor(int rightLableNameColor) {
            this.clearRightLayout = false;
            this.rightLableNameColor = rightLableNameColor;
            this.isSetRightLableNameColor = true;
            return this;
        }

        public Builder rightLableName(String rightLableName) {
            this.clearRightLayout = false;
            this.rightLableName = rightLableName;
            return this;
        }

        public Builder rightView(View rightView) {
            this.clearRightLayout = false;
            this.rightView = rightView;
            return this;
        }
        public Builder rightViewClick(View.OnClickListener click) {
            this.clearRightLayout = false;
            this.rightViewClick = click;
            return this;
        }

        //clearRightLayout
        public Builder clearRightLayout() {
            // Asks the next redraw to empty the right slot and drop its stored view.
            this.clearRightLayout = true;
            return this;
        }

    }

    /**
     * The bar itself stays transparent so only mTitleLayout's color shows. The slot fields must be
     * bound before setViewValue, because the slot setters null-check them and would otherwise skip
     * drawing.
     */
    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_bar_layout, this);
        mTitleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        mLeftLayout = (LinearLayout) findViewById(R.id.title_bar_left_ll);
        mRightLayout = (LinearLayout) findViewById(R.id.title_bar_right_ll);
        mMiddleLayout = (LinearLayout) findViewById(R.id.title_bar_middle_ll);
        mLine = findViewById(R.id.title_line);
        setViewValue();
    }

    /**
     * Three cases. With no whole-bar view and no stretch, only the slots are filled. With a
     * stretch position, the layout rules are rewritten first. With a whole-bar view, the view
     * replaces all content.
     */
    private void setViewValue() {
        if (null == mTileBarWholeView && mStretchPostion == STRETCH_INVAILD) {
            setShowLine(mIsShowUnderline);

            setLeftViewValue();
            setMiddelViewValue();
            setRightViewValue();

            setTitleBarBackgroundColor();
        } else if (null == mTileBarWholeView) {
            setShowLine(mIsShowUnderline);

            // The stretch rules are computed before the slots are refilled, so the isHave checks
            // count children left from the previous pass (for the first builder call, the children
            // drawn by init).
            dealStretchView();

            setLeftViewValue();
            setMiddelViewValue();
            setRightViewValue();

            setTitleBarBackgroundColor();
        } else {
            setCustom(mTileBarWholeView);
        }
    }

    /**
     * Runs only when the chosen slot is present; otherwise the current rules are left as they are.
     */
    private void dealStretchView() {
        if (mStretchPostion == STRETCH_LEFT && isHaveLeftLayout()) {
            clearStretchRules();
            dealFromLeftStretch();
        } else if (mStretchPostion == STRETCH_MIDDLE && isHaveMiddleLayout()) {
            clearStretchRules();
            dealFromMiddleStretch();
        } else if (mStretchPostion == STRETCH_RIGHT && isHaveRightLayout()) {
            clearStretchRules();
            dealFromRightStretch();
        }
    }

    /**
     * addRule(verb, 0) removes a rule. Each edge slot keeps its own parent alignment (left to the
     * parent's left, right to the parent's right) while all cross-references between slots are
     * dropped, so the deal methods start from a known base.
     */
    private void clearStretchRules() {
        for (View slot : new View[]{mLeftLayout, mMiddleLayout, mRightLayout}) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slot.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, 0);
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            if (slot != mLeftLayout) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            if (slot != mRightLayout) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            slot.setLayoutParams(params);
        }
    }

    /**
     * Pins right, places middle just left of it, and lets left span from the parent's left edge to
     * its nearest neighbor. Example: with all three present, left gets ALIGN_PARENT_LEFT plus
     * LEFT_OF middle and takes all the width up to middle. With only left present, it gets both
     * parent alignments and fills the row.
     */
    private void dealFromLeftStretch() {
        //调整右边布局
        if (isHaveRightLayout()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightLayout.getLayoutParams();
            // RelativeLayout treats any non-zero value for a parent-alignment verb as on, so
            // passing the view's id here enables the rule.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mRightLayout.getId());
            mRightLayout.setLayoutParams(layoutParams);
        }

        // 中间布局======================================================================
        int middleAddRule = 0;
        if (isHaveRightLayout()) {
            middleAddRule = RelativeLayout.LEFT_OF;
        } else {
            middleAddRule = RelativeLayout.ALIGN_PARENT_RIGHT;
        }
        // With no right slot the rule is ALIGN_PARENT_RIGHT, and the middle's own non-zero id acts
        // as "true". The initial 1 survives only when neither slot is present, and then no rule is
        // added.
        int middleAnchor = 1;
        if (isHaveRightLayout()) {
            middleAnchor = mRightLayout.getId();
        } else if (isHaveMiddleLayout()) {
            middleAnchor = mMiddleLayout.getId();
        }
        if (isHaveMiddleLayout()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMiddleLayout.getLayoutParams();
            layoutParams.addRule(middleAddRule, middleAnchor);
            mMiddleLayout.setLayoutParams(layoutParams);
        }

        // 左边布局=========================================================================
        //match right view rule
        int leftAddRule = 0;
        if (isHaveMiddleLayout() || isHaveRightLayout()) {
            leftAddRule = RelativeLayout.LEFT_OF;
        } else {
            leftAddRule = RelativeLayout.ALIGN_PARENT_RIGHT;
        }
        // The anchor is the nearest slot to the right. When left is alone, its own id serves as
        // the true value for ALIGN_PARENT_RIGHT.
        int leftAnchor = 1;
        if (isHaveMiddleLayout()) {
            leftAnchor = mMiddleLayout.getId();
        } else if (isHaveRightLayout()) {
            leftAnchor = mRightLayout.getId();
        } else {
            leftAnchor = mLeftLayout.getId();
        }
        //set layout rule
        if (isHaveLeftLayout()) {
            RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) mLeftLayout.getLayoutParams();
            left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mLeftLayout.getId());
            left.addRule(leftAddRule, leftAnchor);
            mLeftLayout.setLayoutParams(left);
        }
    }

    /**
     * Pins left and right to the parent edges and puts middle RIGHT_OF left and LEFT_OF right, so
     * middle takes the whole gap. The middle rules use both ids even if a side slot is absent.
     */
    private void dealFromMiddleStretch() {
        // 右边布局====================================================================
        if (isHaveRightLayout()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRightLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mRightLayout.getId());
            mRightLayout.setLayoutParams(layoutParams);
        }
        // 左边布局=====================================================================
        if (isHaveLeftLayout()) {
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mLeftLayout.getLayoutParams();
            leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mLeftLayout.getId());
            mLeftLayout.setLayoutParams(leftLayoutParams);
        }
        // 中间布局=====================================================================
        if (isHaveMiddleLayout()) {
            RelativeLayout.LayoutParams middleLayoutParams = (RelativeLayout.LayoutParams) mMiddleLayout.getLayoutParams();
            middleLayoutParams.addRule(RelativeLayout.RIGHT_OF, mLeftLayout.getId());
            middleLayoutParams.addRule(RelativeLayout.LEFT_OF, mRightLayout.getId());
            mMiddleLayout.setLayoutParams(middleLayoutParams);
        }
    }

    /**
     * Mirror of dealFromLeftStretch: left is pinned, middle follows left, and right spans from its
     * nearest left neighbor to the parent's right edge.
     */
    private void dealFromRightStretch() {
        // 左边布局======================================================================
        if (isHaveLeftLayout()) {
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) mLeftLayout.getLayoutParams();
            leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mLeftLayout.getId());
            mLeftLayout.setLayoutParams(leftLayoutParams);
        }
        // 中间布局=====================================================================
        int middleAddRule = 0;
        if (isHaveLeftLayout()) {
            middleAddRule = RelativeLayout.RIGHT_OF;
        } else {
            middleAddRule = RelativeLayout.ALIGN_PARENT_LEFT;
        }
        int middleAnchor = 1;
        if (isHaveLeftLayout()) {
            middleAnchor = mLeftLayout.getId();
        } else if (isHaveMiddleLayout()) {
            middleAnchor = mMiddleLayout.getId();
        }
        if (isHaveMiddleLayout()) {
            RelativeLayout.LayoutParams middleLayoutParams = (RelativeLayout.LayoutParams) mMiddleLayout.getLayoutParams();
            middleLayoutParams.addRule(middleAddRule, middleAnchor);
            mMiddleLayout.setLayoutParams(middleLayoutParams);
        }
        // 右边布局======================================================================
        int rightAddRule = 0;
        if (isHaveMiddleLayout() || isHaveLeftLayout()) {
            rightAddRule = RelativeLayout.RIGHT_OF;
        } else {
            rightAddRule = RelativeLayout.ALIGN_PARENT_LEFT;
        }
        // The anchor is the nearest slot to the left. When right is alone, its own id serves as
        // the true value for ALIGN_PARENT_LEFT, so right fills the row.
        int rightAnchor = 1;
        if (isHaveMiddleLayout()) {
            rightAnchor = mMiddleLayout.getId();
        } else if (isHaveLeftLayout()) {
            rightAnchor = mLeftLayout.getId();
        } else {
            rightAnchor = mRightLayout.getId();
        }
        if (isHaveRightLayout()) {
            RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) mRightLayout.getLayoutParams();
            rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mRightLayout.getId());
            rightLayoutParams.addRule(rightAddRule, rightAnchor);
            mRightLayout.setLayoutParams(rightLayoutParams);
        }
    }

    /**
     * A slot counts as present unless it is GONE, provided it has a custom resource or already
     * holds children. INVISIBLE slots still count because they keep their space.
     */
    private boolean isHaveLeftLayout() {
        return mLeftViewVisiable != View.GONE && (mLeftCustomViewRes >= 0 || mLeftLayout.getChildCount() > 0);
    }

    private boolean isHaveMiddleLayout() {
        return mMiddleViewVisiable != View.GONE && (mTitleCustomViewRes >= 0 || mMiddleLayout.getChildCount() > 0);
    }

    private boolean isHaveRightLayout() {
        return mRightViewVisiable != View.GONE && (mRightCustomViewRes >= 0 || mRightLayout.getChildCount() > 0);
    }

    /**
     * A stored or inflated view takes priority over the text template. Inflating with a null root
     * leaves the view without layout params, so setMiddle gives it WRAP_CONTENT params with
     * centered gravity.
     */
    private void setMiddelViewValue() {
        View inflater = null;
        if (mTitleCustomViewRes >= 0) {
            inflater = LayoutInflater.from(this.getContext()).inflate(mTitleCustomViewRes, null);
        }
        if (null == mTitleView && null != inflater) {
            mTitleView = inflater;
        }
        if (View.VISIBLE == this.mMiddleViewVisiable) {
            if (null == mTitleView) {
                setMiddle(new TitleMiddleTemplate(getContext(), mTitleBarName, mTitleBarNameSize, mTitleBarNameColor, mTitleViewClick));
            } else {
                setMiddle(mTitleView);
            }
        } else {
            // When the middle slot is hidden, only its visibility changes; earlier children stay
            // inside it.
            setMiddle(null, this.mMiddleViewVisiable);
        }
    }

    /**
     * When the slot is visible, the default back template is used only if no view exists.
     * Otherwise the stored view is used, and if there is neither, the slot is hidden.
     */
    private void setLeftViewValue() {
        View inflater = null;
        if (mLeftCustomViewRes >= 0) {
            inflater = LayoutInflater.from(this.getContext()).inflate(mLeftCustomViewRes, null);
        }
        if (null == mLeftView && null != inflater) {
            mLeftView = inflater;
        }
        if (View.VISIBLE == this.mLeftViewVisiable) {
            if (mUseDefaultLeftBackView && null == mLeftView) {
                setLeft(new TitleLeftTemplateBack(getContext(), mleftViewClick));
            } else if (null != mLeftView) {
                setLeft(mLeftView);
            } else {
                // The field itself becomes INVISIBLE, so later redraws keep the slot hidden until
                // a builder supplies a new visibility.
                this.mLeftViewVisiable = View.INVISIBLE;
                setLeft(null, this.mLeftViewVisiable);
            }
        } else {
            setLeft(null, this.mLeftViewVisiable);
        }
    }

    private void setTitleBarBackgroundColor() {
        mTitleLayout.setBackgroundColor(this.mTitleBarBackgroundColor);
    }

    /**
     * Same priority as the middle slot, but the template shows the right label text, and a pending
     * clear request overrides everything.
     */
    private void setRightViewValue() {
        if (this.mClearRightLayout) {
            clearRightLayout();
        } else {
            View inflater = null;
            if (mRightCustomViewRes >= 0) {
                inflater = LayoutInflater.from(this.getContext()).inflate(mRightCustomViewRes, null);
            }
            if (null == mRightView && null != inflater) {
                mRightView = inflater;
            }
            if (View.VISIBLE == this.mRightViewVisiable) {
                if (null == mRightView) {
                    setRight(new TitleBarTemplateText(getContext(), mRightLableName, mRightLableNameSize, mRightLableNameColor, mRightViewClick));
                } else {
                    setRight(mRightView);
                }
            } else {
                setRight(null, this.mRightViewVisiable);
            }
        }
    }

    /**
     * Visibility is always applied, but content is replaced only for a non-null view with VISIBLE.
     * The added view keeps its own layout params; gravity is set on the slot container.
     */
    public void setLeft(View view, int visiable) {
        if (null != this.mLeftLayout) {
            this.mLeftLayout.setVisibility(visiable);
        }
        if (null != this.mLeftLayout && null != view && View.VISIBLE == visiable) {
            removeAllView(this.mLeftLayout);
            this.mLeftLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            this.mLeftLayout.addView(view);
            mLeftLayout.setTag(Boolean.valueOf(true));
        }
    }

    public void setLeft(View view) {
        setLeft(view, View.VISIBLE);
    }

    /**
     * Null-safe wrapper that skips the call when the group is already empty.
     */
    private void removeAllView(ViewGroup viewGroup) {
        if (null != viewGroup&&viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
    }

    public void setMiddle(View view) {
        setMiddle(view, View.VISIBLE, Gravity.CENTER);
    }

    /**
     * Adds content only when visible, unlike the three-argument form, which adds the view whatever
     * the visibility.
     */
    public void setMiddle(View view, int visiable) {
        if (null != this.mMiddleLayout) {
            this.mMiddleLayout.setVisibility(visiable);
        }
        if (null != this.mMiddleLayout && null != view && View.VISIBLE == visiable) {
            setMiddle(view, View.VISIBLE, Gravity.CENTER);
        }
    }

    /**
     * Existing layout params on the view are kept, so the gravity argument only affects views that
     * arrive without params, such as freshly inflated ones.
     */
    public void setMiddle(View view, int visiable, int gravity) {
        if (null != this.mMiddleLayout) {
            this.mMiddleLayout.setVisibility(visiable);
        }
        if (null != this.mMiddleLayout && null != view) {
            removeAllView(this.mMiddleLayout);
            if (null == view.getLayoutParams()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = gravity;
                view.setLayoutParams(layoutParams);
            }
            this.mMiddleLayout.addView(view);
            mMiddleLayout.setTag(Boolean.valueOf(true));
        }
    }

    /**
     * A null view does nothing at all, not even a visibility change.
     */
    public void setRight(View view) {
        if (null != view && null != mRightLayout) {
            setRight(view, View.VISIBLE, Gravity.CENTER);
        }
    }

    public void setRight(View view, int visiable) {
        if (null != this.mRightLayout) {
            this.mRightLayout.setVisibility(visiable);
        }
        if (null != this.mRightLayout && null != view && View.VISIBLE == visiable) {
            setRight(view, View.VISIBLE, Gravity.CENTER);
        }
    }

    /**
     * Unlike setMiddle, this always replaces the view's params with WRAP_CONTENT width and
     * MATCH_PARENT height plus the given gravity. It dereferences mRightLayout directly, so it
     * relies on init having bound it.
     */
    public void setRight(View view, int visiable, int gravity) {
        mRightLayout.setVisibility(visiable);
        if (null != view) {
            removeAllView(this.mRightLayout);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.gravity = gravity;
            view.setLayoutParams(layoutParams);
            this.mRightLayout.addView(view);
            mRightLayout.setTag(Boolean.valueOf(true));
        }
    }

    /**
     * Dropping mRightView makes the next redraw rebuild the right content from the custom resource
     * or the template. The slot's visibility is left unchanged.
     */
    public void clearRightLayout() {
        mRightView = null;
        if (null != this.mRightLayout) {
            this.mRightLayout.removeAllViews();
        }
    }

    /**
     * The color is applied only when showing. Hiding uses GONE, so the line takes no space.
     */
    public void setShowLine(boolean isShowLine) {
        if (null != this.mLine) {
            if (isShowLine) {
                this.mLine.setBackgroundColor(mUnderlineColor);
                this.mLine.setVisibility(VISIBLE);
            } else {
                this.mLine.setVisibility(GONE);
            }
        }
    }


    public void setCustom(View view) {
        if (null != view) {
            setCustom(view, Gravity.CENTER);
        }
    }

    /**
     * Removes every child of the bar, including the inflated row, so the slot fields then point at
     * detached views. The new view is sized WRAP_CONTENT and placed by the given gravity.
     * setViewValue keeps taking this path, because a builder cannot reset mTileBarWholeView to
     * null.
     */
    public void setCustom(View view, int gravity) {
        if (null != view) {
            removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = gravity;
            view.setLayoutParams(layoutParams);
            addView(view);
        }
    }
}
