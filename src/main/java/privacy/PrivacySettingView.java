/*
 * View contract for the privacy screen. One group of setters enables each of the five switches,
 * and a parallel group sets whether each is checked. The presenter calls onAfterCreate again after
 * reloading user data.
 */
package privacy;

import mvp.IView;

public interface PrivacySettingView extends IView {
    void setCharmEnabled(boolean charmEnabled);

    void setGiftEnabled(boolean giftEnabled);

    void setMyGuardEnabled(boolean myGuardEnabled);

    void setCupidEnabled(boolean enabled);

    void setCupidPullEnabled(boolean enabled);

    void setHideCharmChecked(boolean checked);

    void setHideGiftChecked(boolean checked);

    void setHideMyGuardChecked(boolean checked);

    void setCupidChecked(boolean checked);

    void setCupidPullChecked(boolean checked);

    void onAfterCreate();
}
