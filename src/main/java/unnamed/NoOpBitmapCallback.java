/*
 * Bitmap callback whose onBitmapLoaded ignores the bitmap it receives.
 */
package unnamed;

import android.graphics.Bitmap;

public class NoOpBitmapCallback extends BitmapCallback {
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Do nothing.
    }

    NoOpBitmapCallback() {
    }
}
