/*
 * Makes a TextView's links clickable by replacing each http or https URLSpan with an
 * InternalUrlSpan, which opens the URL through BrowserUtils. Text with no URL spans has its
 * movement method cleared again. Text that is not Spannable keeps LinkMovementMethod and is left
 * unchanged. Each method first asks PatchProxy whether a patch handles the call, and returns at
 * once if so.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;

public class LinkUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void makeLinksClickable(TextView textView) {
        if (PatchProxy.proxy(new Object[]{textView}, null, changeQuickRedirect, true, 5571, new Class[]{TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                // With no URL spans there is nothing to click, so the movement method set just
                // above is removed again.
                textView.setMovementMethod(null);
                return;
            }
            SpannableStringBuilder linkedText = new SpannableStringBuilder(text);
            // This list collects every web URL in the text, and the same list is handed to each
            // new span.
            LinkedList<String> webUrls = new LinkedList<>();
            for (URLSpan urlSpan : urls) {
                String url = urlSpan.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    webUrls.add(url);
                }
            }
            for (URLSpan span : urls) {
                String url = span.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    InternalUrlSpan internalSpan = new InternalUrlSpan(url, webUrls);
                    // Positions are read from the original text. They match in linkedText because it
                    // is a copy of that text.
                    linkedText.setSpan(internalSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Removing the original span leaves only the internal span on that range, so a
                    // single click handler fires.
                    linkedText.removeSpan(span);
                }
            }
            // The text is replaced only after every web span has been swapped on the copy.
            textView.setText(linkedText);
        }
    }

    private static class InternalUrlSpan extends ClickableSpan {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String url;
        private LinkedList<String> urls;

        InternalUrlSpan(String url, LinkedList<String> urls) {
            this.url = url;
            this.urls = urls;
        }

        @Override
        public void onClick(View widget) {
            if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 5572, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // The URL opens through BrowserUtils, using the clicked view's context.
            BrowserUtils.openUrl(this.url, widget.getContext());
        }
    }
}
