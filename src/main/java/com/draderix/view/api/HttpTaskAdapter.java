/*
 * No-op listener that ignores cache results, completion and exceptions alike, so a subclass
 * overrides only the callbacks it actually needs.
 */
package com.draderix.view.api;

import com.zallarix.lib.async.Task;
import com.zallarix.lib.async.cache.CacheTask;
import com.zallarix.lib.http.HttpResponse;
import com.zallarix.lib.http.task.HttpTaskListener;

/**
 *
 * http任务回调的空实现
 */
public class HttpTaskAdapter<REQUEST, RESULT, CACHE_RESULT> extends HttpTaskListener<REQUEST, RESULT, CACHE_RESULT> {
    @Override
    public void onLoadCacheResult(CacheTask<REQUEST, HttpResponse<RESULT>, CACHE_RESULT> task, CACHE_RESULT result) {
    }

    @Override
    public void onComplete(Task<REQUEST, HttpResponse<RESULT>> task, HttpResponse<RESULT> result) {
    }

    @Override
    public void onExcept(Task<REQUEST, HttpResponse<RESULT>> task, Exception e) {
    }


}
