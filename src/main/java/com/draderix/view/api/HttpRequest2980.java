/*
 * Builds requests for this API. Each instance starts with the Authorization header from Constant
 * and the base URL of Constant.HOST, and setAction then fixes the full URL.
 */
package com.draderix.view.api;

import com.zallarix.lib.http.HttpRequest;
import com.zallarix.lib.log.LogUtil;

public class HttpRequest2980 extends HttpRequest {
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String PARAM_GATE = "gate";
	
	protected String host;
	protected String action;
	
	public HttpRequest2980() {
		putHeader(HEADER_AUTHORIZATION, Constant.AUTHORIZATION);
        host = Constant.HOST.URL_BASE;
	}

	public String getAction() {
		return action;
	}
	
	public String getHost() {
		return host;
	}

	public void setAction(String action) {
		// The URL is computed once here from the current host: host H and action A give H + "v3" +
		// A. Call setHost before setAction, because changing host afterwards leaves the URL as it
		// was.
		this.action = action;
        //接口版本号 v3
        String httpurl = host + "v3" + action;
        LogUtil.debug("", "httpurl : " + httpurl);
        setUrl(httpurl);
	}

	public void setHost(String host) {
		this.host = host;
	}
}
