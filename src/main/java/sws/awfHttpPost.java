/*
 * Sends HTTP POST requests through Apache Commons HttpClient and returns the response body as a
 * String. Every request goes through the private provide method, which reads a String/Object map
 * keyed by the PARAM_ constants and sets up credentials, a timeout, retries, the body and headers
 * from it. MakePostRequest and GetSiteContents only build such maps. Failures are thrown as the
 * nested Exception type, whose status field holds either the HTTP code or a negative marker. The
 * pooled connection is released in a finally block on every path.
 */
package sws;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MethodRetryHandler;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * This utility class is designed to ease life
 * when working with:
 * <ul>
 * <li>Http POST requests
 * <li>with authentication
 * <li>wrap common error handling
 * <li>enforce timeouts for web server requests
 * </ul>
 */
public class awfHttpPost
{
	/**
	 * Keys of the configuration map read by provide; their values must be Strings, apart from the
	 * headers and post-data-map entries, which are Maps of String to String.
	 */
	public static final String PARAM_URL   = "url";
	public static final String PARAM_USER  = "user";
	public static final String PARAM_PASSWORD  = "pass";
	public static final String PARAM_REALM  = "realm";
	public static final String PARAM_RESPONSE_ENCODING  = "encoding";
	public static final String PARAM_TIMEOUT = "timeout";
	public static final String PARAM_RETRIES = "retries";
	public static final String PARAM_HEADERS = "headers";
	public static final String PARAM_POSTDATA = "postdata";
	public static final String PARAM_POSTDATA_MAP = "postdatamap";
	
	/**
	 * Inside awfHttpPost this class hides java.lang.Exception, so a plain "Exception" here means
	 * this type; the timeout catch in provide spells out java.lang.Exception for that reason.
	 * Being a non-static inner class with private constructors, it is only created by awfHttpPost
	 * code.
	 */
	public class Exception extends java.lang.Exception {
		private static final long serialVersionUID = 1L;
	
		private int     _status;
		private String  _url;
		private String _message;
		private String _response;
		
		public int getStatus() {
			return _status;
		}
		
		public String getURL() {
			return _url;
		}
		
		@Override
		public String getMessage() {
			return _message;
		}
		
		public String getResponse() {
			return _response;
		}
		
		/**
		 * Status 0 marks a configuration error that never reached the network; provide uses -1 for
		 * a malformed URL and -2 for an I/O failure.
		 */
		private Exception(String message) {
			this(message, 0, null);
		}
		
		private Exception(String message, int status, String url) {
			_message = message;
			_status = status;
			_url = url;
		}
		
		private Exception(String message, int status, String url, String response) {
			_message = message;
			_status = status;
			_url = url;
			_response = response;
		}
	}
	
	private class RetryHandler implements MethodRetryHandler {

		private int count;
		
		RetryHandler(int count) {
			this.count = count;
		}
		
		/**
		 * Tells the library to retry while its own count, passed in as count, is below the
		 * configured count.
		 */
		public boolean retryMethod(HttpMethod httpMethod,
		                           HttpConnection httpConnection,
		                           HttpRecoverableException httpRecoverableException,
		                           int count, boolean requestSentRetryEnabled) {
            if (this.count > count) {
                return true;
            }
            return false;
        }
		
	}
	
	/**
	 * This implementation can either be called as:
	 * <ul>
	 * <li>Passing an URL as a string (all defaults are used)</li>
	 * <li>Passing a configuration (parameters) as a Map of String/String</li>
	 * </ul>
	 * Important options passed through params are:
	 * <ul>
	 * <li>"url"</li>
	 * <li>"timeout"</li>
	 * </ul>
	 * 
	 * @param config an URL string or a parameter map
	 * @return the response body as a String
	 * @throws Exception
	 * @throws IOException
	 */
	private Object provide(Object config) throws Exception, IOException {
		// A bare String is taken as the URL with every other setting left at its default; any
		// other type fails before anything is sent.
		Map params = null;
			
		if(config instanceof String) {
			params = new HashMap();
			params.put(PARAM_URL, config);
		} else if(config instanceof Map) {
			params = (Map)config;
		} else {
			throw new Exception("Invalid configuration, expecting String or a Map");
		}
		URL url = null;
		try {
			url = new URL((String)params.get(PARAM_URL));
		} catch(MalformedURLException ex) {
			throw new Exception("Invalid URL", -1, (String)params.get(PARAM_URL));
		}
		
		PostMethod postMethod = new PostMethod((String)params.get(PARAM_URL));
        postMethod.setFollowRedirects(true);
        
        
        int rc = HttpStatus.SC_OK;
        
        try {
        	
			HttpClient httpclient = new HttpClient();

			// set user name and password if specified
			
			String user     = (String) params.get(PARAM_USER);
			String password = (String) params.get(PARAM_PASSWORD);
	        if(user != null) {
	        	// The credentials are scoped to the given realm (which may be null) and to the
	        	// URL's host, and are only set when a user name is present.
	        	httpclient.getState().setCredentials((String)params.get(PARAM_REALM),
	        	                                 url.getHost(),
	                                             new UsernamePasswordCredentials(user, password));
	            postMethod.setDoAuthentication(true);
	        }
	        
	        if(params.get(PARAM_TIMEOUT) != null)
	        	try {
	        		// The value is read as seconds, so the "38000" used by both public methods
	        		// gives a timeout of 38,000 × 1000 = 38,000,000 ms.
	        		httpclient.setTimeout(1000 * Integer.parseInt((String)params.get(PARAM_TIMEOUT)));
	        	} catch (java.lang.Exception ex) {
	        		// an unparsable timeout is ignored
	        	}
	        
	        if(params.get(PARAM_RETRIES) != null)
	        	postMethod.setMethodRetryHandler(new RetryHandler(Integer.parseInt((String)params.get(PARAM_RETRIES))));
	        
	        if(params.get(PARAM_POSTDATA) != null)
	        	postMethod.setRequestBody((String)params.get(PARAM_POSTDATA));
	        
	        // Each map entry becomes one form parameter; for example {"goal": "g"} is sent as the
	        // single pair goal=g.
	        if(params.get(PARAM_POSTDATA_MAP) != null) {
	        	Map paramMap = (Map)params.get(PARAM_POSTDATA_MAP);
	        	NameValuePair[] postParams = new NameValuePair[paramMap.size()];
	        	int i = 0;
	        	for(Iterator it = paramMap.entrySet().iterator(); it.hasNext();) {
	        		Map.Entry e = (Map.Entry)it.next();
	        		postParams[i++] = new NameValuePair((String)e.getKey(), (String)e.getValue());
	        	}
	        	postMethod.setRequestBody(postParams);
	        }
	        	
	        if(params.get(PARAM_HEADERS) != null) {
		        Map headers = (Map)params.get(PARAM_HEADERS);
		        for(Iterator it = headers.entrySet().iterator(); it.hasNext();) {
		        	Map.Entry e = (Map.Entry)it.next();
		        	postMethod.addRequestHeader((String)e.getKey(), (String)e.getValue());
		        }
	        }
			// Any status other than 200 counts as failure, and the response body is attached to
			// the thrown exception.
			try {
			    rc = httpclient.executeMethod(postMethod);
			    if (rc!=HttpStatus.SC_OK) {
			    	throw new Exception("PostError", rc, url.toExternalForm(), postMethod.getResponseBodyAsString());
			    }
			} catch (IOException ex) {
				ex.printStackTrace();
				throw new Exception("IOError", -2, url.toExternalForm());
			}
				
			String responseText;
			
			// With an encoding given, the raw bytes are decoded with that charset; an unknown
			// charset name becomes a "BadEncoding" error that carries the 200 status.
			if(params.get(PARAM_RESPONSE_ENCODING) != null) {
				byte[] responseBytes = postMethod.getResponseBody();
				try {
					responseText = new String(responseBytes, (String)params.get(PARAM_RESPONSE_ENCODING));
				} catch(UnsupportedEncodingException ex) { 
					throw new Exception("BadEncoding", rc, url.toExternalForm());
				}
			} else {
				responseText = postMethod.getResponseBodyAsString();
			}
			return responseText;
			
		} finally {
			postMethod.releaseConnection();
		}
	}
	
	/**
	 * Posts the goal as a form parameter named "goal", with five retries.
	 */
	public Object MakePostRequest(String url, String goal) throws Exception, IOException {
		Map map = new HashMap();
		map.put(PARAM_URL, url);
		map.put(PARAM_TIMEOUT, "38000");
		map.put(PARAM_RETRIES, "5");
	    
		Map postmap = new HashMap();
		postmap.put("goal", goal);
		map.put(PARAM_POSTDATA_MAP, postmap);
		Map headers = new HashMap();
		return provide(map);
	}
	
	/**
	 * Sends a POST without a body and returns the page text.
	 */
	public Object GetSiteContents(String url) throws Exception, IOException {
		Map map;
		map = new HashMap();
		map.put(PARAM_URL, url);
		map.put(PARAM_TIMEOUT, "38000");
		map.put(PARAM_RETRIES, "5");
	    
		Map postmap = new HashMap();
		return provide(map);
	}
	
}
