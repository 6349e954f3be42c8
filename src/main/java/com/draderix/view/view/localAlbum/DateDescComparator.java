/*
 * Orders albums by dateAdded descending: comparing 300 with 200 gives a negative result, so the
 * album dated 300 sorts first.
 */
package com.draderix.view.view.localAlbum;

import java.util.Comparator;

import unnamed.AlbumInfo;

public class DateDescComparator implements Comparator<AlbumInfo> {
    final AlbumAdapter adapter;

    DateDescComparator(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(AlbumInfo albumInfo1, AlbumInfo albumInfo2) {
        return Long.valueOf(albumInfo2.dateAdded).compareTo(albumInfo1.dateAdded);
    }
}
