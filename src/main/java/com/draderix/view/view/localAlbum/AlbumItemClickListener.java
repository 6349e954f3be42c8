package com.draderix.view.view.localAlbum;

import android.view.View;
import android.widget.AdapterView;

import unnamed.AlbumInfo;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final SystemAlbumActivity activity;
    //点击后需要的属性
    AlbumItemClickListener(SystemAlbumActivity activity) {
        this.activity = activity;
    }
//    点击不同的相册调用SystemAlbumSelectedActivity显示全部的内容
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used directly as an index into albums, so the album order must match the
        // row order.
        AlbumInfo album = activity.adapter.getAlbums().get(position);
        SystemAlbumSelectedActivity.start(activity, activity.maxCount, activity.switchFromPage, album, activity.selectedImages);
    }
}
