/*
 * Runs the CAS request class against a local HTTP server that answers with XML echoing the user,
 * content path, system id and method name. The first case checks that each of the three request
 * methods gets its own answer. The second checks that an empty user and a port with no listener
 * give null, even after the same instance has had good answers.
 */
package com.common.util.cas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cas.CasServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CasReqImpTest {

	private static HttpServer server;

	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CasServer.start(0);
		// Port 0 asks for any free port, so the bound one is read back after start.
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cas";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static String answer(String user, String method) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cas><userId>" + user + "</userId><contentPath>/app</contentPath>"
				+ "<systemId>sys1</systemId><method>" + method + "</method></cas>";
	}

	@Test
	public void eachRequestIsAnsweredForItsUserAndMethod() {
		assertEquals(answer("u1", "getUser"), new Cas_ReqImp().getUser("u1", url, "/app", "sys1"));
		assertEquals(answer("u2", "getPerssion"), new Cas_ReqImp().getPerssion("u2", url, "/app", "sys1"));
		assertEquals(answer("u1", "getMeun"), new Cas_ReqImp().getMeun("u1", url, "/app", "sys1"));
	}

	@Test
	public void refusedOrUnreachableGivesNullAfterAnAnswer() throws Exception {
		Cas_ReqImp req = new Cas_ReqImp();
		assertEquals(answer("u1", "getMeun"), req.getMeun("u1", url, "/app", "sys1"));
		assertNull(req.getPerssion("", url, "/app", "sys1"));
		req.getUser("u1", url, "/app", "sys1");
		// Starting and stopping a server leaves a port with nothing listening on it.
		HttpServer gone = CasServer.start(0);
		gone.stop(0);
		assertNull(req.getMeun("u2", "http://127.0.0.1:" + gone.getAddress().getPort() + "/cas", "/app", "sys1"));
	}
}
