/*
 * Draws the image clipped to a circle with an optional ring border. Every image setter captures
 * the source as a Bitmap, and updateCircleShader wraps it in a BitmapShader, recomputes both radii
 * from the view size and border width, and builds a matrix that scales the bitmap to cover the
 * inner rect and centres it; onDraw then paints two circles. The geometry depends on the view
 * size, so onSizeChanged reruns the update. Updates requested while the superclass constructor is
 * still running are deferred through setupDone and pendingUpdate, because the border attributes
 * are read only afterwards.
 */
package com.cyroza.ecmall.business.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyroza.ecmall.login.R;

/**
 * 登录专用圆形ImageView
 */
public class LoginCircleImageView extends ImageView {

    /**
     * Drawing ignores the scale type and places the bitmap through shaderMatrix, so FIT_XY is
     * fixed and setScaleType rejects any other value.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.FIT_XY;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Alpha 100 of 255 makes the default border a semi-transparent light grey.
     */
    private static final int DEFAULT_BORDER_COLOR = Color.argb(100, 205, 205, 205);
    private final RectF innerRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private BitmapShader shader;
    private Bitmap sourceBitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private float outerRadius;
    private float innerRadius;
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = 0;
    /**
     * Set only at the end of the three-argument constructor, which every other constructor
     * delegates to.
     */
    private boolean setupDone;//构造函数是否已完成属性设置
    private boolean pendingUpdate;//构造函数完成之前尝试更新图像时置位，待构造完成后再更新

    public LoginCircleImageView(Context context) {
        this(context, null);
    }

    public LoginCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // super.setScaleType is called directly because the override only validates and never
        // stores the value.
        super.setScaleType(SCALE_TYPE);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LoginCircleImageView, defStyle, 0);

        borderWidth = arr.getDimensionPixelSize(R.styleable.LoginCircleImageView_login_border_width, 0);
        borderColor = arr.getColor(R.styleable.LoginCircleImageView_login_border_color, DEFAULT_BORDER_COLOR);

        arr.recycle();

        // Only from here on are borderWidth and borderColor known; an image set earlier by the
        // ImageView constructor, such as from an XML src, was parked in pendingUpdate and is
        // applied now.
        setupDone = true;

        if (pendingUpdate) {
            updateCircleShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With no drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }
        // The image circle uses outerRadius and the stroke uses innerRadius. Example: a 100x100
        // view with borderWidth 4 gives innerRect 92x92, outerRadius 46 and innerRadius 48, so the
        // 4-pixel stroke centred on radius 48 spans 46 to 50 and meets the image edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, bitmapPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radii and the shader matrix depend on the view size, so the shader is rebuilt on every
        // size change.
        updateCircleShader();
    }

    /**
     * Return the color of the border
     */

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // An equal colour returns early to skip a redraw; only the paint colour changes because
        // the geometry is unaffected.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        this.borderPaint.setColor(this.borderColor);
        invalidate();
    }

    /**
     * Return the width in device pixels of the border around this circle
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        // A new width changes both radii and the matrix offset, so the full update runs.
        this.borderWidth = borderWidth;
        updateCircleShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is used as given; the drawable setters convert through drawableToBitmap
        // instead.
        sourceBitmap = bm;
        updateCircleShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        sourceBitmap = drawableToBitmap(drawable);
        updateCircleShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable() is read after super has resolved the resource id into a drawable.
        sourceBitmap = drawableToBitmap(getDrawable());
        updateCircleShader();
    }

    /**
     * A BitmapDrawable yields its own bitmap; any other drawable is rendered onto a new ARGB_8888
     * bitmap at its intrinsic size. ColorDrawables and drawables without a positive intrinsic size
     * get a 1x1 bitmap, which the shader stretches over the circle as a single colour. Running out
     * of memory returns null, which leaves the previous shader in place.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds cover the whole bitmap so the drawable fills it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateCircleShader() {

        if (!setupDone) {
            pendingUpdate = true;
            return;
        }

        // Without a bitmap, the paints, radii and matrix keep their previous values.
        if (sourceBitmap == null) {
            return;
        }

        shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        // Before layout the view is 0x0, so the radii come out zero or negative; onSizeChanged
        // redoes this once the real size is known.
        viewRect.set(0, 0, getWidth(), getHeight());

        innerRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        innerRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);

        outerRadius = Math.min(innerRect.height() / 2.0f, innerRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    /**
     * Centre-crop scaling: the bitmap is scaled by the larger ratio so it covers innerRect, then
     * centred along the other axis. Example: a 200x100 bitmap in a 92x92 innerRect gives scale
     * 0.92 and dx = (92 - 184) / 2 = -46; (int)(-45.5) truncates to -45, so the translation is
     * (-41, 4) with borderWidth 4.
     */
    private void updateShaderMatrix() {

        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares the two aspect ratios by cross-multiplying, so no division is needed; a wider
        // bitmap is fitted by height.
        if (bitmapWidth * innerRect.height() > innerRect.width() * bitmapHeight) {
            scale = innerRect.height() / bitmapHeight;
            dx = (innerRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = innerRect.width() / bitmapWidth;
            dy = (innerRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);

        // shader is non-null here because the only caller assigns it just before.
        shader.setLocalMatrix(shaderMatrix);
    }

}
