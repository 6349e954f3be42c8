// Stand-in for noober's com.noober.background.drawable.DrawableCreator (not served here): the
// Builder members the app calls, making a pressed/normal StateListDrawable of solid colours.
package com.noober.background.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Keeps only pressed and unpressed solid colours; noober's Builder also offers corners, strokes
 * and gradients, absent here.
 */
public class DrawableCreator {

    public static class Builder {

        private Integer pressedSolidColor;
        private Integer unPressedSolidColor;

        public Builder setPressedSolidColor(int pressedSolidColor, int unPressedSolidColor) {
            this.pressedSolidColor = pressedSolidColor;
            this.unPressedSolidColor = unPressedSolidColor;
            return this;
        }

        public Drawable build() {
            StateListDrawable drawable = new StateListDrawable();
            if (pressedSolidColor != null) {
                drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedSolidColor));
            }
            if (unPressedSolidColor != null) {
                drawable.addState(new int[]{}, new ColorDrawable(unPressedSolidColor));
            }
            return drawable;
        }
    }
}
