/*
 * Applies a bitmap Transformation to an ImageDrawable by running it on the drawable's first frame.
 * It then hands the delegate and the transformed bitmap to the drawable through
 * setFrameTransformation and returns the same resource. Equality, hash code and disk cache key all
 * come from the delegate alone, so wrappers around equal delegates are interchangeable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

public class DrawableBitmapTransformation implements Transformation<ImageDrawable> {
    private final Transformation<Bitmap> delegate;

    public DrawableBitmapTransformation(Transformation<Bitmap> transformation) {
        Preconditions.checkNotNull(transformation);
        this.delegate = transformation;
    }

    @Override
    public Resource<ImageDrawable> transform(Context context, Resource<ImageDrawable> resource, int outWidth, int outHeight) {
        ImageDrawable imageDrawable = resource.get();
        BitmapPool bitmapPool = com.bumptech.glide.c.a(context).d();
        Bitmap firstBitmap = imageDrawable.getFirstFrame();
        // The first frame is wrapped in a pool-backed BitmapResource so the delegate receives the
        // Resource input it expects.
        Resource<Bitmap> bitmapResource = new BitmapResource(firstBitmap, bitmapPool);
        Resource<Bitmap> transformedResource = this.delegate.transform(context, bitmapResource, outWidth, outHeight);
        // If the delegate returned a different resource, the wrapper is no longer needed and is
        // recycled. If it returned the wrapper itself, the wrapper holds the result and must be
        // kept.
        if (!bitmapResource.equals(transformedResource)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = transformedResource.get();
        imageDrawable.setFrameTransformation(this.delegate, transformedBitmap);
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DrawableBitmapTransformation) {
            DrawableBitmapTransformation other = (DrawableBitmapTransformation) o;
            return this.delegate.equals(other.delegate);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.delegate.updateDiskCacheKey(messageDigest);
    }
}
