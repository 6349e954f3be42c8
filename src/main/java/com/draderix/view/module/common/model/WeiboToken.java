package com.draderix.view.module.common.model;

/**
 * 
 * Description:微博 token
 * 
 */
public class WeiboToken {
	/**
	 * 新浪微博token
	 */
	public String sina;
	/**
	 * 腾讯微博Token
	 */
	public String tengxun;
}
