/*
 * Exercises HTTPUtils and the PanValidationAPI file helpers against an in-process JDK HttpServer
 * on a free localhost port. The /empty context answers 204 with no body, and every other path
 * echoes the request body back, so a test can prove that a request really passed through a
 * configured proxy. startServer must run before the tests because they read server and base.
 * Failures are checked both by error code and by the text that HTTPErrorDescriptions gives for
 * that code.
 */
package com.torletec.okyc.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.torletec.okyc.test.PanValidationAPI;

public class HTTPUtilsTest {

	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and base is then built from the port that was
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/empty", exchange -> {
			// A length of -1 means no response body, which the test expects HTTPUtils to report as
			// HT009.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		// a proxy that answers with the body it was sent
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static void assertFailsWith(String code, HTTPUtils http, String url) {
		try {
			http.sendData(url, "<x/>", null);
			fail("expected " + code);
		} catch (ECSHttpException ex) {
			assertEquals(code, ex.getErrorCode());
			assertEquals(HTTPErrorDescriptions.getDescription(code), ex.getErrorMessage());
		}
	}

	@Test
	public void errorsReachCallerWithTheirCodes() {
		HTTPUtils http = HTTPUtils.getInstance();
		// An unknown SSL protocol name is expected to make an HTTPS send fail with HT005.
		http.setSSLProtocol("NoSuchProtocol");
		assertFailsWith("HT005", http, "https://localhost/KycServer/KycService");
		assertFailsWith("HT009", HTTPUtils.getInstance(), base + "/empty");
	}

	@Test
	public void sendDataGoesThroughProxy() throws Exception {
		HTTPUtils http = HTTPUtils.getInstance();
		HTTPUtils.HTTPProxy proxy = http.new HTTPProxy();
		proxy.setProxyHost("localhost");
		proxy.setProxyPort(server.getAddress().getPort());
		// the target's name does not resolve: only the proxy can answer
		assertEquals("<panRequest/>", http.sendData("http://kyc.invalid/KycServer/KycService", "<panRequest/>", proxy));
	}

	@Test
	public void writeFileThenReadFileGivesSameBytes() throws Exception {
		File file = File.createTempFile("okyc", ".bin");
		file.deleteOnExit();
		byte[] data = { 0, 1, 2, (byte) 0xff, 'P', 'A', 'N' };
		PanValidationAPI.writeFile(file.getPath(), data);
		assertArrayEquals(data, PanValidationAPI.readFile(file.getPath()));
	}

}
