/*
 * Builds client usage logs and sends them as HTTP GET requests. The static appname and appversion
 * are set by the app; createLog copies them, with the fixed os value, into a new LogRecord, and
 * the caller adds datatype and dataitem before calling send. send goes out only when all five
 * fields are recorded, encodes them as a query string and fetches it on a new thread or the
 * calling one. getServerJson does the request, inflates a gzip body and parses the reply as JSON.
 */
package com.rallalix.PsychTest.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class ClientLog {
	
	private static final String TAG = "ClientLog";
	private static final String os = "android";
	protected static final String LOG_SERVER_URL = "http://clientlog.example/clog.svr";
	
	private static String appname;
	private static String appversion;

	public static String getAppname() {
		return appname;
	}

	public static void setAppname(String appname) {
		ClientLog.appname = appname;
	}

	public static String getAppversion() {
		return appversion;
	}

	public static void setAppversion(String appversion) {
		ClientLog.appversion = appversion;
	}

	public static String getOs() {
		return os;
	}

	/**
	 * Null static values are skipped and their flags stay false, so send refuses the record.
	 */
	public static LogRecord createLog(){
		LogRecord lr = new LogRecord();
		if(appname != null)
			lr.setAppname(appname);
		if(appversion != null)
			lr.setAppversion(appversion);
		
		lr.setOs(ClientLog.os);
		return lr;
	}
	
	
	/**
	 * Returns the parsed reply, or null after logging when connecting, reading, inflating or JSON
	 * parsing fails.
	 */
	private static JSONObject getServerJson(String url) {
		JSONObject jo = null;
		HttpURLConnection con = null;
		try {
			URL svrUrl = new URL(url);
			con = (HttpURLConnection) svrUrl.openConnection();
			// Connect and read each give up after 5 seconds, which bounds how long a synchronous
			// send blocks per stage.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.connect();
			InputStream in = con.getInputStream();
			byte[] readBytes = new byte[1024];
			int readSize = 0;

			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);

			while ((readSize = in.read(readBytes)) >= 0) {
				out.write(readBytes, 0, readSize);
			}
			
			con.disconnect();
			
			String acceptEnc = con.getContentEncoding();
			// Only an exact "gzip" Content-Encoding triggers inflation; any other value is decoded
			// as plain UTF-8.
			if(acceptEnc!=null && acceptEnc.equals("gzip")) {
				GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()));
				ByteArrayOutputStream out2 = new ByteArrayOutputStream(1024);
				byte[] content =new byte[1024];
				int readSz =0;
				
				while ((readSz =gzipStream.read(content))>=0) {
					out2.write(content, 0, readSz);
				}
				
				out.close();
				out = out2;
			}

			String jsonStr = new String(out.toByteArray(), "utf8");
			
			out.close();

			jo = new JSONObject(jsonStr);

		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e(TAG, "get server notification failed:" + e.toString());
		} finally {
			if (con != null)
				con.disconnect();
		}
		return jo;
	} 

	
	public static class LogRecord {
		
		private Map<String, String> attrs;
		private static final String FN_APPNAME = "an";
		private static final String FN_APPVERSION = "av";
		private static final String FN_DATATYPE = "dt";
		private static final String FN_DATAITEM = "di";	
		private static final String FN_OS = "os";
		
		/**
		 * Each flag turns true once its field is stored, and send needs all five.
		 */
		private boolean hasAppname = false;
		private boolean hasAppversion = false;
		private boolean hasDatatype = false;
		private boolean hasDataitem = false;
		private boolean hasOs = false;
		
		
		/**
		 * With async true this returns true once the thread starts, without the server result;
		 * with async false it returns true only when a JSON object came back.
		 */
		public boolean send(boolean async) {
			
			if(hasAppname && hasAppversion && hasDatatype && hasDataitem && hasOs) {
				StringBuilder paramlist = new StringBuilder();

				Set<Entry<String, String>> attrsSet = attrs.entrySet();
				Iterator<Entry<String, String>> iter = attrsSet.iterator();
				while(iter.hasNext()) {
					Entry<String, String> entry = iter.next();
					try {
						// Values are URL-encoded as UTF-8, keys are not.
						paramlist.append(entry.getKey())
						.append("=")
						.append(URLEncoder.encode(entry.getValue(), "utf-8"))
						.append("&");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return false;
					}				
				}
				// Drops the trailing ampersand: an=x&dt=y& becomes an=x&dt=y; parameter order
				// follows HashMap iteration and is not fixed.
				final String request = LOG_SERVER_URL+"?" + paramlist.substring(0, paramlist.length()-1);
				ZLog.i(TAG, request);
				
				if(async) {
					new Thread() {
						public void run() {
							
							getServerJson(request);
						}
					}.start();
					return true;
				} else {
					JSONObject json = getServerJson(request);
					if(json != null)
						return true;
					
				}
			} else {
				ZLog.e(TAG, "client log lack of prameters!");
			}

			return false;
		}
		
		
		public String getAttrValue(String attr) {
			if(attrs != null) {
				return attrs.get(attr);
			}

			return null;
		}
		
		/**
		 * Creates the map on first use; a repeated key replaces the old value, and returning this
		 * allows chaining.
		 */
		public LogRecord setAttrs(String attr, String value) {
			if(attrs == null) {
				attrs = new HashMap<String, String>();
			}

			attrs.put(attr, value);
			return this;
		}
		
		public String getAppname() {
			return getAttrValue(FN_APPNAME);
		}
		
		
		public LogRecord setAppname(String appname) {
			if(appname != null) {
				hasAppname = true;
				setAttrs(FN_APPNAME, appname);
			}
			
			return this;
		}
		
		public String getAppversion() {
			return getAttrValue(FN_APPVERSION);
		}
		
		
		public LogRecord setAppversion(String appversion) {
			if(ClientLog.appname != null) {
				hasAppversion = true;
				setAttrs(FN_APPVERSION, appversion);
			}
			
			return this;
		}
		
		public String getDatatype() {
			return getAttrValue(FN_DATATYPE);
		}
		
		
		public LogRecord setDatatype(String datatype) {
			// Stores the value and raises the flag only when the static appname is set; otherwise
			// nothing changes and send will fail.
			if(ClientLog.appname != null) {
				hasDatatype = true;
				setAttrs(FN_DATATYPE, datatype);
			}
			
			return this;
		}
		
		public String getDataitem() {
			return getAttrValue(FN_DATAITEM);
		}
		
		
		public LogRecord setDataitem(String dataitem) {
			if(ClientLog.appname != null) {
				hasDataitem = true;
				setAttrs(FN_DATAITEM, dataitem);
			}
			
			return this;
		}
		
		public String getOs() {
			return getAttrValue(FN_OS);
		}
		
		
		/**
		 * Protected, so the os field is normally filled by createLog.
		 */
		protected LogRecord setOs(String os) {
			if(ClientLog.appname != null) {
				hasOs = true;
				setAttrs(FN_OS, os);
			}

			return this;
		}
		
	}
}
