/*
 * Describes one record entry for sending, filled by DirectoryTransfer from a record's file
 * element: its name, transfer and file status, type, length and MD5 for files, and in file_url the
 * entry's directory path relative to the source root.
 */
package com.common.util.file.transf;

import java.io.Serializable;

public class FileBean implements Serializable{

	private static final long serialVersionUID = 6053042525430670928L;

	
	private String file_name;
	
	private String tran_status;
	
	private String file_status;
	
	/**
	 * Stays 0 for directory entries, because only file elements carry a length.
	 */
	private long file_length;
	
	/**
	 * A relative directory path such as /b/, with no file name in it.
	 */
	private String file_url;
	
	private String md5Str;
	
	private String type;

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getTran_status() {
		return tran_status;
	}

	public void setTran_status(String tran_status) {
		this.tran_status = tran_status;
	}

	public String getFile_status() {
		return file_status;
	}

	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}

	public long getFile_length() {
		return file_length;
	}

	public void setFile_length(long file_length) {
		this.file_length = file_length;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getMd5Str() {
		return md5Str;
	}

	public void setMd5Str(String md5Str) {
		this.md5Str = md5Str;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
