/*
 * Copies, sends and zips per-system web application trees described in a copyFile.xml config under
 * xmlPath. initDoc parses that config into a static document. Each public action then finds the
 * /root/nodes/node element whose id matches the system id and builds its paths from that node's
 * child elements. createWar copies the localPath tree into sendWarPath/<id>, rewriting files named
 * in the info map; scanDirectory hands localPath/dresource/<id> to a DirectoryTransfer, and
 * jarDirectory zips that same directory into a .war. Only createWar calls initDoc, so the other
 * two use whatever document an earlier call left, and they return false while none is loaded.
 */
package com.common.util.file.transf;

import com.common.constants.Constants;
import com.common.util.file.FileUtil;
import com.common.util.string.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class WarCreateUtil {
	/**
	 * Static, so the id from the latest createWar call is shared by every instance; within this
	 * class it is only read back through getSystemId.
	 */
	private static String systemId =null;
	/**
	 * 配置文件的文档
	 */
	private static Document doc = null;
	/**
	 * 本类实例化，采用单件模式
	 */
	private static WarCreateUtil instance = null ;
	/**
	 * 当前项目所在web根路径
	 */
	public static String xmlPath;
	/**
	 * 需要根据传过来的key，value，将数据进行替换
	 */
	private Map info ;
	
	/**
	 * 获取本实例并返回
	 * @return WarCreateUtil
	 */
	public static WarCreateUtil getInstance(){
		if(instance==null){
			instance = new WarCreateUtil();
		}
		return instance;
	}
	/**
	 * 初始化文档中的路径信息
	 */
	public static void initDoc(){
		try {
			// xmlPath is joined with no separator added, so it must end with one; e.g. "/srv/app/"
			// gives "/srv/app/WEB-INF/sysproperties/copyFile.xml".
			String filepath = xmlPath + "WEB-INF/sysproperties/copyFile.xml";
	
				File file = new File(filepath);
				
				// When the file is missing, doc keeps whatever an earlier call loaded, or null.
				if (file.exists()) {
						BufferedReader br = new BufferedReader(new InputStreamReader(
								new FileInputStream(file), "UTF8"));
						
						SAXReader reader = new SAXReader();
						reader.setEncoding("UTF8");
						// The reader receives characters that the InputStreamReader has already
						// decoded as UTF-8.
						doc = reader.read(br);
					
				}
						
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
	/***
	 * 将指定的地址同所有发送的地址比较，如若存在则将本地的文件进行传输至对方 
	 * @param systemId 需要传输文件目标ID
	 * @param info 需要替换的文件内容
	 * @return boolean 是否成功
	 */
	public boolean scanDirectory(String systemId,Map info){
		boolean result = false;
		if(doc!=null){
			try{
				Element root = doc.getRootElement();
				
				// The path is absolute, so it is matched from the document root whatever the root
				// element is; each matching node describes one system.
				List nodelist = root.selectNodes("/root/nodes/node");
				if(nodelist!=null && nodelist.size()>0){
					Iterator ita = nodelist.iterator();
					while(ita.hasNext()){
						Element node = (Element)ita.next();
						// Only the first node whose id equals systemId is used; the break skips
						// the rest.
						if(node.attributeValue("id").equals(systemId)){
							String localPath = node.selectSingleNode("localPath").getText();
							// For localPath L and systemId devweb this gives L, dresource, devweb,
							// .exch, and destPath gives L, dresource, devweb, with each part
							// joined by Constants.S.
							String localSVNPath = localPath +Constants.S + "dresource" + Constants.S + systemId + Constants.S + ".exch";
							String destPath = localPath +Constants.S + "dresource" + Constants.S + systemId;
							String tranSize = node.selectSingleNode("tranSize").getText();
							String fetchSize = node.selectSingleNode("fatchSize").getText();
							// Both sizes pass through replaceEnter before parseInt; a value that
							// is still not an integer throws NumberFormatException, which the
							// catch below prints, and the method returns false.
							tranSize = StringTools.replaceEnter(tranSize);
							fetchSize = StringTools.replaceEnter(fetchSize);
							DirectoryTransfer tran = new DirectoryTransfer(localPath,localSVNPath,destPath,
									Integer.parseInt(tranSize),Integer.parseInt(fetchSize));
							tran.scanAndSendFiles(info);
							// Set only after scanAndSendFiles returns without throwing.
							result = true;
							break;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	/***
	 * 将指定的地址中的文件打包成文件
	 */
	public boolean jarDirectory(String systemId){
		boolean result = false;
		if(doc!=null){
			try{
				Element root = doc.getRootElement();
				List nodelist = root.selectNodes("/root/nodes/node");
				if(nodelist!=null && nodelist.size()>0){
					Iterator ita = nodelist.iterator();
					while(ita.hasNext()){
						Element node = (Element)ita.next();
						if(node.attributeValue("id").equals(systemId)){
							String localPath = node.selectSingleNode("localPath").getText();
							String destPath = localPath +Constants.S + "dresource" + Constants.S + systemId;
							String sendWarPath = node.selectSingleNode("sendWarPath").getText();
							sendWarPath = StringTools.replaceEnter(sendWarPath);
							File file = new File(destPath);
							// If the dresource directory is absent no archive is made, yet result
							// is still set to true.
							if(file.exists()){
								// E.g. sendWarPath P and systemId devweb give P, then Constants.S,
								// then devweb.war.
								sendWarPath +=  Constants.S + systemId + ".war";
								File warFile = FileUtil.openOrCreateFile(sendWarPath);
								MakeWAR.makeZip(file,warFile);
							}
							result = true;
							break;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 生成war包
	 * @param systemId 需要生成war的系统
	 * @return 是否生成成功
	 */
	public boolean createWar(String systemId,Map info){
		boolean result = false;
		
		// Both must be set before copying, because the recursive copy reads this.info to choose
		// which files get replacements.
		setSystemId(systemId);
		this.info = info;
		
		// 拷贝文件
		result = copyFiles(systemId);
		
		return result;
	}
	/**
	 * 将文件从Source路径中拷贝到DesPath路径中
	 * @param systemId 系统ID
	 * @return boolean 是否成功
	 */
	private boolean copyFiles(String systemId) {
		boolean result = false;
		// Re-reads copyFile.xml on each call, which also refreshes the document that scanDirectory
		// and jarDirectory use later.
		initDoc();
		if (doc != null) {
			try {
				Element root = doc.getRootElement();
				List nodelist = root.selectNodes("/root/nodes/node");
				if (nodelist != null && nodelist.size() > 0) {
					Iterator ita = nodelist.iterator();
					while (ita.hasNext()) {
						Element node = (Element) ita.next();
						if (node.attributeValue("id").equals(systemId)) {
							String localPath = node.selectSingleNode("localPath")
									.getText();
							String sendWarPath = node.selectSingleNode(
									"sendWarPath").getText();
							sendWarPath = StringTools.replaceEnter(sendWarPath);
							// The target root is sendWarPath, then Constants.S, then the system
							// id; the tree under localPath is mirrored below it.
							sendWarPath += Constants.S + systemId;
							File file = new File(localPath);
							// A missing localPath copies nothing but still reports true.
							if (file.exists()) {
								copyFiles(file, localPath, sendWarPath);
							}
							result = true;
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * 将已经存在的父路径复制到现有的父路径中
	 * 
	 * @param file
	 *            已经存在的父路径
	 * @param localPath
	 *            源根路径
	 * @param sendWarPath
	 *            目标根路径
	 */
	private void copyFiles(File file, String localPath, String sendWarPath) throws Exception {

		File children[] = file.listFiles();
		if (children.length > 0) {
			for (File child : children) {
				try {
					String fpath = child.getPath();
					// Cuts the source root off the child path and puts the target root in front:
					// localPath "/src", child "/src/WEB-INF/web.xml" and sendWarPath "/out/devweb"
					// give "/out/devweb/WEB-INF/web.xml". This relies on each child path starting
					// with localPath's exact text.
					String filepath = child.getPath().substring(localPath.length(),fpath.length());
					filepath = sendWarPath + filepath;
					if (child.isDirectory()) {
						// 检查对应的是否须要创建，如若不是则不在其创建了
						if(FileConstants.checkCopyFiles(child.getName())){
							File directory = new File(filepath);
							// 创建目录
							directory.mkdirs();
							copyFiles(child, localPath, sendWarPath);
						}
						
					} else if (child.isFile()) {
						// 拷贝文件
						File toFile = FileUtil.openOrCreateFile(filepath);
						// With no info map, or with no entry for this file's name, the file is
						// copied byte for byte.
						if(info != null){
							Map replacements = null;
							
							// The lookup uses the bare file name, so every file with that name in
							// any subdirectory gets the same replacements.
							if(info.get(child.getName())!=null){
								replacements = (Map) info.get(child.getName());
								FileInputStream fis = new FileInputStream(child);
								BufferedReader buffReader = new BufferedReader(new InputStreamReader(
										fis,"UTF-8"));
								
								StringBuffer strBuffer = new StringBuffer();
								String tmpstr = "";
								// readLine drops each line ending and a "\n" is appended, so CRLF
								// lines come out as LF and a last line without a newline gains
								// one.
								while ((tmpstr = buffReader.readLine()) != null) {
									strBuffer.append(tmpstr);
									strBuffer.append("\n");
								}
								buffReader.close();
								fis.close();
								String data = strBuffer.toString();
								Set set = replacements.entrySet();
								Iterator ita = set.iterator();
								while(ita.hasNext()){
									Map.Entry entry = (Map.Entry)ita.next();
									String key = entry.getKey().toString();
									String value = entry.getValue().toString();
									// Keys are regular expressions: "." in
									// "datasource.username=devpf" matches any character. Values are
									// plain text. Replacements run in map iteration order.
									data = data.replaceAll(key, Matcher.quoteReplacement(value));
								}
								// Written as UTF-8, as it was read.
								FileUtil.copy(data.getBytes("UTF-8"),toFile);
								
							}else{
								FileInputStream fosfrom = new FileInputStream(child);
								FileOutputStream fosto = new FileOutputStream(toFile);
								byte bt[] = new byte[1024];
								int nRead = 0;
								// Copies up to 1024 bytes per read until read returns -1 at end of
								// file.
								while((nRead=fosfrom.read(bt))>0)
								{
								    fosto.write(bt,0,nRead);   
								}
								fosfrom.close();
								fosto.flush();
								fosto.close();

							}
						}else{
							FileInputStream fosfrom = new FileInputStream(child);
							FileOutputStream fosto = new FileOutputStream(toFile);
							byte bt[] = new byte[1024];
							int nRead = 0;
							while((nRead=fosfrom.read(bt))>0)
							{
							    fosto.write(bt,0,nRead);   
							}
							fosfrom.close();
							fosto.flush();
							fosto.close();
						}
						
					}

				} catch (Exception e) {
					// A failure on one entry is printed and ends the copy, so createWar returns
					// false.
					System.out.println("复制文件出错，路径为："+child.getPath());
					throw e;
				}
			}
		}
	}
	
	
	/**
	 * @return the systemId
	 */
	public static String getSystemId() {
		return systemId;
	}
	/**
	 * @param systemId the systemId to set
	 */
	public static void setSystemId(String systemId) {
		WarCreateUtil.systemId = systemId;
	}
	
	/**
	 * Builds info as a map from file name to a map of regex key and replacement text, then asks
	 * scanDirectory to send system devweb; doc must already be loaded by initDoc for this to do
	 * anything.
	 */
	public static void main(String [] argv){
		Map obj = new HashMap();
		obj.put("datasource.username=devpf", "datasource.username=test");
		obj.put("datasource.password=PASSWORD_PLACEHOLDER", "datasource.password=NEW_PASSWORD_PLACEHOLDER");
		Map info = new HashMap();
		info.put("init.properties", obj);
		obj = new HashMap();
		obj.put("webAppDV.root", "webAppdevweb.root");
		info.put("web.xml", obj);
		getInstance().scanDirectory("devweb", info);
		
	}
}
