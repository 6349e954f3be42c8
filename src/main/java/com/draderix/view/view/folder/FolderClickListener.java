/*
 * Makes a tap on a folder tab ask its ScrollerTabLayout to scroll that tab into the middle slot
 * and select it.
 */
package com.draderix.view.view.folder;

import android.view.View;

public class FolderClickListener implements View.OnClickListener {
    final FolderView folderView;

    FolderClickListener(FolderView folderView) {
        this.folderView = folderView;
    }


    @Override
    public void onClick(View view) {
        // 点击后滚动到该tab
        folderView.tabLayout.setCurPosition(folderView.position);
    }
}
