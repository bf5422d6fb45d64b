/*
 * Posts an XML string to a server over HTTP or HTTPS through Apache HttpClient and returns the
 * response body as a string. sendData picks the branch from the URL scheme. Each branch builds a
 * new client with fixed timeouts and an optional proxy, times the exchange, and turns each failure
 * into an ECSHttpException coded from HTTPErrorDescriptions. The only state is the SSL protocol
 * name read by the HTTPS branch, so setSSLProtocol must come before sendData to take effect.
 */
package com.torletec.okyc.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.TrustStrategy;
import org.apache.http.util.EntityUtils;

public class HTTPUtils {

	/**
	 * Protocol name passed to SSLContexts.useProtocol; an unknown name fails when the context is
	 * built and surfaces as HT005.
	 */
	private String sslProtocol = "SSL";
	
	/**
	 * Creates instance of the HTTPUtils Class used for Communication with the Server
	 * @return a new HTTPUtils instance
	 */
	public static HTTPUtils getInstance() {
		// Returns a new object on each call, so a protocol set on one instance does not carry over
		// to instances from later calls.
		return new HTTPUtils();
	}

	/**
	 * Sets the SSL Protocol.
	 * @param protocol
	 */
	public void setSSLProtocol(String protocol) {
		sslProtocol = protocol;
	}
	
	public String sendData(String targetURL, String urlParameters, HTTPProxy proxy) throws ECSHttpException {
		String ResponseXml=null;
		if (targetURL.matches("^(https)://.*$")) {
			ResponseXml= excutePostHttpsXml(targetURL,urlParameters,proxy);
		}else{
			
			ResponseXml= excutePostHttpXml(targetURL,urlParameters,proxy);
			
		}
		return ResponseXml;
	}
	
	
	private String excutePostHttpsXml(String URL, String xmlData, HTTPProxy proxy) throws ECSHttpException {
		Date reqTime = null;
		long millis = 0;
		HttpEntity entity = null;
		String responseXML = null;
		CloseableHttpClient httpclient=null;
		CloseableHttpResponse httpres=null;
		try {

	        // Default JVM trust store
	        SSLContext sslContext = SSLContexts
	        	    .custom()
	        	    .loadTrustMaterial((KeyStore) null, (TrustStrategy) null)
	        	    .useProtocol(sslProtocol)
	        	    .build();
	       
	        // Only TLSv1 through TLSv1.2 are enabled, whatever sslProtocol names; null keeps the
	        // default cipher suites, and the default verifier checks the certificate's host name
	        // against the URL.
	        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
	                sslContext, 
	                new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" }, 
	                null,             
	                SSLConnectionSocketFactory.getDefaultHostnameVerifier());
	       
		    // Connecting and leasing a connection may each wait up to 10 s; the 60 s socket
		    // timeout bounds each read's wait for data, not the whole exchange.
		    int timeOutConnect = 10 * 1000; // 10 seconds
		    int timeOutSocket = 60 * 1000; // 60 seconds
		    
		    RequestConfig config = RequestConfig.custom()
		    		  .setSocketTimeout(timeOutSocket)
		              .setConnectTimeout(timeOutConnect)
		              .setConnectionRequestTimeout(timeOutConnect)
		              .build();
		    
		    HttpHost proxyHost = null;
		    // A proxy is used only when its host is non-null and not blank after trimming, so a
		    // host of "  " means a direct connection; the hop to the proxy itself uses plain http.
		    if(proxy != null && proxy.getProxyHost() != null && proxy.getProxyHost().trim().length() > 0) {
				 proxyHost = new HttpHost(proxy.getProxyHost(), proxy.getProxyPort(), "http");
				
		    }
		    
		    if(proxyHost == null) {
		    	httpclient = HttpClients.custom()
		        		.setSSLSocketFactory(sslsf)
		        		.setDefaultRequestConfig(config)
		        		.build();
		    } else {
		    	httpclient = HttpClients.custom()
		        		.setSSLSocketFactory(sslsf)
		        		.setDefaultRequestConfig(config)
				        .setProxy(proxyHost)
		        		.build();
		    }
		    
			HttpPost httpost = new HttpPost(URL);
			httpost.setEntity(new StringEntity(xmlData, "UTF-8"));
			
			// The timer stops once the response and entity handle are back, so the logged time
			// excludes reading the body below.
			reqTime = new Date();
			millis = reqTime.getTime();
			httpres = httpclient.execute(httpost);
			entity = httpres.getEntity();
			Date endTime = Calendar.getInstance().getTime();
			millis = endTime.getTime() - millis;
			System.out.println("Total HTTP Response in millis : " + millis);

			// No entity becomes HT009; the ECSHttpException catch below rethrows it unchanged, so
			// the generic HT008 branch does not wrap it.
			if(entity == null) {
				throw new ECSHttpException("HT009", HTTPErrorDescriptions.getDescription("HT009"));
			}
			responseXML = EntityUtils.toString(entity);

			return responseXML;

		} catch (ConnectException ce) {
			// The connect and timeout exceptions are IOException subclasses and must stay ahead of
			// the IOException catch: a refused connection gives HT001, a connect timeout HT002, a
			// read timeout HT003, any other IO error HT004.
			ce.printStackTrace();
			throw new ECSHttpException("HT001",HTTPErrorDescriptions.getDescription("HT001"));
		} catch (ConnectTimeoutException ce) {
			throw new ECSHttpException("HT002",HTTPErrorDescriptions.getDescription("HT002"));
		} catch (java.net.SocketTimeoutException ste) {
			ste.printStackTrace();
			throw new ECSHttpException("HT003",HTTPErrorDescriptions.getDescription("HT003"));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new ECSHttpException("HT004",HTTPErrorDescriptions.getDescription("HT004"));
		} catch (NoSuchAlgorithmException ex) {
			// HT005 to HT007 can only arise while the SSL context is being built above.
			ex.printStackTrace();
			throw new ECSHttpException("HT005",HTTPErrorDescriptions.getDescription("HT005"));
		} catch (KeyManagementException ex) {
			ex.printStackTrace();
			throw new ECSHttpException("HT006",HTTPErrorDescriptions.getDescription("HT006"));
		} catch (KeyStoreException ex) {
			ex.printStackTrace();
			throw new ECSHttpException("HT007",HTTPErrorDescriptions.getDescription("HT007"));
		} catch (ECSHttpException ex) {
			throw ex;
		} catch (Exception ex) {
			// Any other exception, runtime ones included, becomes HT008 with its own message,
			// since the table has no text for that code.
			ex.printStackTrace();
			throw new ECSHttpException("HT008","Error - " + ex.getMessage());
		} finally {
			// Each cleanup step has its own try, so one failing close does not skip the rest;
			// closing and consuming the entity comes before closing the response and the client.
			if(entity != null) {
				try {
					entity.getContent().close();
				} catch(Exception ex) { System.out.println("Exception in entity.getContent().close()"); }
				try {
					EntityUtils.consume(entity);
				} catch(Exception ex) { System.out.println("EntityUtils.consume(entity)"); }
			}
			if(httpres != null) {
				try {
					httpres.close();
				} catch (Exception e) { e.printStackTrace(); }
			}
			// If setup failed before the client was built, httpclient is still null and the
			// resulting exception is swallowed here, so the caller still gets the ECSHttpException
			// from the catch above.
			try {
				httpclient.close();
			} catch (Exception e) { }
		}
	}
	

	/**
	 * Same flow as the HTTPS method but with the library's default plain socket factory, so the
	 * SSL codes HT005 to HT007 never arise here.
	 */
	private String excutePostHttpXml(String URL, String xmlData, HTTPProxy proxy) throws ECSHttpException {
		Date reqTime = null;
		long millis = 0;
		HttpEntity entity = null;
		String responseXML = null;
		CloseableHttpClient httpclient=null;
		CloseableHttpResponse httpres=null;
		try {

		    int timeOutConnect = 10 * 1000; // 10 seconds
		    int timeOutSocket = 60 * 1000; // 60 seconds
		    
		    RequestConfig config = RequestConfig.custom()
		    		  .setSocketTimeout(timeOutSocket)
		              .setConnectTimeout(timeOutConnect)
		              .setConnectionRequestTimeout(timeOutConnect)
		              .build();
		    
		    HttpHost proxyHost = null;
		    if(proxy != null && proxy.getProxyHost() != null && proxy.getProxyHost().trim().length() > 0) {
				 proxyHost = new HttpHost(proxy.getProxyHost(), proxy.getProxyPort(), "http");
				
		    }
		    
		    if(proxyHost == null) {
		    	httpclient = HttpClients.custom()
		        		.setDefaultRequestConfig(config)
		        		.build();
		    } else {
		    	httpclient = HttpClients.custom()
		        		.setDefaultRequestConfig(config)
				        .setProxy(proxyHost)
		        		.build();
		    }
			
			HttpPost httpost = new HttpPost(URL);
			// No charset is given here, so the body uses StringEntity's default text/plain
			// ISO-8859-1 content type rather than the UTF-8 of the HTTPS branch.
			httpost.setEntity(new StringEntity(xmlData));
			
			reqTime = new Date();
			millis = reqTime.getTime();
			httpres = httpclient.execute(httpost);
			entity = httpres.getEntity();
			Date endTime = Calendar.getInstance().getTime();
			millis = endTime.getTime() - millis;
			System.out.println("Total HTTP Response in millis : " + millis);

			if(entity == null) {
				throw new ECSHttpException("HT009", HTTPErrorDescriptions.getDescription("HT009"));
			}
			responseXML = EntityUtils.toString(entity);
			return responseXML;
		} catch (ConnectException ce) {
			ce.printStackTrace();
			throw new ECSHttpException("HT001",HTTPErrorDescriptions.getDescription("HT001"));
		} catch (ConnectTimeoutException ce) {
			throw new ECSHttpException("HT002",HTTPErrorDescriptions.getDescription("HT002"));
		} catch (java.net.SocketTimeoutException ste) {
			ste.printStackTrace();
			throw new ECSHttpException("HT003",HTTPErrorDescriptions.getDescription("HT003"));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new ECSHttpException("HT004",HTTPErrorDescriptions.getDescription("HT004"));
		} catch (ECSHttpException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ECSHttpException("HT008","Error - " + ex.getMessage());
		} finally {
			if(entity != null) {
				try {
					entity.getContent().close();
				} catch(Exception ex) { System.out.println("Exception in entity.getContent().close()"); }
				try {
					EntityUtils.consume(entity);
				} catch(Exception ex) { System.out.println("EntityUtils.consume(entity)"); }
			}
			if(httpres != null) {
				try {
					httpres.close();
				} catch (Exception e) { e.printStackTrace(); }
			}
			try {
				httpclient.close();
			} catch (Exception e) { }
		}
	}
	
	
	/**
	 * Non-static inner class, so it must be created from an HTTPUtils instance, e.g. utils.new
	 * HTTPProxy(); the port stays 0 until set.
	 */
	public class HTTPProxy {
		
		private String proxyHost;
		private int proxyPort;
		private String proxyUsername;
		private String proxyPassword;
		public String getProxyHost() {
			return proxyHost;
		}
		public void setProxyHost(String proxyHost) {
			this.proxyHost = proxyHost;
		}
		public int getProxyPort() {
			return proxyPort;
		}
		public void setProxyPort(int proxyPort) {
			this.proxyPort = proxyPort;
		}
		public String getProxyUsername() {
			return proxyUsername;
		}
		public void setProxyUsername(String proxyUsername) {
			this.proxyUsername = proxyUsername;
		}
		public String getProxyPassword() {
			return proxyPassword;
		}
		public void setProxyPassword(String proxyPassword) {
			this.proxyPassword = proxyPassword;
		}
	}
}
