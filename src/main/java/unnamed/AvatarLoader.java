package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;

/**
 * Avatars of mail addresses. A picture the signed-in user chose is kept Base64-encoded in
 * ClientState under "avatar" (per user); any other address gets a round badge with the first
 * character of its name, in a colour that follows from the address.
 */
public class AvatarLoader {

    private static final int SIZE = 120;
    private static final int[] COLORS = {
            0xFF5B8DEF, 0xFF43A047, 0xFFFB8C00, 0xFFE53935, 0xFF8E24AA, 0xFF00897B, 0xFF6D4C41, 0xFF3949AB
    };

    /** The picture the signed-in user chose, or null. */
    public static Bitmap getCachedAvatar() {
        if (AppContext.getInstance().getCurrentUser() == null) {
            return null;
        }
        String data = ClientState.getString("avatar", "", true);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The chosen picture of account when it is the signed-in account, else null. */
    public static Bitmap getCachedAvatar(String account) {
        User user = AppContext.getInstance().getCurrentUser();
        if (user == null || account == null || !account.equals(user.getAccount())) {
            return null;
        }
        return getCachedAvatar();
    }

    public static Bitmap getAvatarBitmap(String account) {
        return getCachedAvatar(account);
    }

    /** Shows the badge of name (or email when name is empty) on imageView. */
    public static void showTextAvatar(String name, String email, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageBitmap(createTextAvatar(name, email));
    }

    public static void load(String name, String email, ImageView imageView) {
        showTextAvatar(name, email, imageView);
    }

    public static void loadAvatar(String name, String email, ImageView imageView) {
        setDefaultAvatar(name, email, imageView);
    }

    /** The signed-in user's chosen picture for their own address, else the badge. */
    public static void setDefaultAvatar(String name, String email, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        User user = AppContext.getInstance().getCurrentUser();
        if (user != null && email != null && email.equals(user.getMailAddress())) {
            Bitmap bitmap = getCachedAvatar();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        showTextAvatar(name, email, imageView);
    }

    static Bitmap createTextAvatar(String name, String email) {
        String text = !TextUtils.isEmpty(name) ? name.trim() : (email == null ? "" : email.trim());
        String first = text.isEmpty() ? "?" : text.substring(0, text.offsetByCodePoints(0, 1)).toUpperCase();
        String key = email == null ? text : email.toLowerCase();
        int color = COLORS[(key.hashCode() & 0x7FFFFFFF) % COLORS.length];
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(SIZE * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(first, 0, first.length(), bounds);
        canvas.drawText(first, SIZE / 2f, SIZE / 2f + bounds.height() / 2f, paint);
        return bitmap;
    }
}
