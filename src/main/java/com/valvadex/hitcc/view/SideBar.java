/*
 * A vertical A-to-Z letter index with a trailing "#", drawn in equal horizontal bands, one per
 * entry of letters. Touch handling maps the finger's y position to a band index and stores it in
 * choose. It tells the listener only when that index changes, then redraws. onDraw reads choose to
 * paint that letter blue and the rest gray. Lifting or cancelling the touch resets choose so no
 * letter stays highlighted.
 */
package com.valvadex.hitcc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧A-Z字母索引栏: draws the letters top to bottom; touching or sliding over a letter tells the
 * listener that letter once per change.
 */
public class SideBar extends View {

    /**
     * Static and public, so every SideBar shares this one array; its length sets both the band
     * height in onDraw and the index range accepted in dispatchTouchEvent.
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted letter, or -1 for none; written only by touch handling and read by
     * onDraw.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        float singleHeight = (float) height / letters.length;
        // Text fills at most 80% of a band but never exceeds 12sp, e.g. a 540 px view gives 20 px
        // bands, so the size is the smaller of 16 px and 12 times the scaled density.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            float xPos = width / 2f - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of band i, so letter 0 is drawn within the first
            // band.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Which letter lies under the finger, e.g. y at the very top gives "A".
        int c = (int) (event.getY() / getHeight() * letters.length);
        // Lift or cancel clears the highlight without calling the listener.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            invalidate();
            return true;
        }
        // Out-of-range indexes are ignored, such as 27 when y reaches the view's height, and so is
        // a move within the same letter, so the listener hears each letter once per change.
        if (choose != c && c >= 0 && c < letters.length) {
            choose = c;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            invalidate();
        }
        // Every event is consumed, so the view keeps receiving the move events of the gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
