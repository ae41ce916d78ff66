/*
 * Walks a source directory tree and keeps, for each directory, an XML record file in a matching
 * directory below svnPath. The record lists the directory's child files and subdirectories with
 * their transfer and file status and, for files, the time, length and MD5. start checks the source
 * root, then scanSourceDirectory recurses through the tree. For each directory, createSVNFile
 * loads or builds the record, addFileNode adds or updates the entry of each child it sees and tags
 * it with a temporary isExist marker, and writeSVNFileInfo treats entries without the marker as
 * deleted, removes the markers and writes the record back. The record methods are synchronized on
 * the instance.
 */
package com.common.util.file.transf;

import com.common.util.data.MD5Util;
import com.common.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryScan {

	private static final Logger logger = LoggerFactory.getLogger(DirectoryScan.class);
	 
	/**
	 * Root of the scanned tree; each record directory path is made by replacing this prefix with
	 * svnPath.
	 */
	private  String srcPath;
	
	private  String svnPath;

	public DirectoryScan(String srcPath,String svnPath){
		this.srcPath = srcPath;
		this.svnPath = svnPath;
		
	}
	
	/**
	 * The scan runs only when the source root exists; System.gc is requested in either case.
	 */
	public void start(){
		//检查文件夹
		if(checkSrcPath()){
			//扫描源目录,以及子目录
			scanSourceDirectory(srcPath,true);
		}
		System.gc();
	}
	
	/**
 	 * @function 检查源目录是否存在, 以及同步信息目录是否被手动删除,如果删除了则重新创建
	 */
    protected boolean checkSrcPath(){
		// Returns true only if srcPath exists, and svnPath (with its parents) is created only
		// then, so a missing source root leaves no record tree behind.
		logger.info("扫描程序，扫描客户端同步目录,路径: " + srcPath);
		File file = new File(srcPath);
		boolean iscreate = file.exists();
		if(iscreate){
			file = new File(svnPath);
			if(!file.exists()){
				file.mkdirs();
			}
		}else{
			logger.warn("扫描程序，客户端同步目录不存在,路径" + srcPath);
		}
		return iscreate;
	}
    
    
	/**
	 * @function 扫描源目录,以及子目录
	 * @param    currentSourceDirectoryAbsolutePath: 当前源目录的绝对路径
	 * @isSourceRoot : 是否扫描目录为初始目录
	 */
	protected synchronized void scanSourceDirectory(String currentSourceDirectoryAbsolutePath,boolean isSourceRoot){
 		//当前的源目录文件句柄
		File currentSourceDirectory = new File(currentSourceDirectoryAbsolutePath);
		
		//获取或创建当前源目录下的 .exch 文件
		Document doc = createSVNFile(currentSourceDirectory,isSourceRoot);
		
		//当前源目录下的文件数组 
		File[] children = currentSourceDirectory.listFiles();
		// A directory that can't be listed gives null; its record is left as it is until it can.
		if(children == null){
			logger.warn("扫描程序，无法读取目录："+currentSourceDirectoryAbsolutePath);
			return;
		}
		// A directory whose name checkCopyFiles rejects is neither recorded nor descended into. A
		// kept directory gets its entry in the parent record before its own scan starts.
		for(int k = 0;k < children.length;k++){
			File file = children[k];
			if(file.isDirectory()){
				if(FileConstants.checkCopyFiles(file.getName())){
					addFileNode(doc,file,FileConstants.FILE_TYPE_DIRECTORY);
					scanSourceDirectory(file.getAbsolutePath(),false);
				}
			}else
			if(file.isFile()){
				// A file that cannot be read gets no isExist marker in this pass, so
				// writeSVNFileInfo handles it like a missing file.
				if(file.canRead()){
					addFileNode(doc,file,FileConstants.FILE_TYPE_FILE);
				}else{
		            logger.warn("扫描程序，有文件正在被编辑无法读取文件："+file.getAbsolutePath());
				}
			}
		}
		
		// Must come after the whole loop: an entry that was not tagged while visiting the children
		// counts as deleted here.
		writeSVNFileInfo(doc,currentSourceDirectory);
	}
	

    //获取或者创建对应的同步信息目录以及其中用于记录文件同步信息的.exch文件
	private synchronized Document createSVNFile(File currentSourceDirectory,boolean isSourceRoot){
		//svn文件的绝对目录
		Document doc = null;
		// Maps the source directory to its record directory. For example, srcPath /a, svnPath /r
		// and directory /a/b give /r + /b = /r/b.
		String currentSvnDirectoryAbsolutePath = FileConstants.getSvnDirectoryPath(svnPath,srcPath,currentSourceDirectory.getAbsolutePath());
			File tempfile = new File(currentSvnDirectoryAbsolutePath);
			if(!tempfile.exists()){
				tempfile.mkdirs();
			}
			tempfile = new File(FileConstants.getSvnFilePath(currentSvnDirectoryAbsolutePath));
			try{
				// A missing or empty record file starts a new record.
				if(!tempfile.exists() || tempfile.length() == 0){
					// The empty file is created now because writeSVNFileInfo only writes to a
					// record file that already exists.
					tempfile.createNewFile();
					DocumentFactory dtFact = DocumentFactory.getInstance();
					// A new record has a root element, a directory-name element (empty text for
					// the scan root, the directory's own name otherwise) and an empty files
					// element. It lives only in memory until writeSVNFileInfo saves it.
					doc = dtFact.createDocument("UTF-8");
					Element root = doc.addElement("root");
					Element el = root.addElement("directory-name");
					if(isSourceRoot){
					   el.addText("");
					}else{
					   el.addText(currentSourceDirectory.getName());
					}
					root.addElement("files");
				}else{
					// Lines are joined without separators before parsing. If the file can't be
					// written, or reading or parsing fails, doc stays null and writeSVNFileInfo
					// skips this directory.
					tempfile.setWritable(true);
					if(tempfile.canWrite()){
						StringBuffer str = new StringBuffer();
						BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(tempfile),"UTF-8"));
						String line;
						while((line = in.readLine())!=null){
							str.append(line);
						}
						in.close();
					     
						if(str.length()>0){
							//使用dom4j解析文件
							doc = DocumentHelper.parseText(str.toString());
						}
					}else{
						 logger.warn("扫描程序，无法读取文件同步信息文件："+tempfile.getAbsolutePath());
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		return doc;
	}
	
	//向.exch文件添加文件信息结点
	private synchronized void addFileNode(Document doc,File file,String filetype){
   		//获取文件的长度
		Element fileEl = null;
		try{		
			String currentFilelength = null;   
			String currentFileLastModifiedTime = null;
			// Entries are matched by name only; the name is passed to the XPath as a variable.
			fileEl = FileConstants.getFileNode(doc,file.getName());
			// Length and modification time are read only for files, as strings, so they can be
			// compared with the stored attributes; they stay null for directories.
			if(FileConstants.FILE_TYPE_FILE.equals(filetype)){
				FileInputStream fis = new FileInputStream(file);				
				currentFilelength = String.valueOf(fis.getChannel().size());
				currentFileLastModifiedTime = String.valueOf(file.lastModified());
				fis.close();
			}
	         //在文档中查找结点
			  if(fileEl==null){
		            // A new entry starts as not sent and newly created. A file entry also gets its
		            // time, length, MD5 and a transfer position of 0.
		            Element files = (Element) doc.selectSingleNode("/root/files");
		            fileEl = files.addElement("file");
		            fileEl.addAttribute("name", file.getName());
		            fileEl.addAttribute("tran_status",FileConstants.TRAN_STATUS_WFS);
					fileEl.addAttribute("file_status",FileConstants.FILE_STATUS_CJ);
					//如果是文件节点
					if(FileConstants.FILE_TYPE_FILE.equals(filetype)){
						fileEl.addAttribute("time",currentFileLastModifiedTime);
						fileEl.addAttribute("length",currentFilelength);
						fileEl.addAttribute("md5",MD5Util.getFileMD5String(file));
						fileEl.addAttribute("type",FileConstants.FILE_TYPE_FILE);
						fileEl.addAttribute("position", "0");
						logger.info("扫描程序，发现新增加文件:"+file.getAbsolutePath());
					}else
				    //如果是目录结点
					if(FileConstants.FILE_TYPE_DIRECTORY.equals(filetype)){
						fileEl.addAttribute("type",FileConstants.FILE_TYPE_DIRECTORY);
						logger.info("扫描程序，发现新增加目录:"+file.getAbsolutePath());
					}
		      }else 
		    //如果是文件节点
		      if(FileConstants.FILE_TYPE_FILE.equals(filetype)){
					    String time = fileEl.attributeValue("time");
					    String lengths = fileEl.attributeValue("length");
		    	  // A file is re-hashed only when its time or length differs. A different MD5
		    	  // marks it changed, while an equal MD5 only refreshes time and length.
		    	  if((!time.equals(currentFileLastModifiedTime))||(!lengths.equals(currentFilelength))){
		            if(!(time.equals(currentFileLastModifiedTime))){
			    		 fileEl.attribute("time").setValue(currentFileLastModifiedTime);
		            }
		            if(!(lengths.equals(currentFilelength))){
			    		 fileEl.attribute("length").setValue(currentFilelength);
		            }
		    		 String fileMd5 = MD5Util.getFileMD5String(file);
		    		 if(!fileMd5.equals(fileEl.attributeValue("md5"))){
			    		 fileEl.attribute("file_status").setValue(FileConstants.FILE_STATUS_GX);
			    		 fileEl.attribute("md5").setValue(fileMd5);	    	    		
			    		 logger.info("扫描程序，发现文件更新了："+file.getAbsolutePath());
		    	     }
		    	  }		    	  
		      }
		      // 标记为已删除后又重新出现的文件或目录, 作为新创建的再发送
		      if(FileConstants.FILE_STATUS_SC.equals(fileEl.attributeValue("file_status"))){
		    	  fileEl.attribute("file_status").setValue(FileConstants.FILE_STATUS_CJ);
		      }
		      
	    	// This marker is how writeSVNFileInfo knows the entry was seen in the current pass.
	    	fileEl.addAttribute("isExist","1");
	    }catch(Exception e){
	    	// A failure is not a deletion: an entry already in the record is still marked.
	    	System.out.println(file.getAbsolutePath());
	    	logger.error("扫描程序，读取文件信息失败："+file.getAbsolutePath(), e);
	    	if(fileEl!=null){
	    		fileEl.addAttribute("isExist","1");
	    	}
	    }
	 }
	
	
	//向.exch文件中，写入文件信息(如增加或修改了结点)
	private synchronized void writeSVNFileInfo(Document doc,File currentSourceDirectory){
		// With no loaded record nothing is changed or written, so the entries keep their earlier
		// state.
		if(doc==null)return;
		String svnDirectoryAbsolutePath = FileConstants.getSvnDirectoryPath(svnPath,srcPath,currentSourceDirectory.getAbsolutePath());
        List list = doc.selectNodes("/root/files/file");
        Iterator ita = list.iterator();
        //处理本次没有扫描到(已被删除)的节点
        while(ita.hasNext()){
    		 Element fileElement = (Element)ita.next();
	    	 // Seen entries lose the marker here, before the document is written, so it never
	    	 // reaches the file.
	    	 if(fileElement.attribute("isExist")!=null){
	    		 //本次扫描到的节点，去掉临时标记
	    		 fileElement.remove(fileElement.attribute("isExist"));
	    	 }else
	    	 if(fileElement.attributeValue("type").equals(FileConstants.FILE_TYPE_DIRECTORY)){
	    		 //tran_status属性为"未发送"，表示还没有同步到服务器上，直接删除节点
	    		 if(fileElement.attributeValue("tran_status").equals(FileConstants.TRAN_STATUS_WFS)){
	    			 // An entry that was never sent is simply dropped. An entry already sent stays
	    			 // and is marked deleted, so the deletion can still be sent.
	    			 fileElement.getParent().remove(fileElement);
	    		 }else{
		    	   //已经向服务器同步过的节点，标记file_status属性为"已删除"
	    		    fileElement.attribute("file_status").setValue(FileConstants.FILE_STATUS_SC);
	    		 }
	    		 // The vanished subdirectory's record directory path goes to deleteDirectory
	    		 // whether the entry was dropped or only marked.
	    		 deleteDirectory(svnDirectoryAbsolutePath+File.separator+fileElement.attributeValue("name"));
	    		 logger.info("扫描程序，发现目录被删除了: "
	    				 +currentSourceDirectory.getAbsolutePath()+File.separator+fileElement.attributeValue("name"));
	    	}else
	    	 if(fileElement.attributeValue("type").equals(FileConstants.FILE_TYPE_FILE)){
	    		 //tran_status属性为"未发送"，表示还没有同步到服务器上，直接删除节点
	    		 if(fileElement.attributeValue("tran_status").equals(FileConstants.TRAN_STATUS_WFS))
	    			 fileElement.getParent().remove(fileElement);
	    		 else
	    	     //已经向服务器同步过的节点，标记file_status属性为"已删除"
	    		  fileElement.attribute("file_status").setValue(FileConstants.FILE_STATUS_SC);
	    		 logger.info("扫描程序，发现文件被删除了： "
	    				 +currentSourceDirectory.getAbsolutePath()+File.separator+fileElement.attributeValue("name"));
	    	   }
        }
       
        //获取对应的.exch
        File svnfile = new File(FileConstants.getSvnFilePath(svnDirectoryAbsolutePath));
        // The file exists whenever createSVNFile made or found it. The whole document replaces the
        // file's content as UTF-8.
        if(svnfile.exists()){
	        svnfile.setWritable(true);
	    	try {
		      //写入修改了的信息数据到xml文件中
		      FileOutputStream outfile=new FileOutputStream(svnfile);    
		      OutputStreamWriter out=new OutputStreamWriter(outfile,"UTF-8");
		      out.write(doc.asXML());
		      out.close();
		      outfile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        }
	 }
	
	private synchronized void deleteDirectory(String path){
		   FileUtil.deleteDirectory(new File(path));
	}
}
