/*
 * Draws its own text instead of letting TextView draw it. onDraw splits the text into at most line
 * rows by measuring them with the view's paint, ends the last row with "..." when text remains,
 * and draws each row at the baseline TextView reports for that line index. The row limit and color
 * come from XML attributes or from setters that redraw. The space value indents only the first row
 * and is counted both when splitting and when drawing.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyroza.ecmall.widget.R;

import java.util.Arrays;

/**
 * 对TextView进行截取，截取距离左右边框相同，省略号，代替超出部分
 */
public class LineTextView extends AppCompatTextView {

    private int line = 3;
    private int textcolor;
    /**
     * The width of "..." is measured once in the constructor, at the paint's text size at that
     * time.
     */
    private float mPointLength;
    private float space = 0;
    private boolean fakeBoldText;

    public LineTextView(Context context) {
        this(context, null);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreLineTextView);
        textcolor = typedArray.getColor(R.styleable.PreLineTextView_plTextColor, Color.parseColor("#333333"));
        line = typedArray.getInt(R.styleable.PreLineTextView_plLine, 3);
        fakeBoldText=typedArray.getBoolean(R.styleable.PreLineTextView_isBold,false);
        typedArray.recycle();
    }

    private void init() {
        mPointLength = getPaint().measureText("...");
    }


    /**
     * Overrides TextView.setTextColor(int) only to store the color that onDraw uses; TextView's
     * own color is left unchanged.
     */
    public void setTextColor(int textcolor) {
        this.textcolor = textcolor;
        invalidate();
    }

    public void setLine(int line) {
        this.line = line;
        invalidate();
    }

    public void setTextBold(boolean fake){
        this.fakeBoldText=fake;
        invalidate();
    }

    /**
     * super.onDraw is not called, so only the rows drawn here appear. Any exception while reading
     * line bounds or drawing stops the loop.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 获得可用区域宽度
        float areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getText().toString();
        // 自动分成行
        String[] lines = autoSplit(text, getPaint(), areaWidth);
        int currentLine = 0;
        int lastBottom = 0;
        for (String line : lines) {
            try {
                // getLineBounds returns the baseline of TextView's own layout line with this
                // index.
                int i = getLineBounds(currentLine, null);
                int line1 = getLineNumber();
                // When more than one row is allowed and the split filled every row, the last row's
                // baseline moves down one line height if the first and last rows together fit in
                // the view width. A zero baseline is replaced by the previous row's baseline plus
                // that height.
                if (line1>1&&lines.length == getLineNumber()) {
                    if (currentLine == getLineNumber() - 1) {
                        if (getPaint().measureText(lines[0]) + getPaint().measureText(lines[getLineNumber() - 1]) <= getWidth()) {
                            if (i > 0) {
                                i += getLineHeight();
                            } else {
                                i += lastBottom + getLineHeight();
                            }
                        }
                    }
                }
                lastBottom = i;
                if (!TextUtils.isEmpty(line)) {
                    TextPaint paint = getPaint();
                    // The paint is shared with TextView, so the color and bold flag are set again
                    // before each row.
                    paint.setColor(textcolor);
                    paint.setFakeBoldText(fakeBoldText);
                    if (currentLine == 0) {
                        canvas.drawText(line, getPaddingLeft() + space, lastBottom, paint);
                    } else {
                        canvas.drawText(line, getPaddingLeft(), lastBottom, paint);
                    }
                }
                currentLine++;
            } catch (Exception e) {
                break;
            }

        }
    }


    /**
     * 自动分割文本
     *
     * @param content 需要分割的文本
     * @param p       画笔，用来根据字体测量文本的宽度
     * @param width   最大的可用宽度
     * @return 一个字符串数组，保存每行的文本
     */
    private String[] autoSplit(String content, Paint p, float width) {
        // Text that fits in one line is returned unchanged. Otherwise there are line slots up to
        // the configured line limit; unused slots are trimmed before returning.
        int length = content.length();
        float textWidth = p.measureText(content) + space;
        if (textWidth <= width) {
            return new String[]{
                    content
            };
        }
        int start = 0, end = 1, i = 0;
        int lines = getLineNumber(); // 计算行数
        if (getLineNumber() <= lines) {
            lines = getLineNumber();
        }
        String[] lineTexts = new String[lines];
        // Grows the current line one character at a time. On overflow it backs off one character.
        // On the last allowed line it backs off until "..." fits and appends it.
        while (start < length) {
            float measureText = p.measureText(content, start, end);
            if (i == 0) {
                measureText += space;
            }
            if (measureText > width) {
                // 文本宽度超出控件宽度时的处理
                end -= 1;
                // Example: width 100, every character 30 px, "..." 12 px, a 3-row limit and the
                // text "abcdefghij". Rows 0 and 1 take "abc" and "def". On row 2, "ghij" measures
                // 120 and backs off to "ghi" (90 + 12 > 100), then to "gh" (60 + 12 = 72), giving
                // "gh...".
                if (i == lines - 1) {
                    while (end > start && p.measureText(content, start, end) + mPointLength + (i == 0 ? space : 0) > width) {
                        end -= 1;
                    }
                    //加上省略号
                    lineTexts[i] = (content.subSequence(start, end) + "...");
                    break;
                } else {
                    if (i >= 0 && i < lines) {
                        lineTexts[i] = (String) content.subSequence(start, end);
                        i++;
                    }
                }
                // The next row starts at the character that did not fit.
                start = end;


            }
            if (end == length) {
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }
            end += 1;
        }
        // Example: with a limit of 3, text that wraps into two rows ends with i = 1, so two rows
        // are returned.
        return Arrays.copyOf(lineTexts, i + 1);
    }


    protected int getLineNumber() {
        return line;
    }

}
