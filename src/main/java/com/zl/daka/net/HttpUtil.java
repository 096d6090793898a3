/*
 * Sends requests to one server whose base address is put in front of each relative path. openGet
 * and openPost open a connection with fixed timeouts and return the raw response stream. The
 * caller then passes that stream to readString, which reads it whole as UTF-8 and closes it.
 */
package com.zl.daka.net;

import com.zl.daka.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Talks to the attendance server. An open call that fails answers null, and readString turns a
 * null stream into an IOException, so the callers' catch blocks see an unreachable server.
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/** The server's base address; the setting "daka.server" points it elsewhere. */
	public static String getBaseUrl() {
		// Read on every call, so changing the property redirects the next request; when it is
		// unset, the second argument is used.
		return System.getProperty("daka.server", "http://127.0.0.1:8080/");
	}

	public static InputStream openGet(String url) {
		try {
			HttpURLConnection conn = open(url);
			// getInputStream sends the request, and an error status makes it throw, which also
			// ends in null.
			return conn.getInputStream();
		} catch (IOException e) {
			DebugLog.log(TAG, "GET " + url + ": " + e);
			return null;
		}
	}

	public static InputStream openPost(String url, List params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Object item : params) {
				NameValuePair pair = (NameValuePair) item;
				// The '&' goes only between pairs, so a=1 followed by b=2 gives a=1&b=2.
				if (body.length() > 0)
					body.append('&');
				// Both sides are URL-encoded as UTF-8, so a space becomes '+'; String.valueOf
				// turns a null value into the text null.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			// The body is written and the stream closed before getInputStream reads the reply.
			out.close();
			return conn.getInputStream();
		} catch (IOException e) {
			DebugLog.log(TAG, "POST " + url + ": " + e);
			return null;
		}
	}

	public static String readString(InputStream in) throws IOException {
		if (in == null)
			throw new IOException("no connection to " + getBaseUrl());
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			// Closes the stream even when reading throws.
			in.close();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(getBaseUrl() + url).openConnection();
		// Timeouts are in milliseconds: 10 s to connect and 20 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}
}
