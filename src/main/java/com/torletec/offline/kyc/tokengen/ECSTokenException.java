package com.torletec.offline.kyc.tokengen;

/**
 * Exception Encountered during Token Generation
 *
 */
public class ECSTokenException extends Exception {

	private String errorCode; // Error Code

	/**
	 * @param errorCode code identifying the error
	 * @param errorDescription description of the error
	 */
	public ECSTokenException(String errorCode, String errorDescription) {
		// The description is stored as the exception message, so getErrorDescription and
		// getMessage return the same text.
		super(errorDescription);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return getMessage();
	}

}
