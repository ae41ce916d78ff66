/*
 * Holds string constants for configuration keys, session keys, role codes and task status codes,
 * and builds storage paths by joining folder names with the platform file separator. Most path
 * getters build on getUploadPath, so they return relative paths such as "upload/doc/". The others
 * are prefixed with ROOT_PATH, a mutable static that stays null until setRootPath is called. Each
 * getter builds a new string on every call, so a later setRootPath changes the result of the next
 * call.
 */
package com.common.constants;

/**
 * 定义系统常量
 */
public final class Constants {
	/**
	 * 显示多少页
	 */
	public static final String PROPERTY_PAGING_NUMBER_PER = "paging.number.per";

	/** 需要加载的js文件基本路径. */
	public static final String JSFILEPATH = "other/menupath.xml";
	public final static String DEFAULTMENU = "0";
	public final static String LOGIN_INFO = "com.zx.cas.client.filter.user";
	
	public final static String VALIDATE_CODE_KEY = "validate_code";

	/**管理员角色*/
	public static final String ROLE_ADMIN = "0";
	
	/**
	 * 系统管理员
	 */
	public final static String ROLE_SYSTEM = "1";
	
	/**
	 * 中介机构管理员
	 */
	public final static String ROLE_ENTIPRIES = "2";
	
	/**
	 * 支采银行
	 */
	public final static String ROLE_ZCYH = "4";
	
	/**
	 * 央库
	 */
	public final static String ROLE_YK = "5";
	
	/**办件状况0,1,2*/
	
	/**未办*/
	public final static String BUSISTATUS_WB = "0";
	/**已办*/
	public final static String BUSISTATUS_AS = "1";
	/**超期*/
	public final static String BUSISTATUS_CQ = "2";
	
	/**文件分隔符*/
	public static final String S = System.getProperty("file.separator");
	
	
	/**
	 * 文件夹名称和扩展名 定义文件的存储路径
	 */
	/**
	 * 系统工程路径
	 */
	public static String ROOT_PATH = null;

	/**
	 * Returns null until setRootPath has been called.
	 */
	public static String getRootPath() {
		return ROOT_PATH;
	}

	/**
	 * 设置工程路径
	 * 
	 * @param rootPath
	 */
	public static void setRootPath(String rootPath) {
		// The value is stored without checks and prepended verbatim by the root-based getters, so
		// it needs a trailing separator: "/app/" gives "/app/copyfile/", while "/app" gives
		// "/appcopyfile/".
		ROOT_PATH = rootPath;
	}

	/**
	 * file upload path
	 */
	public static final String UPLOAD_PATH = "upload";
	/**
	 * temp path
	 */
	public static final String FILE_TEMP = "temp";

	/**
	 * doc path
	 */
	public static final String FILE_DOC = "doc";

	/**
	 * excel path
	 */
	public static final String FILE_EXCEL = "excel";

	/**
	 * html path
	 */
	public static final String FILE_HTML = "html";

	/**
	 * jsp path
	 */
	public static final String FILE_JSP = "jsp";

	/**
	 * image path
	 */
	public static final String FILE_IMAGE = "image";

	/**
	 * flash path
	 */
	public static final String FILE_FLASH = "flash";

	/**
	 * psk ext
	 */
	public static final String FILE_EXT = ".psk";

	/**
	 * zip ext
	 */
	public static final String FILE_ZIP = ".zip";

	/**
	 * html ext
	 */
	public static final String FILE_HTMLEXT = ".html";

	/**
	 * jsp ext
	 */
	public static final String FILE_JSPEXT = ".jsp";

	/**
	 * form create path
	 */
	public static final String FILE_FORM = "form";

	/**
	 * query create path
	 */
	public static final String FILE_QUERY = "query";

	/**
	 * report create path
	 */
	public static final String FILE_REPORT = "report";

	/**
	 * package path
	 */
	public static final String FILE_PACKAGE = "package";

	/**
	 * 系统资源存放路径
	 * 
	 * @return
	 */
	public static String getUploadPath() {
		// Yields "upload" plus the separator, e.g. "upload/" on Unix, which every upload subfolder
		// path starts with.
		StringBuffer path = new StringBuffer();
		path.append(UPLOAD_PATH);
		path.append(S);
		return path.toString();
	}

	/**
	 * 获取临时文件存放路径
	 * 
	 * @return
	 */
	public static String getFileTmepPath() {
		// Appends the temp folder to the upload path, giving "upload/temp/".
		StringBuffer path = new StringBuffer();
		path.append(getUploadPath());
		path.append(FILE_TEMP);
		path.append(S);
		return path.toString();
	}

	/**
	 * 获取文档文件存放路径
	 * 
	 * @return
	 */
	public static String getFileDocPath() {
		StringBuffer path = new StringBuffer();
		path.append(getUploadPath());
		path.append(FILE_DOC);
		path.append(S);
		return path.toString();
	}

	/**
	 * 获取excel存放路径
	 * 
	 * @return
	 */
	public static String getFileExcelPath() {
		StringBuffer path = new StringBuffer();
		// Unlike the doc, html and image folders, the excel folder sits inside the JSP folder:
		// "upload/jsp/excel/".
		path.append(getFileJSPPath());
		path.append(FILE_EXCEL);
		path.append(S);
		return path.toString();
	}

	/**
	 * 获取html文件存放路径
	 * 
	 * @return
	 */
	public static String getFileHtmlPath() {
		StringBuffer path = new StringBuffer();
		path.append(getUploadPath());
		path.append(FILE_HTML);
		path.append(S);
		return path.toString();
	}

	/**
	 * 获取jsp文件存放路径
	 * 
	 * @return
	 */
	public static String getFileJSPPath() {
		StringBuffer path = new StringBuffer();
		path.append(getUploadPath());
		path.append(FILE_JSP);
		path.append(S);
		return path.toString();
	}

	/**
	 * 获取image文件存放路径
	 * 
	 * @return
	 */
	public static String getFileImagePath() {
		StringBuffer path = new StringBuffer();
		path.append(getUploadPath());
		path.append(FILE_IMAGE);
		path.append(S);
		return path.toString();
	}

	/**
	 * 拷贝文件路径
	 * 
	 * @return
	 */
	public static String getCopyFilePath() {
		// Starts from ROOT_PATH; with root "/app/" the result is "/app/copyfile/", and with
		// ROOT_PATH still null StringBuffer appends the text "null", giving "nullcopyfile/".
		StringBuffer path = new StringBuffer();
		path.append(getRootPath());
		path.append("copyfile");
		path.append(S);
		return path.toString();
	}

	/**
	 * 获取包文件存放路径
	 * 
	 * @return
	 */
	public static String getPackageFilePath() {
		// Joins the root, the relative upload path and the package folder, e.g. "/app/" becomes
		// "/app/upload/package/".
		StringBuffer path = new StringBuffer();
		path.append(getRootPath());
		path.append(getUploadPath());
		path.append(FILE_PACKAGE);
		path.append(S);
		return path.toString();
	}

	/**
	 * jar转exe工具路径
	 * 
	 * @return
	 */
	public static String getJar2ExePath() {
		StringBuffer path = new StringBuffer();
		// Nests the jar2exe folder inside the copy path, e.g. "/app/copyfile/jar2exe/", so it
		// inherits the same dependence on ROOT_PATH.
		path.append(getCopyFilePath());
		path.append("jar2exe");
		path.append(S);
		return path.toString();
	}

	/**
	 * 构造jsp文件路径
	 * 
	 * @return
	 */
	public static String getFormPath() {
		StringBuffer path = new StringBuffer();
		// Root plus the JSP folder plus "form", e.g. "/app/upload/jsp/form/"; getQueryPath and
		// getReportPath follow the same pattern with their own folder names.
		path.append(getRootPath());
		path.append(getFileJSPPath());
		path.append(FILE_FORM);
		path.append(S);
		return path.toString();
	}

	/**
	 * 查询jsp文件路径
	 * 
	 * @return
	 */
	public static String getQueryPath() {
		StringBuffer path = new StringBuffer();
		path.append(getRootPath());
		path.append(getFileJSPPath());
		path.append(FILE_QUERY);
		path.append(S);
		return path.toString();
	}

	/**
	 * 构造报表文件路径
	 * 
	 * @return
	 */
	public static String getReportPath() {
		StringBuffer path = new StringBuffer();
		path.append(getRootPath());
		path.append(getFileJSPPath());
		path.append(FILE_REPORT);
		path.append(S);
		return path.toString();
	}

	/**
	 * 构造excel文件路径
	 * 
	 * @return
	 */
	public static String getExcelPath() {
		StringBuffer path = new StringBuffer();
		// Gives the same folder as getFileExcelPath but as an absolute path, e.g.
		// "/app/upload/jsp/excel/" for root "/app/".
		path.append(getRootPath());
		path.append(getFileJSPPath());
		path.append(FILE_EXCEL);
		path.append(S);
		return path.toString();
	}
}
