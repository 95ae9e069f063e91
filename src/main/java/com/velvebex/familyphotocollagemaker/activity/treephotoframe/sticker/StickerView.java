/*
 * Keeps one Matrix that maps bitmap coordinates to view coordinates; drawing, the corner points,
 * the handle positions and the hit tests all derive from it. The matrix is set lazily by place on
 * the first draw or touch after setBitmap, because that needs the view's laid-out size. A gesture
 * runs in modes: ACTION_DOWN chooses delete, resize or drag from where the finger lands, each
 * ACTION_MOVE applies the change since the previous event, and any other action ends it. With an
 * OperationListener set, removal and edit activation go through it; without one, the view removes
 * itself and turns its own edit mode on.
 */
package com.velvebex.familyphotocollagemaker.activity.treephotoframe.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velvebex.familyphotocollagemaker.activity.canvastext.TextSticker;

/**
 * A sticker drawn from its bitmap over the whole parent. In edit mode it shows a border, a delete
 * handle at its top-left corner and a resize handle at its bottom-right corner: dragging the
 * sticker moves it, dragging the resize handle scales and rotates it about its centre, and the
 * delete handle removes it. Touches outside the sticker pass on to the views below.
 */
public class StickerView extends TextSticker {
    /**
     * Callbacks for the delete handle and for a touch that starts a drag or resize, where onEdit
     * is called before onTop.
     */
    public interface OperationListener {
        void onRemove();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Gesture mode, set on ACTION_DOWN and read by the moves that follow.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels of a drawn handle circle, 12 dp; touches within twice this distance of a
     * handle count as on it.
     */
    private final float handleRadius;
    /**
     * When an icon is null its handle is drawn as a filled circle of the handle's colour instead.
     */
    protected Bitmap deleteIcon;
    protected Bitmap resizeIcon;
    private Bitmap bitmap;
    /**
     * False until place has fitted the matrix to the current bitmap and view size.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * Previous touch point; each move is applied relative to it.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Clearing placed makes the next draw or touch recentre and rescale the new bitmap from
        // scratch, dropping earlier moves.
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The sticker's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Maps the bitmap's own rectangle through the matrix, so after a rotation the corners are
        // no longer axis-aligned.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    /** Starts the sticker at the centre, its longer side a third of the view's shorter side. */
    private void place() {
        // Example: a 360 by 640 view and a 120 by 90 bitmap give side 120 and scale 1, then an
        // offset of (120, 275) centres it.
        float side = Math.min(getWidth(), getHeight()) / 3f;
        float scale = side / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // The translation is applied after the scale, so centring uses the scaled size.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // place and corners both read the bitmap's size, so nothing is done without one.
        if (bitmap == null) {
            return;
        }
        if (!placed) {
            place();
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            // Joins each corner to the next; the modulo wraps the last edge from bottom-left back
            // to top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            // The delete handle sits on the top-left corner (points 0, 1) and the resize handle on
            // the bottom-right (points 4, 5), the same points the touch code tests.
            drawHandle(canvas, deleteIcon, p[0], p[1], Color.RED);
            drawHandle(canvas, resizeIcon, p[4], p[5], Color.BLUE);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float x, float y, int color) {
        if (icon != null) {
            // The icon is centred on the corner.
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        } else {
            handlePaint.setColor(color);
            canvas.drawCircle(x, y, handleRadius, handlePaint);
        }
    }

    private boolean near(float px, float py, float x, float y) {
        // The touch target is a circle twice the drawn handle's radius.
        return Math.hypot(px - x, py - y) <= 2 * handleRadius;
    }

    private boolean contains(float x, float y) {
        // Maps the touch back into bitmap coordinates through the inverse matrix, so the test
        // follows the sticker's rotation and scale.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false passes the touch to the views below.
            return false;
        }
        // A touch can arrive before the first draw, and the hit tests need the matrix set.
        if (!placed) {
            place();
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Delete is tested before resize and drag, so in edit mode a touch near the
                // top-left removes the sticker even when it also lies inside it.
                if (inEdit && near(p[0], p[1], x, y)) {
                    remove();
                    return true;
                }
                // Handles respond only in edit mode; outside it, a touch inside the sticker starts
                // a drag.
                if (inEdit && near(p[4], p[5], x, y)) {
                    mode = RESIZE;
                } else if (contains(x, y)) {
                    mode = DRAG;
                } else {
                    // Declining ACTION_DOWN means the rest of this gesture is not delivered here,
                    // so it reaches the views below.
                    return false;
                }
                // With a listener, it decides which sticker is edited and brought to the top;
                // without one, this view only turns its own edit mode on.
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    setInEdit(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the finger's change since the last event, in view coordinates.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // The sticker's centre on screen, the pivot for both the scale and the
                    // rotation.
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    // Scale is the ratio of the finger's distances from the centre and turn the
                    // change in its angle: moving from 50 px to 100 px away doubles the size, and
                    // moving from straight right of the centre to straight below it turns the
                    // sticker 90 degrees.
                    float scale = (float) (Math.hypot(x - c[0], y - c[1]) / Math.hypot(lastX - c[0], lastY - c[1]));
                    double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
                    matrix.postScale(scale, scale, c[0], c[1]);
                    matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
                }
                invalidate();
                break;
            default:
                // Up, cancel and every other action end the gesture, so moves do nothing until the
                // next accepted down.
                mode = NONE;
        }
        // Stored after ACTION_DOWN too, so the first move is measured from the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Tells the listener, or with none takes the sticker off its parent itself. */
    private void remove() {
        if (operationListener != null) {
            operationListener.onRemove();
        } else if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
