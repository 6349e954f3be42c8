/*
 * Glide cache key that pairs a base key with the night-mode bits of the current UI mode, so the
 * same resource gets separate entries in day and night mode. equals, hashCode and the disk digest
 * all use both parts.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class NightModeKey implements Key {
    private final int uiMode;
    private final Key baseKey;

    private NightModeKey(int uiMode, Key baseKey) {
        this.uiMode = uiMode;
        this.baseKey = baseKey;
    }

    public static Key create(Context context) {
        Key baseKey = BaseKeys.create(context);
        // keep only the night-mode bits of the UI mode
        int uiMode = context.getResources().getConfiguration().uiMode & 48;
        return new NightModeKey(uiMode, baseKey);
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof NightModeKey) {
            NightModeKey that = (NightModeKey) o;
            result = this.uiMode == that.uiMode && this.baseKey.equals(that.baseKey);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        return Hashing.combine(this.baseKey, this.uiMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.baseKey.updateDiskCacheKey(messageDigest);
        // The base key's bytes go first, then uiMode as four big-endian bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }
}
