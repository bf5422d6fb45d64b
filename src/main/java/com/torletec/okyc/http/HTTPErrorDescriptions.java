/*
 * Maps HTTP failure codes to the fixed messages that HTTPUtils puts into ECSHttpException; the
 * static block fills the table once, and it is only read afterwards.
 */
package com.torletec.okyc.http;

import java.util.HashMap;
import java.util.Map;

public class HTTPErrorDescriptions {
	
	private static Map<String,String> codeToDescriptionMap = new HashMap<String,String>();
	static {
		codeToDescriptionMap.put("HT001", "Error connecting to server");
		codeToDescriptionMap.put("HT002", "Error connecting to server (Timeout)");
		codeToDescriptionMap.put("HT003", "Error send/receive data (Socket Timeout)");
		codeToDescriptionMap.put("HT004", "Error send/receive data (IO error)");
		codeToDescriptionMap.put("HT005", "SSL error (Algorithm not found to establish connection)");
		codeToDescriptionMap.put("HT006", "SSL error (Key management error)");
		codeToDescriptionMap.put("HT007", "SSL error (Key store error)");
		// HT008 holds no text, so looking it up returns the fallback below; HTTPUtils builds the
		// HT008 message from the underlying exception instead.
		codeToDescriptionMap.put("HT008", null);
		codeToDescriptionMap.put("HT009", "Blank response from server");
	}
	
	public static String getDescription(String code) {
		String temp = codeToDescriptionMap.get(code);
		if(temp == null) temp = "Invalid Error Code!";
		return temp;
	}
	
}
