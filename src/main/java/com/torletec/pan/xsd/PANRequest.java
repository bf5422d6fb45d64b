package com.torletec.pan.xsd;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * PAN validation request: the token generated for the client and the PAN to validate
 */
@XmlRootElement
public class PANRequest {

	/**
	 * The XML element names come from the getter and setter names, so renaming them changes what
	 * is sent.
	 */
	private String token;
	private String panCardNumber;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getPanCardNumber() {
		return panCardNumber;
	}
	public void setPanCardNumber(String panCardNumber) {
		this.panCardNumber = panCardNumber;
	}
}
