/*
 * Wraps a File with a checked flag. Equality and hashing use the absolute path, and ordering puts
 * directories before files, then sorts by path ignoring case.
 */
package com.draderix.view.module.attachment.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * Equality and hashing both come from the absolute path, so two beans for the same path count as
 * one in sets and maps.
 */
public class FileBean implements Comparable<FileBean> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public File file;
    public boolean isChecked;

    public FileBean(File file) {
        this.file = file;
        isChecked = false;
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 462, new Class[]{Object.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (obj instanceof FileBean) {
            return file.getAbsolutePath().equals(((FileBean) obj).file.getAbsolutePath());
        } else {
            // Any object that is not a FileBean falls back to identity equality.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return file.getAbsolutePath().hashCode();
    }

    @Override
    public int compareTo(FileBean another) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{another}, this, changeQuickRedirect, false, 461, new Class[]{FileBean.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else if (this.file.isDirectory() && another.file.isFile()) {
            return -1;
        } else if (this.file.isFile() && another.file.isDirectory()) {
            return 1;
        } else {
            return this.file.getPath().compareToIgnoreCase(another.file.getPath());
        }
    }
}
