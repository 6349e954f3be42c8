/*
 * Wraps a ScrollerTabLayout between a left and a right arrow image inflated from a layout, and
 * forwards most calls to that tab layout. A listener is told of every touch down inside the group
 * before the touch is dispatched. replaceFolders clears the old tabs before adding new ones, and
 * scrollable is mirrored into the tab layout.
 */
package com.draderix.view.view.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;
import com.draderix.view.model.dao.Folder;

import java.util.List;

public class ScrollTabGroup extends ConstraintLayout {

    ScrollerTabLayout tabLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ScrollTabClickListener scrollTabClickListener;
    boolean scrollable = true;

    public interface ScrollTabClickListener {
        void onScrollTabClick();
    }

    public ScrollTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setupArrowListeners();
    }

    // 初始化视图组件
    private void initViews() {
        View.inflate(getContext(), R.layout.ju, this);

        tabLayout = findViewById(R.id.a3j);
        leftArrow = findViewById(R.id.a3q);
        rightArrow = findViewById(R.id.a3r);
    }

    // 设置箭头点击监听
    private void setupArrowListeners() {
        // Both arrows share one listener instance, which holds this group.
        ScrollTabArrowListener listener = new ScrollTabArrowListener(this);
        leftArrow.setOnClickListener(listener);
        rightArrow.setOnClickListener(listener);
    }

    public void scrollToSavedPosition() {
        tabLayout.scrollToSavedPosition();
    }

    // 按下时通知监听器
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Fires on each down anywhere inside the group, including on tabs and arrows, before
        // children see it; dispatch and its result are unchanged.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN
                && scrollTabClickListener != null) {
            scrollTabClickListener.onScrollTabClick();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    // 获取加密标签位置
    public int getEncryptPosition() {
        // -1 until a folder of encrypted type has been populated.
        return tabLayout.getEncryptPosition();
    }

    // 获取当前监听器
    public ScrollTabClickListener getScrollTabClickListener() {
        return scrollTabClickListener;
    }

    // 设置中心位置
    public void setCenterPosition(int position) {
        tabLayout.setCenterPosition(position);
    }

    // 设置当前位置
    public void setCusPosition(int position) {
        // Ignored before folders are set, while scrolling is off, or for an index outside the
        // list.
        tabLayout.setCurPosition(position);
    }

    // 批量设置标签数据
    public void setFolderViews(List<Folder> folders) {
        tabLayout.setFolderViews(folders);
    }

    // 设置监听器
    public void setScrollTabClickListener(ScrollTabClickListener listener) {
        scrollTabClickListener = listener;
    }

    // 控制滚动开关
    public void setScrollable(boolean enabled) {
        scrollable = enabled;
        tabLayout.setScrollable(enabled);
    }

    // 设置选项卡选中监听
    public void setTabSelectedListener(ScrollerTabLayout.TabSelectedListener listener) {
        tabLayout.setTabSelectedListener(listener);
    }

    // 设置可见标签数量
    public void setVisibleNum(int num) {
        tabLayout.setVisibleNum(num);
    }

    // 替换所有标签（使用新数据）
    public void replaceFolders(List<Folder> newFolders) {
        // removeAllViews keeps the two padding views and resets the scroll; without it the new
        // tabs would be added beside the old ones.
        tabLayout.removeAllViews();
        tabLayout.setFolderViews(newFolders);
    }

    // 判断标签是否为空
    public boolean hasNoFolders() {
        // Also 0 before any folders have been set.
        return tabLayout.getChildViewsCount() == 0;
    }
}
