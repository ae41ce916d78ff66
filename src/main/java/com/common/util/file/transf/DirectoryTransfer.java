/*
 * Runs one sync round. DirectoryScan refreshes the records under svnPath from srcPath, then the
 * records are walked and up to fetchSize entries that still need sending become FileBean objects.
 * The list goes to SendFilesAction together with destPath, tranSize and the caller's info map. An
 * entry is skipped when it is already sent and unchanged, or when it has failed to send maxSBCount
 * or more times. datalist belongs to the instance and is not cleared in this class, so beans from
 * earlier calls stay in it.
 */
package com.common.util.file.transf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DirectoryTransfer {
	
	private String srcPath;
	
	private String svnPath;
	
	private String destPath;
	
	/**
	 * Not used here except to be passed unchanged to SendFilesAction.
	 */
	private int tranSize;
	
	//每次提取的同步数据量大小
	private int fetchSize;
	
	//发送失败尝试的上限次数
	private int maxSBCount = 3;
	
	//扫描时间间隔
	private int intervalTraversal = 10;
	
	//客户端传送数据的集合
	private List<FileBean> datalist = new ArrayList<FileBean>();
	
	public DirectoryTransfer(String srcPath,String svnPath,String destPath,
		int tranSize,int fetchSize){
		this.srcPath = srcPath;
		this.svnPath = svnPath;
		this.destPath = destPath;
		this.tranSize = tranSize;
		this.fetchSize = fetchSize;
	}
	
	/**
	 * Does nothing when srcPath is missing, and starts no sender when nothing was collected. info
	 * is passed on untouched.
	 */
	public void scanAndSendFiles(Map info){

		File file = new File(srcPath);
		if (file.exists()) {
			DirectoryScan ds = new DirectoryScan(srcPath,svnPath);
			//扫描同步目录
			ds.start();			
			//查找需要更新的文件
			traversalSVNFile(svnPath);
			//记录已经改变的文件，发送给服务器
			if(datalist.size()>0){
				new SendFilesAction(srcPath,svnPath,destPath,tranSize,datalist,info).start();
			}
		}	
	}
	
	
	//遍历.exch同步记录,查找变化的文件并生成FileBean，同步到服务器
	private void traversalSVNFile(String svnPath){
		// Every file found under svnPath is read as a record, and subdirectories are walked
		// recursively.
		File file = new File(svnPath);
   		 File[] filelist = file.listFiles();
   		 for(File svnfile : filelist){
   			 //读取.exch文件
   			 if(svnfile.isDirectory()){
   				 traversalSVNFile(svnfile.getAbsolutePath());
   			 }else
     		 if(svnfile.isFile()){
   				 readFileInfo(svnfile);
   			 }
   			 // Stops this directory once fetchSize beans are collected; each caller up the
   			 // recursion tests the same limit after returning.
   			 if(datalist.size()>=fetchSize){
   				 break;
   			 }
   		 }
	}
	
	
	/**
	 * The result is always 0. A read or parse error is printed and leaves datalist holding
	 * whatever was added before it.
	 */
	private int readFileInfo(File svnfile){
		int readstatus = 0;
		try {
			//文件结点的信息
			StringBuffer str = new StringBuffer();
			FileInputStream inst = new FileInputStream(svnfile);
			InputStreamReader in = new InputStreamReader(inst,"UTF-8");
			BufferedReader reader = new BufferedReader(
					in);
			//读取.exch文件
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} finally {
				reader.close();
			}
			if (str.length() > 0) {
				//.exch文件的相对路径
				String relativePath = FileConstants.getRelativePath(this.svnPath, svnfile.getAbsolutePath());						
				Document doc = DocumentHelper.parseText(str.toString());
			    List list = doc.selectNodes("/root/files/file");
		        Iterator ita = list.iterator();
		        
		        //判断xml中结点的状态, tran_status=[已经发送] 并且 file_status= [未更改]则 不同步到服务器
		        while(ita.hasNext()){
		        	Element el = (Element)ita.next();
		        	String tran_status = el.attributeValue("tran_status");
		        	String file_status = el.attributeValue("file_status");
			        if(tran_status.equals(FileConstants.TRAN_STATUS_YFS)&&file_status.equals(FileConstants.FILE_STATUS_ZC)){
			         continue;
				    }		        		        	
		        	// A failed entry is sent again while its sb_count is below maxSBCount; with
		        	// the default of 3, a count of 2 is still sent and 3 is not. A missing count
		        	// is always sent again.
		        	if(tran_status.equals(FileConstants.TRAN_STATUS_SB)){
		        		String sbCount = el.attributeValue("sb_count");
		        		if(sbCount!=null){
		        			 if(Integer.valueOf(sbCount)>=maxSBCount){
				        			continue;
		        			 }
		        		}
		        	}
		     		      			   	    		
		    		//只有文件发生变化的时候才向服务器同步
					FileBean bean = new FileBean();
					bean.setFile_name(el.attributeValue("name"));
					// Any other type leaves the bean's type null.
					if(el.attributeValue("type").equals(FileConstants.FILE_TYPE_FILE)){
						// Only file entries carry a length and MD5; directory beans keep a length
						// of 0 and a null MD5.
						bean.setFile_length(Long.parseLong(el.attributeValue("length")));
						bean.setType(FileConstants.FILE_TYPE_FILE);
						bean.setMd5Str(el.attributeValue("md5"));
					}else if(el.attributeValue("type").equals(FileConstants.FILE_TYPE_DIRECTORY)){
						bean.setType(FileConstants.FILE_TYPE_DIRECTORY);
					}
					bean.setFile_status(el.attributeValue("file_status"));
					bean.setTran_status(el.attributeValue("tran_status"));
					bean.setFile_url(relativePath);
					datalist.add(bean);	
					
			  	    // Stops this record once the shared limit is reached; traversalSVNFile then
			  	    // stops each enclosing directory too.
			  	    if(datalist.size()>=fetchSize){
						 break;
			        }
	    	    }
			}
			reader.close();
		    in.close();
		    inst.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return readstatus;
	}

	public int getMaxSBCount() {
		return maxSBCount;
	}


	public void setMaxSBCount(int maxSBCount) {
		this.maxSBCount = maxSBCount;
	}


	/**
	 * intervalTraversal is only stored and returned in this class.
	 */
	public int getIntervalTraversal() {
		return intervalTraversal;
	}


	public void setIntervalTraversal(int intervalTraversal) {
		this.intervalTraversal = intervalTraversal;
	}


	/**
	 * Local run: one round with a null info map, a tranSize of 1024000 and a fetchSize of 10000,
	 * then MakeWAR.makeZip packs the dest directory into a war file if that directory exists.
	 */
	public static void main(String[] args) throws IOException{
		String localPath = "E:\\dev\\zxworkspace\\devplatform\\WebRoot";
		String localSVNPath = "E:\\dev\\zxworkspace\\devplatform\\WebRoot\\dev\\svn";
		String destPath = "E:\\dev\\zxworkspace\\devplatform\\WebRoot\\dev";
		int tranSize = 1024000;
		int fetchSize = 10000;
		DirectoryTransfer send = new DirectoryTransfer(localPath,localSVNPath,destPath,tranSize,fetchSize);
		send.scanAndSendFiles(null);
		String directory = "E:\\dev\\zxworkspace\\devplatform\\WebRoot\\dev";
		String fileName = "devweb";
		File file = new File(directory);
		if(file.exists()){
			fileName = "E:\\dev\\zxworkspace\\devplatform\\"+fileName+".war";
			File warFile = new File(fileName);
			MakeWAR.makeZip(file, warFile);
		}
	}
	
}
