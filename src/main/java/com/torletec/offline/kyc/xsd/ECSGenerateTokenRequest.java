package com.torletec.offline.kyc.xsd;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Token request: the client ID and the request time, signed (Base64 SHA256withRSA of "clientId|requestTime")
 * with the private key of the client's PFX
 */
@XmlRootElement
public class ECSGenerateTokenRequest {

	private String clientId;
	/**
	 * Keep this as the exact string that was signed; reformatting it after signing breaks
	 * verification of "clientId|requestTime".
	 */
	private String requestTime;
	private String signature;

	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
