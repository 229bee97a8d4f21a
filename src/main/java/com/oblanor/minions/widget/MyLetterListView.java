/*
 * Draws a column of 30 labels, each in an equal slice of the height, and highlights the one under
 * the finger. onTouchEvent turns the touch position into an index, reports each new index to the
 * listener and redraws. onDraw reads the same chosen field, which returns to -1 when the finger
 * lifts.
 */
package com.oblanor.minions.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of SecondCitiesAct's sections. Reports the letter under the finger while it is
 * touched.
 */
public class MyLetterListView extends View {

    public interface LetterChangeListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * 30 entries: three word labels, then A to Z, then #. Slice index and array index are the
     * same.
     */
    private static final String[] LETTERS = {"定位", "热门", "全部", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"};

    private LetterChangeListener listener;
    /**
     * -1 means nothing is highlighted; it is set only while a finger is down.
     */
    private int chosen = -1;
    private Paint paint = new Paint();

    public MyLetterListView(Context context) {
        super(context);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice; a 600 px tall view gives 20 px per label.
        float itemHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centers the text vertically in its slice. ascent is negative, so with itemHeight 20,
        // ascent -10 and descent 3 the baseline is (20 + 10 - 3) / 2 = 13.5.
        float baseline = (itemHeight - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == chosen);
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a slice: y 250 in a 600 px view gives 250 / 600 * 30 = 12.5, cast to 12, which
        // is "J".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the index changes, so moves inside one slice send
                // nothing. Positions beyond the last slice are ignored.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight without notifying the listener.
                chosen = -1;
                invalidate();
                break;
        }
        // Returning true for every event keeps MOVE and UP coming after DOWN.
        return true;
    }
}
