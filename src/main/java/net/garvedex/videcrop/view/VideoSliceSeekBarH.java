/*
 * Draws a two-thumb range bar and turns touches into left and right values between 0 and maxValue.
 * xOf maps a value to a pixel on the track, inset by thumbRadius at each end so the thumbs stay
 * whole, and onTouchEvent maps pixels back. A down picks the nearer thumb and also moves it; later
 * moves keep moving it, at least progressMinDiff from the other, and each change goes to the
 * listener. The setters store values without these bounds.
 */
package net.garvedex.videcrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A trim bar: a left and a right thumb on one track, from 0 to maxValue, kept at least
 * progressMinDiff apart. A touch moves the nearer thumb and reports both values.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void onSeekBarValueChanged(long leftThumb, long rightThumb);
    }

    public static final int THUMB_LEFT = 1, THUMB_RIGHT = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    private long maxValue = 100;
    private long leftProgress = 0;
    private long rightProgress = 100;
    private long progressMinDiff = 0;
    /**
     * 0 until the first touch; any value but THUMB_LEFT moves the right thumb.
     */
    private int selectedThumb = 0;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.YELLOW);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(long progress) {
        leftProgress = progress;
        invalidate();
    }

    public void setRightProgress(long progress) {
        rightProgress = progress;
        invalidate();
    }

    public void setProgressMinDiff(long minDiff) {
        progressMinDiff = minDiff;
    }

    public long getLeftProgress() {
        return leftProgress;
    }

    public long getRightProgress() {
        return rightProgress;
    }

    /** The thumb the last touch moved: THUMB_LEFT (1) or THUMB_RIGHT (2), 0 before any touch. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    private float trackWidth() {
        return getWidth() - 2 * thumbRadius;
    }

    private float xOf(long value) {
        // E.g. width 220 px and thumbRadius 10 give a 200 px track; with maxValue 100, value 25
        // sits at 10 + 50 = 60. A maxValue of 0 puts every value at the left end.
        return thumbRadius + (maxValue == 0 ? 0 : value * trackWidth() / maxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, trackPaint);
        canvas.drawLine(xOf(leftProgress), y, xOf(rightProgress), y, rangePaint);
        canvas.drawCircle(xOf(leftProgress), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(rightProgress), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // On a tie, as when both thumbs sit on one point, the left thumb is taken.
            selectedThumb = Math.abs(x - xOf(leftProgress)) <= Math.abs(x - xOf(rightProgress)) ? THUMB_LEFT : THUMB_RIGHT;
        } else if (action != MotionEvent.ACTION_MOVE) {
            // Only down and move change values; up and cancel are consumed with nothing else.
            return true;
        }
        // Inverse of xOf, clamped to the track: x 60 gives (50 / 200) * 100 = 25.
        long value = Math.max(0, Math.min(maxValue, (long) ((x - thumbRadius) / trackWidth() * maxValue)));
        if (selectedThumb == THUMB_LEFT) {
            // The left thumb stops progressMinDiff short of the right one, and the right one as
            // far past the left; e.g. right at 80 with a diff of 10 holds left at 70 or below.
            leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        } else {
            rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        }
        invalidate();
        if (listener != null) {
            listener.onSeekBarValueChanged(leftProgress, rightProgress);
        }
        return true;
    }
}
