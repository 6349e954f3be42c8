package com.draderix.view.view;

import android.view.View;

import rx.Subscriber;

/**
 * Receives the debounced text of SearchLayout's input: keeps it as the keyword, shows the clear
 * icon while there is text being edited, and hands the text to the SearchListener.
 */
public class SearchInputSubscriber extends Subscriber<CharSequence> {
    final SearchLayout layout;

    SearchInputSubscriber(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onNext(CharSequence key) {
        layout.keyword = key.toString();
        layout.clearIcon.setVisibility(layout.editing && key.length() > 0 ? View.VISIBLE : View.GONE);
        if (layout.searchListener != null) {
            layout.searchListener.onInputChanged(key);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}
