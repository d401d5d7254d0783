package com.tordevio.sdk.scanning;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a page image with its crop bounds over it: the part outside the bounds is dimmed, and the
 * bounds' outline with a handle on each corner is drawn when the border is on. A helper text can
 * be shown in the middle of the image.
 */
public class CropImageView extends ImageView {

    protected static final float ZOOM_SCALE = 2f;
    protected static final float HANDLE_RADIUS_DP = 12f;

    protected CropBounds mCropBounds;
    protected boolean mDrawBorder = true;
    protected float mBackgroundOpacity = 0.5f;
    protected boolean mShowHelperText;
    protected String mHelperText;
    protected int mImageId;

    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mShadePaint = new Paint();
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.FIT_CENTER);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setColor(Color.WHITE);
        mHandlePaint.setColor(Color.WHITE);
        mHandlePaint.setAlpha(160);
        mShadePaint.setColor(Color.BLACK);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(18 * density);
    }

    /**
     * Where the image is drawn, in this view's coordinates. Empty while there is no image or the
     * view has no size yet.
     */
    public Rect getActualImageRect() {
        Drawable drawable = getDrawable();
        Rect rect = new Rect();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return rect;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        bounds.round(rect);
        return rect;
    }

    public void setCropBounds(CropBounds bounds) {
        mCropBounds = bounds;
        invalidate();
    }

    public void setDrawBorder(boolean drawBorder) {
        mDrawBorder = drawBorder;
        invalidate();
    }

    /**
     * How dark the part outside the bounds is, from 0 (not at all) to 1 (black).
     */
    public void setBackgroundOpacity(float opacity) {
        mBackgroundOpacity = opacity;
        invalidate();
    }

    public void setHelperText(boolean show, String text) {
        mShowHelperText = show;
        mHelperText = text;
        invalidate();
    }

    /**
     * Zoomed, the view shows its image at twice the size.
     */
    public void setZoomed(boolean zoomed) {
        float scale = zoomed ? ZOOM_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getActualImageRect();
        if (rect.isEmpty()) {
            return;
        }
        if (mCropBounds != null) {
            CropBounds bounds = mCropBounds.convertFromFractionalToAbsolute(rect.width(), rect.height());
            CropBounds.CropPoint[] corners = {bounds.topLeft, bounds.topRight, bounds.bottomRight, bounds.bottomLeft};
            Path outline = new Path();
            outline.moveTo(rect.left + corners[0].x, rect.top + corners[0].y);
            for (int i = 1; i < corners.length; i++) {
                outline.lineTo(rect.left + corners[i].x, rect.top + corners[i].y);
            }
            outline.close();

            // The shade covers the image less the area inside the bounds.
            Path shade = new Path();
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(new RectF(rect), Path.Direction.CW);
            shade.addPath(outline);
            mShadePaint.setAlpha(Math.round(255 * mBackgroundOpacity));
            canvas.drawPath(shade, mShadePaint);

            if (mDrawBorder) {
                canvas.drawPath(outline, mLinePaint);
                float radius = HANDLE_RADIUS_DP * getResources().getDisplayMetrics().density;
                for (CropBounds.CropPoint corner : corners) {
                    canvas.drawCircle(rect.left + corner.x, rect.top + corner.y, radius, mHandlePaint);
                }
            }
        }
        if (mShowHelperText && mHelperText != null) {
            canvas.drawText(mHelperText, rect.exactCenterX(), rect.exactCenterY(), mTextPaint);
        }
    }
}
