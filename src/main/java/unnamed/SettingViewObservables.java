package unnamed;

import com.draderix.base.widget.SettingView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;

import rx.Observable;

/**
 * Rx streams over a SettingView's switch.
 */
public class SettingViewObservables {

    /**
     * The checked state of the row's switch: the current state on subscribe, then each change.
     */
    public static Observable<Boolean> checkedChanges(SettingView settingView) {
        return RxCompoundButton.checkedChanges(settingView.getSwitch());
    }
}
