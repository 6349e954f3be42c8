package com.draderix.view.view.localAlbum;

import android.database.Cursor;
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
        // The album is found by the tapped row's bucket id: the sorted albums list need not follow
        // the row order, and it keeps albums the cursor no longer holds.
        Cursor row = (Cursor) adapterView.getItemAtPosition(position);
        String bucketId = row.getString(row.getColumnIndex("bucket_id"));
        AlbumInfo album = null;
        for (AlbumInfo info : activity.adapter.getAlbums()) {
            if (info.bucketId.equals(bucketId)) {
                album = info;
            }
        }
        SystemAlbumSelectedActivity.start(activity, activity.maxCount, activity.switchFromPage, album, activity.selectedImages);
    }
}
