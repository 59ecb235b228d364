/*
 * Shows a video fitted inside the view under a movable, resizable crop rectangle, and reports that
 * rectangle in video pixels. resetWindow fits the video into videoBounds, which onLayout gives to
 * the TextureView, and centres the window in it. It waits until both the video size from
 * setVideoParams and the view size are known, so the two can arrive in either order. A touch down
 * picks a drag mode; moves then shift or resize the window within videoBounds, and dispatchDraw
 * shades the video outside it. Each change of ratio, video or view size puts the window back to
 * its default.
 */
package net.garvedex.videcrop.cropview.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows the player's video in a TextureView, fitted to the view, under a crop window that the user
 * drags by its inside and resizes by its corners. With a fixed aspect ratio the window keeps it.
 */
public class CropVideoView extends FrameLayout {
    /**
     * Drag modes picked on touch down: the whole window, or one corner with the opposite corner
     * held.
     */
    private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3, BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;

    private final TextureView textureView;
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Half the side of the square touch zone around each corner, 24 dp.
     */
    private final float cornerRadius;
    /**
     * The least width and height a resize leaves, 32 dp, unless the video has less room than that.
     */
    private final float minSize;
    // Where the video shows, and the crop window, both in view pixels.
    private final RectF videoBounds = new RectF();
    private final RectF window = new RectF();
    /**
     * Video size as displayed, already swapped for a 90 or 270 degree rotation.
     */
    private int videoWidth, videoHeight;
    private boolean fixedAspectRatio = false;
    /**
     * Read only while fixedAspectRatio is true.
     */
    private int aspectX = 1, aspectY = 1;
    private int dragMode = NONE;
    /**
     * Previous touch point; MOVE works from the delta to it, so each move step is relative.
     */
    private float lastX, lastY;

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 24 * density;
        minSize = 32 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setPlayer(SimpleExoPlayer player) {
        // The player renders into the TextureView, which onLayout sizes to videoBounds.
        player.setVideoTextureView(textureView);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        // Resetting replaces any crop the user made with the default window, here and in the other
        // setters.
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetWindow();
    }

    // Rotation 90 or 270 shows the video turned, so its width and height swap.
    public void setVideoParams(int width, int height, int rotation) {
        boolean turned = rotation == 90 || rotation == 270;
        videoWidth = turned ? height : width;
        videoHeight = turned ? width : height;
        resetWindow();
        // New dimensions change videoBounds, so the TextureView has to be laid out again.
        requestLayout();
    }

    /** The crop window in video pixels: x, y, width and height held in left, top, right and bottom. */
    public Rect getCropRect() {
        // Before any fit, the whole video is the crop.
        if (videoBounds.isEmpty()) {
            return new Rect(0, 0, videoWidth, videoHeight);
        }
        // Video pixels per view pixel; one factor serves both axes because the fit keeps the
        // video's ratio. E.g. 1920 wide shown 1080 wide gives 1.78, so a window left edge 236.25
        // px into the video maps to x 420.
        float scale = videoWidth / videoBounds.width();
        int x = Math.round((window.left - videoBounds.left) * scale);
        int y = Math.round((window.top - videoBounds.top) * scale);
        // Rounding can push the far edge past the video; the min caps it, e.g. x 1500 leaves at
        // most 420 for a 1920-wide video.
        int width = Math.min(Math.round(window.width() * scale), videoWidth - x);
        int height = Math.min(Math.round(window.height() * scale), videoHeight - y);
        return new Rect(x, y, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size just became known or changed, so the fit is redone.
        resetWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The FrameLayout has just laid the TextureView over the whole view; this shrinks it to
        // the fitted area so the video keeps its ratio. Before a fit it stays full size.
        if (!videoBounds.isEmpty()) {
            textureView.layout(Math.round(videoBounds.left), Math.round(videoBounds.top), Math.round(videoBounds.right), Math.round(videoBounds.bottom));
        }
    }

    // Fits the video into the view and sets the window to the largest one of the ratio, centred.
    private void resetWindow() {
        // Nothing can be fitted until both sizes are known.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller scale makes the whole video fit. E.g. 1920x1080 in a 1080x1920 view:
        // min(0.5625, 1.78) gives 1080x607.5, centred with 656.25 px above and below.
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        float w = videoWidth * scale;
        float h = videoHeight * scale;
        videoBounds.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        window.set(videoBounds);
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            // A video wider than the ratio loses width, otherwise height. E.g. 1:1 on 1080x607.5:
            // 1.78 > 1, so each side moves in by 236.25, leaving a 607.5 square.
            if (w / h > ratio) {
                window.inset((w - h * ratio) / 2, 0);
            } else {
                window.inset(0, (h - w / ratio) / 2);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the shade and border lie over the video.
        super.dispatchDraw(canvas);
        if (window.isEmpty()) {
            return;
        }
        // Top and bottom strips span the full width and the side strips fill only between them, so
        // no area is shaded twice.
        canvas.drawRect(videoBounds.left, videoBounds.top, videoBounds.right, window.top, shadePaint);
        canvas.drawRect(videoBounds.left, window.bottom, videoBounds.right, videoBounds.bottom, shadePaint);
        canvas.drawRect(videoBounds.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, videoBounds.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = pickDragMode(x, y);
                lastX = x;
                lastY = y;
                // A down outside the window and its corner zones is not consumed, so the gesture
                // stays with other handlers.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    // Each delta is clamped to the room between window and videoBounds, so a fast
                    // drag stops at the edge instead of passing it.
                    window.offset(clamp(x - lastX, videoBounds.left - window.left, videoBounds.right - window.right),
                            clamp(y - lastY, videoBounds.top - window.top, videoBounds.bottom - window.bottom));
                } else if (dragMode != NONE) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragMode = NONE;
                return true;
        }
    }

    private int pickDragMode(float x, float y) {
        if (window.isEmpty()) {
            return NONE;
        }
        boolean nearLeft = Math.abs(x - window.left) <= cornerRadius;
        boolean nearRight = Math.abs(x - window.right) <= cornerRadius;
        boolean nearTop = Math.abs(y - window.top) <= cornerRadius;
        boolean nearBottom = Math.abs(y - window.bottom) <= cornerRadius;
        // Corners win over moving, and top corners over bottom ones when a small window puts the
        // touch near both; the corner zones also reach outside the window.
        if (nearTop && nearLeft) return TOP_LEFT;
        if (nearTop && nearRight) return TOP_RIGHT;
        if (nearBottom && nearLeft) return BOTTOM_LEFT;
        if (nearBottom && nearRight) return BOTTOM_RIGHT;
        return window.contains(x, y) ? MOVE : NONE;
    }

    // The corner opposite the dragged one stays put; the window stays inside the video.
    private void resize(float x, float y) {
        boolean left = dragMode == TOP_LEFT || dragMode == BOTTOM_LEFT;
        boolean top = dragMode == TOP_LEFT || dragMode == TOP_RIGHT;
        // The corner opposite the dragged one; its distance to the video edge is the most the
        // window can grow.
        float fixedX = left ? window.right : window.left;
        float fixedY = top ? window.bottom : window.top;
        float maxWidth = left ? fixedX - videoBounds.left : videoBounds.right - fixedX;
        float maxHeight = top ? fixedY - videoBounds.top : videoBounds.bottom - fixedY;
        // The lower bound is min(minSize, max) so it never exceeds the upper bound when the room
        // is smaller than minSize.
        float width = clamp(left ? fixedX - x : x - fixedX, Math.min(minSize, maxWidth), maxWidth);
        float height = clamp(top ? fixedY - y : y - fixedY, Math.min(minSize, maxHeight), maxHeight);
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            // Height follows width; when that would overflow, width is cut back from the height
            // limit. E.g. 16:9 with width 320 gives height 180; with only 150 of room, height 150
            // and width 266.67.
            height = width / ratio;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        // Rebuilt from the fixed corner outward, towards the dragged side.
        window.set(left ? fixedX - width : fixedX, top ? fixedY - height : fixedY,
                left ? fixedX : fixedX + width, top ? fixedY : fixedY + height);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
