package com.draderix.view.module.signin.model;

import java.util.List;

/**
 * The sign-in list (v3/user/getsignlist): each Sign holds its time as epoch milliseconds in text,
 * oldest first.
 */
public class SignFromNet {

    private List<Sign> list;

    public List<Sign> getList() {
        return list;
    }

    public void setList(List<Sign> list) {
        this.list = list;
    }
}
