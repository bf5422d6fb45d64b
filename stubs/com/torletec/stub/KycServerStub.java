/*
 * KYC server stand-in, not the real server: a small HTTPS server on localhost for the tests and the README's
 * start commands. It serves POST /KycServer/KycService with the TLS key in server.p12, and answers:
 * - a token request (ECSGenerateTokenRequest): verifies its signature with the client's certificate,
 *   registered in clients.p12 under the client ID (PKCS#12 aliases ignore case), and issues a random token;
 * - a PANRequest with an issued token: looks the PAN up in pan-records.txt (PAN,holder name,provider).
 * The files are read from the working directory (stubs/).
 */
package com.torletec.stub;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.bind.JAXBContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torletec.offline.kyc.xsd.ECSGenerateTokenRequest;
import com.torletec.offline.kyc.xsd.ECSGenerateTokenResponse;
import com.torletec.okyc.http.XMLUtils;
import com.torletec.pan.xsd.PANRequest;
import com.torletec.pan.xsd.PANResponse;

public class KycServerStub {

	private static final char[] STORE_PASSWORD = "changeit".toCharArray();

	private final KeyStore clients = load("clients.p12");
	private final Map<String, String[]> records = new HashMap<>();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final JAXBContext requests = JAXBContext.newInstance(ECSGenerateTokenRequest.class, PANRequest.class);
	private final HttpsServer server;

	public KycServerStub(int port) throws Exception {
		for (String line : Files.readAllLines(Paths.get("pan-records.txt"))) {
			if (!line.startsWith("#")) {
				String[] record = line.split(",");
				records.put(record[0], record);
			}
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(load("server.p12"), STORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/KycServer/KycService", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		new KycServerStub(Integer.parseInt(args[0]));
		System.out.println("KYC server stand-in on https://localhost:" + args[0] + "/KycServer/KycService");
	}

	public void stop() {
		server.stop(0);
	}

	private static KeyStore load(String file) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file)) {
			store.load(in, STORE_PASSWORD);
		}
		return store;
	}

	private void handle(HttpExchange exchange) {
		try (exchange) {
			Object req = requests.createUnmarshaller().unmarshal(exchange.getRequestBody());
			Object res = req instanceof PANRequest ? validate((PANRequest) req) : issue((ECSGenerateTokenRequest) req);
			byte[] body = XMLUtils.serialize(res).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private ECSGenerateTokenResponse issue(ECSGenerateTokenRequest req) throws Exception {
		ECSGenerateTokenResponse res = new ECSGenerateTokenResponse();
		Certificate cert = req.getClientId() == null ? null : clients.getCertificate(req.getClientId());
		if (cert == null) {
			return refuse(res, "KS001", "Unknown client ID");
		}
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(cert);
		signature.update((req.getClientId() + "|" + req.getRequestTime()).getBytes(StandardCharsets.UTF_8));
		if (!signature.verify(Base64.getDecoder().decode(req.getSignature()))) {
			return refuse(res, "KS002", "Signature does not match the client's certificate");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		res.setToken(token);
		return res;
	}

	private static ECSGenerateTokenResponse refuse(ECSGenerateTokenResponse res, String code, String message) {
		res.setError(true);
		res.setErrorCode(code);
		res.setErrorMessage(message);
		return res;
	}

	private PANResponse validate(PANRequest req) {
		PANResponse res = new PANResponse();
		if (req.getToken() == null || !tokens.contains(req.getToken())) {
			res.setErr(true);
			res.setErrCode("KS003");
			res.setErrMsg("Invalid token");
			return res;
		}
		String pan = req.getPanCardNumber();
		String[] record = pan != null && pan.matches("[A-Z]{5}[0-9]{4}[A-Z]") ? records.get(pan) : null;
		if (record == null) {
			res.setStatus("RECORD NOT FOUND / INVALID PAN");
			return res;
		}
		res.setStatus("EXISTING AND VALID");
		res.setName(record[1]);
		res.setProvider(record[2]);
		return res;
	}

}
