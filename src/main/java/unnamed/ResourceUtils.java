/*
 * Reads colors, drawables and dimensions from styled attribute arrays. Color and drawable lookups
 * first resolve the attribute as a resource id through ResourceCompat, then fall back to the
 * array's own value. On API 15 and below, the color lookup also accepts a plain color value. A
 * dimension given as a theme attribute reference is resolved against the context's theme. A second
 * getColorStateList overload follows the same steps for a TintTypedArray.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

//资源管理
public class ResourceUtils {
    //取得对应的ColorStateList
    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            // An id of 0 means the attribute holds an inline value, such as a literal color, and
            // not a resource reference.
            if (resourceId != 0) {
                ColorStateList value = ResourceCompat.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        if (Build.VERSION.SDK_INT <= 15) {
            // datatype of a could be color
            int color = a.getColor(index, -1);
            // -1 marks an absent value, so opaque white (0xFFFFFFFF, which equals -1) also falls
            // through to getColorStateList.
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }

        // TypedArray.getColorStateList returns null when the attribute is not defined.
        return a.getColorStateList(index);
    }

    //取得对应的Drawable
    public static Drawable getDrawable(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = ResourceCompat.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        return a.getDrawable(index);
    }

    //取得向量FontLoader
    public static FontLoader getVectorDrawable(Context context, TypedArray a, int index) {
        // The result stays null unless the attribute holds a non-zero resource id.
        FontLoader drawable = null;

        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                drawable = new FontLoader(context, resourceId);
            }
        }

        return drawable;
    }

    //取得对应的ColorStateList
    public static ColorStateList getColorStateList(Context context, TintTypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.g(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ResourceCompat.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        if (Build.VERSION.SDK_INT <= 15) {
            // datatype of a could be color
            int color = a.a(index, -1);
            if (color != -1) {
                return ColorStateList.valueOf(color);
            }
        }

        return a.getColorStateList(index);
    }

    //取得像素大小的尺寸
    public static int getDimensionPixelSize(Context context, TypedArray a, int index, int defValue) {
        TypedValue value = new TypedValue();
        // TYPE_ATTRIBUTE means the value is a reference to a theme attribute, and value.data holds
        // that attribute's id.
        if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            final int attr = value.data;

            TypedArray abv = context.getTheme().obtainStyledAttributes(new int[]{attr});
            int dimension = abv.getDimensionPixelSize(0, defValue);
            // The temporary array is recycled once its single value has been read.
            abv.recycle();

            return dimension;
        } else {
            // Any other value is read directly, with defValue used when the attribute is absent.
            return a.getDimensionPixelSize(index, defValue);
        }
    }

    //取得有值的索引
    static int resolveIndex(TypedArray a, int index, int fallbackIndex) {
        // Callers get index when the attribute is set, otherwise fallbackIndex, whether or not the
        // fallback itself has a value.
        if (a.hasValue(index)) {
            return index;
        } else {
            return fallbackIndex;
        }
    }
}
