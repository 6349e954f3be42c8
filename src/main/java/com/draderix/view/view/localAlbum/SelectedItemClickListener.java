/*
 * Forwards a grid cell click to SystemAlbumSelectedActivity.onItemClicked with the clicked view,
 * whose tag PhotoGridAdapter sets to the cell's image.
 */
package com.draderix.view.view.localAlbum;

import android.view.View;

public class SelectedItemClickListener implements View.OnClickListener {
    final SystemAlbumSelectedActivity activity;
    //点击后需要的属性
    SelectedItemClickListener(SystemAlbumSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onItemClicked(view);
    }
}
