/*
 * Shows a row of generated tag labels in front of wrapped body text. The body's first line is
 * indented by the labels' summed width so the text starts after them. The constructor reads sizes,
 * margins, line count and label vertical alignment from attributes and fills unset values with dp
 * defaults. Each setLabelContentText or setMultiLabelContentText call rebuilds the labels,
 * computes the indent and hands it to MultiLineTextView. It then sets the text and finally resizes
 * the label container to one body-text line and applies the configured gravity.
 */
package com.cyroza.mobile.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;
import com.cyroza.mobile.frame.gutils.ScreenUtils;

import java.util.List;

// TextView内容显示控件，可以设置顶部显示内容
public class LabelTextView extends LinearLayout {
    // 控件默认行数
    private static final int DEFALUT_LINE_COUNT = 2;
    // 标签下边沿对齐
    private static final int LABEL_BOTTOM = 2;
    // 标签上边沿对齐
    private static final int LABEL_TOP = 1;
    // 默认居中对齐
    private static final int LABEL_CENTER = 0;
    /**
     * Receives the label TextViews built by getTextView. Its layout params are cast to
     * RelativeLayout.LayoutParams, so the inflated layout must place it inside a RelativeLayout.
     */
    private LinearLayout mAddBkendLabelView;
    private MultiLineTextView mContentTv;

    private float mContentTextSize;//正文字体大小
    private float mLabelTextSize;//标签字体大小
    /**
     * Applied both as TextView maxLines and as MultiLineTextView's own line limit for splitting
     * and drawing.
     */
    private int mContentTextLine;//正文显示行数
    private int mContentTextColor;//正文字体颜色
    /**
     * True only when ltTextColor is present in the attributes. Without it, the body view keeps its
     * own default color.
     */
    private boolean mHasContentTextColor;
    private int mLabelMarginTop = 0;//标签与顶部距离
    private int mLabelMarginRight = 0;//标签与正文的距离
    private int mLabelMiddleMarginRight = 0;//标签与标签的距离
    /**
     * Not an attribute; it is fixed at 3dp. It is used as each label's left and right padding, so
     * it counts twice in every label's share of the indent.
     */
    private int mPadding;//标签与文字之间距离
    /**
     * Attribute values 0, 1 and 2 map to center, top and bottom in setLabelGravity. Any other
     * value falls back to center.
     */
    private int mLabelGravity = LABEL_CENTER;
   Context context;
    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before init, which inflates the layout and creates labels from this field.
        this.context=context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelTextView);
        // -1 marks an unset attribute and is replaced by a default below; for color, whether it
        // was set is recorded separately, since -1 equals opaque white.
        mHasContentTextColor = ta.hasValue(R.styleable.LabelTextView_ltTextColor);
        mContentTextColor = ta.getColor(R.styleable.LabelTextView_ltTextColor, -1);
        mContentTextLine = ta.getInt(R.styleable.LabelTextView_ltLine, -1);
        mContentTextSize = ta.getDimension(R.styleable.LabelTextView_ltTextSize, -1);
        mLabelTextSize = ta.getDimension(R.styleable.LabelTextView_ltLabelTextSize, -1);
        mLabelMarginTop = (int) ta.getDimension(R.styleable.LabelTextView_ltLabelMarginTop, -1);
        mLabelMarginRight = (int) ta.getDimension(R.styleable.LabelTextView_ltLabelMaginRight, -1);
        mLabelMiddleMarginRight = (int) ta.getDimension(R.styleable.LabelTextView_ltLabelMiddleMarginRight, -1);
        // An absent attribute keeps the current value, LABEL_CENTER.
        mLabelGravity = ta.getInt(R.styleable.LabelTextView_ltLabelGravity, mLabelGravity);
        // ************** 属性默认值 start
        if (mContentTextLine == -1) {
            mContentTextLine = DEFALUT_LINE_COUNT;
        }
        if (mLabelTextSize == -1) {
            mLabelTextSize = ScreenUtils.dip2px(context, 10);
        }
        if (mContentTextSize == -1) {
            mContentTextSize = ScreenUtils.dip2px(context, 14);
        }
        if (mLabelMarginTop == -1) {
            mLabelMarginTop = ScreenUtils.dip2px(context, 0);
        }
        if (mLabelMarginRight == -1) {
            mLabelMarginRight = ScreenUtils.dip2px(context, 2);
        }
        if (mLabelMiddleMarginRight == -1) {
            mLabelMiddleMarginRight = ScreenUtils.dip2px(context, 2);
        }
        // For example, at density 2 this is 6px.
        mPadding = ScreenUtils.dip2px(context, 3);
        // ************** 属性默认值 end
        ta.recycle();
        // init runs after recycle because it reads only fields, never the TypedArray.
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the returned view is this layout, so the lookups search its
        // inflated children.
        View view = inflater.inflate(R.layout.widget_custom_label_txt_view, this, true);
        mAddBkendLabelView = (LinearLayout) view.findViewById(R.id.add_bkend_label_view);
        mContentTv = (MultiLineTextView) view.findViewById(R.id.content_txt_view);
        if (mContentTextLine != -1) {
            mContentTv.setMaxLines(mContentTextLine);
            // setLine stores the limit used by the custom split and draw and also calls setLines.
            mContentTv.setLine(mContentTextLine);
        }
        // 如果设置了颜色，那么更新颜色
        if (mHasContentTextColor) {
            mContentTv.setTextColor(mContentTextColor);
        }
        if (mContentTextSize > 0) {
            // Pixel units are used because getDimension already returns pixels.
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        }
    }


    public void setmContentTextSize(int size){
        // TextView.setTextSize(float) reads the value as sp. Label sizes and the indent are not
        // recomputed.
        mContentTv.setTextSize(size);
    }

    /**
     * 设置单个标签和内容
     *
     * @param textlabel 标签对象
     * @param mCont   内容
     */
    public void setLabelContentText(TextLabelBean textlabel, String mCont) {
        // Clears earlier labels so repeated calls do not stack them.
        mAddBkendLabelView.removeAllViews();
        float headSpace = 0.0f;
        if (null != textlabel) {
            TextView mBkdLable = getTextView(textlabel);
            mAddBkendLabelView.addView(mBkdLable);
            // For example, 30px label text + 4px right margin + 2 × 6px padding gives a 46px
            // indent.
            headSpace = getTextWidth(mBkdLable, textlabel.labelTitle) + mLabelMarginRight + (mPadding * 2);
        }
        // setHeadSpace does not redraw by itself. Setting it before setText lets the redraw that
        // setText causes use the new indent.
        mContentTv.setHeadSpace(headSpace);
        mContentTv.setText(mCont);
        amendLabelPlace();
    }

    /**
     * 设置多个标签和内容
     *
     * @param labels
     * @param mCont
     */
    public void setMultiLabelContentText(List<TextLabelBean> labels, String mCont) {
        mAddBkendLabelView.removeAllViews();
        int headSpace = 0;
        // A null or empty list gives no labels and a zero indent. Null entries are skipped without
        // adding width.
        if (labels != null && labels.size() != 0) {
            for (int i = 0; i < labels.size(); i++) {
                TextLabelBean textlabel = labels.get(i);
                if (null != textlabel) {
                    TextView mBkdLable = getTextView(textlabel);
                    mAddBkendLabelView.addView(mBkdLable);
                    // The int accumulator truncates the running total to whole pixels after each
                    // label is added.
                    headSpace += getTextWidth(mBkdLable, textlabel.labelTitle) + mLabelMiddleMarginRight + (mPadding * 2);
                }
            }
            // For example, labels of 30px and 20px with 4px gaps and 6px padding sum to 46 + 36 =
            // 82. Replacing the last 4px gap with a 4px right margin leaves 82.
            headSpace = headSpace - mLabelMiddleMarginRight + mLabelMarginRight;//把最后靠近文字那个标签中间空隙修改为固定值mLabelMarginRight
        } else {
            headSpace = 0;
        }
        mContentTv.setHeadSpace(headSpace);
        mContentTv.setText(mCont);
        amendLabelPlace();
    }

    /**
     * 使用LinearLayout标签生成视图
     *
     * @param label 判断不同标签的样式
     * @return
     */
    public TextView getTextView(TextLabelBean label) {
        // A new view is built on each call. Callers add it to the container themselves.
        TextView mTextView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This right margin is the same gap that the multi-label indent counts per label.
        params.setMargins(0, 0, mLabelMiddleMarginRight, 0);
        mTextView.setLayoutParams(params);
        // Vertical padding is a raw 2px, not dp.
        mTextView.setPadding(mPadding, 2, mPadding, 2);
        mTextView.setText(label.labelTitle);
        String String_color = "#333333";
        if (!TextUtils.isEmpty(label.txColor)) {
            String_color = label.txColor;
        }
        // Color.parseColor throws IllegalArgumentException for a malformed color string.
        mTextView.setTextColor(Color.parseColor(String_color));
        if (mLabelTextSize > 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelTextSize);
        } else {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize - 10);
        }
        // Background precedence: a non-empty color string, then a resource id greater than 0, then
        // the default purple.
        if (!TextUtils.isEmpty(label.labelBackgroundColor)) {
            String String_bgground = "#8c2d99";//默认背景颜色
            if (!TextUtils.isEmpty(label.labelBackgroundColor)) {
                String_bgground = label.labelBackgroundColor;
            }
            mTextView.setBackgroundColor(Color.parseColor(String_bgground));
        } else {
            if (label.labelBackgroudResource > 0) {
                mTextView.setBackgroundResource(label.labelBackgroudResource);
            } else {
                mTextView.setBackgroundColor(Color.parseColor("#8c2d99"));//默认背景颜色
            }
        }
        return mTextView;
    }

    // 调整标签高度和位置调整
    private void amendLabelPlace() {
        // The height comes from font metrics at the body text size, not from the laid-out text, so
        // it can be computed before layout.
        int textHeight = getTextLineHeight(mContentTextSize);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAddBkendLabelView.getLayoutParams();
        lp.height = textHeight;
        lp.topMargin = mLabelMarginTop;
        // With the container one line tall, the gravity places labels at the top, center or bottom
        // of the first text line.
        setLabelGravity();
    }

    private void amendLabelPlaceAfterLayout() {
        // getLineBounds(0, null) returns the first line's baseline, which is used as the height
        // here. It needs the text view to be laid out.
        int textHeight = mContentTv.getLineBounds(0, null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAddBkendLabelView.getLayoutParams();
        lp.height = textHeight;
        lp.topMargin = mLabelMarginTop;
        setLabelGravity();
    }

    /**
     * 获取文字高度
     *
     * @param size
     * @return
     */
    private int getTextLineHeight(float size) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // For example, metrics with top -30.5 and bottom 7.9 span 38.4, which rounds up to 39px.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * 设置LabelGravity
     */
    private void setLabelGravity() {
        int gravity = Gravity.CENTER_VERTICAL;
        switch (mLabelGravity) {
            case LABEL_CENTER:
                gravity = Gravity.CENTER_VERTICAL;
                break;
            case LABEL_TOP:
                gravity = Gravity.TOP;
                break;
            case LABEL_BOTTOM:
                gravity = Gravity.BOTTOM;
                break;
        }
        // The gravity is applied to the container, so it aligns all labels together.
        mAddBkendLabelView.setGravity(gravity);
    }

    /**
     * 设置文本显示的行数
     *
     * @param line
     */

    public void setTextLine(int line) {
        // Changes only TextView's line count. The line field that MultiLineTextView uses to split
        // and draw stays as set through setLine.
        mContentTv.setLines(line);
    }

    /**
     * 设置文本的颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        // Goes to MultiLineTextView's override, which stores the color for its own onDraw.
        mContentTv.setTextColor(color);
    }

    /**
     * 设置文本字体类型
     *
     * @param tf
     */
    public void setTypeface(Typeface tf) {
        mContentTv.setTypeface(tf);
    }

    /**
     * 返回内部的TextView控件，方便修改其它配置
     *
     * @return
     */

    public MultiLineTextView getTextView() {
        return mContentTv;
    }

    /**
     * 获取文字宽度（支持字体大小自适应）
     *
     * @param text
     * @param textSize
     * @return
     */
    public float getTextWidth(String text, float textSize) {
        TextPaint FontPaint = new TextPaint();              /* 获取字体大小 */
        // textSize is treated as sp and scaled by scaledDensity. For example, 14 at scaledDensity
        // 2.0 measures with a 28px paint.
        float mScaledDensity = getResources().getDisplayMetrics().scaledDensity;
        FontPaint.setTextSize(mScaledDensity * textSize);
        return FontPaint.measureText(text);
    }

    /**
     * 获取文字宽度
     *
     * @param text
     * @param textView 标签对象
     * @return
     */
    public float getTextWidth(TextView textView, String text) {
        // A null view or empty text returns mLabelMarginRight instead of zero, so such a label
        // still adds that width to the indent.
        if (textView == null || TextUtils.isEmpty(text)) {
            return mLabelMarginRight;
        }
        // Uses the label's own paint, so the width reflects the label text size set in
        // getTextView.
        return textView.getPaint().measureText(text);
    }
}
