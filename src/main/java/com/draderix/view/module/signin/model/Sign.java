/*
 * Holds a sign-in record's two string values, signTime and enabledPush, and lets it travel through
 * an Android Parcel. writeToParcel writes signTime then enabledPush, and the Parcel constructor
 * reads them back in that same order, so the two must change together. writeToParcel and
 * CREATOR.createFromParcel first ask PatchProxy with changeQuickRedirect and return early when it
 * reports the call as supported.
 */
package com.draderix.view.module.signin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.BaseModel;

public class Sign extends BaseModel implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String signTime;
    private String enabledPush;

    public String getEnabledPush() {
        return enabledPush;
    }

    public void setEnabledPush(String enabledPush) {
        this.enabledPush = enabledPush;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When PatchProxy reports the call as supported, nothing is written to dest.
        if (PatchProxy.proxy(new Object[]{dest, flags}, this, changeQuickRedirect, false, 5058,
                new Class[]{Parcel.class, int.class}, void.class).isSupported) {
            return;
        }
        // Write order must match the reads in Sign(Parcel): swapping either side would swap the
        // two fields on the way back.
        dest.writeString(this.signTime);
        dest.writeString(this.enabledPush);
    }

    public Sign() {
    }

    /**
     * Reads signTime then enabledPush, mirroring writeToParcel.
     */
    public Sign(Parcel in) {
        this.signTime = in.readString();
        this.enabledPush = in.readString();
    }

    public static final Parcelable.Creator<Sign> CREATOR = new Parcelable.Creator<Sign>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Sign createFromParcel(Parcel source) {
            // A supported proxy result is returned in place of a Sign built from source.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 5059,
                    new Class[]{Parcel.class}, Sign.class);
            if (result.isSupported) {
                return (Sign) result.result;
            }
            return new Sign(source);
        }

        @Override
        public Sign[] newArray(int size) {
            return new Sign[size];
        }
    };
}
