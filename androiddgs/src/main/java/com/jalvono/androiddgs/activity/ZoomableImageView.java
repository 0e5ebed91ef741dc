/*
 * Shows an image through an image matrix that is reset to a centred fit whenever the bitmap or the
 * view size changes, with mScale holding the zoom relative to that fit. Pinches scale about their
 * focus point, clamped so mScale stays between 1 and MAX_SCALE, and a pinch that ends at 1 redoes
 * the fit. One-finger moves pan the image only while it is zoomed in.
 */
package com.jalvono.androiddgs.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片（1~4倍），放大后可单指拖动，缩回原大小时重新居中
 */
public class ZoomableImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private Matrix mMatrix = new Matrix();
    /**
     * The zoom relative to the centred fit.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the new mScale stays within 1 to 4: at mScale 3 a
                // gesture factor of 2 is cut to 4/3, giving exactly 4.
                float factor = Math.max(1f / mScale, Math.min(MAX_SCALE / mScale, detector.getScaleFactor()));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // mScale can only come back to 1 from above, so this recentres an image that was
                // panned and then zoomed fully out.
                if (mScale <= 1f) {
                    fitCenter();
                }
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, or no image is set yet; onSizeChanged and setImageBitmap
        // call this again once both are known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres: a 200x100 image in a 400x400 view becomes
        // 400x200 with 100 pixels above and below.
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track pinches; the switch below handles
        // only panning anchors.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag anchor, so the image does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is off during a pinch and at the fitted size, so an unzoomed image
                // cannot be moved off centre.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress() && mScale > 1f) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // The anchor is updated even when nothing pans, so the next pan starts from the
                // current finger position.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
        }
        return true;
    }
}
