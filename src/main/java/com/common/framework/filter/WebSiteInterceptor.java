/*
 * Interceptor with no access rule: its hook always returns null, so each request meets only the
 * base class's keyword scan and exception handling.
 */
package com.common.framework.filter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * <strong>网站</strong>
 * </p>
 * 
 */
public class WebSiteInterceptor extends AuthInterceptor{

	
	private static final long serialVersionUID = 1614753929769275857L;

	@Override
	public String checkIntercept(HttpServletRequest request,
			HttpServletResponse response) {
		return null;
	}
	
}
