package com.torletec.offline.kyc.tokengen;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.Instant;
import java.util.Base64;

import javax.xml.bind.JAXBException;

import com.torletec.offline.kyc.xsd.ECSGenerateTokenRequest;
import com.torletec.offline.kyc.xsd.ECSGenerateTokenResponse;
import com.torletec.okyc.http.ECSHttpException;
import com.torletec.okyc.http.HTTPUtils;
import com.torletec.okyc.http.XMLUtils;

public class ECSTokenGeneratorAPI {

	/**
	 * Requests a Token from the Server, signing the request with the private key of the client's PFX
	 * @param clientId <code>String</code> Provided by the Server
	 * @param pfxData <code>byte[]</code> Contents of the PFX (PKCS#12) Provided by the Server
	 * @param pfxPass <code>String</code> Password of the PFX
	 * @param url <code>String</code> URL for the Server
	 * @return the Token issued by the Server
	 * @throws ECSTokenException with the error code and description of any failure
	 */
	public static String generateToken(String clientId, byte[] pfxData, String pfxPass, String url) throws ECSTokenException {
		PrivateKey key;
		try {
			KeyStore pfx = KeyStore.getInstance("PKCS12");
			pfx.load(new ByteArrayInputStream(pfxData), pfxPass.toCharArray());
			// Only the key under the first alias is used, and it must share the store password; a
			// PFX with no entries makes nextElement throw, reported as TG001.
			key = (PrivateKey) pfx.getKey(pfx.aliases().nextElement(), pfxPass.toCharArray());
		} catch (Exception ex) {
			// Every failure in reading the PFX ends as TG001, including a null pfxData or pfxPass.
			throw new ECSTokenException("TG001", "Unable to read PFX (invalid file or wrong password)");
		}
		try {
			ECSGenerateTokenRequest req = new ECSGenerateTokenRequest();
			req.setClientId(clientId);
			// The time must be stored before signing, because the signature covers the exact
			// string held in the request.
			req.setRequestTime(Instant.now().toString());
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(key);
			// The signed text is clientId, a bar, then the ISO-8601 UTC instant, e.g.
			// "C1|<instant>"; the verifier rebuilds it from the request fields, so the order and
			// separator must match.
			signature.update((clientId + "|" + req.getRequestTime()).getBytes(StandardCharsets.UTF_8));
			req.setSignature(Base64.getEncoder().encodeToString(signature.sign()));

			String resString = HTTPUtils.getInstance().sendData(url, XMLUtils.serialize(req), null);
			ECSGenerateTokenResponse res = XMLUtils.deserialize(ECSGenerateTokenResponse.class, resString);
			if (res.isError()) {
				// This is thrown inside the try but passes through the catches below, since none
				// of them catches ECSTokenException.
				throw new ECSTokenException(res.getErrorCode(), res.getErrorMessage());
			}
			return res.getToken();
		} catch (ECSHttpException ex) {
			// HTTP failures keep the code and message that ECSHttpException carries.
			throw new ECSTokenException(ex.getErrorCode(), ex.getErrorMessage());
		} catch (JAXBException ex) {
			throw new ECSTokenException("TG002", "Error exchanging token request with server");
		} catch (GeneralSecurityException ex) {
			throw new ECSTokenException("TG003", "Error signing token request");
		}
	}

}
