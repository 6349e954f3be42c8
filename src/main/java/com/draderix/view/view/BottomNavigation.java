/*
 * Four-item bottom navigation bar built from an inflated layout whose NavItem children are
 * collected into navItems. The constructor must run initView before applyAttributes, because the
 * second feeds each item its images and position and then checks the starting item. checkedIndex
 * is the one piece of shared state: setCurrentCheckedView unchecks the item it names before
 * checking the new one and moving the index.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;


/**
 * 底部导航栏
 */
public class BottomNavigation extends ConstraintLayout {

    /**
     * Horizontal padding in dp, turned into pixels in initView and applied to the left and right
     * only.
     */
    private final int padding = 15;

    /**
     * 底部导航栏各个子项
     */
    private NavItem[] navItems = new NavItem[4];

    /**
     * 当前选中的子项
     */
    private int checkedIndex = 0;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigation);
        // Styleable slot 4 gives the starting item; it must be 0 to 3, since it indexes navItems
        // at the end of this method.
        checkedIndex = attributes.getInt(4, 0);

        // For each item, slots 5 to 8 fill the first setData argument and slots 0 to 3 fill the
        // second, both falling back to R.drawable.so when unset; the third argument is the item's
        // position.
        int firstCheckedImage = attributes.getResourceId(5, R.drawable.so);
        int firstUncheckedImage = attributes.getResourceId(0, R.drawable.so);
        navItems[0].setData(firstCheckedImage, firstUncheckedImage,  0);

        int secondCheckedImage = attributes.getResourceId(6, R.drawable.so);
        int secondUncheckedImage = attributes.getResourceId(1, R.drawable.so);
        navItems[1].setData(secondCheckedImage, secondUncheckedImage, 1);

        int thirdCheckedImage = attributes.getResourceId(7, R.drawable.so);
        int thirdUncheckedImage = attributes.getResourceId(2, R.drawable.so);
        navItems[2].setData(thirdCheckedImage, thirdUncheckedImage, 2);

        int fourthCheckedImage = attributes.getResourceId(8, R.drawable.so);
        int fourthUncheckedImage = attributes.getResourceId(3, R.drawable.so);
        navItems[3].setData(fourthCheckedImage, fourthUncheckedImage, 3);

        attributes.recycle();
        //手动设置初始选中项
        navItems[checkedIndex].setChecked(true);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.jl, this);
        navItems[0] = findViewById(R.id.ds);
        navItems[1] = findViewById(R.id.dt);
        navItems[2] = findViewById(R.id.du);
        navItems[3] = findViewById(R.id.dv);
        int paddingPx = ScreenUtil.dpToPx(context, padding);
        setPadding(paddingPx, 0, paddingPx, 0);
    }


    /**
     * The same listener object is handed to all four items.
     */
    public void setBottomNavClickListener(OnBottomNavClickListener listener) {
        for (NavItem item : navItems) {
            item.setNavClickListener(listener);
        }
    }

    /**
     * position must be 0 to 3; reselecting the current item unchecks and then rechecks it, so it
     * ends checked.
     */
    public void setCurrentCheckedView(int position) {
        //取消之前选中的子项
        navItems[checkedIndex].setChecked(false);
        //将相应子项设置成选中状态
        navItems[position].setChecked(true);
        checkedIndex = position;
    }

    public NavItem getNavItem(int index){
        return navItems[index];
    }

    public interface OnBottomNavClickListener {
        void onBottomNavClick(int position);
    }

}
