/*
 * Sends one request per call to a CAS URL and stores the decrypted answer for the base class
 * getters, which are overridden here only to delegate. The body is the comma-joined line
 * userId,contentPath,systemId,method in UTF-8, sent with a new key from RandomNum in the
 * Authorization header. A 200 reply is read, joined and AES-decrypted with that same key. Every
 * failure leaves resultXml null.
 */
package com.common.util.cas;

import com.util.CodeAESFactory;
import com.util.RandomNum;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Cas_ReqImp extends Cas_Req {
	/**
	 * Key of the current call, replaced on each ConnectionServer run and needed again to decrypt
	 * the reply.
	 */
	private String cKey;
	
	@Override
	public String getUser(String userId, String urlStr, String contentPath,
			String systemId) {
		return super.getUser(userId, urlStr, contentPath, systemId);
	}

	@Override
	public String getPerssion(String userId, String urlStr, String contentPath,
			String systemId) {
		return super.getPerssion(userId, urlStr, contentPath, systemId);
	}

	@Override
	public String getMeun(String userId, String urlStr, String contentPath,
			String systemId) {
		return super.getMeun(userId, urlStr, contentPath, systemId);
	}

	/**
	 * <p>请求cas服务器获取cas权限信息</p>
	 */
	@Override
	public void ConnectionServer(String userId, String urlStr, 
			                     String contentPath, String systemId, String method) {
			HttpURLConnection urlConn = null;
			//发起的请求
			String message = userId + "," + contentPath  + "," + systemId + "," + method;
			String sCurrentLine = "";
			String sTotalString = "";
			int res = 0;
			try
			{
				byte [] byteBuffer = message.getBytes("UTF-8");
				
				//秘钥生成
				RandomNum rNum = new RandomNum();
				cKey = rNum.getKey();
				//获取网络链接
				URL httpurl = new URL(urlStr);
				//打开链接
				urlConn = (HttpURLConnection)httpurl.openConnection();
	
				urlConn.setRequestProperty("Content-Type",
						"application/octet-stream");
				//请求长度流
				urlConn.setRequestProperty("Content-length", ""
						+ byteBuffer.length);
				// http1.0 纯数据流
				urlConn.setRequestProperty("pure-data", "yes");
				// http1.1 长链接
				urlConn.setRequestProperty("Connection", "Keep-Alive");
				// 解密key
				urlConn.setRequestProperty("Authorization", cKey);
				// 发出标志. 告诉提交了
				urlConn.setDoOutput(true);
	
				// 首先取得链接的输出流.
				OutputStream out = urlConn.getOutputStream();
				try {
					//通过链接传输
					out.write(byteBuffer);
				}finally {
					out.flush();
					out.close();
					message = null;
					urlStr = null;
				}
	
				// 取得链接的相应代码
				res = urlConn.getResponseCode();
	
				// 200 处理服务器返回的数据流
				if (res == 200) {
	
					// 取得链接的输入流
					InputStream is = urlConn.getInputStream();
					// 取得数据
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					// 处理数据
					while ((sCurrentLine = reader.readLine()) != null) {
						// Blank lines are dropped and each line is trimmed, so line breaks in the
						// reply never reach the decryption.
						if (sCurrentLine.length() > 0)
							sTotalString += sCurrentLine.trim();
					}
					reader.close();
					if (!"".equals(sTotalString) && sTotalString != null) {
						// 解密返回数据
						sTotalString = CodeAESFactory.createCode("AES").Decrypt(sTotalString, cKey);
						if (!"".equals(sTotalString) && sTotalString != null) {
							//获取数据返回调用端
							setResultXml(sTotalString);
						} else {
							throw new Exception("解密信息失败！！");
						}
	
					} else {
						throw new Exception("获取请求信息失败！");
					}
				} else {
					// 返回值
					sTotalString = null;
					throw new Exception("权限请求失败！");
				}
			}catch (Exception e){
				sTotalString = null;
				setResultXml(null);
				e.printStackTrace();
			}
	}

}
