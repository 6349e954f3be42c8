/*
 * Binds the nine values given at construction to the sheet's views in onViewCreated, and reads
 * them nowhere else.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

/**
 * The picture sheet, laid out as the three-choice sheet: a title line, the choices msg, buttonText1
 * and buttonText2 (the third shown only with showPicture), each with its listener in turn, and a
 * cancel line that only closes the sheet.
 */
public class PicDialogViewCallback implements DialogUtils.LayoutDialogFragment.ViewCreatedCallback {

    final boolean showPicture;
    final String title;
    final String msg;
    final String buttonText1;
    final String buttonText2;
    final DialogUtils.BottomClickListener listener1;
    final DialogUtils.LayoutDialogFragment dialog;
    final DialogUtils.BottomClickListener listener2;
    final DialogUtils.BottomClickListener listener3;

    PicDialogViewCallback(boolean showPicture, String title, String msg, String buttonText1, String buttonText2, DialogUtils.BottomClickListener listener1, DialogUtils.LayoutDialogFragment dialog, DialogUtils.BottomClickListener listener2, DialogUtils.BottomClickListener listener3) {
        this.showPicture = showPicture;
        this.title = title;
        this.msg = msg;
        this.buttonText1 = buttonText1;
        this.buttonText2 = buttonText2;
        this.listener1 = listener1;
        this.dialog = dialog;
        this.listener2 = listener2;
        this.listener3 = listener3;
    }

    @Override
    public void onViewCreated(View contentView) {
        // The views are found by the layout's ids. first, second and third take msg, buttonText1
        // and buttonText2, while their clicks go to listener1, listener2 and listener3. The text
        // names and listener numbers therefore do not line up: second shows buttonText1 but calls
        // listener2.
        TextView first = contentView.findViewById(R.id.a_m);
        TextView second = contentView.findViewById(R.id.a_l);
        TextView third = contentView.findViewById(R.id.i8);
        TextView cancel = contentView.findViewById(R.id.i9);
        View thirdLine = contentView.findViewById(R.id.a_n);
        ((TextView) contentView.findViewById(R.id.a_p)).setText(title);
        first.setText(msg);
        second.setText(buttonText1);
        third.setText(buttonText2);
        cancel.setText("取消");
        // thirdLine takes the same flag, so it is hidden or shown together with the third choice.
        third.setVisibility(showPicture ? View.VISIBLE : View.GONE);
        thirdLine.setVisibility(showPicture ? View.VISIBLE : View.GONE);
        // Each choice gets its own BottomChoiceClickListener built with the same dialog and its
        // matching listener.
        first.setOnClickListener(new BottomChoiceClickListener(dialog, listener1));
        second.setOnClickListener(new BottomChoiceClickListener(dialog, listener2));
        third.setOnClickListener(new BottomChoiceClickListener(dialog, listener3));
        // Cancel calls none of the three listeners; it only dismisses the dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
