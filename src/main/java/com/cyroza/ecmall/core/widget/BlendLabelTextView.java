/*
 * Shows a text whose start is reserved for a row of colored label chips. setValueView rebuilds the
 * chips from a list of TextLabelBase and sets the text on a LineTextView, prefixing it with a run
 * of spaces for each chip. The constructor reads the line count, color and sizes from XML
 * attributes and applies them to the text view; it keeps both sizes to size the chips and to
 * offset the chip row vertically.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

import java.util.List;

/**
 * 该控件用于显示文本和标签混合显示的样式
 */
public class BlendLabelTextView extends LinearLayout {

    Context context;
    private LinearLayout addBkendLabelView;
    private LineTextView contentTv;
    private int contentTextLine;
    private int contentTextColor;
    private boolean hasContentTextColor;
    private float contentTextSize;
    private float labelTextSize;

    public BlendLabelTextView(Context context) {
        this(context, null);
    }

    /**
     * -1 marks an unset attribute. Color -1 is also opaque white, so blTextColor is tracked
     * separately by whether the attribute is present.
     */
    public BlendLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BlendLabelTextView);
        contentTextColor = typedArray.getColor(R.styleable.BlendLabelTextView_blTextColor, -1);
        hasContentTextColor = typedArray.hasValue(R.styleable.BlendLabelTextView_blTextColor);
        contentTextLine = typedArray.getInt(R.styleable.BlendLabelTextView_blLine, -1);
        contentTextSize = typedArray.getDimension(R.styleable.BlendLabelTextView_blTextSize, -1);
        labelTextSize = typedArray.getDimension(R.styleable.BlendLabelTextView_blLabelTextSize, -1);
        typedArray.recycle();
        init();
    }

    private void init() {
        // Attaches the layout under this LinearLayout. The chip container's params are later cast
        // to RelativeLayout.LayoutParams, so the layout must place it inside a RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_bkend_label_txt_view, this, true);
        addBkendLabelView = (LinearLayout) view.findViewById(R.id.add_bkend_label_view);
        contentTv = (LineTextView) view.findViewById(R.id.content_txt_view);
        if (contentTextLine != -1) {
            contentTv.setLines(contentTextLine);
        }
        if (hasContentTextColor) {
            // LineTextView overrides setTextColor(int) to keep the color for its own drawing.
            contentTv.setTextColor(contentTextColor);
        }
        // getDimension already returned pixels, so the size is applied in PX to avoid converting
        // it a second time.
        if (contentTextSize > 0) {
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }

    }


    /**
     * Uses TextView's default unit (sp) and does not update contentTextSize, so chip sizing and
     * the chip offset keep using the XML value.
     */
    public void setContentTextSize(int textSize) {
        contentTv.setTextSize(textSize);
    }


    public void setValueView(List<TextLabelBase> list, String content) {
        StringBuffer blendString = new StringBuffer();
        // A null or empty list clears the chips and leaves the text unpadded. Null entries and
        // entries with an empty title are skipped, but the list index still advances, so after a
        // skipped first entry the first chip gets the index > 0 margins.
        if (list != null && list.size() > 0) {
            addBkendLabelView.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                if (list == null || list.get(i) == null || list.get(i).labelTitle == null || TextUtils.isEmpty(list.get(i).labelTitle))
                    continue;
                blendString.append(getLableWidth(list.get(i).labelTitle.length()));
                addBkendLabelView.addView(getTextView(list.get(i), i));
            }
        } else {
            addBkendLabelView.removeAllViews();
        }
        float textScaleX = this.contentTv.getTextScaleX();

        // Example: contentTextSize 42, labelTextSize 30 and a text scale of 1.0 give v = 12 and mv
        // = (int)(6 + 1.0) = 7 px of top margin on the chip row. The margin is only written when
        // mv is positive, so otherwise an earlier value stays.
        if(contentTextSize>0&&labelTextSize>0&&contentTextSize>labelTextSize){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addBkendLabelView.getLayoutParams();
            float v = contentTextSize-labelTextSize;
            int mv= (int) (v/2 + textScaleX);
            if(mv>0){
                layoutParams.topMargin=mv;
                addBkendLabelView.setLayoutParams(layoutParams);
            }
        }
        //设置内容
        contentTv.setText(blendString.toString() + (TextUtils.isEmpty(content) ? "" : content));
    }


    /**
     * Builds one chip with raw pixel padding and 3 px margins on both sides, or on the right only
     * for index 0. An empty txColor falls back to #333333, and any non-empty color string must be
     * one Color.parseColor accepts. Without a label size the chip uses the content size minus 10
     * px, so 36 gives 26 px.
     */
    private TextView getTextView(TextLabelBase base, int index) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (index > 0) {
            params.setMargins(3, 0, 3, 0);
        } else {
            params.setMargins(0, 0, 3, 0);
        }
        textView.setLayoutParams(params);
        textView.setPadding(6, 2, 6, 2);
        textView.setText(base.labelTitle);
        textView.setTextColor(Color.parseColor(TextUtils.isEmpty(base.txColor) ? "#333333" : base.txColor));
        if(labelTextSize>0){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        }else{
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,contentTextSize-10);
        }
        // Background order: an explicit color string, then a positive resource id, then a fixed
        // fallback color.
        if (!TextUtils.isEmpty(base.labelBackgroundColor)) {
            textView.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(base.labelBackgroundColor) ? "#8c2d99" : base.labelBackgroundColor));
        } else if (base.labelBackgroudResource > 0) {
            textView.setBackgroundResource(base.labelBackgroudResource);
        } else {
            textView.setBackgroundColor(Color.parseColor("#8c2d99"));

        }
        return textView;
    }


    public void setTextLine(int lineNum) {
        contentTv.setLines(lineNum);
    }

    public LineTextView getTextView() {
        return contentTv;
    }

    /**
     * Loops from 0 to length + 4 inclusive, so it returns length + 5 spaces; a two-character title
     * gets 7.
     */
    private String getLableWidth(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= length + 4; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }
}
