/*
 * HTTP client for a server that uses form login and a cookie session. Each public call fills one
 * shared RequestParams object and passes it to RequestManager.executeRequest. That method sends
 * the request with the stored JSESSIONID cookie, records the response cookies, and updates
 * isAuthorized from the redirect Location header. login GETs the login page, POSTs the form
 * credentials to j_auth, and, if the result is authorized, GETs the base URL to confirm.
 * getForObject and postForObject log in again once with the saved preferences when the session is
 * not authorized, then parse the body with Gson. Because params is reused, each call must finish
 * before the next one fills it.
 */
package ua.com.syrovel.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.interfaces.BmsClient;

public class BmsClientImp implements BmsClient {

	private RequestManager rManager;
	private Gson gson;
	private String baseUrl;
	private RequestParams params;
	/**
	 * Starts false. It changes only when a 200 or 302 response carries a Location equal to the
	 * base URL (true) or to its login or login?error page (false). Responses without a Location
	 * leave it unchanged.
	 */
	private boolean isAuthorized;


	public BmsClientImp(String baseUrl){
		this.baseUrl = baseUrl;
		this.rManager = new RequestManager();
		this.gson = new Gson();
		this.params = new RequestParams();
	}

	@Override
	public int login(String username, String password) throws UnsupportedEncodingException {
		boolean result;
		// Credentials are URL-encoded for the form body. For example, "a b@c" becomes "a+b%40c".
		String urlParameters = "j_username="+URLEncoder.encode(username,"UTF-8")+"&j_password="+URLEncoder.encode(password,"UTF-8");

		params.useOutput = false;
		params.urlParams = null;
		params.contentType = null;
		params.accept = RequestParams.ACCEPT_ALL;
		params.encoding = RequestParams.ACCEPT_ENCODING_GZIP;
		params.method = RequestParams.GET_REQUEST;
		params.url = baseUrl + "login";
		//Geting login page
		rManager.executeRequest(params);
		// Any session cookie set by the login page GET has been stored by now and is sent with
		// this POST.
		params.useOutput = true;
		params.urlParams = urlParameters;
		params.contentType = RequestParams.X_WWW_FORM_URLENCODED;
		params.method = RequestParams.POST_REQUEST;
		params.url = baseUrl + "j_auth";
		//Submit authentication data
		rManager.executeRequest(params);

		// The j_auth redirect decides the first answer. If it is positive, a GET of the base URL
		// confirms that the session is still accepted.
		if(isAuthorized){
			params.useOutput = false;
			params.urlParams = null;
			params.contentType = null;
			params.method = RequestParams.GET_REQUEST;
			params.url = baseUrl;
			rManager.executeRequest(params);
			if (isAuthorized) result = true;
			else result = false;
		} else result = false;

		return result ? 1 : 0;
	}

	@Override
	public <T> T getForObject(String url, Class<T> clazz) {
		// If the saved preferences are empty, login receives null. URLEncoder then throws, the
		// exception is caught below, and the first attempt's data is what gets parsed.
		String data = getRequest(url);
		if(!isAuthorized){
			SharedPreferences mySharedPreferences = BmsApplication.getInstance().getSharedPreferences("BMS_PREFS", Activity.MODE_PRIVATE);
			String user = mySharedPreferences.getString("user", null);
			String pass = mySharedPreferences.getString("pass", null);
			int successLogin = 0;
			try {
				successLogin = login(user,pass);
			} catch (UnsupportedEncodingException e) {
				Logger.e("Request error", e.getLocalizedMessage());
			} catch (Exception e) {
				Logger.e("Request error", e.getLocalizedMessage());
			}
			if(successLogin == 1){
				data = getRequest(url);
			}
		}

		// Gson returns null for a null string, so any failed request yields null here.
		return gson.fromJson(data, clazz);
	}

	@Override
	public <T> T postForObject(String url, Class<T> clazz, Object postData) {
		String data = postRequest(url, postData);
		// Same retry as getForObject: one login with the saved credentials, then the POST is
		// repeated once if that login succeeded.
		if(!isAuthorized){
			SharedPreferences mySharedPreferences = BmsApplication.getInstance().getSharedPreferences("BMS_PREFS", Activity.MODE_PRIVATE);
			String user = mySharedPreferences.getString("user", null);
			String pass = mySharedPreferences.getString("pass", null);
			int successLogin = 0;
			try {
				successLogin = login(user,pass);
			} catch (UnsupportedEncodingException e) {
				Logger.e("Request error", e.getLocalizedMessage());
			} catch (Exception e) {
				Logger.e("Request error", e.getLocalizedMessage());
			}
			if(successLogin == 1){
				data = postRequest(url, postData);
			}
		}

		return gson.fromJson(data, clazz);
	}

	private String postRequest(String url, Object postData){
		params.useOutput = true;
		// The body is the JSON form of postData. It is written as UTF-8 because useOutput is true.
		params.urlParams = gson.toJson(postData);
		params.accept = RequestParams.ACCEPT_ALL;
		params.encoding = RequestParams.ACCEPT_ENCODING_GZIP;
		params.method = RequestParams.POST_REQUEST;
		params.contentType = RequestParams.APPLICATION_JSON;
		params.url = baseUrl + url;
		return rManager.executeRequest(params);
	}

	private String getRequest(String url){
		params.useOutput = false;
		params.urlParams = null;
		params.accept = RequestParams.ACCEPT_ALL;
		params.encoding = RequestParams.ACCEPT_ENCODING_GZIP;
		params.method = RequestParams.GET_REQUEST;
		// The JSON content type on a GET matters: executeRequest reads a response body only for
		// this constant. Login requests use other types, so their bodies are never read and they
		// return null.
		params.contentType = RequestParams.APPLICATION_JSON;
		params.url = baseUrl + url;
		return rManager.executeRequest(params);
	}

	@SuppressLint("NewApi")
	private class RequestManager {

		private CookieManager cookieManager;
		/**
		 * Taken as the first cookie stored for the base URI, whatever its name.
		 */
		private HttpCookie jSessionId;
		private URI cookiesUri;
		private Map<String, List<String>> headers;

		RequestManager(){
			this.cookieManager = new CookieManager();
			// Installing the manager as the process-wide default means HttpURLConnection also
			// stores and sends cookies through it.
			CookieHandler.setDefault(cookieManager);
			disableConnectionReuseIfNecessary();
			try {
				cookiesUri = new URI(baseUrl);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

		}

		public String executeRequest(RequestParams params){
			HttpURLConnection connection = null;
			try {
				//Getting cookies for JSESSIONID
				//Getting JSESSIONID cookie value
				if (!cookieManager.getCookieStore().get(cookiesUri).isEmpty()) jSessionId = cookieManager.getCookieStore().get(cookiesUri).get(0);

				URL url = new URL(params.url);
				// The session value is masked in the log.
				if(jSessionId != null){
					Logger.l("REQUESTING DATA", params.toString() + ", JSESSIONID=***");
				} else {
					Logger.l("REQUESTING DATA",params.toString());
				}
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod(params.method);

				if(params.contentType != null){
					connection.setRequestProperty("Content-Type", params.contentType);
				}

				// params.accept and params.encoding only appear in the log. This header asks for
				// an uncompressed body, which the plain line reader below expects.
				connection.setRequestProperty("Accept-Encoding", "identity");

				connection.setUseCaches(params.useCache);
				// Redirects are not followed, so a 302 and its Location header stay visible for
				// the authorization check below.
				connection.setInstanceFollowRedirects(false);

				//Setting cookie property
				if(jSessionId != null) connection.setRequestProperty("Cookie", "JSESSIONID=" + jSessionId.getValue());


				if(params.useOutput){
					connection.setDoOutput(true);

					BufferedWriter out = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(),"UTF-8"));
					out.write(params.urlParams);
					out.flush();
					out.close();
					Logger.l("HttpReqvest POST OK", params.loggableParams());
				}

				// Reading the header fields sends the request and waits for the response headers.
				headers = connection.getHeaderFields();
				List<String> location = null;
				// Stored under the base URI, so the next executeRequest finds the session cookie
				// there.
				cookieManager.put(cookiesUri, headers);
				location = headers.get("Location");
				String redirLocation = null;
				if(location != null){
					redirLocation = location.get(0);
					Logger.e("LOCATION - ", redirLocation);
				}
				int status = connection.getResponseCode();

				// Only 200 and 302 go on. Any other status, such as 401, returns null with
				// isAuthorized unchanged, and the finally block still disconnects.
				switch(status){
					case HttpURLConnection.HTTP_OK:
					case HttpURLConnection.HTTP_MOVED_TEMP:
						// Redirect target tells whether the session is authorized
						if(redirLocation != null){
							// With base URL B, a Location of B sets true, while B+"login" or
							// B+"login?error" sets false. Any other Location leaves the flag as it
							// was.
							if(redirLocation.equals(baseUrl)) isAuthorized = true;
							else if(redirLocation.equals(baseUrl + "login") || redirLocation.equals(baseUrl + "login?error")) {
								isAuthorized = false;
							}
						}
						break;
					default:
						return null;
				}

				if(params.contentType == RequestParams.APPLICATION_JSON){
					InputStream is = connection.getInputStream();
					BufferedReader rd = new BufferedReader(new InputStreamReader(is));
					StringBuffer response = new StringBuffer();
					String line;
					while((line = rd.readLine()) != null) {
						response.append(line);
						// Line breaks are replaced by '\r'. Gson treats this as whitespace.
						response.append('\r');
					}
					rd.close();
					Logger.l("HttpResponse OK", response.toString());
					return response.toString();
				}

			} catch (Exception e) {
				// Any failure, such as a bad URL, an I/O error, or a missing body on an error
				// response, is logged and the method falls through to return null.
				Logger.e("EXEPTION IN REQUEST EXECUTING", e.getMessage());

			} finally {
				if(connection != null) {
					Logger.l("CLOSSING CONNECTION", "Releasing connection!");
					connection.disconnect();
				}
			}
			return null;
		}

		private void disableConnectionReuseIfNecessary() {
			// Disable HTTP keep-alive on pre-Froyo devices.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				// This turns off keep-alive for every HttpURLConnection in the process, not just
				// this client.
				System.setProperty("http.keepAlive", "false");
			}
		}

	}

	private class RequestParams{

		/**
		 * Never set anywhere, so it stays false and caching is off for every request.
		 */
		public boolean useCache;
		public boolean useOutput;
		public String accept;
		public String contentType;
		public String method;
		public String encoding;
		public String urlParams;
		public String url;
		public static final String POST_REQUEST = "POST";
		public static final String GET_REQUEST = "GET";
		public static final String X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
		public static final String APPLICATION_JSON = "application/json;charset=UTF-8";
		public static final String ACCEPT_ENCODING_GZIP = "gzip, deflate";
		public static final String ACCEPT_ALL = "*/*";

		// Form-encoded parameters carry the login credentials and are masked in logs
		String loggableParams(){
			// Form-encoded bodies carry the credentials, so they are logged as "***". Any other
			// body is logged as it is.
			return X_WWW_FORM_URLENCODED.equals(contentType) ? "***" : urlParams;
		}

		@Override
		public String toString(){
			return "url - "+url+", method - "+method+", encoding - "+encoding+", useCache - "
			+useCache+", useOutput - "+useOutput+", accept - "+accept+", urlParams - "+loggableParams()+", contentType - "+contentType;
		}

	}
}
