/*
 * Round share button drawn in three layers: a cached shadow bitmap, a filled circle whose color
 * follows the pressed state, and the share glyph from the icon font. Attributes supply the shadow
 * radius, offsets and color, plus the normal and pressed fill colors. The bitmap and the icon
 * bounds are rebuilt on each size change, but only while the view has no background.
 */
package com.taldario.component.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.taldario.component.iconic.IconicDrawable;
import com.taldario.fw.R;
import com.taldario.fw.utils.CommonUtils;

public class ShareFloatView extends View {
    private Paint paint;
    private int color;
    private int pressedColor;
    private int width;
    private int height;

    /**
     * Both hold 36.0f passed through CommonUtils.dip2px. The icon keeps this square size and is
     * centered in the view.
     */
    private int srcHeight;//icon bounds size
    private int srcWidth;

    private IconicDrawable icon;
    private float mDx;
    private float mShadowRadius;
    private float mDy;
    private int mShadowColor;
    private static final int DEFAULT_SHADOW_COLOR = 0x88757575;
    private BitmapDrawable drawableBg;

    public ShareFloatView(Context context) {
        this(context, null, 0);
    }

    public ShareFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareFloatView);
        if (typedArray != null) {
            // The default shadow radius is 2.0f passed through CommonUtils.dip2px.
            int defVal = CommonUtils.dip2px(getContext(), 2.0f);
            mShadowRadius = typedArray.getDimension(R.styleable.ShareFloatView_sf_shadowRadius, defVal);
            mDx = typedArray.getDimension(R.styleable.ShareFloatView_sf_dx, 0);
            mDy = typedArray.getDimension(R.styleable.ShareFloatView_sf_dy, 0);
            mShadowColor = typedArray.getColor(R.styleable.ShareFloatView_sf_shadowColor, DEFAULT_SHADOW_COLOR);

            // Both fill colors default to opaque white, so the circle shows no press change unless
            // sf_color_pressed is set.
            color = typedArray.getColor(R.styleable.ShareFloatView_sf_color, 0xFFFFFFFF);
            pressedColor = typedArray.getColor(R.styleable.ShareFloatView_sf_color_pressed, 0xFFFFFFFF);
            typedArray.recycle();
            init();
        }
    }

    private void init() {
        icon = new IconicDrawable(getResources().getString(R.string.ic_share));
        srcWidth = srcHeight = CommonUtils.dip2px(getContext(), 36.0f);
        icon.setFilterBitmap(true);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only the circle paint changes here; the shadow bitmap and the icon stay as they are.
        paint.setColor(isPressed() ? pressedColor : color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0 && getBackground() == null) {
            this.width = w;
            this.height = h;
            // A corner radius equal to the larger side is at least half of every side, so the
            // shape rounds fully into a circle or pill.
            float corners = Math.max(w, h);
            Bitmap bitmap = createShadowBitmap(width, height, corners, mShadowRadius, mDx, mDy, mShadowColor, 0);
            drawableBg = new BitmapDrawable(getResources(), bitmap);
            drawableBg.setBounds(0, 0, width, height);
            //icon bounds: centered, shifted left by 1dp
            int dx = (int) ((w - srcWidth) / 2.0f) - CommonUtils.dip2px(getContext(), 1f);
            int dy = (int) ((h - srcHeight) / 2.0f);
            icon.setFilterBitmap(true);
            icon.setBounds(dx, dy, dx + srcWidth, dy + srcHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawableBg != null) {
            drawableBg.draw(canvas);
        }
        // The radius is half the width less the shadow radius, e.g. width 56 and radius 4 give 24
        // around (28, 28). width / 2 uses integer division.
        canvas.drawCircle(width / 2, height / 2, width / 2 - mShadowRadius, paint);//绘制圆形
        icon.draw(canvas);
    }


    /**
     * Create Bitmap With Shadow
     *
     * @param width        width
     * @param height       height
     * @param cornerRadius corner radius
     * @param shadowRadius shadow radius
     * @param dx           horizontal offset of the shadow
     * @param dy           vertical offset of the shadow
     * @param shadowColor  shadow color
     * @param fillColor    fill color
     * @return shadow bitmap
     */
    private Bitmap createShadowBitmap(int width, int height, float cornerRadius, float shadowRadius, float dx, float dy, int shadowColor, int fillColor) {
        // ALPHA_8 keeps only alpha, so the colors matter here only through their alpha values.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(output);

        // Each side is inset by the shadow radius and then by the absolute offsets, so the blurred
        // and shifted shadow stays inside the bitmap. For example, a 56 square with radius 4 and
        // dy 2 gives top 6 and bottom 50.
        RectF shadowRect = new RectF(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius);
        //算上偏移量
        if (dy > 0) {
            shadowRect.top += dy;
            shadowRect.bottom -= dy;
        } else if (dy < 0) {
            shadowRect.top += Math.abs(dy);
            shadowRect.bottom -= Math.abs(dy);
        }

        if (dx > 0) {
            shadowRect.left += dx;
            shadowRect.right -= dx;
        } else if (dx < 0) {
            shadowRect.left += Math.abs(dx);
            shadowRect.right -= Math.abs(dx);
        }
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        // A fill color of 0 is fully transparent, so the rectangle itself adds nothing and only
        // its shadow is painted.
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // The shadow is skipped in edit mode, which leaves an empty bitmap in the layout preview.
        if (!isInEditMode())
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return output;
    }
}
