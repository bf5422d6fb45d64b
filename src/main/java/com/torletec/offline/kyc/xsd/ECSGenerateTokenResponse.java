/*
 * JAXB root element that XMLUtils.deserialize fills from the server's token reply; generateToken
 * checks isError first and, when true, rethrows errorCode and errorMessage as an
 * ECSTokenException, otherwise returns the token.
 */
package com.torletec.offline.kyc.xsd;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Token response: the token issued by the Server, or an error
 */
@XmlRootElement
public class ECSGenerateTokenResponse {

	/**
	 * Left false when the reply has no error element, so such a reply counts as success.
	 */
	private boolean error;
	private String token;
	private String errorCode;
	private String errorMessage;

	public boolean isError() {
		return error;
	}
	public void setError(boolean error) {
		this.error = error;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
