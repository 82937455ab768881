/*
 * Tests GiftAnimationController on the gift container layout inside a plain activity. Shown items
 * fill the slots in ll_gift_parent starting from index 3, a repeat of the same sender and gift
 * merges into its slot, highlighted items go first, idle slots exit and stop the timer, and svga
 * combos play one at a time. The tests call processQueue and refreshSlots themselves and advance
 * the main looper by hand instead of relying on the timer's ticks.
 */
package com.bravatro.giftanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Timer;

import model.GiftAnimationItem;

@RunWith(RobolectricTestRunner.class)
public class GiftAnimationControllerTest {
    private GiftAnimationController controller;
    private LinearLayout slots;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, null);
        activity.setContentView(layout);
        controller = new GiftAnimationController(activity);
        controller.bindContainer(layout);
        // A daemon Timer replaces the controller's own, so a timer left running cannot keep the
        // test JVM alive; tearDown cancels it.
        controller.timer = new Timer(true);
        slots = layout.findViewById(R.id.ll_gift_parent);
    }

    @After
    public void tearDown() {
        // Some tests expect the controller to null its timer, so tearDown cancels only when one is
        // left.
        if (controller.timer != null) {
            controller.timer.cancel();
        }
    }

    private static GiftAnimationItem item(int sender, String gift, String svga, boolean highlight) {
        // The sender id also forms the nickname, for example sender 2 gives "user2"; only the
        // gift, the svga name and the highlight flag vary between items.
        return new GiftAnimationItem("user" + sender, null, sender, 9, gift, null, svga, 1, null, true, highlight);
    }

    private GiftAnimView slot(int i) {
        return (GiftAnimView) slots.getChildAt(i);
    }

    @Test
    public void aRepeatMergesIntoTheSlotShowingTheSameGift() {
        controller.enqueue(item(1, "rose", null, false));
        controller.processQueue();
        // The first item shown lands in slot index 3, the last child of the slot container.
        assertEquals(View.VISIBLE, slot(3).getVisibility());
        assertEquals("user1", slot(3).nicknameText.getText().toString());
        assertEquals("rose", slot(3).giftNameText.getText().toString());

        controller.enqueue(item(1, "rose", null, false));
        controller.enqueue(item(2, "rose", null, false));
        // Sender 1 sending the same rose again raises that slot's combo count to 2, while sender
        // 2's rose does not merge and waits as the one pending message.
        assertEquals(2, slot(3).getAnimMessage().getComboCount());
        assertEquals(1, controller.pendingMessages.size());
        controller.processQueue();
        // On the next pass the waiting item fills the next free slot, index 2.
        assertEquals("user2", slot(2).getAnimMessage().getNickname());
    }

    @Test
    public void aBoundSlotIsDrawnWithSenderGiftAndNumber() {
        controller.enqueue(item(1, "rose", null, false));
        controller.processQueue();
        // One second of main-looper time lets layout and the entry animation run, so every part of
        // the slot has a nonzero size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GiftAnimView slot = slot(3);
        for (View view : new View[]{slot, slot.avatarImage, slot.nicknameText, slot.giftNameText, slot.giftImage, slot.giftNumText}) {
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void aHighlightedItemJumpsTheQueue() {
        controller.enqueue(item(1, "rose", null, false));
        controller.enqueue(item(2, "rose", null, false));
        GiftAnimationItem highlighted = item(3, "car", null, true);
        controller.enqueue(highlighted);
        controller.processQueue();
        assertSame(highlighted, slot(3).getAnimMessage());
        // The highlighted car is shown first, although it was enqueued last, and the two roses
        // stay queued.
        assertEquals(2, controller.pendingMessages.size());
    }

    @Test
    public void aQuietSlotExits() {
        controller.enqueue(item(1, "rose", null, false));
        controller.processQueue();
        // An update time 3500 ms in the past makes the slot count as quiet on the next refresh;
        // after the exit plays, the slot is INVISIBLE and, with nothing left to show, the timer is
        // nulled.
        slot(3).getAnimMessage().setUpdateTime(System.currentTimeMillis() - 3500);
        controller.refreshSlots();
        assertNull(slot(3).getAnimMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, slot(3).getVisibility());
        assertNull(controller.timer);
    }

    @Test
    public void aQuietSlotRefilledFromTheQueueKeepsShowingTheNewGift() {
        // Five senders are fed in, one processQueue after each; the test expects user5 to remain
        // queued when the loop ends.
        for (int i = 1; i <= 5; i++) {
            controller.enqueue(item(i, "rose", null, false));
            controller.processQueue();
        }
        GiftAnimationItem old = slot(3).getAnimMessage();
        old.setUpdateTime(System.currentTimeMillis() - 3500);
        controller.refreshSlots();
        // The quiet slot is refilled in the same step, and the check after idling shows that the
        // old item's exit does not hide user5's gift.
        controller.processQueue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(old.isExiting());
        assertEquals("user5", slot(3).getAnimMessage().getNickname());
        assertEquals(View.VISIBLE, slot(3).getVisibility());
    }

    @Test
    public void releaseStopsTheTimer() {
        controller.enqueue(item(1, "rose", null, false));
        controller.release();
        assertNull(controller.timer);
    }

    @Test
    public void combosPlayInOrderOneAtATime() {
        // Each item carries an svga; the first combo should start playing while the second waits
        // in pendingSvgaNames, even after another processQueue.
        controller.enqueue(item(1, "rose", "a.svga", false));
        controller.enqueue(item(2, "car", "b.svga", false));
        controller.processQueue();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.svga", controller.comboSvgaView.getVideoEntity().source);
        assertEquals(View.VISIBLE, controller.comboSvgaView.getVisibility());
        controller.processQueue();
        assertEquals(1, controller.pendingSvgaNames.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the combo view's tag reads 0, and only then does the next processQueue
        // start b.svga and empty the pending list.
        assertEquals(0, controller.comboSvgaView.getTag());
        controller.processQueue();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b.svga", controller.comboSvgaView.getVideoEntity().source);
        assertEquals(0, controller.pendingSvgaNames.size());
    }
}
