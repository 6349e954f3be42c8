/*
 * Abstract Android Service base that declares only a log tag taken from its class name.
 */
package com.zallarix.lib.utils.reports;

import android.app.Service;

/**
 * 发送文件的Service
 */
public abstract class AbsSendFileService extends Service {
	private static final String TAG = AbsSendFileService.class.getSimpleName();
}
