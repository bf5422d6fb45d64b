package com.torletec.okyc.test;

import com.torletec.offline.kyc.tokengen.ECSTokenException;
import com.torletec.offline.kyc.tokengen.ECSTokenGeneratorAPI;
import com.torletec.offline.kyc.xsd.ECSGenerateTokenResponse;
import com.torletec.okyc.http.ECSHttpException;
import com.torletec.okyc.http.HTTPUtils;
import com.torletec.okyc.http.XMLUtils;
import com.torletec.pan.xsd.PANRequest;
import com.torletec.pan.xsd.PANResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.bind.JAXBException;

/**
 * Obtains a token, then posts a PAN request to the same URL the token was generated against.
 */
public class PanValidationAPI {
/* Test PAN Validation API Process */ 
	
	// UAT URL for core server, unless the system property kyc.url names another
	private static final String URL = System.getProperty("kyc.url", "https://uat.kycsrv.example/KycServer/KycService");

	
	public static void main(String[] args) throws Exception {

		processPAN("ABCDE1234F");
		
	}
	
	/* This method can be used to process the PAN
	   - Generate Token
	   - Process PAN Validation Request
	 
	   - This method returns "true" if PAN validation done successfully
	   - If PAN validation fail it returns "false" 
	 */
	public static boolean processPAN(String panNumber) throws Exception {
		
		// Generate Token
		System.out.println("Generating Token");
		// PFX - Personal Information Exchange file
		// Ensure the correct password for the PFX and the Client ID
		byte[] pfx = readFile("./TokenGenSample.pfx"); // Get byte array of the token pfx from file
		// Token failures come back inside the response object. Only exceptions other than
		// ECSTokenException propagate from here.
		ECSGenerateTokenResponse tknRes = generateToken("<CLIENT_ID>", URL, pfx, "<PFX_PASSWORD>");
		if(tknRes.isError()) {
			System.out.println(String.format("Token Generation Error %s - %s", tknRes.getErrorCode(),tknRes.getErrorMessage()));
			return false;
		}
		
		// Perform PAN Validation using the Token Generated
		System.out.println("Processing PAN");
		PANResponse panres = performPAN(URL, tknRes.getToken(), panNumber);
		// Returns false for a transport or server error and for the exact status text below. Any
		// other status counts as success.
		if(panres.isErr()) {
			// Error processing PAN card;
			System.out.println(String.format("%s %s - %s", panres.getProvider(), panres.getErrCode(), panres.getErrMsg()));
			return false;
		} else if(panres.getStatus().equals("RECORD NOT FOUND / INVALID PAN")) {
			System.out.println("RECORD NOT FOUND / INVALID PAN");
			return false;
		} else {
			System.out.println("\n\nPAN Validation Suceeded. PAN Holder Name: " + panres.getName());
		}
		System.out.println("PAN Provider : " + panres.getProvider());
		
		return true;
		
	}
	
	/* This method can be used to process the PAN
	   - Generate Token
	   - Process PAN Validation Request
	   - Returns PAN Response (com.torletec.pan.xsd.PANResponse)  
	 */
	public static PANResponse processPAN(String panNumber, String url, String clientId, byte[] pfxData, String pfxPassword) throws Exception {
		// Generate Token
		System.out.println("Generating Token");
		// Starts empty so the token-error branch can return it with only the error fields set.
		PANResponse panres = new PANResponse();
		ECSGenerateTokenResponse tknRes = generateToken(clientId, url, pfxData, pfxPassword);
		if(tknRes.isError()) {
			System.out.println(String.format("Token Generation Error %s - %s", tknRes.getErrorCode(),tknRes.getErrorMessage()));
			panres.setErr(true);
			panres.setErrCode(tknRes.getErrorCode());
			panres.setErrMsg(tknRes.getErrorMessage());
		}	else	{
			// Perform PAN Validation using the Token Generated
			System.out.println("Processing PAN");
			// This replaces the empty response. On success the token is copied into it so callers
			// can reuse it.
			panres = performPAN(url, tknRes.getToken(), panNumber);
			System.out.println("PAN Response Status=====>"+panres.getStatus());
			if(panres.isErr()) {
				// Error processing PAN card; keep the error returned by the PAN request
				System.out.println(String.format("%s %s - %s", panres.getProvider(), panres.getErrCode(), panres.getErrMsg()));
				panres.setErr(true);
			}else if(panres.getStatus().equals("RECORD NOT FOUND / INVALID PAN")){
				System.out.println("RECORD NOT FOUND / INVALID PAN");
				panres.setErr(true);
				// The error code is set to the status text itself, so errCode and errMsg hold the
				// same string.
				panres.setErrCode(panres.getStatus());
				panres.setErrMsg("RECORD NOT FOUND / INVALID PAN");
			}else {
				panres.setToken(tknRes.getToken());
			}
			System.out.println("\n\nPAN Validation Suceeded. PAN Holder Name: " + panres.getName());
			System.out.println("PAN Provider : " + panres.getProvider());	
		}	
		return panres;
	}

	
	/**
	 * This method takes a PAN Card Number and returns the response from the SERVER as an object of the type PANResponse
	 * @param panCardNumber 
	 * @return an object of the type com.torletec.pan.xsd.PANResponse
	 * If there is any error in the processing than PANResponse object will be present with 'err' as true, 
	 * in that case that error message in 'errMsg' will be meaningful enough to identify the error
	 */
	public static PANResponse performPAN(String URL, String token, String panCardNumber) {
		// Never throws. Serialization, HTTP and other failures all come back as a PANResponse with
		// err set to true.
		try {
			PANRequest req = new PANRequest();
			req.setToken(token);
			req.setPanCardNumber(panCardNumber);
			String xmlData = XMLUtils.serialize(req);
			// A null proxy means a direct connection. The URL scheme decides between HTTP and
			// HTTPS in sendData.
			String resString = HTTPUtils.getInstance().sendData(URL, xmlData, null);
			System.out.println("Pan Validatio Response from core server------"+resString);
			return XMLUtils.deserialize(PANResponse.class, resString);
		} catch(JAXBException ex) {
			PANResponse resp = new PANResponse();
			resp.setErr(true);
			resp.setErrCode("X999");
			resp.setErrMsg("Error serializing request to server");
			return resp;
		} catch(ECSHttpException ex) {
			PANResponse resp = new PANResponse();
			resp.setErr(true);
			// The HT code and its description pass through unchanged.
			resp.setErrCode(ex.getErrorCode());
			resp.setErrMsg(ex.getErrorMessage());
			return resp;
		} catch(Exception ex) {
			ex.printStackTrace();
			PANResponse resp = new PANResponse();
			resp.setErr(true);
			resp.setErrCode("X999");
			resp.setErrMsg(ex.getMessage());
			return resp;
		}
	}
	
	
	/**
	 * This method can be used to generate the Token
	 * @param clientId <code>String</code> Provided by the Server
	 * @param url <code>String</code> URL for the Server
	 * @param pfxData <code>byte[]</code> Contents of the CA Provided by the Server
	 * @param pfxPass <code>String</code> Provided by the Server
	 * @return Instance of ECSGenerateTokenResponse. Use method isError(), getErrorCode() and getErrorMessage() of the object to check for Error
	 */
	public static ECSGenerateTokenResponse generateToken(String clientId, String url, byte[] pfxData, String pfxPass) {
		// Only ECSTokenException is converted into an error response. Any other exception
		// propagates to the caller.
		try {
			String token = ECSTokenGeneratorAPI.generateToken(clientId, pfxData, pfxPass, url);
			ECSGenerateTokenResponse resp = new ECSGenerateTokenResponse();
			resp.setError(false);
			resp.setToken(token);
			return resp;
		} catch(ECSTokenException ex) {
			ECSGenerateTokenResponse resp = new ECSGenerateTokenResponse();
			resp.setError(true);
			resp.setErrorCode(ex.getErrorCode());
			resp.setErrorMessage(ex.getErrorDescription());
			return resp;
		}
	}
	
	
	
	
	/**
	 * Writes the given byte array to the specified file
	 * @param filename <code>String</code> as path of the file
	 * @param data <code>byte[]</code> that needs to be written on the file
	 * @throws Exception
	 */
	public static void writeFile(String filename, byte[] data) throws Exception {
		File file = new File(filename);
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(data);
		fos.close();
	}

	/**
	 * Reads the byte array from the given file
	 * @param filename <code>String</code> as path of the file
	 * @return <code>byte[]</code> as contents of the file
	 * @throws Exception
	 */
	public static byte[] readFile(String filename) throws Exception {
		File file = new File(filename);
		// The buffer size comes from file.length(). A missing file gives 0 here, but
		// FileInputStream then throws FileNotFoundException.
		byte[] data = new byte[(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		fis.read(data);
		fis.close();
		return data;
	}
}
