/*
 * Runnable that dismisses the sidebar's popup window when run, and does nothing if no popup is
 * set.
 */
package com.draderix.view.view;

import android.widget.PopupWindow;

public class SideBarDismissTask implements Runnable {
    final SideBar sideBar;

    SideBarDismissTask(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public void run() {
        PopupWindow popupWindow = sideBar.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
