package com.draderix.view.utils.subscriber;

import unnamed.SimpleSubscriber;

/**
 * Subscriber of the sign-in and password-recovery requests. The screens show and dismiss their own
 * progress dialogs around the request, so this adds nothing to SimpleSubscriber but its name; the
 * (boolean) constructor passes its flag on.
 */
public class ProgressSubscriber<T> extends SimpleSubscriber<T> {

    public ProgressSubscriber() {
        super();
    }

    public ProgressSubscriber(boolean flag) {
        super(flag);
    }
}
