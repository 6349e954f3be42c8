package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draderix.view.R;
import com.draderix.view.module.setting.activity.AboutProductActivity;

/**
 * The privacy policy link of the terms dialog; drawn like ProductLinkSpan.
 */
public final class PrivacyPolicySpan extends ClickableSpan {

    final Context context;

    PrivacyPolicySpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The about screen with the argument 10 shows the privacy policy, as 9 shows the terms.
        AboutProductActivity.startToMe(context, 10);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, R.color.g4));
        ds.setUnderlineText(false);
    }
}
