package unnamed;

import android.view.View;

public class ClickDelegate implements View.OnClickListener {
            final Dialogs.ShakeDialog owner;

            ClickDelegate(Dialogs.ShakeDialog owner) {
                this.owner = owner;
            }

            /**
             * Always reports true. Does nothing when no listener is set.
             */
            public void onClick(View view) {
                if (owner.listener != null) {
                    owner.listener.onResult(true);
                }
            }
        }
