/*
 * Draws its text itself in onDraw instead of through TextView's rendering. The text is split into
 * lines by measured width, and the first line starts after a head space reserved for labels. When
 * text overflows, the last allowed line ends in an ellipsis. Baselines come from TextView's own
 * layout, the line count set through setLine caps the split, and the color kept in a field is
 * applied to the paint at draw time.
 */
package com.cyroza.mobile.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.util.Arrays;

/**
 * MultiLineTextView   支持标签功能的多行正文显示内容控件
 */

public class MultiLineTextView extends TextView {
    /**
     * Used only by onDraw. It stays white until setTextColor is called.
     */
    private int textcolor = Color.parseColor("#ffffff");
    private int line = 2;
    /**
     * Width of "..." in the paint as configured at construction. autoSplit reserves it on the last
     * line.
     */
    private float mPointLength;
    private float space = 0;//可以给控件的可绘制区域空出一个距离来进行标签等布局。

    public MultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPointLength = getPaint().measureText("...");
    }

    @Override
    public void setTextColor(int color) {
        // super is not called. The color lives only in this field and reaches the paint in onDraw.
        this.textcolor = color;
        invalidate();
    }

    /**
     * 设置行数，同时调用setLines
     *
     * @param line
     */
    public void setLine(int line) {
        this.line = line;
        setLines(line);
    }

    /**
     * 商品标签使用，通过设置此属性会让行头空出space的距离，用于绘制标签等
     *
     * @param space
     */
    public void setHeadSpace(float space) {
        // Does not invalidate, so the new space shows at the next draw.
        this.space = space;
    }

    @Override
    protected void onDraw(Canvas canvas) {
         // Usable width excludes horizontal padding and is the limit passed to autoSplit.
         float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        String text = getText().toString();

        String[] content = autoSplit(text, getPaint(), viewWidth - 0);

        float dy = 0;
        try {
            for (int i = 0, size = content.length; i < size; i++) {
                String sample = content[i];
                float offX = 0;
                float offY;
                float left = getPaddingLeft();
                offY = getLineBounds(i, null);// 获得该行的基线位置
/**
 * 多行且绘制最后一行时，纠正其基线位置
 * **/
                if (getLineNumber() > 1) {
                    // The shift applies only when more than one line is configured, the split
                    // filled every slot, line i is the last slot, and the first and last segments
                    // together fit in the view width. It moves offY down one line height, or
                    // measures from the previous baseline when offY is not positive.
                    if (content.length == getLineNumber() && i == getLineNumber() - 1) {
                        if (getPaint().measureText(content[0]) + getPaint().measureText(content[getLineNumber() - 1]) <= getWidth()) {
                            if (offY > 0) {
                                offY = offY + getLineHeight();
                            } else {
                                offY = (int) (offY + (dy + getLineHeight()));
                            }
                        }
                    }
                }
                dy = offY;
                if (!TextUtils.isEmpty(sample)) {
                    TextPaint paint = getPaint();
                    paint.setColor(textcolor);
                    if (i == 0) {//绘制第一行时候，加上缩进，为标签等空出位置
                        // Only the first line is shifted right by space. Later lines start at the
                        // left padding.
                        canvas.drawText(sample, offX + left + space, dy, paint);
                    } else {
                        canvas.drawText(sample, offX + left, dy, paint);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while drawing is logged, and the remaining lines are not drawn.
            Log.e("MultiLineTextView", "onDraw failed", e);
        }

    }

    /**
     * 自动分割文字,获取文字大小
     *
     * @param content 需要分割的文字
     * @param p       画笔
     * @param width   最大的有效宽度
     * @return
     */
    private String[] autoSplit(String content, Paint p, float width) {
        int length = content.length();
        // The head space counts against the first line, so text that fits with the indent returns
        // as a single element.
        float textWidth = p.measureText(content) + space;
        if (textWidth <= width) {
            return new String[]{content};
        }

        int start = 0, end = 1, i = 0;
        float mWidth;
        // Line slots up to the configured line limit; unused slots are trimmed before returning.
        int lines = getLineNumber();
        if (getLineNumber() <= lines) {
            lines = getLineNumber();
        }
        String[] lineTexts = new String[lines];
        while (start < length) {
            // The segment grows by one character per pass and is re-measured from start each time.
            mWidth = p.measureText(content, start, end);
            if (i == 0) {
                // 首行填充距离
                mWidth += space;
            }
            if (mWidth > width) { // 文本宽度超出控件宽度时

                // Steps back to the last character that fit.
                end -= 1;

                if (i == lines - 1) {
                    // 如果是最后一行文本时,显示点点

                    while (end > start && p.measureText(content, start, end) + mPointLength + (i == 0 ? space : 0) > width) {
                        end -= 1;
                    }
                    lineTexts[i] = content.subSequence(start, end) + "...";

                    break;
                }

                if (i >= 0 && i < lineTexts.length) { // 防止数组越界
                    // The fitting segment becomes line i, and the next line starts where it ended.
                    lineTexts[i] = (String) content.subSequence(start, end);


                    i++;
                }
                start = end;
            }
            // The end of the text was reached, so the remainder becomes the current line.
            if (end == length) { // 不足一行的文本
                lineTexts[i] = (String) content.subSequence(start, end);
                break;
            }
            end += 1;
        }

        return Arrays.copyOf(lineTexts, i + 1);
    }

    /**
     * 获取文字行数
     *
     * @return
     */
    protected int getLineNumber() {
        // Protected so a subclass can change the line limit used by onDraw and autoSplit.
        return line;
    }

}
