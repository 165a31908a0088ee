/*
 * Makes a random four-digit picture code and keeps its text in one shared instance, so the screen
 * that shows the bitmap can later compare typed input with getCode(). Each getBitmap() call
 * replaces the stored code.
 */
package com.evvinia.tonglianqianbao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** The picture code shown on the register screen. */
public class CaptchaHelper {

    private static final CaptchaHelper INSTANCE = new CaptchaHelper();

    private final Random random = new Random();
    /**
     * Empty until the first getBitmap(), so a check made before then compares against an empty
     * text.
     */
    private String code = "";

    public static CaptchaHelper getInstance() {
        return INSTANCE;
    }

    /** Draws a new four-digit code; getCode() returns it until the next call. */
    public Bitmap getBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(random.nextInt(10));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        for (int i = 0; i < 4; i++) {
            // Each channel stays below 160 of 255, so no digit comes near the white background.
            // The line drawn after the digit reuses the same colour.
            paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            // Digits sit at x 20, 65, 110 and 155, with a baseline from 50 to 69, inside the 200
            // by 80 bitmap.
            canvas.drawText(code.substring(i, i + 1), 20 + i * 45, 50 + random.nextInt(20), paint);
            canvas.drawLine(random.nextInt(200), random.nextInt(80), random.nextInt(200), random.nextInt(80), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
