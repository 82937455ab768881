/*
 * Shows one slot of the gift banner for a single GiftAnimationItem: sender avatar, nickname, gift
 * name and image, and an animated "xN" counter, with a star-level SVGA background when the item
 * has a star level. setAnimMessage binds an item (null hides the slot). playEnterAnimation slides
 * the slot in, then starts animateBounce, which re-runs itself once per combo step until the shown
 * count passes the item's combo count and then flags the combo as finished. Each step stamps the
 * item's update time, and isDurationElapsed compares that stamp with displayDuration so the
 * owner's polling decides when the slot exits. giftNumText's tag holds the integer count currently
 * shown.
 */
package com.bravatro.giftanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.widget.MagicTextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGADynamicEntity;

import model.GiftAnimationItem;

import presenter.ImageLoader;

public class GiftAnimView extends RelativeLayout {

    public SVGAImageView bgSvgaView;
    public MagicTextView giftNumText;
    public TextView nicknameText;
    public TextView giftNameText;
    public ImageView giftImage;
    public ImageView avatarImage;
    public ImageLoader imageLoader;
    public RelativeLayout giftLayout;
    public GiftAnimationItem animMessage;
    /**
     * Milliseconds of quiet after the last update before isDurationElapsed reports true. It is
     * 3500 by default and drops to 1000 once a multi-gift count animation runs; nothing in this
     * class raises it again.
     */
    public int displayDuration = 3500;
    /**
     * Cached after "combox.svga" first loads, so later plays skip the load.
     */
    public SVGAVideoEntity svga;

    public GiftAnimView(Context context) {
        super(context);
        initViews();
    }

    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_anim, this);
        // LinearLayout params because the controller adds these slots into a LinearLayout
        // container.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        giftLayout = findViewById(R.id.rl_gift);
        bgSvgaView = findViewById(R.id.svga_bg);
        giftNumText = findViewById(R.id.mtv_gift_num);
        nicknameText = findViewById(R.id.tv_nickname);
        giftNameText = findViewById(R.id.tv_gift_name);
        giftImage = findViewById(R.id.iv_gift);
        avatarImage = findViewById(R.id.iv_avatar);
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    /**
     * Returns false when this slot has no item, or when the incoming gift number is above 1, so
     * bulk gifts never merge. Otherwise it needs the same nickname, gift id, gift number and
     * sender id, and the shown item must not be exiting. Example: two single roses from the same
     * sender match, and the second is merged as a combo step.
     */
    public synchronized boolean matchesMessage(GiftAnimationItem animMessage) {
        if (this.animMessage == null) {
            return false;
        }
        if (animMessage.getGiftNum() > 1) {
            return false;
        }
        return animMessage.getNickname().equals(this.animMessage.getNickname()) &&
                animMessage.getGiftId().equals(this.animMessage.getGiftId()) &&
                animMessage.getGiftNum() == this.animMessage.getGiftNum() && animMessage.getSenderId() == this.animMessage.getSenderId() &&
                !this.animMessage.isExiting();
    }

    public void setAnimMessage(final GiftAnimationItem animMessage) {
        this.animMessage = animMessage;

        // Hiding is posted so a null can be set from the controller's timer thread, and skipped if
        // the slot is filled again before it runs. The field itself is cleared immediately.
        if (animMessage == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (GiftAnimView.this.animMessage == null) {
                        setVisibility(INVISIBLE);
                    }
                }
            });
            return;
        }
        giftLayout.setSelected(animMessage.isHighlighted());
        if (TextUtils.isEmpty(animMessage.getGiftName())) {
            giftNameText.setText("");
        } else {
            // The gift name is rendered as HTML; an empty name clears the text.
            giftNameText.setText(Html.fromHtml(animMessage.getGiftName()));
        }
        nicknameText.setText(animMessage.getNickname());
        imageLoader.displayImage(animMessage.getGiftImage(), giftImage, R.mipmap.icon_default_gift);
        imageLoader.displayAvatar(animMessage.getAvatar(), avatarImage);
        // The counter restarts at 1 and the update stamp starts the display countdown now.
        giftNumText.setTag(1);
        animMessage.setUpdateTime(System.currentTimeMillis());
    }

    public void playEnterAnimation() {
        if (giftNumText != null) {
            // Reset again so a reused slot starts its counter from x1.
            giftNumText.setTag(1);
        }
        TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_in);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Only after the slide-in ends does the counter appear as "x" plus the tag and start
            // bouncing. The star background starts right away, during the slide-in.
            @Override
            public void onAnimationEnd(Animation animation) {
                giftNumText.setVisibility(VISIBLE);
                giftNumText.setText("x" + giftNumText.getTag());
                animateBounce(giftNumText);
            }
        });
        playGiftSvga();
    }

    public synchronized void animateBounce(final View target) {
        // Start and end values are equal, so the set holds the counter at 1.5x, and its duration
        // paces each combo step.
        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(target, "scaleX", 1.5f, 1.5f);
        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(target, "scaleY", 1.5f, 1.5f);
        // Step duration grows with the gift number. Examples: 1 gives 180ms, 5 gives 50*5+200 =
        // 450ms, 100 gives 100*50 = 5000ms, 520 gives 5000ms, 2000 gives 10000ms, and 3001 gives
        // 15000ms. Every number from 30 to 519 costs 50ms per gift.
        int count = animMessage != null ? animMessage.getGiftNum() : 1;
        long duration;
        if (count > 3000) {
            duration = 15000;
        } else if (count >= 1314) {
            duration = 10000;
        } else if (count >= 999) {
            duration = 8000;
        } else if (count >= 520) {
            duration = 5000;
        } else if (count >= 188) {
            duration = count * 50;
        } else if (count >= 66) {
            duration = count * 50;
        } else if (count >= 30) {
            duration = count * 50;
        } else if (count > 1) {
            duration = 50 * count + 200;
        } else {
            duration = 180;
        }
        AnimatorSet bouncer = new AnimatorSet();
        bouncer.setDuration(duration);
        bouncer.setInterpolator(new OvershootInterpolator());
        bouncer.playTogether(bounceAnimX, bounceAnimY);
        bouncer.start();
        // Multi-gift items count up from 0 over the step length minus 200ms. For 5 gifts that is
        // 250ms, so the count animation ends before the 450ms bounce.
        if (count > 1) {
            displayDuration = 1000;
            animateCount((MagicTextView) target, count, duration - 200);
        }
        bouncer.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                GiftAnimationItem message = animMessage;
                if (message == null) {
                    return;
                }
                // The tag is whatever the last count or bounce left there, plus one. While it
                // stays within the combo count, the new value is shown, the update time is
                // refreshed and another step runs. Once it passes the count, the item is marked
                // finished so mergeIntoView knows to restart the chain.
                target.setTag((Integer) target.getTag() + 1);
                if ((Integer) target.getTag() <= message.getComboCount()) {
                    ((MagicTextView) target).setText("x" + target.getTag());
                    message.setUpdateTime(System.currentTimeMillis());
                    animateBounce(target);
                } else {
                    message.setComboFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        playGiftSvga();
    }

    /**
     * Counts from 0 to count+1. Values up to the gift number are shown with "X". The final count+1
     * is only written to the tag, so the next bounce step increments from it. Exceptions are
     * swallowed, which covers the item being cleared while the animation is running.
     */
    public final void animateCount(final MagicTextView countText, int count, long duration) {
        // ValueAnimator rejects negative durations, and a zero-length count would show nothing.
        if (duration <= 0) {
            return;
        }
        final ValueAnimator countAnimator = ValueAnimator.ofInt(0, count + 1);
        countAnimator.setDuration(duration);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    int value = Integer.parseInt(countAnimator.getAnimatedValue().toString());
                    if (value <= animMessage.getGiftNum()) {
                        countText.setText("X" + value);
                    }
                    animMessage.setUpdateTime(System.currentTimeMillis());
                    countText.setTag(value);
                } catch (Exception e) {
                }
            }
        });
        countAnimator.start();
    }

    public void playGiftSvga() {
        // Nothing plays for star level 0 or below. The first call loads "combox.svga"
        // asynchronously and caches its entity, and later calls reuse that entity. Both paths pass
        // the star background bitmap under the key "img_beijing" before starting.
        if (animMessage != null && animMessage.getStarLevel() > 0) {
            if (svga != null) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                dynamicEntity.setDynamicImage(BitmapFactory.decodeResource(getContext().getResources(), getStarBgRes()), "img_beijing");
                SVGADrawable drawable = new SVGADrawable(svga, dynamicEntity);
                bgSvgaView.setImageDrawable(drawable);
                bgSvgaView.startAnimation();
            } else {
                bgSvgaView.loadAsset("combox.svga", new CustomerCallback() {
                    @Override
                    public void customerCallback(int type) {
                        svga = bgSvgaView.getVideoEntity();
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        dynamicEntity.setDynamicImage(BitmapFactory.decodeResource(getContext().getResources(), getStarBgRes()), "img_beijing");
                        SVGADrawable drawable = new SVGADrawable(svga, dynamicEntity);
                        bgSvgaView.setImageDrawable(drawable);
                        bgSvgaView.startAnimation();
                    }
                });
                bgSvgaView.setLoops(1);
            }
        }
    }

    public GiftAnimationItem getAnimMessage() {
        return animMessage;
    }

    /**
     * Star levels 1 to 5 pick their own background. Any other level, or no item, falls back to the
     * level-1 background.
     */
    public int getStarBgRes() {
        int starRes = R.mipmap.bg_gift_combox_1;
        if (animMessage == null) return starRes;
        switch (animMessage.getStarLevel()) {
            case 1:
                starRes = R.mipmap.bg_gift_combox_1;
                break;
            case 2:
                starRes = R.mipmap.bg_gift_combox_2;
                break;
            case 3:
                starRes = R.mipmap.bg_gift_combox_3;
                break;
            case 4:
                starRes = R.mipmap.bg_gift_combox_4;
                break;
            case 5:
                starRes = R.mipmap.bg_gift_combox_5;
                break;
        }
        return starRes;
    }

    /**
     * An empty slot never reports elapsed. Example: with an update at t and displayDuration 3500,
     * this turns true from t+3500 on.
     */
    public boolean isDurationElapsed() {
        if (animMessage == null) {
            return false;
        }
        long duration = System.currentTimeMillis() - animMessage.getUpdateTime();
        return duration >= displayDuration;
    }

}
