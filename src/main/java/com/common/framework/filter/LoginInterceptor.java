/*
 * Login check for the base interceptor: requests outside the open paths need a login object in the
 * session, otherwise the session is ended and the loginIn result is returned.
 */
package com.common.framework.filter;

import com.common.constants.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p><strong>拦截器</strong></p>
 * 
 */
public class LoginInterceptor extends AuthInterceptor{

	
	private static final long serialVersionUID = 869978527314544268L;
	
	@Override
	public String checkIntercept(HttpServletRequest request,
			HttpServletResponse response) {
		/*
		 * 现在的拦截，只有登陆拦截，如果用户没会话信息时，则拦截
		 */
		String serPath = request.getServletPath();
		
		if(serPath.endsWith(".html") || serPath.startsWith("/login/system_")|| serPath.startsWith("/system/")||serPath.startsWith("/login/")){
			//请求的是html文件或登录、系统路径，直接放行
			return null;
		}else{
			// getSession creates a session when none exists, so the invalidate below always has a
			// session to end.
			HttpSession session = request.getSession();
			Object userobj = session.getAttribute(Constants.LOGIN_INFO);
			if (userobj == null) {
				//此处可以将响应页面加入配置文件，方便修改
				session.invalidate();  
				return "loginIn";
			}
		}
		return null;
	}
    
	
    

}
