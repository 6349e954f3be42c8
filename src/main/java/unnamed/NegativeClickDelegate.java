package unnamed;

import android.view.View;

/**
 * The no button of the shake dialog: reports false. Does nothing when no listener is set.
 */
public class NegativeClickDelegate implements View.OnClickListener {

    final BaseActivity.ShakeDialog owner;

    NegativeClickDelegate(BaseActivity.ShakeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.callback != null) {
            owner.callback.onResult(false);
        }
    }
}
