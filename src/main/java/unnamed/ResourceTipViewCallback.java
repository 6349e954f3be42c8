package unnamed;

import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

/**
 * Fills the tip with the text of a string resource.
 */
public class ResourceTipViewCallback implements DialogUtils.ContentDialogFragment.ViewCallback {

    final int strResource;

    ResourceTipViewCallback(int strResource) {
        this.strResource = strResource;
    }

    @Override
    public void onViewCreated(View view) {
        TextView contentTV = view.findViewById(R.id.a_o);
        contentTV.setText(strResource);
    }
}
