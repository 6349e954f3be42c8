// Stand-in for PhotoView 2.x com.github.chrisbanes.photoview.PhotoView (not served here): the served
// PhotoView 1.2.4 (uk.co.senab.photoview) does the zooming; this adds the 2.x tap listener type.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Subclasses the 1.x PhotoView and adapts 2.x tap listeners to it, whereas the 2.x PhotoView
 * extends ImageView itself.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void setOnPhotoTapListener(final OnPhotoTapListener listener) {
        if (listener == null) {
            setOnPhotoTapListener((PhotoViewAttacher.OnPhotoTapListener) null);
            return;
        }
        setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                listener.onPhotoTap((ImageView) view, x, y);
            }
        });
    }
}
