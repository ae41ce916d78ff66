/*
 * Base Struts2 interceptor that checks each action call in three steps. A subclass hook may stop
 * the request with its own result. Otherwise every request parameter value is scanned for listed
 * SQL keywords. Only when both pass is the action invoked. A keyword hit writes a small script
 * page straight to the response. Exceptions from the action become a message stored in the session
 * under errorMsg, with the result operationError.
 */
package com.common.framework.filter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.StrutsStatics;

/**
 * <p>
 * <strong>权限的拦截器</strong>
 * </p>
 * 
 */
public abstract class AuthInterceptor extends AbstractInterceptor{

	
	private static final long serialVersionUID = 1L;
	
	 /**
     * 进行验证的关键字 SQL注入
     */
    private final static String[] VALIDATE = "\'&exec&execute&insert&select&delete&update&drop&master&declare&create&grant&group_concat&or&#&-&--".split("&");
	
    public String intercept(ActionInvocation invocation) throws Exception {
		ActionContext ctx = invocation.getInvocationContext();    
		HttpServletRequest req = (HttpServletRequest) ctx.get(StrutsStatics.HTTP_REQUEST);   
		HttpServletResponse res = (HttpServletResponse) ctx.get(StrutsStatics.HTTP_RESPONSE);
		
		// Null or empty lets the request go on; any other string is returned as the result code,
		// skipping the keyword scan and the action.
		String returnValue = checkIntercept(req,res);// 执行你需要拦截的内容，如果不调用下面的invocation.invoke（）方法，不执行实际方法
		//判断是不是根据拦截器的验证出错返回，否则继续判断SQL注入
		if ((returnValue == null) || ("".equals(returnValue))) {
			if (checkParams(req)) {
				//避免SQL注入
				StringBuffer sb = new StringBuffer();
				sb.append("<Script language=\"javaScript\">\r\n");
				sb.append("alert(\"");
				sb.append("提交了特殊字符，存在风险！");
				sb.append("\");");
				sb.append("\r\n");
				sb.append("history.back();");
				sb.append("</Script>\r\n");
		        res.setContentType("text/html;charset=UTF-8");
		        req.setCharacterEncoding("utf-8");
		        res.setHeader("Cache-Control","no-cache");
		        res.getWriter().print(sb);
		        res.getWriter().close();
		        // Null is returned after the page has been written, so the action is not invoked
		        // for this request.
		        return null;
			}
		}else{
			return returnValue;
		}
		
		String retStr = null;
		try{
			retStr = invocation.invoke();
		}catch(Exception e) {
			
			String errorMsg = "未知的异常";
			if(e instanceof RuntimeException) {
				
				
				// A runtime exception without a cause is shown with the 发生异常 prefix rather than a
				// trailing null cause.
				errorMsg = e + "<p/>" + e.getCause();
				if(e.getCause() == null){
					errorMsg = new StringBuilder("发生异常").append(e).toString();
				}
				
				
				e.printStackTrace();
			}else{
				
				
				errorMsg = e + "<p/>" + e.getCause();
				e.printStackTrace();
			}
			
			req.getSession().setAttribute("errorMsg", errorMsg);
			
			return "operationError";
			
		}
		return retStr;
		
	}
    
    
	/**
	 * 执行拦截校验
	 * @param request
	 * @param response
	 * @return  
	 * String 返回值含义：返回null,继续执行下面的代码，否则返回字符串，String为错误提示。
	 *
	 */
	public abstract String checkIntercept(HttpServletRequest request,
			HttpServletResponse response);
	/**
     * 校验是否存在SQL注入
     * @param req Servlet请求
     */
    public boolean checkParams(HttpServletRequest req) {
        // Every value of every parameter is collected, so a name sent several times is scanned
        // once per value.
        Enumeration params = req.getParameterNames();
        StringBuffer sql = new StringBuffer("");
        while (params.hasMoreElements()) {
            String name = params.nextElement().toString();
            String[] value = req.getParameterValues(name);
            for (int i = 0; i < value.length; i++) {
                // 各值之间换行分隔, 拼接不会组成或隐藏关键字
                sql.append(value[i]).append("\n");
            }
        }
        if (sql.length() > 0) {
            String path = req.getServletPath();
            for (int i = 0; i < AuthInterceptor.VALIDATE.length; i++) {
                // 关键字须是单独的词(前后不是字母、数字或下划线), 且一侧为空格
                String key = Pattern.quote(AuthInterceptor.VALIDATE[i]);
                // Keywords are tried in array order and the first hit decides; e.g. the value 1 or
                // 1=1 passes the first thirteen, then matches or because a space follows it, and
                // the log shows its 1-based position 14.
                if (Pattern.compile("(^|\\W)" + key + " | " + key + "(\\W|$)").matcher(sql).find()) {
                    System.out.println(path + "存在SQL注入风险值("+(i+1)+"："+AuthInterceptor.VALIDATE[i]);
                    return true;
                }
            }
            return false;
        } else {
            // No parameters at all means there is nothing to scan.
            return false;
        }
    }
}
