package com.zallarix.androiddns;

/**
 * Options of ZallarixDNSClient. The push SDK only ever uses the defaults.
 */
public class ZallarixDNSOptions {

    public ZallarixDNSOptions() {
    }
}
