/*
 * Integer codes for the kinds of transfer step: start, end, data transfer, file delete, recursive
 * directory delete and directory creation.
 */
package com.common.util.file.transf;

public class FlieTranType {

	/**
	 * 
	 * 文件传输开始
	 *   
	 */
	public static final int START = 0;
		
	/**
	 * 
	 *  文件传输结束
	 *   
	 */
	public static final int END = 1;	

	/**
	 * 
	 *  传输
	 *   
	 */
	public static final int TRANSFERS = 3;	



	/**
	 *  
	 * 删除文件
	 *   
	 */
	public static final int DELETE = -1;
	
	/**
	 *  
	 * 删除目录(含子目录)
	 *   
	 */
	public static final int DELETE_DIR = -11;

    /**
     * 
     * 创建目录
     *    
     */ 
	public static final int NEW_DIR = 4;
}
