/*
 * Text view that draws its text with simulated bold by turning on the fake-bold flag of its paint.
 */
package com.draderix.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FakeBoldTextView extends AppCompatTextView {
    public FakeBoldTextView(Context context) {
        this(context, null);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, and the flag is set after super so it lands on the paint
        // the view has just built.
        getPaint().setFakeBoldText(true);
    }

}
