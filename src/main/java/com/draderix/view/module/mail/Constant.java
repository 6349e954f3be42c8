/*
 * Collects fixed values used by the mail screens: picture and attachment limits, share-image
 * bounds, activity request codes, and codes telling a compose screen where it was opened from.
 */
package com.draderix.view.module.mail;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * 邮件详情页静态变量
 */

public class Constant {
    public static final int MAX_COUNT_PICTURE = 9;
    /**
     * 20 * 1024 * 1024 is computed in int as 20,971,520 bytes, well under the int limit, then
     * widened to long; the total-size limit below uses the same figure.
     */
    public static final long LIMITED_ATTACHMENT_SIZE = 20 * 1024 * 1024;//20M
    public static final long LIMITED_ATTACHMENT_TOTAL_SIZE = 20 * 1024 * 1024;
    public static final int LIMITED_COUNT_ATTACHMENT = 50;
    public static final int SHARE_IMAGE_MAX_KB = 512;
    public static final int SHARE_IMAGE_MAX_WIDTH = 750;
    /**
     * The hex codes 0x31, 0x32 and 0x33 are 49, 50 and 51, so they do not clash with the request
     * codes 1 to 8 and 16 below.
     */
    public static final int REQUEST_CODE_FOR_RECEIVER = 0x31;
    public static final int REQUEST_CODE_FOR_CC = 0x32;
    public static final int REQUEST_CODE_FOR_BCC = 0x33;
    public static final int REQUEST_CODE_TO_TAKE_PHOTO = 1;
    public static final int REQUEST_CODE_TO_SYSTEM_ALBUM = 2;
    public static final int REQUEST_CODE_TO_ATTACHMENT_FOLDER = 3;
    public static final int REQUEST_CODE_TO_MARK = 4;
    public static final int REQUEST_CODE_TO_MOVE = 5;
    public static final int REQUEST_CODE_TO_FILE = 6;
    public static final int REQUEST_CODE_TO_PIC = 7;
    public static final int REQUEST_CODE_TO_TEMPLATE = 8;
    public static final int REQUEST_CODE_TO_FILE_EXPLORER = 16;
    /**
     * Each FROM_ value from 0 to 8 is distinct, so a single int can record which entry point
     * opened the screen.
     */
    public static final int FROM_WRITE = 0;
    public static final int FROM_DRAFT = 1;
    public static final int FROM_REPLY = 2;
    public static final int FROM_TRANSMIT = 3;
    public static final int FROM_PREVIEW = 4;
    public static final int FROM_ATTACHMENTFOLDER = 5;
    // 从联系人详情过来的
    public static final int FROM_CONTACT_DETAIL = 6;
    // 从群组详情过来的
    public static final int FROM_GROUP_DETAIL = 7;
    public static final int FROM_TO_SEND = 8;
    /**
     * Computed once, when the class is first initialized, by passing 1700 dp to ScreenUtil; being
     * static final, it keeps that value afterwards.
     */
    public static final int FLING_VELOCITY_Y = ScreenUtil.dpToPxSigned(1700.0F); //y轴上滑动的速度
}
