/*
 * Keeps an opaque grey bitmap the size of the view and draws it over the text. Each finger stroke
 * erases a wide round line from it. A size change rebuilds the bitmap fully covered, and touches
 * are ignored until the first size change has made it. On each lift, BitmapUtils.getZeroByteRatio
 * measures the bitmap and checkRevealed reports the result.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView under a cover that a finger's strokes clear. After each stroke the cleared share of
 * the cover goes to the listener, and once it reaches REVEAL_MARK the listener hears onRevealed,
 * once.
 */
@SuppressLint("AppCompatCustomView")
public class ScratchTextView extends TextView {

    public interface IRevealListener {
        void onRevealed(ScratchTextView tv);

        void onRevealPercentChangedListener(ScratchTextView stv, float percent);
    }

    static final float REVEAL_MARK = 0.5f;
    /**
     * No channel of the cover colour is zero, so only cleared pixels count as zero bytes.
     */
    private static final int COVER_COLOR = 0xFF9E9E9E;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path stroke = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    private IRevealListener revealListener;
    private boolean revealed = false;

    public ScratchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets every pixel under the stroke to fully transparent, so all four of its bytes
        // become zero.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is 30 dp wide, for example 90 px at density 3.
        erasePaint.setStrokeWidth(30 * context.getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would make createBitmap throw. A rebuild also discards any
        // scratching done before the resize.
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            coverCanvas.drawColor(COVER_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no cover yet there is nothing to scratch, so returning false leaves the touch
        // unconsumed.
        if (coverCanvas == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts a new path. The whole path is redrawn on every move, and
                // clearing pixels that are already clear changes nothing.
                stroke.reset();
                stroke.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(event.getX(), event.getY());
                coverCanvas.drawPath(stroke, erasePaint);
                break;
            case MotionEvent.ACTION_UP:
                stroke.lineTo(event.getX(), event.getY());
                coverCanvas.drawPath(stroke, erasePaint);
                // The ratio is measured only when the finger lifts, not on every move.
                checkRevealed();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void checkRevealed() {
        float percent = BitmapUtils.getZeroByteRatio(cover);
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
            // The flag makes onRevealed fire only once, even when later strokes raise the ratio.
            // With no listener set, the flag is never set.
            if (!revealed && percent >= REVEAL_MARK) {
                revealed = true;
                revealListener.onRevealed(this);
            }
        }
    }
}
