package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

    /**
     * Only http and https URLSpans are replaced with spans that open in BrowserUtils. Other spans
     * stay as they are.
     */
    public static void makeLinksClickable(TextView textView) {
        if (PatchProxy.proxy(new Object[]{textView}, null, changeQuickRedirect, true, 5571, new Class[]{TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Set first so clicks work. It is removed again when the text has no URL spans, so plain
        // text keeps default touch handling.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = (URLSpan[]) sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                textView.setMovementMethod(null);
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Every web URL in the text is collected first, and each new span gets the whole list.
            LinkedList<String> list = new LinkedList<>();
            for (URLSpan url1 : urls) {
                String url = url1.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    list.add(url);
                }
            }
            for (URLSpan span : urls) {
                String url2 = span.getURL();
                if (url2.indexOf("http://") == 0 || url2.indexOf("https://") == 0) {
                    InternalUrlSpan span1 = new InternalUrlSpan(url2, list);
                    // Positions are read from the original text. They match in style because style
                    // is a copy of that text.
                    style.setSpan(span1, sp.getSpanStart(span), sp.getSpanEnd(span), 17);
                    style.removeSpan(span);
                }
            }
            // Text that is not Spannable is left unchanged, with the movement method still set.
            textView.setText(style);
        }
    }

    private static class InternalUrlSpan extends ClickableSpan {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String url;
        private LinkedList<String> urls;

        InternalUrlSpan(String url2, LinkedList<String> urls2) {
            this.url = url2;
            this.urls = urls2;
        }

        @Override
        public void onClick(View widget) {
            if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 5572, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            BrowserUtils.openUrl(this.url, widget.getContext());
        }
    }
}
