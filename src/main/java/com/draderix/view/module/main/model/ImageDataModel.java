/*
 * Fetches the current user's image data over Http with the user's token and caches the list that
 * is received. The lookups read that cache. The cache fills only once a returned observable is
 * subscribed and the response arrives; until then getImageData returns null, getSize returns 0 and
 * isNull returns true.
 */
package com.draderix.view.module.main.model;

import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.ImageData;

import java.util.List;

import unnamed.AppLogger;
import rx.Observable;
import rx.functions.Func1;

public class ImageDataModel {
    private List<ImageData> imageDataList;

    public ImageData getImageData(int position) {
        // A position at or beyond the cached list's size gives null, as does an empty cache.
        if (imageDataList != null && position < imageDataList.size()) {
            return imageDataList.get(position);
        }
        return null;
    }

    public Observable<ImageData> getImageDatas() {
        String token = AppContext.getInstance().getCurrentUser().getToken();
        // Logs only whether the token is missing or empty, not the token itself.
        AppLogger.debug2("测试请求URL", "getImageDatas:  请求参数" + (token == null || token.length() == 0));
        return Http.build().getImageDatas(AppContext.getInstance().getCurrentUser().getToken())
                .flatMap(new Func1<List<ImageData>, Observable<ImageData>>() {
                    @Override
                    public Observable<ImageData> call(List<ImageData> imgs) {
                         // Each subscription that gets a response replaces the cache with the
                         // newest list.
                         imageDataList = imgs;
                        return Observable.from(imgs);
                    }
                });
    }

    public Observable<List<String>> getImages() {
        // Collects the href of every streamed item into one list emitted at completion.
        return getImageDatas().map(ImageData::getImageHref).toList();
    }

    public int getSize() {
        return imageDataList != null ? imageDataList.size() : 0;
    }

    public boolean isNull() {
        return imageDataList == null;
    }
}
