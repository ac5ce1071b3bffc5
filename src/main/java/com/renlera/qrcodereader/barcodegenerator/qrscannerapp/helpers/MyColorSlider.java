/*
 * Draws twelve fixed colour swatches side by side across the view's width and turns a touch into
 * the swatch under the finger. onDraw and onTouchEvent split the width the same way, so the swatch
 * drawn at a point is the one picked there. The picked colour goes to the listener set through
 * setListener.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the colour slider view MyCS. In a layout it is named
 * com.renlera.qrcodereader.barcodegenerator.qrscannerapp.helpers.MyColorSlider$MyCS
 * (e.g. {@code <view class="...helpers.MyColorSlider$MyCS" />}).
 */
public class MyColorSlider {

    /**
     * Draws a row of colour swatches; touching one hands its colour to the listener.
     */
    public static class MyCS extends View {

        public interface OnColorSelectedListener {
            void onColorChanged(View view, int color);
        }

        /**
         * Twelve colours; their order is both the drawing order and the touch index.
         */
        private static final int[] COLORS = {
                Color.BLACK, 0xFF424242, 0xFFD32F2F, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
                0xFF009688, 0xFF4CAF50, 0xFFFF9800, 0xFFFF5722, 0xFF795548};

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private OnColorSelectedListener listener;

        public MyCS(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setListener(OnColorSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // On a 600 px wide view each cell is 50 px, so swatch 3 covers 150 to 200.
            float cell = (float) getWidth() / COLORS.length;
            for (int i = 0; i < COLORS.length; i++) {
                paint.setColor(COLORS[i]);
                canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                // A zero width would divide by zero below, and without a listener there is no one
                // to tell.
                if (getWidth() > 0 && listener != null) {
                    // Same split as onDraw: x = 125 on a 600 px view gives 125 * 12 / 600 = 2.5,
                    // truncated to swatch 2.
                    int index = (int) (event.getX() * COLORS.length / getWidth());
                    // A drag past either edge gives an index below 0 or above 11; clamping keeps
                    // it on the end swatch.
                    index = Math.max(0, Math.min(COLORS.length - 1, index));
                    listener.onColorChanged(this, COLORS[index]);
                }
            }
            // Returning true for every event, DOWN included, keeps the gesture's MOVE events
            // coming to this view.
            return true;
        }
    }
}
