/*
 * Bean with three int fields, classid, totalap and upgrade, of which only totalap has a getter.
 */
package com.draderix.view.module.exchange.model;

import com.meituan.robust.ChangeQuickRedirect;

import unnamed.BaseBean;

public class Integral extends BaseBean {

    public static ChangeQuickRedirect changeQuickRedirect;
    private int classid;
    private int totalap;
    private int upgrade;

    public int getTotalap() {
        return totalap;
    }

}
