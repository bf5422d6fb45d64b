/*
 * Runs PanValidationAPI end to end against KycServerStub, which is started before the tests on the
 * port of the kyc.url system property and stopped after them. The tests cover the default main
 * path, explicit client credentials with a PFX read from TokenGenSample.pfx in the working
 * directory, and token refusal for an unknown client. They also cover PAN requests that fail on
 * the server because of an unissued token, or on the connection because of a closed port.
 * ABCDE1234F is the PAN expected to be found, and ZZZZZ9999Z is one expected not to be.
 */
package com.torletec.okyc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.torletec.offline.kyc.xsd.ECSGenerateTokenResponse;
import com.torletec.pan.xsd.PANResponse;
import com.torletec.stub.KycServerStub;

/* Runs in stubs/ against the KYC server stand-in, at the kyc.url that the build sets */
public class PanValidationAPITest {

	/**
	 * Null when the build does not set kyc.url; new URL in startServer then throws, and no test
	 * runs.
	 */
	private static final String KYC_URL = System.getProperty("kyc.url");
	private static KycServerStub server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new KycServerStub(new URL(KYC_URL).getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void mainPathValidatesSamplePan() throws Exception {
		assertTrue(PanValidationAPI.processPAN("ABCDE1234F"));
		assertFalse(PanValidationAPI.processPAN("ZZZZZ9999Z"));
	}

	@Test
	public void processPANWithClientCredentials() throws Exception {
		byte[] pfx = PanValidationAPI.readFile("TokenGenSample.pfx");

		PANResponse known = PanValidationAPI.processPAN("ABCDE1234F", KYC_URL, "<CLIENT_ID>", pfx, "<PFX_PASSWORD>");
		assertFalse(known.isErr());
		assertEquals("RAHUL KUMAR SHARMA", known.getName());
		assertEquals("EXISTING AND VALID", known.getStatus());
		assertNotNull(known.getToken());

		PANResponse unknown = PanValidationAPI.processPAN("ZZZZZ9999Z", KYC_URL, "<CLIENT_ID>", pfx, "<PFX_PASSWORD>");
		assertTrue(unknown.isErr());
		assertEquals("RECORD NOT FOUND / INVALID PAN", unknown.getErrMsg());

		PANResponse badPassword = PanValidationAPI.processPAN("ABCDE1234F", KYC_URL, "<CLIENT_ID>", pfx, "wrong password");
		assertTrue(badPassword.isErr());
		// A wrong PFX password is expected to come back as TG001 inside the returned response, not
		// as a thrown exception.
		assertEquals("TG001", badPassword.getErrCode());
	}

	@Test
	public void generateTokenReturnsServerRefusalForUnknownClient() throws Exception {
		byte[] pfx = PanValidationAPI.readFile("TokenGenSample.pfx");
		ECSGenerateTokenResponse res = PanValidationAPI.generateToken("NO-SUCH-CLIENT", KYC_URL, pfx, "<PFX_PASSWORD>");
		assertTrue(res.isError());
		assertEquals("KS001", res.getErrorCode());
		assertEquals("Unknown client ID", res.getErrorMessage());
	}

	@Test
	public void performPANReportsServerAndConnectionErrors() throws Exception {
		PANResponse badToken = PanValidationAPI.performPAN(KYC_URL, "never-issued", "ABCDE1234F");
		assertTrue(badToken.isErr());
		assertEquals("KS003", badToken.getErrCode());

		int closedPort;
		// Binding port 0 and closing the socket at once gives a port that is very likely free, so
		// the connection is refused and HT001 is expected.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		PANResponse closed = PanValidationAPI.performPAN("https://localhost:" + closedPort + "/KycServer/KycService", "t", "ABCDE1234F");
		assertTrue(closed.isErr());
		assertEquals("HT001", closed.getErrCode());
		assertEquals("Error connecting to server", closed.getErrMsg());
	}

}
