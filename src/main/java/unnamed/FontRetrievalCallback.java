/*
 * Marks the FontLoader as resolved whether the font arrives or retrieval fails, then tells the
 * FontResultListener about the result.
 */
package unnamed;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Stores the retrieved font on the holder and forwards the result to the listener.
 */
public class FontRetrievalCallback extends ResourcesCompat.FontCallback {
    final FontLoader holder;
    final FontResultListener callback;

    FontRetrievalCallback(FontLoader holder, FontResultListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // The flag is set before the listener runs, so the listener already sees the holder as
        // resolved.
        holder.fontResolved = true;
        callback.onFontRetrievalFailed(reason);
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
        // The typeface is given the holder's textStyle before it is stored, and that styled font
        // is what the listener gets.
        holder.font = Typeface.create(typeface, holder.textStyle);
        holder.fontResolved = true;
        callback.onFontRetrieved(holder.font, false);
    }
}
