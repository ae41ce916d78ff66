/*
 * Tests the login and request-checking interceptors by running each on a mock Struts invocation
 * whose action sets a flag and then returns "success" or throws a given exception. The request and
 * response are instance fields placed in the ActionContext under the Struts keys. Cases replace
 * them with fresh mocks when earlier parameters, session data or written output must not carry
 * over. The checks cover which paths need a login, which parameter values are refused before the
 * action runs, and how an action failure becomes an error result with a message in the session.
 */
package com.common.framework.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.constants.Constants;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.mock.MockActionInvocation;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.StrutsStatics;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class InterceptorTest {

	private MockHttpServletRequest request = new MockHttpServletRequest();

	private MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * Set by the mock action, so a test can tell whether the interceptor let the call through.
	 */
	private boolean invoked;

	/**
	 * Puts the path on the current request and wires the current request and response into the
	 * invocation, so each call sees whatever the test set on those fields.
	 */
	private String intercept(AuthInterceptor interceptor, String path, final Exception failure) throws Exception {
		request.setServletPath(path);
		MockActionInvocation invocation = new MockActionInvocation() {
			public String invoke() throws Exception {
				invoked = true;
				if (failure != null) {
					throw failure;
				}
				return "success";
			}
		};
		Map<String, Object> context = new HashMap<String, Object>();
		context.put(StrutsStatics.HTTP_REQUEST, request);
		context.put(StrutsStatics.HTTP_RESPONSE, response);
		invocation.setInvocationContext(new ActionContext(context));
		return interceptor.intercept(invocation);
	}

	@Test
	public void loginIsRequiredOutsideOpenPaths() throws Exception {
		assertEquals("loginIn", intercept(new LoginInterceptor(), "/order/list.action", null));
		// A request with no login to a protected path gets the loginIn result without the action
		// running.
		assertFalse(invoked);
		for (String open : new String[] { "/login/index.action", "/system/x.action", "/page.html" }) {
			// A new request per path, so no state from the previous case carries over.
			request = new MockHttpServletRequest();
			assertEquals(open, "success", intercept(new LoginInterceptor(), open, null));
		}
		request = new MockHttpServletRequest();
		// Any LOGIN_INFO value in the session is expected to count as logged in.
		request.getSession().setAttribute(Constants.LOGIN_INFO, "u1");
		assertEquals("success", intercept(new LoginInterceptor(), "/order/list.action", null));
	}

	@Test
	public void sqlInjectionIsStopped() throws Exception {
		for (String value : new String[] { "1 or 1=1", "x; drop table t" }) {
			// A fresh response per value, so the alert text is checked against this call's output
			// alone.
			response = new MockHttpServletResponse();
			request.setParameter("id", value);
			// A refused request returns null and writes a script alert to the response instead.
			assertNull(intercept(new WebSiteInterceptor(), "/order/list.action", null));
			assertTrue(response.getContentAsString().contains("alert(\"提交了特殊字符，存在风险！\");"));
		}
		assertFalse(invoked);
		request.setParameter("id", "order-12");
		request.setParameter("name", "Smith");
		request.setParameter("note", "thanks for your help");
		// A word split across two values of one parameter is expected not to trigger the check.
		request.setParameter("words", new String[] { "sel", "ect one" });
		assertEquals("success", intercept(new WebSiteInterceptor(), "/order/list.action", null));
	}

	@Test
	public void failingActionGivesOperationError() throws Exception {
		assertEquals("operationError", intercept(new WebSiteInterceptor(), "/a.action", new IllegalStateException("boom")));
		// The session message is expected to begin with the exception's toString.
		assertTrue(((String) request.getSession().getAttribute("errorMsg")).startsWith("发生异常java.lang.IllegalStateException: boom"));
		assertEquals("operationError", intercept(new WebSiteInterceptor(), "/a.action", new Exception("outer", new Exception("inner"))));
		// With a nested cause, the message is expected to end with the cause's toString after a
		// <p/> separator.
		assertTrue(((String) request.getSession().getAttribute("errorMsg")).endsWith("<p/>java.lang.Exception: inner"));
	}
}
