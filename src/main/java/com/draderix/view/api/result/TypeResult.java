/*
 * Pairs a result value with a flag telling whether it came from cache.
 */
package com.draderix.view.api.result;

public class TypeResult<T> {
    public boolean isCache;
    public T result;

    public TypeResult(T result, boolean isCache) {
        this.result = result;
        this.isCache = isCache;
    }
}
