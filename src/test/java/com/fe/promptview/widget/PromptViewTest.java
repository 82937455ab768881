/*
 * Checks a tab strip widget under Robolectric. With two items, unspecified measuring gives two tab
 * widths plus one gap across, and one tab plus the arrow high. Drawing into a bitmap must not
 * fail. An ACTION_UP is mapped by its x to the tab under it, while the gap, or a spot left empty
 * after the list shrinks, reports nothing.
 */
package com.fe.promptview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import model.PromptItem;

@RunWith(RobolectricTestRunner.class)
public class PromptViewTest {

    @Test
    public void measuresDrawsAndReportsTheTappedTab() {
        PromptView view = new PromptView(RuntimeEnvironment.getApplication());
        PromptItem copy = new PromptItem("Copy");
        PromptItem recall = new PromptItem("Recall");
        view.setContentArray(Arrays.asList(copy, recall));
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(view.tabWidth * 2 + view.tabGap, view.getMeasuredWidth());
        assertEquals(view.tabHeight + view.arrowHeight, view.getMeasuredHeight());
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

        // Holder array lets the lambda pass the item and position back; both stay null until a tap
        // lands on a tab.
        final Object[] clicked = new Object[2];
        view.setOnItemClickListener((item, position) -> {
            clicked[0] = item;
            clicked[1] = position;
        });
        // Centre of the second tab: one tab width, then the gap, then half a tab.
        tap(view, view.tabWidth + view.tabGap + view.tabWidth / 2f);
        assertEquals(recall, clicked[0]);
        assertEquals(1, clicked[1]);

        clicked[0] = null;
        // Middle of the gap between the two tabs; only the item slot is reset, so only it is
        // checked.
        tap(view, view.tabWidth + view.tabGap / 2f);
        assertNull(clicked[0]);

        view.setContentArray(Arrays.asList(recall));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // With one item left, the second tab's old centre now hits nothing.
        tap(view, view.tabWidth + view.tabGap + view.tabWidth / 2f);
        assertNull(clicked[0]);
        tap(view, view.tabWidth / 2f);
        // Position 0, because the single remaining item now sits first.
        assertEquals(0, clicked[1]);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, so the view has to report a click from the up event alone; y
        // is fixed at 5 px from the top.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
