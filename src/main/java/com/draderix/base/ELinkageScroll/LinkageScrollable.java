package com.draderix.base.ELinkageScroll;

/**
 * A child view that takes part in linked scrolling.
 */
public interface LinkageScrollable {

    ScrollDelegate createScrollDelegate();

    /** The listener the child tells when it reaches its top or bottom and when it scrolls. */
    void setChildLinkageEvent(ChildLinkageListener listener);
}
