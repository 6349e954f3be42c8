/*
 * Forwards a click on the confirm view to SystemAlbumSelectedActivity.finishWithSelection,
 * whichever view was clicked.
 */
package com.draderix.view.view.localAlbum;

import android.view.View;

public class SelectedConfirmClickListener implements View.OnClickListener {
    final SystemAlbumSelectedActivity activity;
    //点击后需要的属性
    SelectedConfirmClickListener(SystemAlbumSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithSelection();
    }
}
