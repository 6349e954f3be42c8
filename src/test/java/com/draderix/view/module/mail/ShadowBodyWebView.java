package com.draderix.view.module.mail;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view has no provider (the browser engine behind a real one): it takes no size
 * where it is laid out, lays out no page and drops the long-click listener the app sets, which a real provider
 * keeps. This one keeps that listener, so a test can long-press the mail body, and is measured and
 * placed as a real one is, in the space it is given, its page 300 px tall at scale 1, so the body
 * can be drawn into a snapshot.
 */
@Implements(WebView.class)
public class ShadowBodyWebView extends ShadowWebView {

    @RealObject
    WebView real;

    View.OnLongClickListener longClick;

    @Implementation
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClick = listener;
    }

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED ? getContentHeight()
                : View.MeasureSpec.getSize(heightSpec);
        ReflectionHelpers.callInstanceMethod(View.class, real, "setMeasuredDimension",
                ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                ReflectionHelpers.ClassParameter.from(int.class, height));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
    }

    /** View's own setFrame, past the web view's. */
    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Implementation
    public int getContentHeight() {
        return 300;
    }

    @Implementation
    public float getScale() {
        return 1f;
    }
}
