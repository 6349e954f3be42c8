/*
 * Holds a parsed list whose JSON key may be list or any of several alternate names.
 */
package com.draderix.view.api.result;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HttpResultList<T> {
    @SerializedName(alternate = {"mails", "wdblist", "rows", "products", "folder", "tags"}, value = "list")
    public ArrayList<T> list = null;
}
