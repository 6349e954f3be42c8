/*
 * On a long press, opens the preview activity at the pressed image's place in the adapter's item
 * list, passing the full list, the selection and the collected image infos, and asks for a result.
 */
package com.draderix.view.view.localAlbum;

import android.view.View;

import com.draderix.view.R;

import java.util.List;

import unnamed.LocalImageInfo;

public class SelectedItemLongClickListener implements View.OnLongClickListener {
    final SystemAlbumSelectedActivity activity;
    //点击后需要的属性
    SelectedItemLongClickListener(SystemAlbumSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        LocalImageInfo item = (LocalImageInfo) view.getTag();
        List<LocalImageInfo> all = activity.adapter.getItems();
        // The index of the first item with the tag's imageId; with no match it ends equal to the
        // list size.
        int position = 0;
        if(all != null) {
            for (LocalImageInfo imageInfo: activity.adapter.getItems()) {
                if(item.imageId.equals(imageInfo.imageId)) {
                    break;
                }
                ++position;
            }
        }

        activity.startActivityForResult(
                SystemAlbumPreviewActivity.createIntent(activity, activity.adapter.getItems(), position, activity.selectedItems, activity.collectImageInfos()),
                1025
        );
        activity.overridePendingTransition(R.anim.al,android.R.anim.fade_out);

        // Consumes the long press, so no click follows it.
        return true;
    }
}
