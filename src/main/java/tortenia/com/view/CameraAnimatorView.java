/*
 * Draws a camera lens as a dark disc with a blue centre, with an amber ring behind it whose size
 * and opacity follow progress. startAnimator drives progress from 0 to 1 every 1.5 seconds and
 * redraws on each step. stopAnimator and detaching from the window cancel it, and the ring stays
 * at its last progress.
 */
package tortenia.com.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The Home tab's camera picture: a lens with a ring that pulses outwards while it is animated.
 */
public class CameraAnimatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public CameraAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the pulse, repeating until the view is detached; a second call restarts it.
     */
    public void startAnimator() {
        // Cancelling the old animator first keeps two animators from both writing progress and
        // redrawing.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The lens takes 45% of half the smaller side, so the ring at its largest, 1.9 times that
        // radius, still fits inside the view.
        float radius = Math.min(cx, cy) * 0.45f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.08f);
        paint.setColor(0xFFFFC107);
        // The ring fades as it grows. At progress 0.5 its alpha is 127 and its radius 1.45 times
        // the lens radius; at progress 1 it reaches 1.9 times and is fully transparent.
        paint.setAlpha((int) (255 * (1 - progress)));
        canvas.drawCircle(cx, cy, radius * (1 + progress * 0.9f), paint);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF424242);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
    }
}
