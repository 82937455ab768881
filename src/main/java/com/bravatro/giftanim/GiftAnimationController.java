/*
 * Queues incoming gift items and spreads them over four GiftAnimView slots in a bound vertical
 * container, and separately queues SVGA names to play one at a time in a shared combo view.
 * enqueue merges an item into a slot already showing the same single gift, or queues it
 * (highlighted items go to the front) and starts a 500ms Timer. Each tick runs refreshSlots on the
 * timer thread to exit quiet slots, and while work remains it sends message 1001 to the handler.
 * The handler's processQueue then fills or merges one item and starts the next SVGA. The timer is
 * cancelled from an exit animation's end once both queues are empty and every slot is invisible.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.widget.MagicTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import com.opensource.svgaplayer.SVGACallback;

import model.GiftAnimationItem;

public class GiftAnimationController {

    public Context context;
    public LinearLayout giftContainer;
    public SVGAImageView comboSvgaView;
    /**
     * Locks only the exit-animation end callback. The other methods lock on the controller itself.
     */
    public Object lock = new Object();
    public Timer timer;
    public ArrayList<GiftAnimationItem> pendingMessages = new ArrayList<>();
    public ArrayList<String> pendingSvgaNames = new ArrayList<>();
    /**
     * Called at the start of every processQueue run, whatever the queue holds.
     */
    public IdleListener listener;

    public interface IdleListener {
        void onIdle();
    }

    public GiftAnimationController(Context c) {
        this.context = c;
    }

    /**
     * Binds only a non-horizontal ll_gift_parent and returns false otherwise. A newly seen combo
     * view is reset to tag 0 and hidden. Rebinding the same container changes nothing. A container
     * that already holds exactly four slots is reused with each slot cleared and hidden; any other
     * child count gets four new slots appended.
     */
    public synchronized boolean bindContainer(ViewGroup layout) {
        LinearLayout container = layout.findViewById(R.id.ll_gift_parent);
        SVGAImageView svgImageView = layout.findViewById(R.id.svga_gift);
        if (container != null && container.getOrientation() != LinearLayout.HORIZONTAL) {
            if (comboSvgaView != svgImageView) {
                comboSvgaView = svgImageView;
                comboSvgaView.setTag(0);
                comboSvgaView.setVisibility(View.INVISIBLE);
            }
            if (giftContainer == container) {
                return true;
            }
            container.setVisibility(View.VISIBLE);
            giftContainer = container;
            if (giftContainer.getChildCount() == 4) {
                for (int i = 0; i < giftContainer.getChildCount(); i++) {
                    GiftAnimView animView = (GiftAnimView) giftContainer.getChildAt(i);
                    animView.setAnimMessage(null);
                    animView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
            for (int i = 0; i < 4; i++) {
                RelativeLayout view = new GiftAnimView(context);
                view.setVisibility(View.INVISIBLE);
                giftContainer.addView(view);
            }
            return true;
        }
        return false;
    }

    public void setListener(IdleListener listener) {
        this.listener = listener;
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the controller, so
     * processQueue runs there. 1001 is the code the timer tick sends.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                processQueue();
            }
        }
    };

    // Tag state of the combo view: 0 idle, 1 playing, 2 stopped by release()
    public void playComboSvga(final SVGAImageView svga) {
        // Each call plays the head of pendingSvgaNames once and removes it before loading, so the
        // caller must ensure the list is not empty. The onFinished callback returns the tag to 0.
        svga.stopAnimation(true);
        svga.setLoops(1);
        svga.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
                svga.setTag(0);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }
        });
        svga.setTag(1);
        svga.playAsset(pendingSvgaNames.remove(0), new CustomerCallback() {
            @Override
            public void customerCallback(int type) {
                // A type of -1 returns the view to idle; any other type shows it. If release() set
                // tag 2 while the load was pending, playback is stopped and the tag reset to 0.
                if (type == -1) {
                    svga.setTag(0);
                } else {
                    svga.setVisibility(View.VISIBLE);
                }

                if (svga.getTag() != null && (int) svga.getTag() == 2) {
                    svga.stopAnimation(true);
                    svga.setTag(0);
                }
            }
        });

    }

    public final void showMessageInView(GiftAnimationItem message, GiftAnimView animView) {
        animView.setAnimMessage(message);
        animView.setVisibility(View.VISIBLE);
        animView.playEnterAnimation();
    }

    /**
     * Handles only the head item per call. If it matches a showing slot, it is dequeued and merged
     * as one extra combo step. Otherwise it goes into the first empty slot, scanning from the last
     * index down, so with four slots index 3 fills first. With no empty slot, it waits for the
     * next tick.
     */
    public synchronized void processQueue() {
        if (listener != null) {
            listener.onIdle();
        }
        if (pendingMessages.size() > 0) {
            GiftAnimationItem message = pendingMessages.get(0);
            GiftAnimView matchingView = findMatchingView(message);
            if (matchingView != null) {
                pendingMessages.remove(0);
                mergeIntoView(matchingView, null);
            } else if (giftContainer != null) {
                for (int i = giftContainer.getChildCount() - 1; i >= 0; i--) {
                    if (tryFillSlot(i)) {
                        break;
                    }
                }
            }
        }
        if (comboSvgaView != null && pendingSvgaNames.size() > 0) {
            // The tag is an Integer set by bindContainer or playComboSvga. The next SVGA starts
            // only from idle (0) or released (2).
            int state = (int) comboSvgaView.getTag();
            if (state == 0 || state == 2) {
                playComboSvga(comboSvgaView);
            }
        }
    }

    /**
     * Dequeues only when the slot at index is empty, so a full slot leaves the queue untouched.
     */
    public boolean tryFillSlot(int index) {
        if (giftContainer == null) {
            return false;
        }
        GiftAnimView animView = (GiftAnimView) giftContainer.getChildAt(index);
        if (animView.getAnimMessage() != null) {
            return false;
        }
        GiftAnimationItem message = pendingMessages.remove(0);
        showMessageInView(message, animView);
        return true;
    }

    public final synchronized void stopTimerIfIdle() {
        if (pendingMessages.size() == 0 && pendingSvgaNames.size() == 0) {
            // Returns false with no container bound, so in that case the timer is not stopped
            // here.
            if (areSlotsIdle() && timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * With an incoming item, its star level is copied and its combo count is added when positive.
     * Example: a shown combo of 3 plus an incoming 2 gives 5. Without one, a queued duplicate adds
     * 1. The refreshed update time keeps the slot on screen. If the bounce chain had already
     * ended, it is restarted from the counter's current tag.
     */
    public final synchronized void mergeIntoView(GiftAnimView animView, GiftAnimationItem incomingMsg) {
        GiftAnimationItem message = animView.getAnimMessage();
        if (message == null) {
            return;
        }
        if (incomingMsg != null) {
            message.setStarLevel(incomingMsg.getStarLevel());
            if (incomingMsg.getComboCount() > 0) {
                message.setComboCount(message.getComboCount() + incomingMsg.getComboCount());
            }
        } else {
            message.setComboCount(message.getComboCount() + 1);
        }
        message.setUpdateTime(System.currentTimeMillis());
        if (message.isComboFinished()) {
            message.setComboFinished(false);
            message.setUpdateTime(System.currentTimeMillis());
            MagicTextView giftNumText = animView.findViewById(R.id.mtv_gift_num);
            giftNumText.setText("x" + giftNumText.getTag());
            animView.animateBounce(giftNumText);
        }
    }

    /**
     * Runs on the timer thread. Empty slots are hidden through post, unless filled again before it
     * runs. Elapsed slots start their exit, and their item is cleared at once, which frees the slot
     * for tryFillSlot and stops the elapsed check from firing again.
     */
    public synchronized void refreshSlots() {
        if (giftContainer == null || giftContainer.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < giftContainer.getChildCount(); i++) {
            final GiftAnimView animView = (GiftAnimView) giftContainer.getChildAt(i);
            if (animView.getAnimMessage() == null) {
                animView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animView.getAnimMessage() == null) {
                            animView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
            if (animView.isDurationElapsed()) {
                playExitAnimation(animView);
                animView.setAnimMessage(null);
            }
        }
    }

    /**
     * Ticks every 500ms starting immediately. A message reaches the handler only while either
     * queue holds work.
     */
    public final void startTimer() {
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                MLog.d("gift_task", "礼物定时任务活着");
                refreshSlots();
                if (pendingMessages.size() > 0 || pendingSvgaNames.size() > 0) {
                    handler.sendEmptyMessage(1001);
                }
            }
        };
        timer.schedule(tt, 0, 500);
    }

    /**
     * An SVGA name is queued even when the item merges into a slot. The timer starts only on the
     * queueing path, and only when none is running and a context exists.
     */
    public synchronized void enqueue(final GiftAnimationItem animMessage) {
        GiftAnimView matchingView = findMatchingView(animMessage);
        if (!TextUtils.isEmpty(animMessage.getSvgaName())) {
            pendingSvgaNames.add(animMessage.getSvgaName());
        }
        if (matchingView != null) {
            mergeIntoView(matchingView, animMessage);
        } else {
            // Highlighted items jump ahead of everything already waiting.
            if (animMessage.isHighlighted()) {
                pendingMessages.add(0, animMessage);
            } else {
                pendingMessages.add(animMessage);
            }
            if (timer == null && context != null) {
                startTimer();
            }
        }
    }

    public final boolean areSlotsIdle() {
        if (giftContainer == null) {
            return false;
        }
        for (int i = 0; i < giftContainer.getChildCount(); i++) {
            if (giftContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * The animation is started by a post to the container's thread. The item the slot holds when
     * this is called is marked exiting when that post runs, which stops matchesMessage from
     * merging into it. The end hides the slot only if no new item has filled it meanwhile.
     */
    public final synchronized void playExitAnimation(final GiftAnimView view) {
        if (giftContainer == null) {
            return;
        }
        final GiftAnimationItem temp = view.getAnimMessage();
        final Animation exitAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_gift_out);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the exit animation ends, the slot is hidden and the timer may be cancelled
                // if everything is idle.
                synchronized (lock) {
                    if (view.getAnimMessage() == null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    stopTimerIfIdle();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        giftContainer.post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(exitAnimation);
                if (temp != null) {
                    temp.setExiting(true);
                }
            }
        });
    }

    /**
     * Returns the first slot from the top whose item matches, or null when there is no container
     * or no slots.
     */
    public final GiftAnimView findMatchingView(GiftAnimationItem animMessage) {
        if (giftContainer != null && giftContainer.getChildCount() != 0) {
            for (int i = 0; i < giftContainer.getChildCount(); i++) {
                GiftAnimView view = (GiftAnimView) giftContainer.getChildAt(i);
                if (view.matchesMessage(animMessage)) {
                    return view;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Empties both queues, cancels the timer and stops the combo view with tag 2. For 100ms a
     * pending load callback sees 2 and stops itself; after that the tag returns to 0. Slots are
     * removed and the container is unbound, so later enqueues only queue until bindContainer runs
     * again.
     */
    public synchronized void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        if (pendingSvgaNames != null) {
            pendingSvgaNames.clear();
        }
        if (comboSvgaView != null) {
            comboSvgaView.stopAnimation(true);
            comboSvgaView.setTag(2);
            comboSvgaView.setVisibility(View.GONE);
            comboSvgaView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    comboSvgaView.setTag(0);
                }
            }, 100);
        }
        if (giftContainer != null) {
            giftContainer.removeAllViews();
            giftContainer.setVisibility(View.GONE);
        }
        giftContainer = null;
    }

}
