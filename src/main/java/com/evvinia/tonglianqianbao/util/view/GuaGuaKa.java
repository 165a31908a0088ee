/*
 * Scratch card view. A light gray bitmap covers the view, and finger strokes are drawn into it
 * with a clearing paint, so whatever lies beneath shows where the finger went. onSizeChanged makes
 * the cover, onTouchEvent grows one shared Path and erases along it, and onDraw copies the cover
 * to the screen.
 */
package com.evvinia.tonglianqianbao.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡: 灰色涂层盖住下面的奖项, 手指划过的地方涂层被擦掉
 */
public class GuaGuaKa extends View {
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds every stroke since the view was made and is never reset, so each touch event redraws
     * all earlier strokes too.
     */
    private final Path path = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;

    public GuaGuaKa(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setStrokeWidth(40);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size replaces the cover with a fresh gray one, which loses any scratching done so
        // far. Zero sizes are skipped.
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            coverCanvas.drawColor(Color.LTGRAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            // Up, cancel and other actions change nothing but still return true. Returning true on
            // down is what keeps the move events coming.
            default:
                return true;
        }
        // Touches that arrive before the first size change only extend the path, which is erased
        // once a cover exists.
        if (coverCanvas != null) {
            coverCanvas.drawPath(path, eraser);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }
}
