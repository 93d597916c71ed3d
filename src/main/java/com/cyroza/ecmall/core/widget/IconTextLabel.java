/*
 * A row with an optional icon, a title, a content text, an arrow and a line, all configured from
 * XML attributes. Only the two-argument constructor inflates the layout and finds the children.
 * The one-argument constructor leaves them null, and setContent is the only setter that checks for
 * this. Bad color strings are caught and printed, and the previous color stays.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecmall.widget.R;

public class IconTextLabel extends LinearLayout {
    private ImageView icon;
    private TextView title, content;
    private ImageView arrowView;
    private View lineView;

    public IconTextLabel(Context context) {
        super(context);
    }

    public IconTextLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // The attribute array stays open until recycle() at the end of this method.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IconTextLabel);
        LayoutInflater.from(context).inflate(R.layout.icon_text_lable, this);
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        arrowView = (ImageView) findViewById(R.id.arrow);
        lineView = findViewById(R.id.line);
        String titleStr = array.getString(R.styleable.IconTextLabel_mygome_titleText);
        String contentStr = array.getString(R.styleable.IconTextLabel_mygome_content);
        String contentColor = array.getString(R.styleable.IconTextLabel_mygome_content_color);
        title.setText(titleStr);
        content.setText(contentStr);
        // Color.parseColor throws IllegalArgumentException for an unknown string; the exception is
        // printed and the layout's color stays.
        if (!TextUtils.isEmpty(contentColor)) {
            try {
                content.setTextColor(Color.parseColor(contentColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both flags default to true. A hidden line uses GONE and takes no space, while a hidden
        // arrow uses INVISIBLE and keeps its space.
        if (!array.getBoolean(R.styleable.IconTextLabel_mygome_line, true)) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        if (!array.getBoolean(R.styleable.IconTextLabel_mygome_arrow, true)) {
            arrowView.setVisibility(View.INVISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
        // 0 means there is no icon attribute, in which case the icon is removed from the layout
        // with GONE.
        int res = array.getResourceId(R.styleable.IconTextLabel_mygome_icon, 0);
        if (res != 0) {
            icon.setImageResource(res);
        } else {
            icon.setVisibility(View.GONE);
        }
        array.recycle();
    }

    public void setArrowVisible(boolean isVisible) {
        // Uses INVISIBLE, as init does, so the arrow keeps its space.
        arrowView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * Parses text as HTML, while setContent sets plain text.
     */
    public void setText(String text) {
        content.setText(Html.fromHtml(text));
    }

    /**
     * The size is in sp, TextView's default unit.
     */
    public void setTextSize(int size){
        content.setTextSize(size);
    }
    public void setContentColor(String colorStr) {
        if(!TextUtils.isEmpty(colorStr)){
            try {
                content.setTextColor(Color.parseColor(colorStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setContent(String result) {
        if (content != null) {
            content.setText(result);
        }
    }
}
