package com.draderix.view.base;

import java.io.Serializable;

/**
 * Base of the items of the app's lists; it only makes them Serializable.
 */
public class ListItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
