package net.garvotec.android.apps.makeyourclock.data.weather;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.garvotec.android.apps.makeyourclock.utils.ServiceHosts;
import net.garvotec.android.apps.makeyourclock.utils.WeatherLogging;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 
 * Loads the weather XML response over HTTP and parses it with the supplied content handler.
 */
public class WeatherInfo 
{
	private static final String DEBUG_TAG = "MakeYourClock";

	/**
	 * Returns null on any failure, including a bad URL, a network error, a missing entity or a
	 * parse error, so callers must handle null. On success the result is whatever the handler
	 * holds after parsing.
	 */
	public static WeatherSet loadWeatherInfo(String query, WeatherProvidingContentHandler contentHandler) {
		URL url = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try 
		{
			// Only spaces are escaped: "a b" becomes "a%20b". Every other character must already
			// be URL-encoded.
			String surl = ServiceHosts.resolve(query.replace(" ", "%20"));

			url = new URL(surl);
			Log.d(DEBUG_TAG, "Loading from url " + url);

			/* Get a SAXParser from the Factory */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			/* The handlers match element names by localName, which only a namespace-aware parser fills. */
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			/* Do not resolve external entities from the downloaded document. */
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			/* Create a new ContentHandler and apply it to the XML-Reader*/
			xr.setContentHandler(contentHandler);

			HttpGet httpGet = new HttpGet(url.toString());
			httpGet.setHeader("Accept-Charset", "utf-8");
			httpGet.setHeader("Accept-Language", "en");
			httpGet.setHeader("Accept-Encoding", "gzip");
			httpGet.setHeader("User-Agent", "gzip");
			HttpResponse response = httpClient.execute(httpGet);
			// The status code is not checked. A non-200 body is still parsed, and the code appears
			// only in the error log.
			StatusLine sl = response.getStatusLine();
			int statusCode = sl.getStatusCode();
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
			    InputStream instream = entity.getContent();
			    
			    //GZip?
			    Header header = response.getFirstHeader("Content-Encoding");
			    // The body is decompressed only when the server declares gzip, compared
			    // case-insensitively.
			    if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
			    	instream = new GZIPInputStream(instream);
			    }

			    // The whole body is read into a string first so that it can be logged if parsing
			    // fails.
			    String xml = convertStreamToString(instream);
			    InputSource is = new InputSource(new StringReader(xml));
			    /* Parse the xml-data from internet. */
			    try {
			    	xr.parse(is);
			    	Log.d(DEBUG_TAG, "Response parsed.");
			    	return contentHandler.getWeatherSet();

			    } catch (Exception e) {
			    	Log.e(DEBUG_TAG, "Error Parsing Forecast Response " + xml, e);
			    	WeatherLogging.getInstance().logErrorParsingUrl(statusCode + "/" + (url != null ? url.toString() : "?"), e);
			    }
			} else {
				Log.w(DEBUG_TAG, "No response from entity.");
			}
			return null;
		} catch (Exception e) {
			Log.w(DEBUG_TAG, "Error occurred:", e);
			WeatherLogging.getInstance().logErrorParsingUrl((url != null ? url.toString() : "?"), e);
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * This is going to take an input stream and return a string.
	 * 
	 * @param is Input stream.
	 * @return Output of the stream.
	 */
	public static String convertStreamToString(InputStream is) {
		// Bytes are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null)
			{
				int size = line.length();
				for(int i=0; i<size; i++)
				{
					char current = line.charAt(i);

					// Any char of 127 or above becomes '?': "Zürich" becomes "Z?rich". The result
					// is pure ASCII.
					if(current<127) //write only codes less than 127!
					  sb.append(current);
					else
					  sb.append('?');
				}
				// Every line, including the last, ends with '\n', so "\r\n" endings become "\n".
				sb.append('\n');
			}
		} catch (IOException e) {
			// A read error leaves the text read so far, which is then returned.
			e.printStackTrace();
		} finally {
			try {
				// The stream is always closed here, so callers must not read it afterwards.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
