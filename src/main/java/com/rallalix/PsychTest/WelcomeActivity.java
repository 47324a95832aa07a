/*
 * Splash screen that starts the first question load and registers itself as the manager's load
 * listener. Most callbacks post a status code to JumpHandler, and two seconds later the activity
 * finishes if isJump is 1. isJump comes from the "splash_switch" preference: 1 sets up the splash
 * ad and keeps isJump at 0, so the timer never finishes the activity. Any other number sets isJump
 * to 1. Image failures and unmatched failure flags are only logged and schedule nothing.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallalix.PsychTest.utility.ZLog;
import com.rallalix.ad.AFPSplashAd;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 1、加载第一套试题
 *
 */
public final class WelcomeActivity extends Activity implements
		QuestionManager.QuestionLoad {
	public static final int FIRST_UPDATE_DATA = 0;
	public static final int UPDATE_DATA = 1;
	public static final int IMAGE_LOAD_SUCCESSED=2;
	public static final int IMAGE_SHARE_NO_IMAGE=3;//没有分享
	public static final int FIRST_LOAD_FAILED = 4;
	public static final int LOAD_FAILED = 5;
	public static final int SERVER_LOAD_FAILED=-1;//服务器没有更新
	
	
	/**
	 * 0 while the splash ad is shown, 1 when the timer may finish the activity.
	 */
	private int isJump=0;
	private JumpHandler handler = null;
	private AFPSplashAd afpSplashAd =new AFPSplashAd();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onQuestionLoadSuccessed(int aFlag) {
		// aFlag is ignored; any success posts UPDATE_DATA.
		handler.sendEmptyMessage(UPDATE_DATA);
	}
	@Override
	public void onQuestionLoadFailed(int aFlag) {
		// Flag 0 posts LOAD_FAILED and -1 posts SERVER_LOAD_FAILED; any other flag is only logged,
		// so no finish is scheduled from it.
		if(aFlag==0){
			handler.sendEmptyMessage(LOAD_FAILED);//加载失败
		}else if(aFlag==SERVER_LOAD_FAILED){
			handler.sendEmptyMessage(SERVER_LOAD_FAILED);	
		}
		else{
			ZLog.d("welcome", "当前已经为第一条记录");
		}
	}

	@Override
	public void onImageLoadFailed(int aFlag) {
		ZLog.d("welcome", "图片加载失败");
	}
	@Override
	public void onImageLoadSuccessed(int aFlag) {
		handler.sendEmptyMessage(IMAGE_LOAD_SUCCESSED);
	}
	@Override
	public void onFirstLoadSuccessed() {
		handler.sendEmptyMessage(FIRST_UPDATE_DATA);	
	}
	@Override
	public void onFirstLoadFailed() {
		handler.sendEmptyMessage(FIRST_LOAD_FAILED);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.FLLibrary.ZLog.v("WelcomeActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		handler = new JumpHandler();
		// The listener is set before first() starts loading, so its callbacks reach this activity.
		MainApp.getInstance().questionManager.setQuestionLoad(this);// 设置数据加载监听
		MainApp.getInstance().questionManager.first();

		SharedPreferences sharedPreferences=getSharedPreferences("applistData",MODE_PRIVATE);
		//全图弹出开关 默认不显示
		String ad=sharedPreferences.getString("splash_switch", "0");
		// The default "0" parses to 0; a stored value that is not an integer makes parseInt throw
		// NumberFormatException.
		int splashHide=Integer.parseInt(ad);

		if(splashHide ==1){//全图弹出显示
			isJump=0;//全图弹出不跳转
			
			afpSplashAd.setupMMU(this,getString(R.string.splash_id),R.layout.welcome);
			
		}else//不显示全图弹出
		{
			isJump=1;//表示跳转
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		com.FLLibrary.ZLog.v("WelcomeActivity", "onResumt");
		super.onResume();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ad helper sees each activity result first; only results it does not handle go on to
        // super.
        if (!afpSplashAd.YYNaccountServiceHandleResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each message schedules its own Timer that checks isJump 2000 ms later and then ends. isJump
     * is read when the timer fires, not when the message arrives.
     */
    class JumpHandler extends Handler{
		private int what=0;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stored but never read by the task; every code leads to the same delayed check.
			what=msg.what;
		
			
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if(isJump==1)//未显示全图弹出时跳转
						{
						// Called from the timer thread, not the UI thread.
						finish();// 结束当前Activity
					
					}
					// Its only task has run, so the timer's thread ends.
					timer.cancel();
				}
			};
			timer.schedule(task, 2000);
			
		}
	}
}
