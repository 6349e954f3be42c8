/*
 * Plain holder of six public string fields with no behavior.
 */
package com.draderix.view.module.common.model;

public class Locks {
	public String myfolder ;
	public String contact ;	
	public String oldmail ;
	public String nodebook ;
	public String key;
	public String othermail;
}
