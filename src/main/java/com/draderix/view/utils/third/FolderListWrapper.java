/*
 * Turns a folder list into an Observable for chaining. A null list becomes an empty stream that
 * completes without emitting anything.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Folder;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

/**
 * NOTE:-包装邮件目录集合
 */
public final class FolderListWrapper implements Func1<List<Folder>, Observable<List<Folder>>> {

    FolderListWrapper() {}

    @Override
    public Observable<List<Folder>> call(List<Folder> folderList) {
        if (folderList == null) {
            return Observable.empty();
        } else {
            return Observable.just(folderList);
        }
    }
}
