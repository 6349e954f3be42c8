/*
 * Bottom sheet dialog sized from the usable screen height, which is the value from
 * ScreenUtil.getMaxScreenSize() minus the status bar. The constructor works out both heights.
 * onCreate applies them after super.onCreate has set up the sheet: the peek height through the
 * sheet's BottomSheetBehavior, and the window height through setLayout, with the window pinned to
 * the bottom.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draderix.view.R;

/**
 * 面板的peekHeight取去掉状态栏后屏幕高度的一半，直接通过BottomSheetBehavior设置
 */
public class PeekBottomSheetDialog extends BottomSheetDialog {

    private Window window;
    private BottomSheetBehavior sheetBehavior;
    private int contentHeight = 0;
    private int peekHeight = 0;

    public PeekBottomSheetDialog(Context context) {
        super(context);

        int screenHeight = ScreenUtil.getMaxScreenSize() - getStatusBarHeight(getContext());
        //去掉状态栏高度的精确屏幕高度

        peekHeight = screenHeight / 2;
        // With 2000 px minus an 80 px status bar the usable height is 1920, so peek is 960; with
        // 44 dp at 132 px, the window is 1788 px tall.
        contentHeight = screenHeight - ScreenUtil.dpToPxSigned(44.0F);
        window = getWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyPeekHeight();
        applyWindowLayout();
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the resource is absent, and the height is then taken as 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private void applyWindowLayout(){
        // MATCH_PARENT is used when the computed height is zero or less.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight<=0 ? ViewGroup.LayoutParams.MATCH_PARENT:contentHeight);
        window.setGravity(Gravity.BOTTOM);
    }

    private void applyPeekHeight() {
        if (peekHeight <= 0) {
            return;
        }
        if (sheetBehavior==null) {
            // The behavior is looked up once through the sheet container and cached; with no
            // container yet, the peek height is left as is.
            View container = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (container == null) {
                return;
            }
            sheetBehavior = BottomSheetBehavior.from(container);
        }
        if (sheetBehavior!=null){
            sheetBehavior.setPeekHeight(peekHeight);
        }
    }
}
