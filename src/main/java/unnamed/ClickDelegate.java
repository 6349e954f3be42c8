/*
 * Click listener that reports true to its ShakeDialog's callback, which it reads at click time,
 * and ignores clicks while that callback is null.
 */
package unnamed;

import android.view.View;

public class ClickDelegate implements View.OnClickListener {
            final BaseActivity.ShakeDialog owner;

            ClickDelegate(BaseActivity.ShakeDialog owner) {
                this.owner = owner;
            }

            public void onClick(View view) {
                if (owner.callback != null) {
                    owner.callback.onResult(true);
                }
            }
        }
