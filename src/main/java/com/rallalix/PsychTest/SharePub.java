/*
 * Shares a question through the social sharing SDK. share builds a link and a short text from the
 * question, sets up each platform handler and its content, then opens the share panel. The
 * UMSocialService sits in a static field that every constructor and initController reassign, so
 * all instances work on one shared controller and its listener list. When a post completes, the
 * registered listener reports success or failure to the Handler given at construction. On success
 * it also shows a confirmation dialog and saves the question's shared state through
 * QuestionService. sendStateToServer fires a separate GET request on a background thread.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;
import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.Utility;
import com.rallalix.PsychTest.utility.ZLog;

import java.net.URL;
import java.net.URLConnection;

public class SharePub {
	
	private static UMSocialService controller;
	private Activity context;
	private Handler handler;
	private StringBuffer strbuf;
	private StringBuffer qzoneStrbuf;
	private QuestionEntity questionEntity;

	private final static int HAD_SHARE= 1;
	/**
	 * A non-cancelable notice shown after a successful share; only its button dismisses it.
	 */
	private class RewardAlertDialog extends Dialog {
        private Button ensureButton;
        private TextView contentText;
        private TextView hintText;
         
       public RewardAlertDialog(Context context) {

          super(context, R.style.QuestionAlertDialog);

       }
        @Override
       protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
          // The font is loaded from the outer Activity's assets each time the dialog is created.
          Typeface typeface = Typeface.createFromAsset(                 context.getAssets(), "fonts/mini.ttf");
          setContentView(R.layout.reward_alert_dialog_layout);

           hintText = (TextView) findViewById(R.id.hint_text);
            contentText = (TextView) findViewById(R.id.content_text);
            ensureButton = (Button) findViewById(R.id.ensure_button);
            
            hintText.setText("提示");
            contentText.setText("您已分享成功");
            hintText.setTypeface(typeface);
           ensureButton.setTypeface(typeface);
            setCancelable(false);

          ensureButton.setOnClickListener(new View.OnClickListener() {

             @Override

             public void onClick(View v) {

                RewardAlertDialog.this.dismiss();

             }

          });
       }

    }
	public SharePub(Activity context)
	{
		this.context = context;
		controller = UMServiceFactory.getUMSocialService("com.rallalix.PsychTest", RequestType.SOCIAL);
        controller.getConfig().setSsoHandler(new QZoneSsoHandler(context, context.getResources().getString(R.string.qq_id), context.getResources().getString(R.string.qq_key)));
	}
	
	/**
	 * The share listener posts its result to handler, so this constructor is the one that can
	 * report completions.
	 */
	public SharePub(Activity context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		controller = UMServiceFactory.getUMSocialService("com.rallalix.PsychTest", RequestType.SOCIAL);
        controller.getConfig().setSsoHandler(new QZoneSsoHandler(context, context.getResources().getString(R.string.qq_id), context.getResources().getString(R.string.qq_key)));
	}
	
	/**
	 * Sets options on the static controller: SMS and mail sharing on, two platforms removed, two
	 * SSO handlers added and toasts closed.
	 */
	public static void initController(){
		 controller = UMServiceFactory.getUMSocialService("com.rallalix.PsychTest", RequestType.SOCIAL);
		 controller.getConfig().setDefaultShareLocation(false);
		 controller.getConfig().setShareSms(true);
		 controller.getConfig().setShareMail(true);
		 controller.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
		 controller.getConfig().setSsoHandler(new SinaSsoHandler());
		 controller.getConfig().setSsoHandler(new TencentWBSsoHandler());
		 controller.getConfig().closeToast();
	}

	/**
	 * The stored entity is the one the completion listener later marks as shared and saves.
	 */
	public void share(QuestionEntity questionEntity)
    {
		    this.questionEntity = questionEntity;
		    StringBuffer urlbuf = new StringBuffer();
		    urlbuf.append(context.getResources().getString(R.string.test_url));
		     	    
			// The link carries the question id, the device id and the user's chosen answer. For
			// example, id 7 and answer 2 give "?id=7&udid=<device>&position=2" after the base url.
			urlbuf.append("?id="+questionEntity.getId()+"&udid="+Utility.getDeviceID(context)+ "&position="+questionEntity.getUserAnswer());
			String text = questionEntity.getContent();
			strbuf = new StringBuffer(); 
			qzoneStrbuf = new StringBuffer();
			String title = questionEntity.getTitle();			
			// A title of 20 or more characters is cut to its first 20 plus "......", so a
			// 25-character title ends up 26 characters long, and a title of exactly 20 also gains
			// the dots. The text is treated the same way at 30.
			if(title.length()>=20)
			{
				title = title.substring(0, 20) + "......";
			}
			if(text.length()>=30)
			{
				text = text.substring(0, 30) + "......";
			}
			
			// The shared body is "【title】text" followed by the link.
			strbuf.append("【"+title+"】").append(text).append(urlbuf);
				 //设置友盟社会化分享微信平台的appid和分享目标网址的地址
			    //设置微信朋友圈分享内容
		    UMWXHandler wxHandler =  controller.getConfig().supportWXPlatform(context, context.getResources().getString(R.string.weixin_id), urlbuf.toString());
		    UMWXHandler circleHandler =  controller.getConfig().supportWXCirclePlatform(context, context.getResources().getString(R.string.weixin_id), urlbuf.toString());
		    // Both handlers get the shortened text, not the title, as their titles.
		    circleHandler.setCircleTitle(text);
		    circleHandler.setWXTitle(text);
		    
		    wxHandler.setCircleTitle(text);
		    wxHandler.setWXTitle(text);
		    wxHandler.setContentURL(urlbuf.toString());

		    controller.getConfig().supportQQPlatform(context, context.getResources().getString(R.string.qq_id), context.getResources().getString(R.string.qq_key), urlbuf.toString());
		    
		    // Registers a listener only if none exists, so repeated shares do not stack listeners.
		    // Both branches clear them once the share completes, so the next share, from this or
		    // another SharePub, registers its own again.
		    if(controller.getConfig().getListener(SocializeListeners.SnsPostListener.class).length == 0)
		    {
		    	controller.getConfig().registerListener(new SocializeListeners.SnsPostListener(){
		    		@Override
		    		public void onStart() {
					    Log.e("support", "onStart");
					}
		    		@Override
		    		public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
					    // Only code 200 counts as success; any other code sends message 0 to the
					    // handler instead of HAD_SHARE.
					    if(eCode == 200)
					    {
					    	 controller.getConfig().cleanListeners();
					    	 RewardAlertDialog rewardAlertDialog = new RewardAlertDialog(context);
					    	 rewardAlertDialog.show();
						     Log.e("support", "onComplete"+eCode);
						     handler.sendEmptyMessage(HAD_SHARE);
						     SharePub.this.questionEntity.setIsShare(QuestionEntity.HAD_SHARE);
						     // Saves isShare together with the other state fields through
						     // updateQuestion, using the application context rather than the
						     // Activity.
						     QuestionService questionService = new QuestionService(context.getApplication());
						     questionService.updateQuestion(SharePub.this.questionEntity);
					    }
					    else
					    {
					    	controller.getConfig().cleanListeners();
						    Log.e("support", "onComplete"+eCode);	
						    handler.sendEmptyMessage(0);
					    }
					}
		    	    });
		    }		
		    Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
	        UMImage image = new UMImage(context, bmp);
	        WeiXinShareContent weixinContent = new WeiXinShareContent(image);
	        weixinContent.setShareContent(strbuf.toString());
	        weixinContent.setTitle(text);
	        // Each platform gets its own content object with the same body, title and
	        // launcher-icon image. The plain content and image set after them go on the controller
	        // as its general share content.
	        controller.setShareMedia(weixinContent);
	        
	        CircleShareContent circleShareContent = new CircleShareContent(image);
	        circleShareContent.setShareContent(strbuf.toString());
	        circleShareContent.setTitle(text);
	        circleShareContent.setShareImage(image);
	        controller.setShareMedia(circleShareContent);
	       
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			qZoneShareContent.setTitle(text);
			qZoneShareContent.setShareImage(image);
			qZoneShareContent.setShareContent(strbuf.toString());
			controller.setShareMedia(qZoneShareContent);
		        
		    QQShareContent qqShareContent = new QQShareContent();
	        qqShareContent.setTitle(text);
	        qqShareContent.setShareImage(image);
	        qqShareContent.setShareContent(strbuf.toString());
	        controller.setShareMedia(qqShareContent);
		    
	        controller.setShareContent(strbuf.toString());
	        controller.setShareImage(image);
	        
	        // The question id tags the share entity, and a click event is recorded before the
	        // panel opens.
	        controller.getEntity().mCustomID = questionEntity.getId()+"";
	        MobclickAgent.onEvent(context, "share_button_click");
		    controller.openShare(context, false); 
   }
	
	/**
	 * Fires a GET to urlString on a new thread and discards the reply. Any failure, including a
	 * malformed URL, is only logged and printed.
	 */
	public void sendStateToServer(final String urlString)
	{
	   new Thread()
	   {
		    @Override  
		    public void run()
		    {
		     super.run();
		     try
		     { 
			  URL url = new URL(urlString);
			  URLConnection conn = url.openConnection();
			  conn.getInputStream().close();
			 }      
			catch(Exception e)
			{
			   ZLog.v("sendStateToServer", "error");  
			   e.printStackTrace();
			}
		  }
	   }.start();
    }
}
