package com.torletec.okyc.http;

/**
 * Exception Encountered during HTTP Communication with the Server
 *
 */
public class ECSHttpException extends Exception {

	/**
	 * Codes thrown by HTTPUtils run from HT001 to HT009. Their texts come from
	 * HTTPErrorDescriptions, except HT008, which carries the cause's message.
	 */
	private String errorCode; // Error Code
	
	/**
	 * @param errorCode code identifying the error
	 * @param msg description of the error
	 */
	public ECSHttpException(String errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	/*
	 * Error Code
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/*
	 * Error Message - Same as the exception message
	 */
	public String getErrorMessage() {
		return getMessage();
	}

}
