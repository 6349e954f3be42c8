/*
 * Checked exception for network failures, carrying MSG as its message unless the caller passes
 * another.
 */
package com.draderix.view.api;

public class ConnectivityException extends Exception {
	
	public static final String MSG = "网络异常，请检查网络连接";
	
	public ConnectivityException() {
		super(MSG);
	}

	public ConnectivityException(String msg) {
		super(msg);
	}

}
