/*
 * Runtime-kept class annotation giving the layout resource that BaseFragment.onCreateView
 * inflates.
 */
package com.zallarix.lib.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类描述：需要标注的layoutid ,在onCreateView 中使用
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutId {
    int value();
}
