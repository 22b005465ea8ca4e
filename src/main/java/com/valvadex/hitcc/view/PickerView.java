/*
 * Vertical text picker drawn by hand. onDraw places every item on rows twice the text size tall
 * around the view's vertical centre, offset by the drag distance mMoveLen, and shrinks and fades
 * each item by its distance from the selected index. onTouchEvent turns drags into changes of
 * mCurrentSelected and carries the leftover into mMoveLen. Releasing the finger snaps the rows
 * back to the centre and reports the selected text.
 */
package com.valvadex.hitcc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: shows a list of strings, the selected one large in the middle and its neighbours
 * above and below; dragging up or down moves the selection and the listener hears the new text.
 */
public class PickerView extends View {

    private List<String> mDataList = new ArrayList<String>();
    /**
     * Index into mDataList of the item drawn at the centre; the touch loops keep it within the
     * list.
     */
    private int mCurrentSelected;
    private Paint mPaint;
    private float mTextSize;
    private float mLastDownY;
    /**
     * Pixels the rows are shifted from their rest position during a drag; zeroed on release.
     */
    private float mMoveLen = 0;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 sp in pixels; each row is twice this tall.
        mTextSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.BLACK);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        // A null list becomes empty, so drawing and selection skip their work instead of failing.
        mDataList = datas == null ? new ArrayList<String>() : datas;
        // Starts in the middle of the list, as a wheel would.
        mCurrentSelected = mDataList.size() / 2;
        invalidate();
    }

    private void performSelect() {
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f + mMoveLen;
        float itemHeight = mTextSize * 2;
        for (int i = 0; i < mDataList.size(); i++) {
            int offset = i - mCurrentSelected;
            float y = centerY + offset * itemHeight;
            // Items more than a row beyond the top or bottom edge are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Scale drops by 0.25 per row away from the selection, with a floor of 0.5: offsets 0,
            // 1, 2 and 3 give 1.0, 0.75, 0.5 and 0.5, and alpha 255, 191, 127 and 127.
            float scale = Math.max(0.5f, 1 - Math.abs(offset) * 0.25f);
            mPaint.setTextSize(mTextSize * scale);
            mPaint.setAlpha((int) (255 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of top plus bottom centres the glyphs vertically on y instead of
            // putting the baseline there.
            canvas.drawText(mDataList.get(i), x, y - (fm.bottom + fm.top) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = mTextSize * 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag is added up event by event, not measured from the original down point.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Dragging down by one row height moves the selection one up, and the other way.
                while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
                    // Example: with 40 px rows (20 px text), a 50 px drag down passes the 20 px
                    // half-row mark, selects the previous item and leaves mMoveLen at 10.
                    mCurrentSelected--;
                    mMoveLen -= itemHeight;
                }
                while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                // The listener hears the selection only when the finger lifts, and a release
                // without any change still reports the current text.
                performSelect();
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
