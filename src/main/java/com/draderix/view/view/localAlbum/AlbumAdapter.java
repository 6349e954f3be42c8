/*
 * Lists photo albums from a cursor with one row per album, showing its name, photo count and a
 * cover image loaded through Glide. Binding a row also upserts that album's id, name and
 * timestamps into an in-memory list kept ordered by date added, newest first, using
 * DateDescComparator. That list grows only as rows get bound, and getAlbums hands out the live
 * list, which AlbumItemClickListener searches by bucket id when a row is tapped.
 */
package com.draderix.view.view.localAlbum;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.RequestManager;
import com.draderix.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AlbumInfo;
import unnamed.BaseCursorAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class AlbumAdapter extends BaseCursorAdapter {
    //相机相册列表显示的属性
    private static final String[] PROJECTION = {
            "bucket_id",//相册id
            "_id",//图片id
            "_data",//图片地址
            "bucket_display_name",//相册名称
            "COUNT(bucket_id)",//相册图片数量
            "_data",//相册封面地址
            "date_modified",//最后修改时间
            "date_added"//最后添加时间
    };

    /**
     * Glide manager tied to the constructor's context and reused for every cover load.
     */
    private RequestManager requestManager;

    /**
     * Albums seen so far, newest dateAdded first; filled only by upsertAlbum.
     */
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private Comparator<AlbumInfo> dateComparator = new DateDescComparator(this);
    /**
     * Counter for the tag given to each created row view: the first view gets 0, the next 1.
     */
    private int nextTag = 0;

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        requestManager = com.bumptech.glide.Glide.with(context);
    }

    //在将视图绑定到光标位置时，将实例化并设置新视图中的值。
    @Override
    public void bindItemView(View view, Context context, Cursor cursor) {
        AppCompatImageView albumCoverView = view.findViewById(R.id.py);
        AppCompatTextView albumNameView = view.findViewById(R.id.a7u);
        AppCompatTextView photoCountView = view.findViewById(R.id.a6x);
        AppCompatImageView arrowView = view.findViewById(R.id.qk);
        arrowView.setImageResource(R.drawable.lf);
        // A column missing from the cursor gives -1, and then the view's text is left unchanged.
        int nameIndex = cursor.getColumnIndex(PROJECTION[3]);
        if (nameIndex != -1) {
            albumNameView.setText(cursor.getString(nameIndex));
        }
        int countIndex = cursor.getColumnIndex(PROJECTION[4]);
        if (countIndex != -1) {
            photoCountView.setText(cursor.getString(countIndex));
        }
//           缓存相册
        String albumId = null;
        int albumIdIndex = cursor.getColumnIndex(PROJECTION[0]);
        if (albumIdIndex != -1) {
            albumId = cursor.getString(albumIdIndex);
        }
        String albumName = null;
        int albumNameIndex = cursor.getColumnIndex(PROJECTION[3]);
        if (albumNameIndex != -1) {
            albumName = cursor.getString(albumNameIndex);
        }
        //最后修改时间
        long dateModified = 0;
        // A missing timestamp column leaves 0, which sorts that album below any album with a
        // positive date.
        int dateModifiedIndex = cursor.getColumnIndex(PROJECTION[6]);
        if (dateModifiedIndex != -1) {
            dateModified = cursor.getLong(dateModifiedIndex);
        }
        //最后添加时间
        long dateAdded = 0;
        int dateAddedIndex = cursor.getColumnIndex(PROJECTION[7]);
        if (dateAddedIndex != -1) {
            dateAdded = cursor.getLong(dateAddedIndex);
        }
        //判断插入还是更新数据
        upsertAlbum(albumId, albumName, dateModified, dateAdded);
        //相册封面
        String coverUri = null;
        // The cover path comes from PROJECTION[5], falling back to PROJECTION[2] only when the
        // first is not found in the cursor.
        int coverUriIndex = cursor.getColumnIndex(PROJECTION[5]);
        if (coverUriIndex == -1) {
            coverUriIndex = cursor.getColumnIndex(PROJECTION[2]);
            if (coverUriIndex != -1) {
                coverUri = cursor.getString(coverUriIndex);
            }
        } else {
            coverUri = cursor.getString(coverUriIndex);
        }
        //glide加载缓存和图片
        RequestOptions options = RequestOptions
                .diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.ti);
        // Covers are loaded as bitmaps, with the decoded resource cached on disk and the
        // placeholder drawable shown until loading ends.
        requestManager.asBitmap()
                .load(coverUri)
                .apply(options)
                .into(albumCoverView);
    }

    //回调方法，用户getView（）在必要时需要创建一个新的View
    @Override
    public View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params apply and the
        // adapter view adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ga, parent, false);
        view.setTag(Integer.valueOf(nextTag));
        ++nextTag;
        return view;
    }


    /**
     * Returns the live list rather than a copy, so a caller's changes alter the order upsertAlbum
     * relies on.
     */
    public List<AlbumInfo> getAlbums() {
        return this.albums;
    }

    /**
     * Updates the album with a matching bucketId or inserts a new one, keeping newest-added first;
     * an empty or null id is ignored. Example with dates [300, 200]: updating the second album to
     * 400 moves it to the front, giving [400, 300]; a new album dated 250 is appended and the sort
     * gives [300, 250, 200].
     */
    private void upsertAlbum(String albumId, String albumName, long dateModified, long dateAdded) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        int size = albums.size();
        int i = 0;
        for (; i < size; i++) {
            AlbumInfo album = albums.get(i);
            if (albums.get(i).bucketId.equals(albumId)) {
                album.dateAdded = dateAdded;
                album.dateModified = dateModified;
                album.displayName = albumName;
                // When the matched album is itself the head, its date was already overwritten, so
                // this test is false and the full sort runs instead.
                if (dateAdded > albums.get(0).dateAdded) {
                    albums.remove(album);
                    //最新的相片在第一个
                    albums.add(0, album);
                } else {
                    //排序规则1
                    Collections.sort(albums, dateComparator);
                }
                break;
            }
        }
        // i equals size only when the loop ran to the end without a match.
        if (i == size) {
            AlbumInfo album = new AlbumInfo();
            album.bucketId = albumId;
            album.displayName = albumName;
            album.dateModified = dateModified;
            album.dateAdded = dateAdded;
            //列表为空或新相册的添加日期最新时放在第一个，否则追加后按添加日期重新排序
            if (albums.size() != 0 && dateAdded <= albums.get(0).dateAdded) {
                albums.add(album);
                //排序规则2
                Collections.sort(albums, dateComparator);
            } else {
                albums.add(0, album);
            }
        }
    }
}
