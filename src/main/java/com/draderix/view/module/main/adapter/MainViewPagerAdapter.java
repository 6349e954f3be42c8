/*
 * Declares an empty adapter class that has no members or behavior.
 */
package com.draderix.view.module.main.adapter;

public class MainViewPagerAdapter{

}
