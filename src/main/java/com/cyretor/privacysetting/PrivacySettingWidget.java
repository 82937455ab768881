/*
 * Shows the user's privacy switches, loads each switch's state from the presenter's user info, and
 * sends every toggle back to the presenter. onCreateContent inflates the layout and finds the five
 * SwitchButton views. addViewAction attaches one shared checked-change listener and the logout
 * click listener, and onAfterCreate fills in the switches. All three work on the same switch
 * fields, so the view lookup must run before the other two. The presenter is created lazily by
 * getPresenter and is the single path for reads (user info, navigator) and for writes (the set
 * calls), while its callbacks update the switches without firing the listener.
 */
package com.cyretor.privacysetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import privacy.PrivacySettingPresenter;
import privacy.PrivacySettingView;

import app.api.ApiLocator;

import com.app.activity.BaseWidget;
import com.cyretor.mysetting.R;
import com.kyleduo.switchbutton.SwitchButton;

import listener.ViewClickListener;

import mvp.Presenter;

public class PrivacySettingWidget extends BaseWidget implements PrivacySettingView {

    public SwitchButton hideCharmSwitch;
    public SwitchButton hideGiftSwitch;
    public SwitchButton hideMyGuardSwitch;
    public SwitchButton cupidSwitch;
    public SwitchButton cupidPullSwitch;
    public PrivacySettingPresenter presenter;


    public PrivacySettingWidget(Context context) {
        super(context);
    }

    public PrivacySettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacySettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // setCheckedImmediatelyNoEvent changes the state without animation and without calling the
        // listener, so loading stored values does not echo them back through setHideCharm and the
        // other setters.
        hideCharmSwitch.setCheckedImmediatelyNoEvent(presenter.getUserInfo().isHiddenFraction());
        hideGiftSwitch.setCheckedImmediatelyNoEvent(presenter.getUserInfo().isHiddenGift());
        hideMyGuardSwitch.setCheckedImmediatelyNoEvent(presenter.getUserInfo().isHiddenMyGuard());
        cupidSwitch.setCheckedImmediatelyNoEvent(presenter.getUserInfo().isShowCupidEve());
        cupidPullSwitch.setCheckedImmediatelyNoEvent(presenter.getUserInfo().isShowCupidPull());
        // Only a sex value of exactly 1 hides the cupid row and its note; any other value,
        // including 0, shows them.
        if (presenter.getUserInfo().getSex() == 1) {
            setVisibility(R.id.rl_cupid, GONE);
            setVisibility(R.id.tv_cupid_close, GONE);
        } else {
            setVisibility(R.id.rl_cupid, VISIBLE);
            setVisibility(R.id.tv_cupid_close, VISIBLE);
        }
    }

    /**
     * One listener serves all five switches and dispatches on the view id; a view whose id matches
     * none of the branches is ignored.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getId() == R.id.sb_hide_charm) {
                        presenter.setHideCharm(isChecked);
                    } else if (buttonView.getId() == R.id.sb_hide_gift) {
                        presenter.setHideGift(isChecked);
                    } else if (buttonView.getId() == R.id.sb_hide_my_guard) {
                        presenter.setHideMyGuard(isChecked);
                    } else if (buttonView.getId() == R.id.sb_cupid) {
                        presenter.setShowCupid(isChecked);
                    } else if (buttonView.getId() == R.id.sb_cupid_pull) {
                        presenter.setShowCupidPull(isChecked);
                    }
                }
            };

    public ViewClickListener logoutListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_Log_out) {
                // The logout call is made before the navigator closes every page, and the handler
                // passed to it is null.
                ApiLocator.user().logout(null);
                presenter.getNavigator().exitApp();
            }
        }
    };

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_Log_out, logoutListener);

        hideCharmSwitch.setOnCheckedChangeListener(checkedChangeListener);
        hideGiftSwitch.setOnCheckedChangeListener(checkedChangeListener);
        hideMyGuardSwitch.setOnCheckedChangeListener(checkedChangeListener);
        cupidSwitch.setOnCheckedChangeListener(checkedChangeListener);
        cupidPullSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_privacy_setting);

        hideCharmSwitch = (SwitchButton) findViewById(R.id.sb_hide_charm);
        hideGiftSwitch = (SwitchButton) findViewById(R.id.sb_hide_gift);
        hideMyGuardSwitch = (SwitchButton) findViewById(R.id.sb_hide_my_guard);
        cupidSwitch = (SwitchButton) findViewById(R.id.sb_cupid);
        cupidPullSwitch = (SwitchButton) findViewById(R.id.sb_cupid_pull);
    }

    @Override
    public Presenter getPresenter() {
        // The presenter is created once and reused, so the widget and its listeners always talk to
        // the same presenter instance.
        if (presenter == null) {
            presenter = new PrivacySettingPresenter(this);
        }
        return presenter;
    }

    @Override
    public void setCharmEnabled(boolean charmEnabled) {
    }

    @Override
    public void setGiftEnabled(boolean giftEnabled) {
    }

    @Override
    public void setMyGuardEnabled(boolean myGuardEnabled) {
    }

    @Override
    public void setCupidEnabled(boolean enabled) {
    }

    @Override
    public void setCupidPullEnabled(boolean enabled) {
    }

    @Override
    public void setHideCharmChecked(boolean checked) {
        // The switch shows the given value and does not fire checkedChangeListener, so a presenter
        // update cannot loop back into setHideCharm.
        hideCharmSwitch.setCheckedImmediatelyNoEvent(checked);
    }

    @Override
    public void setHideGiftChecked(boolean checked) {
        hideGiftSwitch.setCheckedImmediatelyNoEvent(checked);
    }

    @Override
    public void setHideMyGuardChecked(boolean checked) {
        hideMyGuardSwitch.setCheckedImmediatelyNoEvent(checked);
    }

    @Override
    public void setCupidChecked(boolean checked) {
        cupidSwitch.setCheckedImmediatelyNoEvent(checked);
    }

    @Override
    public void setCupidPullChecked(boolean checked) {
        // This uses the same event-free update as the other set-Checked methods.
        cupidPullSwitch.setCheckedImmediatelyNoEvent(checked);
    }
}
