/*
 * A File that also carries the multipart field name and the file name that HttpUtil.uploadFile
 * puts in each part header. fileName starts as the last path segment and can be changed without
 * affecting which path is read.
 */
package com.draderix.view.api;

import java.io.File;

public class UploadFile extends File {
	private static final long serialVersionUID = 1L;
	
	private String formName;
	private String fileName;
	
	public UploadFile(String path,String formName) {
		super(path);
		this.formName = formName;
		this.fileName = getName();
	}

	public String getFileName() {
		return fileName;
	}

	public String getFormName() {
		return formName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

}
