/*
 * Draws a horizontal bar split at a fraction of the view's width: the left part is painted with a
 * two-colour diagonal gradient and the right part in flat grey. The fraction comes from an XML
 * attribute at construction or from setProgress. setProgress clears the cached rectangles and
 * requests a redraw. onDraw rebuilds the rectangles and the gradient shader only when they are
 * null, so the geometry stays fixed between progress changes.
 */
package com.cyroza.ecmall.business.login.verification.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.cyroza.ecmall.login.R;

/**
 * 自定义进度视图，用于展示验证流程的进度，支持渐变色填充
 * 特性：
 * 1. 使用线性渐变（START_COLOR到END_COLOR）表示已完成进度
 * 2. 未完成进度使用灰色背景
 * 3. 动态计算进度比例（0-1范围）
 * 4. 适用于验证流程中的可视化反馈
 */
public class ProgressView extends View {

    // 进度条渐变起始颜色（浅红色）
    private static final int START_COLOR = Color.parseColor("#FF9595");
    // 进度条渐变结束颜色（紫色）
    private static final int END_COLOR = Color.parseColor("#B20FD3");

    // 已完成进度的矩形区域
    private RectF progressRect;
    // 未完成进度的矩形区域
    private RectF remainRect;
    // 进度比例（0-1范围）
    private float progress;

    // 进度条画笔（用于已完成部分）
    private Paint progressPaint;
    // 背景画笔（用于未完成部分）
    private Paint backgroundPaint;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the paints and the initial progress are always set before the
     * first draw.
     */
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化视图和画笔
     *
     * @param context 上下文
     * @param attrs XML属性集
     */
    private void initView(Context context, AttributeSet attrs) {
        // 初始化背景画笔（灰色未完成部分）
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#DDDDDD"));

        // 初始化进度画笔
        progressPaint = new Paint();

        // 读取自定义属性（进度值）
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // Without the attribute, or when created from code with null attrs, progress starts at 0,
        // so the whole bar is grey.
        progress = typedArray.getFloat(R.styleable.ProgressView_verification_progress, 0);
        typedArray.recycle();
    }

    /**
     * 设置进度比例
     *
     * @param progress 进度比例（0-1范围）
     */
    public void setProgress(float progress) {
        // The value is stored as given, with no clamping. Setting the rectangles to null below
        // makes onDraw recompute the split on the next draw.
        this.progress = progress;
        // 重置矩形区域，强制重新计算
        progressRect = null;
        remainRect = null;
        invalidate(); // 触发重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 延迟初始化矩形和着色器（首次绘制或进度变化后）
        if (progressRect == null || remainRect == null) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();

            // 计算已完成和未完成区域的矩形范围
            progressRect = new RectF(0, 0, width * progress, height);
            // Example: width 300 and progress 0.4 give a filled rect from 0 to 120 and a grey rect
            // from 120 to 300.
            remainRect = new RectF(width * progress, 0, width, height);

            // 设置线性渐变着色器（从左上到右下）
            final LinearGradient linearGradient = new LinearGradient(
                    0, 0, width, height,  // 渐变范围（整个视图）
                    START_COLOR,         // 起始颜色
                    END_COLOR,           // 结束颜色
                    Shader.TileMode.CLAMP // 边缘颜色不延伸
            );
            // The gradient spans the whole view from top-left to bottom-right rather than just the
            // filled part, so a short fill shows only the colours nearest the start.
            progressPaint.setShader(linearGradient);
        }

        // 绘制已完成部分（带渐变）
        canvas.drawRect(progressRect, progressPaint);

        // 绘制未完成部分（灰色背景）
        canvas.drawRect(remainRect, backgroundPaint);
    }
}
