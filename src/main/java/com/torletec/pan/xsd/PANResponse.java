/*
 * JAXB root element for the reply to a PAN validation request: err, together with errCode and
 * errMsg, reports a failure, while name, status and provider describe the holder on success. The
 * tests read err first and then either the error fields or name, status and token, and they expect
 * a successful processPAN result to carry a non-null token.
 */
package com.torletec.pan.xsd;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * PAN validation response: the holder's name, status and provider, or an error
 */
@XmlRootElement
public class PANResponse {

	private boolean err;
	private String errCode;
	private String errMsg;
	private String name;
	private String status;
	private String provider;
	private String token;

	public boolean isErr() {
		return err;
	}
	public void setErr(boolean err) {
		this.err = err;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
