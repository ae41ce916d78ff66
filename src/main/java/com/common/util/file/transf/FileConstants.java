/*
 * Holds the shared names used in the sync records: the record file name, the transfer and file
 * status values written into entries and the two entry types. It also has the path helpers that
 * map source directories to record directories and back, and the lookup of an entry by name.
 */
package com.common.util.file.transf;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.jaxen.SimpleVariableContext;

public class FileConstants {
	
	/**
	 * Used as the whole file name of each directory's record, so every record directory holds one
	 * file with just this name.
	 */
	public final static String POSTFIX = ".exch";
	
	public final static String TRAN_STATUS_SB = "发送失败";
	
	public final static String TRAN_STATUS_WFS = "未发送";
	
	public final static String TRAN_STATUS_ZFS = "正在发送";
	
	public final static String TRAN_STATUS_YFS = "已发送";
	
	public final static String FILE_STATUS_CJ = "新创建";
	
	public final static String FILE_STATUS_GX = "已更改";
	
	public final static String FILE_STATUS_SC = "已删除";
	
	public final static String FILE_STATUS_ZC = "未更改的";
	
	public final static String FILE_TYPE_DIRECTORY = "directory";
	
	public final static String FILE_TYPE_FILE = "file";
    
    //获取对应的.svn目录
	public synchronized static String getSvnDirectoryPath(String svnPath,String srcPath,String currentSourceDirectoryAbsolutePath){
		String path = svnPath + getFileRelativePath(currentSourceDirectoryAbsolutePath,srcPath);
		return path;
	}

	//检查是否是更新项目需要同步的文件夹
	public static boolean checkCopyFiles(String fileName) {
		if (fileName.equalsIgnoreCase("dresource")
				|| fileName.equalsIgnoreCase(".svn")
				|| fileName.equalsIgnoreCase(POSTFIX)
				|| fileName.equalsIgnoreCase("META-INF")
				|| fileName.equalsIgnoreCase("svn")
				|| fileName.equalsIgnoreCase("configuration")
				|| fileName.equalsIgnoreCase("logs")) {
			return false;
		} else {
			return true;
		}
	}
	
    //获取对应的.exch文件的绝对路径(带.exch)
	public synchronized static String getSvnFilePath(String svnDirectoryAbsolutePath){
		return svnDirectoryAbsolutePath+File.separator+POSTFIX;
	}
	
	//获取.svn文件的去除了.exch的相对路径
	public  synchronized static String getRelativePath(String svnPath,String svnFileAbsolutePath){
		String path = getFileRelativePath(svnFileAbsolutePath,svnPath);
		path = getFileRelativePath(path,POSTFIX);
		return path;
	}
	
	//按名称查找.exch中的文件结点, 名称作为XPath变量传入, 可含任何字符
	public static Element getFileNode(Document doc,String fileName){
		// Returns the first entry with that name, or null when there is none.
		XPath xpath = doc.createXPath("/root/files/file[@name=$name]");
		SimpleVariableContext context = new SimpleVariableContext();
		context.setVariableValue("name", fileName);
		xpath.setVariableContext(context);
		return (Element) xpath.selectSingleNode(doc);
	}
	
	//得到特定目录下的相对路径
	public synchronized static String getFileRelativePath(String absolutePath,String directoryPath){
		return absolutePath.replace(directoryPath,"");
	}
	
	
}
