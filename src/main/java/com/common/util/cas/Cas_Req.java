/*
 * Template for fetching data from a CAS server: each public getter passes a fixed method name to
 * the subclass's ConnectionServer and then returns whatever that call left in resultXml.
 */
package com.common.util.cas;

/**
 * <p>获取Cass服务器权限<p>
 */
public abstract class Cas_Req {

	/**
	 * Per-instance result of the last ConnectionServer call; if a subclass does not set it, an
	 * earlier value is returned again.
	 */
	private String resultXml;
	
	public String getResultXml() {
		return resultXml;
	}

	public void setResultXml(String resultXml) {
		this.resultXml = resultXml;
	}
	/**
	 * 获取用户信息
	 *
	 */
	public String getUser(String userId, String urlStr, String contentPath,
			String systemId) {
		ConnectionServer(userId,urlStr,contentPath,systemId,"getUser");
		return resultXml;
	}
	/**
	 * 获取权限信息
	 *
	 */
	public String getPerssion(String userId, String urlStr, String contentPath,
			String systemId) {
		ConnectionServer(userId,urlStr,contentPath,systemId,"getPerssion");
		return resultXml;
	}
	/**
	 * 获取菜单信息
	 *
	 */
	public String getMeun(String userId, String urlStr, String contentPath,
			String systemId) {
		ConnectionServer(userId,urlStr,contentPath,systemId,"getMeun");
		return resultXml;
	}
	
	public abstract void ConnectionServer(String userId, String urlStr, 
			String contentPath,String systemId,String method);
}
