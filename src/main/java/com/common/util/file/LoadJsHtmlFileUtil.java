/*
 * Builds a menu list from an XML file and prepares page files for menus. setMenuList reads the
 * menus/menu and items/item nodes into maps kept in the shared instance from getInstance. loadfile
 * fills a template file with a menu's id and name. The two file helpers write and read whole UTF-8
 * files. Checked exceptions are printed and replaced by a fallback return value.
 */
package com.common.util.file;

import com.common.constants.Constants;
import com.common.util.property.ClassLoaderUtil;
import com.common.util.xml.Dom4jUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class LoadJsHtmlFileUtil {
	
	/**
	 * Created lazily by getInstance on first use; setMenuList stores its result in this one
	 * object.
	 */
	private static LoadJsHtmlFileUtil instance;
	
	/**
	 * The menus read by setMenuList.
	 */
	private List menuList;
	
	public static LoadJsHtmlFileUtil getInstance(){
		
		if(instance == null) {
			instance = new LoadJsHtmlFileUtil();
		}
		return instance;
	}
	
	public void setMenuList(){
		
		String filepath = ClassLoaderUtil.getResourcePath(Constants.JSFILEPATH); 
		   try {
			List list = new ArrayList();
			   // When getDocument returns null the list stays empty and menuList becomes an empty
			   // list.
			   Document doc = Dom4jUtils.getDocument(filepath);
			   if(doc != null){
				    Element root = doc.getRootElement(); 
				    //模块路径
				    List items = root.selectNodes("items/item");
				    //主菜单
				    List menus = root.selectNodes("menus/menu");
				    Iterator ita = menus.iterator();
				    
				    while(ita.hasNext()){
				    	Element owner = (Element)ita.next();
				    	Map info = new HashMap();
				    	info.put("id", owner.attributeValue("id"));
				    	info.put("text", owner.attributeValue("text"));
				    	// Type 0 menus carry their own xtype and path; type 1 menus take them from
				    	// the first item whose id equals the menu's itemid. With no match, or with
				    	// another type, the map holds only id and text. A missing type attribute
				    	// raises a NullPointerException, which the DocumentException handler does
				    	// not catch.
				    	if(owner.attributeValue("type").equals("0")){
				    		info.put("xtype", owner.attributeValue("xtype"));
					    	info.put("path", owner.attributeValue("path"));
					    	info.put("type", "0");
					    	
				    	}else if(owner.attributeValue("type").equals("1")){
				    		for(int i=0;i<items.size();++i){
				    			Element item = (Element)items.get(i);
				    			if(item.attributeValue("id").equals(owner.attributeValue("itemid"))){
				    				info.put("xtype", item.attributeValue("xtype"));
						    		info.put("path", item.attributeValue("path"));
						    		info.put("type", "1");
						    		break;
				    			}
				    		}
				    		
				    	}
				    	 
				    	list.add(info);
				    }
			   }
			   menuList = list;
		} catch (DocumentException e) {
			// On a parse error menuList keeps its previous value.
			e.printStackTrace();
		}
	}
	
	public List getMenuList() {
		return menuList;
	}
	
	/**
	 * 
	 *@Description 加载文件内容
	 *@param menuid             菜单ID
	 *@param menuname         菜单名称
	 *@param path                文件路径 
	 *@return
	 */
	public String loadfile(String menuid,String menuname,String path){
		String docstr = "";
		
		try {
			// An empty path returns the empty string without touching the file system.
			if(!"".equals(path)){
				
				path = Constants.getRootPath()+path;
				// Encoded spaces become real ones, e.g. my%20menu.js becomes my menu.js.
				path = path.replaceAll("%20", " ");
				
				File file = new File(path);
				FileInputStream is = new FileInputStream(file);
				InputStreamReader read = new InputStreamReader(is,"UTF-8");
				BufferedReader br = new BufferedReader(read);
				StringBuffer bs = new StringBuffer("");
				String str = null;
				try {
					while((str = br.readLine()) != null){
						// Lines are joined with no separator, so the returned text contains no
						// line breaks.
						bs.append(str);
					}
				} finally {
					br.close();
				}
					docstr = bs.toString();
					
					// quoteReplacement makes $ and \ in the values literal; for menuid 12 each
					// MENUXTYPE becomes Menu12.
					docstr = docstr.replaceAll("MENUXTYPE", Matcher.quoteReplacement("Menu"+menuid));
					docstr = docstr.replaceAll("@TITLE@", Matcher.quoteReplacement(menuname));
					docstr = docstr.replaceAll("@MENUID@", Matcher.quoteReplacement(menuid));
					
				
				
				br.close();
				read.close();
				is.close();
				
				return docstr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return docstr;
	}
	
	/**
	 * 
	 *@Description 写入到指定路径中的文件
	 *@param filePath 文件路径
	 *@param content 写入的内容
	 */
	public boolean writeToHtml(String filePath,String content){
		
		// Stays false when an IOException occurs while creating the stream, writing or closing,
		// since it is set only after close succeeds.
		boolean check = false;
		try {
			File file = FileUtil.openOrCreateFile(filePath);
			Writer writer = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
			check = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return check;
	}
	
	/**
	 * 
	 *@Description 读取文件内容
	 *@param filePath	读取文件路径
	 *@return
	 */
	public String  readHtmlFileStr(String filePath){
		
		File file = new File(filePath);
		StringBuffer bs = new StringBuffer("");
		try {
			// A missing file yields the empty string; a read error yields whatever was read before
			// it, again without line breaks.
			if(file.exists()){
				FileInputStream is = new FileInputStream(file);
				InputStreamReader read = new InputStreamReader(is,"UTF-8");
				BufferedReader br = new BufferedReader(read);
				String str = null;
				
				try {
					while((str = br.readLine()) != null){
		    			bs.append(str);
		    		}
				} finally {
					br.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bs.toString();
		
	}
	
	public static void main(String args[]) throws Exception{
	
	}
}
