/*
 * Draws a horizontal row of equal black tabs, each labelled in white with the text of one
 * PromptItem, plus a black downward triangle centred under the row, and reports taps on a tab to a
 * listener. setContentArray must run before layout, because onMeasure sizes the view from the item
 * count. onDraw calls drawTab for each item and then drawArrow. Each drawn tab rectangle is stored
 * in tabRects, which onTouchEvent hit-tests on finger lift. The layout depends only on tabWidth,
 * tabHeight, tabGap and the arrow size set in initDimens.
 */
package com.fe.promptview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import model.PromptItem;

public class PromptView extends View {
    public int tabWidth;
    public int tabHeight;
    public int arrowWidth;
    public int arrowHeight;
    /**
     * Horizontal space in pixels between adjacent tabs, filled by drawTab with a white divider. It
     * is used as raw pixels and is not scaled by density.
     */
    public int tabGap = 1;
    public Paint paint;
    public List<PromptItem> contentArray = null;
    /**
     * Pixel bounds of each item's text, computed in setContentArray and indexed like contentArray.
     * drawTab uses their width to centre the label.
     */
    public List<Rect> textBounds = new ArrayList<>();
    public List<RectF> tabRects = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(PromptItem item, int postion);
    }

    public PromptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();
    }

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public PromptView(Context context) {
        super(context);
        initDimens();
    }

    /**
     * Returns the y of the text baseline that centres the glyphs vertically within the tab area,
     * which is the measured height minus the arrow height. The value is half the tab height, plus
     * half the font's ascent-to-descent span, minus the descent.
     */
    private int getFontBaseLine() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int baseLine = (getMeasuredHeight() - arrowHeight) / 2 + (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        return baseLine;
    }

    /**
     * Converts the fixed dp sizes to pixels. With density 2 this gives tabs of 100x50, an arrow of
     * 26x14 and text of 24px. FILL style makes both the tab rectangles and the arrow path solid.
     */
    public final void initDimens() {
        tabWidth = dpToPx(50);
        tabHeight = dpToPx(25);
        arrowWidth = dpToPx(13);
        arrowHeight = dpToPx(7);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dpToPx(12));
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 13dp at density 1.5
     * is 19.5, which becomes 20.
     */
    public int dpToPx(float dp) { return (int)(dp * getResources().getDisplayMetrics().density + 0.5f); }

    @Override
    public void onDraw(Canvas canvas) {
        if (contentArray == null)
            return;
        tabRects.clear();
        for (int i = 0; i < contentArray.size(); i++) {
            drawTab(canvas, i);
        }
        drawArrow(canvas);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // n tabs with n-1 gaps between them. For 3 tabs of 100px with a gap of 1, the width is 302
        // and the height is 50+14=64. Both measure specs are ignored.
        int width = tabWidth * contentArray.size() + (contentArray.size() - 1) * tabGap;
        int height = tabHeight + arrowHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the whole gesture, so ACTION_UP
        // arrives. Only the lift is acted on.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < tabRects.size(); i++) {
                    RectF rect = tabRects.get(i);
                    // The bounds are strict, so a touch exactly on a tab edge or inside a gap
                    // selects nothing. The inner break stops at the first matching rectangle.
                    if (event.getX() > rect.left && event.getX() < rect.right
                            && event.getY() > rect.top && event.getY() < rect.bottom) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(contentArray.get(i), i);
                        }
                        break;
                    }
                }
                break;
        }
        return true;
    }

    public final void drawArrow(Canvas canvas) {
        paint.setColor(Color.BLACK);
        Path ph = new Path();
        // Centres the triangle horizontally. With width 302 and arrow 26, its points are (138,50),
        // (151,64) and (164,50), so the tip hangs 14px below the tabs' bottom edge.
        int startX = (getWidth() - arrowWidth) / 2;
        ph.moveTo(startX, tabHeight);
        ph.lineTo(startX + arrowWidth / 2, tabHeight + arrowHeight);
        ph.lineTo(startX + arrowWidth, tabHeight);
        canvas.drawPath(ph, paint);
    }

    public void setContentArray(List<PromptItem> contentArray) {
        this.contentArray = contentArray;
        textBounds.clear();
        tabRects.clear();
        // Measures every label once with the current paint, so changing the text size later leaves
        // these bounds stale.
        for (int i = 0; i < this.contentArray.size(); i++) {
            Rect textRect = new Rect();
            paint.getTextBounds(this.contentArray.get(i).getText(), 0, this.contentArray.get(i).getText().length(), textRect);
            textBounds.add(textRect);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void drawTab(Canvas canvas, int position) {
        paint.setColor(Color.BLACK);
        RectF rect = new RectF();
        // For position 2 with tabWidth 100 and gap 1, the left edge is 202 and the right edge is
        // 302.
        rect.left = tabWidth * position + tabGap * position;
        rect.top = 0;
        rect.right = rect.left + tabWidth;
        rect.bottom = tabHeight;
        canvas.drawRect(rect, paint);
        tabRects.add(rect);

        paint.setColor(Color.WHITE);
        // Centres the label horizontally: left + (tabWidth - textWidth) / 2.
        canvas.drawText(contentArray.get(position).getText(), rect.left + (rect.right - rect.left - textBounds.get(position).width()) / 2,
                getFontBaseLine(), paint);

        // The last tab has no divider to its right, which matches onMeasure counting n-1 gaps.
        if (position == contentArray.size() - 1)
            return;

        RectF dividerRect = new RectF();
        dividerRect.left = rect.right;
        dividerRect.top = 0;
        dividerRect.right = dividerRect.left + tabGap;
        dividerRect.bottom = tabHeight;
        // The paint is still white from the label, so the gap is drawn as a white strip the height
        // of a tab.
        canvas.drawRect(dividerRect, paint);
    }
}
