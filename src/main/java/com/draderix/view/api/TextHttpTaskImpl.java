/*
 * Concrete subclass whose three hooks all return null: no request is built, every message maps to
 * a null result, and there is no cached result.
 */
package com.draderix.view.api;

import com.zallarix.lib.http.HttpRequest;

import java.util.List;
import java.util.Map;

public class TextHttpTaskImpl<REQUEST, RESULT, CACHE_RESULT> extends TextHttpTask2980<REQUEST, RESULT, CACHE_RESULT> {

    @Override
    protected HttpRequest generateHttpRequest(REQUEST request) {
        return null;
    }

    @Override
    protected RESULT generateResultByMessage(String message, Map<String, List<String>> headerFields) throws Exception {
        return null;
    }

    @Override
    protected CACHE_RESULT loadCacheResult() {
        return null;
    }

}
