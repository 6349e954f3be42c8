package com.zallarix.pushservice.sdk.channel;

import unnamed.Marker;

public class PushTags implements Marker {
	
	/**
	 * Mutable and null until assigned. ZallarixVivoMessageReceiver ignores any registration id equal
	 * to it.
	 */
	public static String tag;
}
