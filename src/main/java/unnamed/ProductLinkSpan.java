/*
 * Clickable text span that opens the product about screen and draws its text in a resource colour
 * without an underline. Both overrides first let the robust patch proxy handle the call.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draderix.view.R;
import com.draderix.view.module.setting.activity.AboutProductActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ProductLinkSpan extends ClickableSpan {
    public static ChangeQuickRedirect changeQuickRedirect;
    final Context context;
    ProductLinkSpan(Context context) {
        this.context =context;
    }
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5395, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }
        // Starts AboutProductActivity from the context given at construction, passing 9.
        AboutProductActivity.startToMe(context, 9);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 5396, new Class[]{TextPaint.class},
                void.class).isSupported) {
            return;
        }
        ds.setColor(ContextCompat.getColor(context,R.color.g4));
        // The underline is turned off so the link shows as coloured text only.
        ds.setUnderlineText(false);
    }
}
