/*
 * Carries one unit of a file transfer between client and server: the transfer type, the file's
 * name, path and MD5 and, for a data chunk, its start offset, bytes and length. It is
 * Serializable, so it can be sent whole as an object.
 */
package com.common.util.file.transf;

import java.io.Serializable;

/**
 * 
 * @comments 在 客户端和服务器端传递文件，传输数据单位
 *  
 */

public class CommonFlieStructure implements Serializable{
	
	/**
	 * Both ends must have the same value to read each other's serialized objects.
	 */
	private static final long serialVersionUID = -9209014401029802891L;

	/**
     * 数据传输类型
     */
	 private int tranType;
	 
	 /**
     * 文件的MD5
     */
	 private String fileMD5;
	 
    /**
     * 文件名称
     */
    private String fileName;
    
    /**
     * 文件路径
     */
    private String filePath;
    
    /**
     * 返回文件本次传输起始位置
     */
    private long startPosition;
    
    /**
     * 本次传输数据
     */
    private byte[] data;
    
    /**
     * 本次传输长度
     */
    private long tranLength;
    

	/**
	 * Fills only the type, name and path; the MD5 and data stay null and both longs stay 0.
	 */
	public CommonFlieStructure(int tranType, String fileName,String filePath){
		this.tranType = tranType;
		this.fileName = fileName;
		this.filePath = filePath;
	}
		

	/**
	 * Takes the path before the name, which is the reverse of the three-argument constructor.
	 */
	public CommonFlieStructure(int tranType, String filePath,String fileName, 
			String fileMD5,  long startPosition,  byte[] data,  long tranLength){
		this.tranType = tranType;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileMD5 = fileMD5;
		this.startPosition = startPosition;
		this.data = data;
		this.tranLength = tranLength;
		
	}

	public long getStartPosition() {
		return startPosition;
	}


	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}


	public long getTranLength() {
		return tranLength;
	}


	public void setTranLength(long tranLength) {
		this.tranLength = tranLength;
	}


	public byte[] getData() {
		return data;
	}


	/**
	 * Stores the given array reference; the array is not copied.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}


	public int getTranType() {
		return tranType;
	}


	public void setTranType(int tranType) {
		this.tranType = tranType;
	}


	public String getFileMD5() {
		return fileMD5;
	}


	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	public String getFilePath() {
		return filePath;
	}


	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
  
}
