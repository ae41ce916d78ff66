/*
 * Stand-in CAS server, not a rebuild of one: answers Cas_ReqImp's permission requests on
 * 127.0.0.1. The body "userId,contentPath,systemId,method" is answered with a small XML naming
 * them, encrypted under the key of the Authorization header (AES/ECB/PKCS5Padding, Base64). An
 * empty userId gets 403.
 * Run: java cas.CasServer PORT
 */
package cas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CasServer implements HttpHandler {

	/**
	 * Starts the server on 127.0.0.1; port 0 takes a free one, read back from getAddress().
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new CasServer());
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String[] request = (readBody(exchange.getRequestBody()) + ",,,").split(",", -1);
			if (request[0].trim().isEmpty()) {
				exchange.sendResponseHeaders(403, -1);
				return;
			}
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><cas><userId>" + request[0]
					+ "</userId><contentPath>" + request[1] + "</contentPath><systemId>" + request[2]
					+ "</systemId><method>" + request[3] + "</method></cas>";
			String key = exchange.getRequestHeaders().getFirst("Authorization");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			byte[] answer = Base64.getEncoder().encode(cipher.doFinal(xml.getBytes("UTF-8")));
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			body.write(buf, 0, len);
		}
		return body.toString("UTF-8");
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("CAS stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/cas");
	}
}
