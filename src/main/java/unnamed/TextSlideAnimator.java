/*
 * Shows a TextView by setting its text and sliding it to rest in 300 ms. slideInText slides it
 * horizontally from an offset derived from 150 by ScreenUtil.dpToPxSigned; slideInTextWithColors
 * applies colours and slides it vertically from 30 units above. Each method first calls
 * PatchProxy.proxy and returns early when that reports the call as supported. A second animator
 * toward the offset is built but never started here; it is handed to the listeners attached to
 * both animators.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TextSlideAnimator {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void slideInText(final TextView textView, String text) {
        if (PatchProxy.proxy(new Object[]{textView, text}, null, changeQuickRedirect, true, 5262
                , new Class[]{TextView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        int width = ScreenUtil.dpToPxSigned(150.0F);
        // A view that carries a tag starts from its current translation instead of the full
        // offset, so it slides in from wherever it already is.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(textView, "translationX", new float[]{textView.getTag() == null ? width : textView.getTranslationX(), 0.0F});
        final ObjectAnimator move = ObjectAnimator.ofFloat(textView, "translationX", new float[]{width});
        slideIn.addListener(new SlideInXListener(textView, move));

        move.addListener(new SlideOutXListener(textView, move));

        slideIn.setDuration(300L);
        slideIn.start();
        // Only the duration is set on the second animator; this method does not start it.
        move.setDuration(300L);
    }

    
    public static void slideInTextWithColors(final TextView textView, String text, int backgroundUIRes, int textColorUIRes) {
        if (PatchProxy.proxy(new Object[]{textView, text, new Integer(backgroundUIRes), new Integer(textColorUIRes)}, null, changeQuickRedirect, true, 5263
                , new Class[]{TextView.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        textView.setText(text);
        // Colours are looked up from the given resource ids before the vertical slide starts.
        textView.setTextColor(textView.getResources().getColor(textColorUIRes));
        textView.setBackgroundColor(textView.getResources().getColor(backgroundUIRes));
        int height = ScreenUtil.dpToPxSigned(30.0F);
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(textView, "translationY", new float[]{textView.getTag() == null ? -height : textView.getTranslationY(), 0.0F});
        final ObjectAnimator move = ObjectAnimator.ofFloat(textView, "translationY", new float[]{-height});
        slideIn.addListener(new SlideInYListener(textView, move));

        move.addListener(new SlideOutYListener(textView, move));

        slideIn.setDuration(300L);
        slideIn.start();
        move.setDuration(300L);
    }
}
