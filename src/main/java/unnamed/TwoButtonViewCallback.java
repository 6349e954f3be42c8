package unnamed;

import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

/**
 * The two-choice bottom sheet: a title line, then one choice per text. A click closes the sheet
 * and then runs the choice's listener; a null listener leaves its choice inert.
 */
public class TwoButtonViewCallback implements DialogUtils.LayoutDialogFragment.ViewCreatedCallback {

    final String title;
    final String msg;
    final String buttonText1;
    final DialogUtils.LayoutDialogFragment dialog;
    final DialogUtils.BottomClickListener listener1;
    final DialogUtils.BottomClickListener listener2;

    TwoButtonViewCallback(String title, String msg, String buttonText1, DialogUtils.LayoutDialogFragment dialog, DialogUtils.BottomClickListener listener1, DialogUtils.BottomClickListener listener2) {
        this.title = title;
        this.msg = msg;
        this.buttonText1 = buttonText1;
        this.dialog = dialog;
        this.listener1 = listener1;
        this.listener2 = listener2;
    }

    @Override
    public void onViewCreated(View contentView) {
        ((TextView) contentView.findViewById(R.id.a_p)).setText(title);
        TextView first = contentView.findViewById(R.id.a_m);
        TextView second = contentView.findViewById(R.id.a_l);
        first.setText(msg);
        second.setText(buttonText1);
        first.setOnClickListener(new BottomChoiceClickListener(dialog, listener1));
        second.setOnClickListener(new BottomChoiceClickListener(dialog, listener2));
    }
}
