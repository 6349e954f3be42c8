/*
 * Declares a runtime-retained annotation, so reflection can read its layout id.
 */
package com.zallarix.lib.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fragment中， 可设置此注解自动获得Layout，否则请重写onCreateView
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentLayout {
    /**
     * Has no default, so every use must supply a value.
     */
    int layoutId();
}
