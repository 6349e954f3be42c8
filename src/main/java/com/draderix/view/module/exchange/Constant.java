/*
 * Holds shared int constants for the exchange screens: two origin flags, 0 and 1, and three
 * request codes, 513 to 515.
 */
package com.draderix.view.module.exchange;

public class Constant {

    public final static int FROM_SELECT_GOODS = 0;
    public final static int FROM_SELECT_SERVER = 1;

    public final static int REQUEST_CODE_CHOOSE_GOODS = 513;
    public final static int REQUEST_CODE_CHOOSE_SERVERS = 514;

    public final static int REQUEST_CODE_CHOOSE_ROLE = 515;
}
