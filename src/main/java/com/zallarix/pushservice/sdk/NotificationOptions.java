/*
 * Holds what a handler returns for common messages; smallIcon -1 means use the app icon.
 */
package com.zallarix.pushservice.sdk;

import android.app.NotificationChannel;

/**
 * 设置一些通知栏相关的参数设置
 */
public class NotificationOptions {

  public boolean enabled = false;
  public int smallIcon = -1;
  public NotificationChannel channel = null;

}
