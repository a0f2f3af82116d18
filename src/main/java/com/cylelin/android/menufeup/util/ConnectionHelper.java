/*
 * Network helpers: getRequest fetches a URL and reads the body through readStream, while
 * isNetworkAvailable and getConnectivityType query ConnectivityManager's active network. Each
 * method catches its exceptions, logs them and returns null, false or -1 instead of throwing.
 */
package com.cylelin.android.menufeup.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHelper {

	public String getRequest(String weburl) {
		String response = null;
		try {
			if (weburl != null) {
				URL url = new URL(weburl);

				// No request method is set, so the request is a GET.
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
				// For an HTTP error status getInputStream throws, so the method returns null.
				InputStream in = con.getInputStream();
				response = readStream(in);
			}
		} catch (Exception e) {
			Log.e(ConnectionHelper.class.getName(), e.getMessage());
		}
		return response;
	}

	public boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni == null || !ni.isConnected())
				return false;

			return true;
		} catch (Exception e) {
			Log.e(ConnectionHelper.class.getName(), e.getMessage());
		}

		return false;
	}

	public int getConnectivityType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();

			if (ni == null || !ni.isConnected())
				return -1;

			// One of ConnectivityManager's TYPE_ constants, such as TYPE_WIFI.
			return ni.getType();
		} catch (Exception e) {
			Log.e(ConnectionHelper.class.getName(), e.getMessage());
		}

		return -1;
	}
	
	/**
	 * Reads an InputStream object and converts to a String
	 * 
	 * @param in
	 *            InputStream to read
	 * @return String object read
	 */
	private String readStream(InputStream in) {
		BufferedReader reader = null;
		String data = "";
		try {
			String line = "";
			// No charset is given, so the platform default decodes the bytes.
			reader = new BufferedReader(new InputStreamReader(in));
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings, so lines are joined with nothing between them: a
				// body of a, newline, b becomes ab.
				data += line;
			}
			// The finally block still closes the reader after this return.
			return data;
		} catch (Exception e) {
			Log.e(ConnectionHelper.class.getName(), e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(ConnectionHelper.class.getName(), e.getMessage());
				}
			}
		}
		return null;
	}

}
