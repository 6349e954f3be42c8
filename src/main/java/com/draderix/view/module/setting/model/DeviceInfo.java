/*
 * Holds one login device as Gson reads it from the keys DeviceId, DeviceType, DeviceName,
 * DeviceModel and ModifyTime, with plain getters and setters. The modification time is kept as a
 * string and converted on each read, either to formatted date text or to a raw long.
 */
package com.draderix.view.module.setting.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.DateFormatter;

public class DeviceInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("DeviceId")
    private String mDeviceId;
    @SerializedName("DeviceType")
    private int mDeviceType;
    @SerializedName("DeviceName")
    private String mDeviceName;
    @SerializedName("DeviceModel")
    private String mDeviceModel;
    /**
     * Read as a decimal long in the same unit as System.currentTimeMillis, which is the fallback
     * when parsing fails.
     */
    @SerializedName("ModifyTime")
    private String mModifyTime;

    public String getDeviceId() {
        return mDeviceId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public String getModifyTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4973, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null or non-numeric value, such as "" or "12:30", makes parseLong throw, and the
        // current time is used instead. The result then changes from call to call.
        long time = 0l;
        try {
            time = Long.parseLong(mModifyTime);
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }
        // The pattern gives year, month and day joined by dots, followed by a 24-hour time.
        return DateFormatter.format(time, "yyyy.MM.dd HH:mm");
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }


    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }


    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }


    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public void setModifyTime(String modifyTime) {
        mModifyTime = modifyTime;
    }

    /**
     * Uses the same parsing and fallback as getModifyTime but returns the raw long. For example,
     * "1500" gives 1500 and "abc" gives the current time.
     */
    public long getModifyTime2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4972, new Class[0], Long.TYPE);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }
        long time = 0l;
        try {
            time = Long.parseLong(mModifyTime);
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }
        return time;
    }
}
