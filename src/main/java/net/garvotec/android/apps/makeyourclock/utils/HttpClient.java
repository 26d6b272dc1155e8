/*
 * Wraps Apache HttpClient for the app's web service calls. Every request goes through
 * sendHttpRequest, which resolves the URL through ServiceHosts, adds optional username/password
 * credentials and a body, asks for gzip, runs the request on a fresh DefaultHttpClient and returns
 * the response body as text. The put, post, get and delete helpers only build the request and pick
 * a content type. The JSON getters turn any failure into null or an empty array, while the other
 * helpers let exceptions reach the caller. No state is kept between calls.
 */
package net.garvotec.android.apps.makeyourclock.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import net.garvotec.android.apps.makeyourclock.activity.ShareActivity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

	/**
	 * Raised for statuses above 401, but it is thrown inside the try of sendHttpRequest, so
	 * callers receive it as the cause of a plain RuntimeException.
	 */
	public static class HttpClientException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public HttpClientException(String msg) {
			super(msg);
		}
	}

	/**
	 * Returns the decoded response body, or null when the response has no entity. A 401 surfaces
	 * as MYCInvalidCredentialsException, and every other failure, including statuses above 401 and
	 * I/O errors, surfaces as a RuntimeException that names the URL.
	 */
	public static String sendHttpRequest(HttpRequestBase httpRequestBase, String contentType, Object objectToSend, String user, String password) {
		// The URI is rewritten through ServiceHosts.resolve first, so the log lines, the request
		// and the error message all use the resolved address.
		httpRequestBase.setURI(URI.create(ServiceHosts.resolve(httpRequestBase.getURI().toString())));
		Log.d("MakeYourClock", "sending request to " + httpRequestBase.getURI());
		// Each call gets a new client, and its connection manager is shut down in the finally
		// block, so no connection is reused between calls.
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		try {

			// Credentials are registered only when both user and password are non-null.
			// AuthScope.ANY offers them to any host and realm, and the log shows the password only
			// through hidePassword.
			if ((user != null) && (password != null)) {
				Log.d("MakeYourClock", "Using credentials '" + user + "/" + hidePassword(password) + "'");
				defaultHttpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
						new UsernamePasswordCredentials(user, password));
			}

			String result;

			Log.d("MakeYourClock", "Sending object " + objectToSend + ", content type: " + contentType + ", reques base " + httpRequestBase);

			// Only POST and PUT carry a body, and for other methods objectToSend is ignored. A
			// byte[] is sent as raw bytes, and anything else is sent as its toString() text; a
			// POST without an object is sent without a body.
			if (httpRequestBase instanceof HttpPost && objectToSend != null) {
				HttpEntity entity;
				if (objectToSend instanceof String) {
					entity = new StringEntity(objectToSend.toString());
					Log.d("MakeYourClock", "Sending string entity/String");
				} else if (objectToSend instanceof byte[]) {
					entity = new ByteArrayEntity((byte[]) objectToSend);
					Log.d("MakeYourClock", "Sending byte array entity");
				} else {
					Log.d("MakeYourClock", "Sending other entity/String");
					entity = new StringEntity(objectToSend.toString());
				}

				((HttpPost) httpRequestBase).setEntity(entity);
			}

			// Unlike the POST branch, this branch has no null test, so a PUT expects a non-null
			// objectToSend.
			if (httpRequestBase instanceof HttpPut) {
				HttpEntity entity;
				if (objectToSend instanceof String) {
					entity = new StringEntity(objectToSend.toString());
					Log.d("MakeYourClock", "Sending string entity/String");
				} else if (objectToSend instanceof byte[]) {
					entity = new ByteArrayEntity((byte[]) objectToSend);
					Log.d("MakeYourClock", "Sending byte array entity");
				} else {
					Log.d("MakeYourClock", "Sending other entity/String");
					entity = new StringEntity(objectToSend.toString());
				}

				((HttpPut) httpRequestBase).setEntity(entity);
			}

			// let's accept the type the caller wants
			httpRequestBase.setHeader("Accept", contentType);

			// delete passes a null content type, so its request gets no Content-type header.
			if (contentType != null)
				httpRequestBase.setHeader("Content-type", contentType);
			// we want to use compression... zipped!
			httpRequestBase.setHeader("Accept-Encoding", "gzip");
			httpRequestBase.setHeader("User-Agent", "gzip");
			long startTime = System.currentTimeMillis();
			HttpResponse response = defaultHttpClient.execute(httpRequestBase);
			StatusLine statusLine = response.getStatusLine();

			Log.d("MakeYourClock", "HTTPResponse received in [" + (System.currentTimeMillis() - startTime) + "ms], status="
					+ statusLine.getStatusCode());
			// A 401 becomes MYCInvalidCredentialsException, which the first catch below rethrows
			// unwrapped.
			if (statusLine.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {

				Log.e("MakeYourClock", "Unauthorized access: " + statusLine.getReasonPhrase());
				throw new MYCInvalidCredentialsException();
			}
			// Every status above 401, such as 404 or 500, is an error. Statuses below it,
			// including 400 and 3xx, fall through and their body is returned as if the call
			// succeeded.
			if (statusLine.getStatusCode() > HttpStatus.SC_UNAUTHORIZED) {
				String msg = "Error occured: " + statusLine.getStatusCode() + "/" + statusLine.getReasonPhrase();
				Log.e("MakeYourClock", msg);
				throw new HttpClientException(msg);
			}
			HttpEntity entity = response.getEntity();

			if (null != entity) {
				InputStream inputStream = entity.getContent();
				// check if we received zipped content
				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				// The body is gunzipped only when the Content-Encoding header says gzip
				// (case-insensitive). The Accept-Encoding header above is only a request.
				if (null != contentEncoding && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					inputStream = new GZIPInputStream(inputStream);
				}
				// The whole body is read into a String here, before the finally block shuts the
				// connection manager down.
				result = convertStreamToString(inputStream);
				inputStream.close();
			} else
				result = null;

			return result;
		} catch (MYCInvalidCredentialsException e) {
			throw e;
		} catch (Exception e) {
			Log.e("MakeYourClock", "Error loading url", e);
			throw new RuntimeException("Error loading url " + httpRequestBase.getURI(), e);
		} finally {
			defaultHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Masks all but the first and last character, so "secret" becomes "s****t". A null password or
	 * one shorter than three characters gives "?".
	 */
	private static String hidePassword(String password) {
		String result;
		if ((password == null) || (password.length() < 3))
			result = "?";
		else {
			StringBuilder sb = new StringBuilder();
			sb.append(password.charAt(0));
			for (int i = 1; i < password.length() - 1; i++)
				sb.append('*');
			sb.append(password.charAt(password.length() - 1));
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Reads the stream line by line with the platform default charset and always closes it. A read
	 * error is only printed, so the text read up to that point is returned.
	 */
	public static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line, including the last, gets a trailing newline, so a body of 42 comes
				// back as 42 followed by a newline; callers trim before they compare or parse.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * The JSON text goes through ShareActivity.escapeJSON before it is sent with content type
	 * application/json.
	 */
	public static String putJson(String url, JSONObject json, String userName, String password) {
		HttpPut httpPut = new HttpPut(url);

		String escapedJson = ShareActivity.escapeJSON(json.toString());

		return sendHttpRequest(httpPut, "application/json", escapedJson, userName, password);
	}

	/**
	 * Sends the bytes unchanged as application/octet-stream. bytes must be non-null, because its
	 * length is logged first.
	 */
	public static String putJson(String url, byte[] bytes, String userName, String password) {
		Log.d("MakeYourClock", "PUT to " + url + " of size " + bytes.length + " bytes.");
		HttpPut httpPut = new HttpPut(url);

		return sendHttpRequest(httpPut, "application/octet-stream", bytes, userName, password);
	}

	/**
	 * Unlike the JSONObject overload, this sends the string unescaped and with content type
	 * application/octet-stream.
	 */
	public static String putJson(String url, String json, String userName, String password) {
		HttpPut httpPut = new HttpPut(url);
		Log.d("MakeYourClock", "putJson: " + json);
		return sendHttpRequest(httpPut, "application/octet-stream", json, userName, password);
	}

	/**
	 * Works like the JSONObject putJson: the text is escaped through ShareActivity.escapeJSON and
	 * sent as application/json, but as a POST.
	 */
	public static String postJson(String url, JSONObject json, String userName, String password) {
		HttpPost httpPost = new HttpPost(url);

		String escapedJson = ShareActivity.escapeJSON(json.toString());

		return sendHttpRequest(httpPost, "application/json", escapedJson, userName, password);
	}

	public static String postJson(String url, String json, String userName, String password) {
		HttpPost httpPost = new HttpPost(url);
		Log.d("MakeYourClock", "postJson: " + json);
		return sendHttpRequest(httpPost, "application/octet-stream", json, userName, password);
	}

	public static String getStringContent(String url) {
		return sendHttpRequest(new HttpGet(url), "application/octet-stream", null, null, null);
	}

	/**
	 * Sends a POST with no body and no credentials, because a null object skips the POST entity
	 * branch.
	 */
	public static String getStringContentPost(String url) {
		return sendHttpRequest(new HttpPost(url), "application/octet-stream", null, null, null);
	}

	/**
	 * @param url
	 *            URL of the service to query for data.
	 * @param rootElement
	 *            String that is used for naming the elements, such as
	 *            'designs', 'payments', etc.
	 */
	public static JSONObject getJsonArray(String url, String rootElement) {
		// Never returns null. When getJsonObject fails, or the body is empty or "null", the result
		// is an object that holds an empty array under rootElement.
		JSONObject jsonObject = getJsonObject(url);
		if (null == jsonObject)
			jsonObject = createEmptyArray(rootElement);

		return jsonObject;
	}

	/**
	 * @param url
	 *            URL of the service to query for data.
	 */
	public static JSONArray getAnonymousJsonArray(String url) {
		// Never returns null: any failure of getJsonArray(String) yields an empty JSONArray.
		JSONArray jsonArray = getJsonArray(url);
		if (null == jsonArray)
			jsonArray = new JSONArray();

		return jsonArray;
	}

	/**
	 * Returns null on any failure, because catching Exception also swallows
	 * MYCInvalidCredentialsException and the wrapped errors from sendHttpRequest.
	 */
	public static JSONObject getJsonObject(String url) {
		// create HttpGet http request
		HttpGet httpGet = new HttpGet(url);

		JSONObject jsonObject = null;

		try {
			String content = sendHttpRequest(httpGet, "application/json", null, null, null);
			// The trim drops the newline that convertStreamToString adds, so a body containing
			// only null is recognized.
			if ((null == content) || (content.trim().equals("null")))
				return null;

			jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			Log.e("MakeYourClock", "Error parsing response from server.", e);

		} catch (Exception e) {
			Log.e("MakeYourClock", "Error loading data from server.", e);
		}
		return jsonObject;
	}

	public static JSONArray getJsonArray(String url) {
		// create HttpGet http request
		HttpGet httpGet = new HttpGet(url);

		JSONArray jsonArray = null;

		try {
			String content = sendHttpRequest(httpGet, "application/json", null, null, null);

			if ((null == content) || (content.trim().equals("null"))) {
				return null;
			}
			jsonArray = new JSONArray(content);
		} catch (JSONException e) {
			Log.e("MakeYourClock", "Error parsing response from server.", e);
		} catch (Exception e) {
			Log.e("MakeYourClock", "Error loading data from server.", e);
		}
		return jsonArray;
	}

	/**
	 * For "designs" the result is {"designs":[]}.
	 */
	private static JSONObject createEmptyArray(String rootElement) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(rootElement, new JSONArray());
		} catch (JSONException e) {
			Log.e("MakeYourClock", "Error creating empty designs", e);
		}
		return jsonObject;
	}

	/**
	 * Sends a DELETE with optional credentials and no content type, and returns the body text or
	 * null.
	 */
	public static String delete(String url, String userName, String password) {
		HttpDelete httpDelete = new HttpDelete(url);

		return sendHttpRequest(httpDelete, null, null, userName, password);
	}

	/**
	 * Expects a plain-text integer. The trim removes the trailing newline, so a body of 42 gives
	 * 42, and a non-numeric body throws NumberFormatException.
	 */
	public static int getUrlInt(String url) {
		String retVal = sendHttpRequest(new HttpGet(url), "text/plain", null, null, null);
		return Integer.parseInt(retVal.trim());
	}

}
