/*
 * Binds a bottom sheet layout through resource ids: a single title view and three clickable rows,
 * each row paired with the listener of the same ordinal. All values are captured in the
 * constructor and applied once, when the content view exists.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

/**
 * The three-choice bottom sheet: a title line, then one choice per text, each closing the sheet
 * before its listener runs.
 */
public class ThreeButtonViewCallback implements DialogUtils.LayoutDialogFragment.ViewCreatedCallback {

    final String title;
    final String msg;
    final String buttonText1;
    final String buttonText2;
    final DialogUtils.LayoutDialogFragment dialog;
    final DialogUtils.BottomClickListener listener1;
    final DialogUtils.BottomClickListener listener2;
    final DialogUtils.BottomClickListener listener3;

    ThreeButtonViewCallback(String title, String msg, String buttonText1, String buttonText2, DialogUtils.LayoutDialogFragment dialog, DialogUtils.BottomClickListener listener1, DialogUtils.BottomClickListener listener2, DialogUtils.BottomClickListener listener3) {
        this.title = title;
        this.msg = msg;
        this.buttonText1 = buttonText1;
        this.buttonText2 = buttonText2;
        this.dialog = dialog;
        this.listener1 = listener1;
        this.listener2 = listener2;
        this.listener3 = listener3;
    }

    @Override
    public void onViewCreated(View contentView) {
        ((TextView) contentView.findViewById(R.id.a_p)).setText(title);
        // The rows take their texts from msg, buttonText1 and buttonText2 in that order, so msg
        // labels the first choice rather than a separate message line.
        TextView first = contentView.findViewById(R.id.a_m);
        TextView second = contentView.findViewById(R.id.a_l);
        TextView third = contentView.findViewById(R.id.i8);
        first.setText(msg);
        second.setText(buttonText1);
        third.setText(buttonText2);
        // listener1 serves the first row and listener3 the third, so changing the constructor's
        // argument order silently moves a handler to another row. The dialog is passed along so
        // that the wrapper can close it.
        first.setOnClickListener(new BottomChoiceClickListener(dialog, listener1));
        second.setOnClickListener(new BottomChoiceClickListener(dialog, listener2));
        third.setOnClickListener(new BottomChoiceClickListener(dialog, listener3));
    }
}
