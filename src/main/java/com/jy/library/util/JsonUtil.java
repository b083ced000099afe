/*
 * Fetches JSON text by HTTP GET, from a file path through FileIO, or from an app asset, then
 * parses it into org.json objects; it also writes JSON text back through FileIO. The URL readers
 * build on readJsonStringFromUrl, which returns a body only on a 200 reply, and the object and
 * array variants then parse that text. The parsing and writing methods catch any exception and log
 * or print it, then return null or nothing instead of throwing, so callers must check for null.
 */
package com.jy.library.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Timeouts are in milliseconds: 5 s to connect and 15 s between reads.
	 */
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5000;
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 15000;
	
    /**
     * Reads the body of a GET request as a UTF-8 string.
     * @param urString url to fetch
     * @return the body, or null if the response was not 200 or the request failed
     */
    public static String readJsonStringFromUrl(String urString) {
        // fin stays null unless a 200 body is read to the end, so an exception part way through
        // also yields null.
        String fin = null;
        URL url = null;
        HttpURLConnection con = null;
        InputStream is = null;
        try {
          Log.v("MATool",urString);
          url = new URL(urString);
          con = (HttpURLConnection)url.openConnection();
          con.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
          con.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
          con.setRequestMethod("GET");

          // Any other status, such as 404, leaves fin null without reading the body.
          if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
              Log.v("MATool","=200");

              is = con.getInputStream();
              // The body is decoded as UTF-8 whatever charset the response declares.
              BufferedReader buf = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
              int cp;
              StringBuilder data = new StringBuilder();
              // Reads one char at a time from the buffered reader until -1, which marks the end of
              // the body.
              while ((cp = buf.read()) != -1) {
                  data.append((char) cp);
              }
              Log.v("MATool", data.toString());
              fin = data.toString();
          }
          else
          {
              Log.v("MATool","!=200");
          }
        } catch (Exception e) {
          // Malformed URLs, timeouts and IO errors are printed and swallowed, and the method
          // returns null.
          e.printStackTrace();
        } finally {
        	// Closes the body stream only if it was opened, and ignores a close failure because
        	// the result is already built.
        	if(is != null)
				try {
					is.close();
				} catch (IOException e) {
					// nothing to do
				}
          }
        return fin;
    }
    
    public static JSONObject readJsonObjectFromUrl(String urlstring) {
    	JSONObject obj = null;
        try {
            // A failed fetch or text that is not a JSON object, such as an array, ends in a caught
            // exception, and null is returned.
            obj = new JSONObject(readJsonStringFromUrl(urlstring));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    public static JSONArray readJsonArrayFromUrl(String urlstring){
    	JSONArray obj = null;
        try {
            // Mirror of the object reader: a body holding a JSON object instead of an array gives
            // null here.
            obj = new JSONArray(readJsonStringFromUrl(urlstring));
        } catch (Exception e) { 
            e.printStackTrace();
        }
        return obj;
    }
    
    public static String readJsonStringFromFile(String path){
    	// open from disk
    	return FileIO.readUTF8(path);
    }
    
    public static JSONObject readJsonObjectFromFile(String path) {
        JSONObject obj = null;
        String dataString = null;
        try {
        	// open from disk
        	dataString = FileIO.readUTF8(path);
            obj = new JSONObject(dataString);
        } catch (Exception e) {
        	Log.e("Bulletin", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return obj;
    }

    public static JSONArray readJsonArrayFromFile(String path) {
        JSONArray obj = null;
        String dataString = null;
        try {
        	// open from disk
        	dataString = FileIO.readUTF8(path);
            obj = new JSONArray(dataString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    public static void writeJsonFile(String json, String path) {
        try {
        	// save to disk
        	FileIO.writeUTF8(json, path, FileIO.FileWriteMode.NEW);
        } catch (Exception e) {
        	// Write failures are only logged and printed, so the caller gets no signal that
        	// nothing was saved.
        	Log.v("Bulletin", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    public static void writeJsonFile(String json, String path, FileIO.FileWriteMode mode) {
        try {
        	// save to disk
        	FileIO.writeUTF8(json, path, mode);
        } catch (Exception e) {
        	Log.v("Bulletin", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    public static String readJsonStringFromAsset(final String assetpath, Context context) {
    	return FileIO.readUTF8FromAsset(assetpath, context);
    }
}
