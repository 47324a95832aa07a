package com.rallalix.PsychTest;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.rallalix.PsychTest.utility.Utility;
import com.rallalix.PsychTest.utility.ZLog;
import com.rallalix.ad.AppOnForeground;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Full-screen view of one picture, fetched into the cache file when not there yet; a tap closes it,
 * and the save button copies the cached file to external storage.
 */
public class FullscreenPicview extends Activity {

	private String url = null;
	private String fsource = null;
	private String fname = null;
	private ImageView picView = null;
	private RelativeLayout root  = null;
	private Handler handler;
	private float x,y;
	private long interval = 0;
	private boolean isClosed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fullscreen_picview);
        url = getIntent().getStringExtra("url");
        picView=(ImageView)findViewById(R.id.fullscreen_pic);
        ImageButton ib = (ImageButton)findViewById(R.id.fullpic_save);
        // The cache file name is the md5 of the url, so the same url always maps to the same file.
        // Throws if the "url" extra is missing.
        fname = Utility.md5sum(url.getBytes());
        // Path inside the app's private files dir; PicTransfer opens the same file with
        // openFileInput(fname).
        fsource = getFilesDir().getPath()+"/"+fname;
        ib.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ZLog.v("fullpic", "save pressed");
				try{
		        	
		        	/**
					 * 如果有sdcard,保存到sdcard/Intel目录下
					 */
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						 String IntelPath =  Environment.getExternalStorageDirectory().getPath()+ "/Intel";
						  File IntelFile =  new File(IntelPath);
						  if(!IntelFile.exists()){
							 IntelFile.mkdir(); 
						  }
						  // The existence check and the empty file created below are the copy's own
						  // destination, fname plus suffix, which a failed copy deletes again.
						  File source = 
							  new File(fsource);                                   
							 File destination =  
							  new File(IntelPath+"/"+getPicName()); 
							 if (source.exists()) { 
								 ZLog.v("fullpic", "source exists");
						      if(!destination.exists()){
						    	  ZLog.v("fullpic", "destination not exists");
						    	  Toast.makeText(FullscreenPicview.this, "开始下载！", Toast.LENGTH_LONG).show();
						    	  // Created on the UI thread before the copy starts, so a quick
						    	  // second press already sees it.
						    	  destination.createNewFile();
						    	  Thread t = new Thread(new PicTransfer());
								  t.start();
						      }
						      else{
						    	  ZLog.v("fullpic", "destination exists");
						    	  Toast.makeText(FullscreenPicview.this, "/Intel文件夹中已存在此图片！", Toast.LENGTH_LONG).show();
						      }
						 }
					}
					else{
						Toast.makeText(FullscreenPicview.this, "未安装SD卡！", Toast.LENGTH_LONG).show();
					}
		        }catch(Exception e){
		        	e.printStackTrace();
		        	Toast.makeText(FullscreenPicview.this, "保存图片到SD卡失败！", Toast.LENGTH_LONG).show();
		        }
			}
        	
        });
        // Built on the UI thread, so this handler runs there. That lets the copy thread show its
        // toast through sendMessage(0), and the fetch show the picture through sendMessage(1).
        handler = new Handler(){			
			public void handleMessage(Message msg){
				switch(msg.what){
				// 0 means PicTransfer finished copying, 2 that its copy failed.
				case 0:
					Toast.makeText(FullscreenPicview.this, "下载完成", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(FullscreenPicview.this, "保存图片到SD卡失败！", Toast.LENGTH_LONG).show();
					break;
				// 1 means the cache file holds the picture.
				case 1:
					picView.setImageBitmap(BitmapFactory.decodeFile(fsource));
					break;
				}
			}
        };
        if(new File(fsource).exists())
        	sendMessage(1);
        else
        	new Thread(new PicFetch()).start();
        root = (RelativeLayout)findViewById(R.id.root);
        picView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN has no break, so it also runs the UP branch. At that moment
					// interval is about 0 ms, so the 100 ms test fails and the activity does not
					// close on press.
					x = event.getX();y=event.getY();
					interval = System.currentTimeMillis();
				case MotionEvent.ACTION_UP:
					interval = System.currentTimeMillis()-interval;
					// Closes on a press held over 100 ms that moved at most 2 px on each axis.
					if(interval>100&&x-event.getX()<=2&&x-event.getX()>=-2&&y-event.getY()<=2&&y-event.getY()>=-2)
					finish();
				}
				return false;
			}
        	
        });
    }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);	
		AppOnForeground.onResume(FullscreenPicview.this, WelcomeActivity.class);
	}
	@Override
    protected void onStop() {
        super.onStop();
        AppOnForeground.onStop(FullscreenPicview.this);
    }
	private void sendMessage(int what) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * The suffix keeps the dot, e.g. "a.JPG" gives fname + ".jpg"; a url whose last path part has
	 * no '.' gives fname alone.
	 */
	private String getPicName(){
		int suffixPosition = url.lastIndexOf(".");
        String suffix = suffixPosition > url.lastIndexOf("/") ? url.substring(suffixPosition).toLowerCase() : "";
		return fname+suffix;
	}
	/**
	 * Copies the stream to its end; read returns -1 at end of stream, which ends the loop.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException{
		int count = 0;
		byte[] buffer = new byte[512];
		while((count = in.read(buffer))>0){
			out.write(buffer,0,count);
		}
	}
	/**
	 * Fetches the url into the private cache file, off the UI thread; a failed fetch leaves no file.
	 */
	class PicFetch implements Runnable{
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try{
				URLConnection conn = new URL(url).openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(5000);
				is = conn.getInputStream();
				fos = openFileOutput(fname, MODE_PRIVATE);
				copy(is, fos);
				fos.close();
				fos = null;
				sendMessage(1);
			}catch(Exception e){
				e.printStackTrace();
				ZLog.v("fullpic", "fetch failed");
				deleteFile(fname);
			}
			finally{
				try{
					if(fos!=null)
						fos.close();
					if(is!=null)
						is.close();
				}catch(IOException e){
				}
			}
		}
	}
	/**
	 * Copies the private cache file to /Intel/<fname><suffix> on external storage, off the UI
	 * thread.
	 */
	class PicTransfer implements Runnable{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		@Override
		public void run() {
			File destination = new File(Environment.getExternalStorageDirectory().getPath()+ "/Intel/"+getPicName());
			File source = new File(fsource);
					try{
				    	ZLog.v("fullpic", "copy start");
						fis = openFileInput(fname);
						fos = new FileOutputStream(destination);
						copy(fis, fos);
						fos.close();
						// Nulling after close stops the finally block from closing the stream
						// twice.
						fos = null;
						fis.close();
						fis = null;
						sendMessage(0);
						
					}catch(Exception e){
						e.printStackTrace();
						// Removes a partly written copy after a failed copy.
						if(destination.exists()){
							if(destination!=null)
								destination.delete();
							ZLog.v("fullpic", "destination exit! ");
						}
						ZLog.v("fullpic", "exception");
						sendMessage(2);
					}
					finally{
						if(fis!=null){
							try {
								fis.close();
							} catch (IOException e) {
								if(destination.exists()){
									if(destination!=null)
										destination.delete();
								}
							}
						}
						ZLog.v("fullpic", "finally ");
						if(fos!=null){
							try{
								fos.close();
							}catch(IOException e){
								if(destination.exists()){
									if(destination!=null)
										destination.delete();
									
								}
							}
						}
					}
			
		}
		
	}
}
