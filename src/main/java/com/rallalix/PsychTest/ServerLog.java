/*
 * Sends fire-and-forget GET requests to a log server whose base address and app name come from
 * string resources. getInstance hands out one shared instance. Init must run with a Context before
 * any send, because it builds the URL prefix and the User-Agent that both send methods read. Each
 * send appends its parameter text to that prefix and runs the request on a new thread, logging any
 * failure instead of throwing.
 */
package com.rallalix.PsychTest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.FLLibrary.ZLog;

import java.net.HttpURLConnection;
import java.net.URL;

@Deprecated
public class ServerLog {
	
	/**
	 * Created lazily. The null check is repeated inside the lock so that two threads racing here
	 * still create only one instance.
	 */
	private static ServerLog instance=null;
	private static Object instanceLock = new Object();
	private String versionString="";
	private int versionNumber=0;
	private String httpUserAgent="";
	private String fixedUrlPrefix="";
	/**
	 * Set before the work in Init, so later calls return at once even if the package lookup
	 * failed.
	 */
	private boolean inited=false;
	
	public static ServerLog getInstance(){
		if(ServerLog.instance==null){
			synchronized(ServerLog.instanceLock){
				if(ServerLog.instance==null){
					ServerLog.instance=new ServerLog();
				}
			}
		}
		
		return ServerLog.instance;
	}
	
	private ServerLog(){
		
	}
	
	public void Init(Context context){
		if(!inited){
			inited=true;
			try{
				PackageManager packMgr = context.getPackageManager();
				PackageInfo packInfo = packMgr.getPackageInfo(context.getPackageName(), 0);
				
				versionString = packInfo.versionName;
				versionNumber = packInfo.versionCode;
			}catch(PackageManager.NameNotFoundException e){
				
			}
			
			// If the package lookup failed, versionString stays empty and versionNumber stays 0,
			// giving a User-Agent ending in "ver/(0)".
			httpUserAgent = "Android Client App/"+ context.getResources().getString(R.string.app_name_en) + " ver/" + versionString+"("+versionNumber+")";
			// The prefix already holds a query string, so the text passed to Send should start
			// with "&"; "&k=v" ends up after "&os=android".
			fixedUrlPrefix = context.getResources().getString(R.string.logsvr)+"?appname="+context.getResources().getString(R.string.app_name_en)+"&os=android";
		}
	}
	
	/**
	 * Before Init the prefix is empty, so the URL is paramStr alone, and new URL throws unless
	 * that text has a scheme. The error is logged on the worker thread.
	 */
	public void Send (String paramStr){
		final String finalUrl = fixedUrlPrefix+paramStr;
		ZLog.v("ServerLog", "send url request:"+finalUrl);
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				HttpURLConnection conn = null;
				try{
					URL u = new URL(finalUrl);
					conn = (HttpURLConnection)u.openConnection();
					conn.setUseCaches(false);
					conn.setDefaultUseCaches(false);
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					
					// This static setter changes the default for every HttpURLConnection in the
					// process, not just this one.
					HttpURLConnection.setFollowRedirects(true);
					conn.setInstanceFollowRedirects(true);
					
					conn.setRequestMethod("GET");			
					conn.setRequestProperty("User-Agent", httpUserAgent);
					// Opening the input stream sends the request; the body is closed unread.
					conn.getInputStream().close();
					conn.disconnect();
					
				}catch(Exception e){
					ZLog.e("ServerLog", "send url request failed:"+finalUrl+" E:"+e.toString());
				}finally{
					if(conn!=null)
						conn.disconnect();
				}
				
			}
		}).start();
	}
	
	/**
	 * Behaves the same as Send, starting its own thread on each call.
	 */
	public void SendForRandom (String paramStr){
		final String finalUrl = fixedUrlPrefix+paramStr;
		ZLog.v("ServerLog", "send url request:"+finalUrl);
		
		new Thread(new Runnable()
		{
			@Override
			public void run(){
				HttpURLConnection conn = null;
				try{
					URL u = new URL(finalUrl);
					conn = (HttpURLConnection)u.openConnection();
					conn.setUseCaches(false);
					conn.setDefaultUseCaches(false);
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					
					HttpURLConnection.setFollowRedirects(true);
					conn.setInstanceFollowRedirects(true);
					
					conn.setRequestMethod("GET");			
					conn.setRequestProperty("User-Agent", httpUserAgent);
					conn.getInputStream().close();
					conn.disconnect();
					
				}catch(Exception e){
					ZLog.e("ServerLog", "send url request failed:"+finalUrl+" E:"+e.toString());
				}finally{
					if(conn!=null)
						conn.disconnect();
				}
				
			}
		}).start();
	}


}
