/*
 * Shows one psychology-test question at a time for the question type and count passed in the
 * launching intent. The user can pick an answer, submit it to open the analysis screen, collect or
 * share the question, and move between questions by swipe, fling or the arrow buttons. Navigation
 * goes through the app-wide questionManager, which reports back through the
 * QuestionManager.QuestionLoad callbacks; each callback posts one of the codes below to
 * messageHandler, and hookMessageHandler(int) turns that code into a UI change. Views must be
 * found in initView before any listener is attached, and questionEntity and answersAdapter are set
 * only by the FIRST_UPDATE_DATA and UPDATE_DATA branches.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.Utility;
import com.rallalix.PsychTest.utility.ZLog;
import com.rallalix.ad.AFPBannerAd;
import com.rallalix.ad.AppOnForeground;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements QuestionManager.QuestionLoad {
	/**
	 * Message codes shared by the load callbacks and hookMessageHandler(int). onQuestionLoadFailed
	 * compares its errorType directly with LOAD_FAILED and SERVER_LOAD_FAILED, so those two values
	 * also act as the manager's error codes and must stay distinct from the other codes.
	 */
	public static final int SERVER_LOAD_FAILED = -1;
	public static final int  FIRST_UPDATE_DATA= 0;
	public static final int  UPDATE_DATA = 1;
	public static final int  IMAGE_LOAD_SUCCESSED = 2;
	public static final int IMAGE_SHARE_NO_IMAGE = 3;
	public static final int FIRST_LOAD_FAILED = 4;
	public static final int LOAD_FAILED = 5;

	public static final String TAG = "MainActivity";
	private Time lastBackTime = null; // 上一次注册后退键时间

	private QuestionEntity questionEntity;
	private TextView select;
	private TextView title;
	public SharePub sharePub;
	private ImageView lastQuestionText;
	private View main;
	private ScrollView mainLayoutMiddle;
	private View nextQuestionText;
	private TextView contentText;
	private TextView titleText;
	private TextView typeText;
	private TextView stateButtonText;
	private TextView collectionButtonText;
	private ListView answers;
	private QuestionItemAdapter answersAdapter;
	private ImageView contentImage;
	private View helpButtonLayout;
	private View stateButtonLayout;
	private View collectionLayout;
	private TextView helpButtonText;
	private AFPBannerAd afpBannerAd = new AFPBannerAd();
	private ImageView isFavourate;
	private ImageView answerState;
	private TextView type;
	private ImageView setting;
	private TextView setting_return;
	private WaitDialog waitDialog;
	private boolean isImageTouch = false;
	private boolean isAnswerTouch = false;
	/**
	 * Filled once in onCreate from questionService. Its size is compared with the manager's cursor
	 * in the answer-list swipe handler to tell when the user has swiped past the last stored
	 * question.
	 */
	private List<QuestionEntity> questions = new ArrayList<QuestionEntity>();
	private QuestionService questionService = new QuestionService(this);

	private View viewProgress;
	private ProgressBar circleProgressBar;

	/**
	 * Touch start positions, one pair per listener: keyDownX/Y for the scroll area, X1/Y1 for the
	 * image and X2/Y2 for the answer list. Each pair is set on ACTION_DOWN and compared on
	 * ACTION_UP.
	 */
	private long keyDownTime;
	private float keyDownX;
	private float keyDownY;
	private float keyDownX1;
	private float keyDownY1;
	private float keyDownX2;
	private float keyDownY2;
	private ImageView back_image;
	private int what;
	/**
	 * Holds the code returned by loadFromServerType in the background task, so onPostExecute can
	 * pass the same value to hookMessageHandler(int).
	 */
	private int new_handler_message_what;
	/**
	 * aType and count are read from the intent extras in onResume and passed to every
	 * questionManager call, so they select which question list is navigated.
	 */
	private String aType;
	private int count;
	private AnimationDrawable imageLodingAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.main);
		
		
		// Registers this activity as the load listener. onResume registers it again, so the
		// registration is current whenever the activity returns to the foreground.
		MainApp.getInstance().questionManager.setQuestionLoad(this);
		 questions.addAll(questionService.getAllQuestions());
		initView();
		MobclickAgent.updateOnlineConfig(this);
		 
		keyDownTime = 0;
		keyDownX = 0;
		keyDownY = 0;
		keyDownX1 = 0;
		keyDownY1 = 0;
		keyDownX2 = 0;
		keyDownY2 = 0;
		
		settingListener();
		// 初始化返回键响应量
		lastBackTime = new Time();
		// The detector only sees events that reach the activity's own onTouchEvent, meaning events
		// that no child view consumed.
		gestureDetector = new GestureDetector(this, new LearnGestureListener());
		// This handler adds nothing to the default message handling. It exists to be handed to
		// SharePub.
		shareHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		sharePub = new SharePub(this, shareHandler);
	}

	 @Override
	 public void onResume() {
	 super.onResume();
	 



	AppOnForeground.onResume(this,WelcomeActivity.class);
	 
	 // Precondition: the intent must carry extras with "type" and "count". getExtras returns null
	 // when there are none, and the next line would then throw a NullPointerException.
	 Bundle bundle = getIntent().getExtras();
	 aType =  bundle.getString("type");
	 count = bundle.getInt("count");
	 Log.d(TAG,"get type="+aType +"count="+count+"what="+what);
	 MainApp.getInstance().questionManager.setQuestionLoad(this);
	 hookViewListener();
	 
	 // Creates a fresh messageHandler on each resume. This must happen before any load callback
	 // can post to it.
	 hookMessageHandler();
	 // The field what is never assigned here, so it holds its default 0, which equals
	 // FIRST_UPDATE_DATA. This branch fetches the current question, builds the adapter and draws
	 // it.
	 hookMessageHandler(what);
	 updateData();
	 
	 MobclickAgent.onResume(this);
	 
	 // A true "back" flag in the "isFromBack" preferences triggers one extra redraw. It is then
	 // reset to false with a synchronous commit, so the redraw happens only once each time the
	 // flag is set.
	 SharedPreferences sp2 = getSharedPreferences("isFromBack",
	 MODE_PRIVATE);
	 boolean back2 = sp2.getBoolean("back", false);
	 if (back2 == true) {
	 updateData();
	 SharedPreferences.Editor editor2 = sp2.edit();
	 editor2.putBoolean("back", false);
	 editor2.commit();
	 }
	 
	 // Called with the current type and count, the same call made in onDestroy and on the back
	 // key.
	 MainApp.getInstance().questionManager.edit(aType,count); 
	 }
	 
	 @Override
	 protected void onStop()
	 {
		super.onStop();
		AppOnForeground.onStop(this);
	 }

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void settingListener() {
		// A tap on the question image opens FullscreenPicview with the current question's image
		// URL.
		contentImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(MainActivity.this,
								FullscreenPicview.class);
						intent.putExtra("url", questionEntity.getImgurl());
						startActivity(intent);

					}
				});
		back_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});
		
		// Records where a press on the image started and marks it with isImageTouch. Returning
		// false lets the click listener and the ScrollView still receive the event.
		contentImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				ZLog.d(TAG, "the i is "+keyDownX1+","+keyDownY1);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					keyDownX1 = event.getX();
					keyDownY1 = event.getY();
					isImageTouch = true;
					ZLog.d(TAG, event.toString()+"iii");
				}
				return false;
			}
		});
		
		
		// Horizontal swipes on the answer list. A release at least 200 px left of the press with
		// under 50 px vertical drift moves forward; for example, pressing at x=500 and releasing
		// at x=280 gives 220 and calls next. A release 200 px or more to the right moves back with
		// no vertical limit. Returning false keeps row clicks working.
		answers.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					keyDownX2 = event.getX();
					keyDownY2 = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if ((keyDownX2 - event.getX()) >= 200
							&& Math.abs(event.getY() - keyDownY2) < 50) {
						// When the cursor is beyond the stored count (for example cursor 31 with
						// 30 questions), a dialog is shown instead of moving. That dialog's
						// button, built with first=false, then calls next itself.
						if (MainApp.getInstance().questionManager.getCursor(aType) > questions.size()) {
							ServerLoadAlertDialog sloadAlertDialog = new ServerLoadAlertDialog(
									MainActivity.this, false);
							sloadAlertDialog.show();
							ZLog.d(TAG,"size= "+questions.size());
							ZLog.d(TAG,"getCursor= "+MainApp.getInstance().questionManager.getCursor(aType));
						}

						else
					   {
						   MainApp.getInstance().questionManager.next(aType,count);
						}
					} else if ((keyDownX2 - event.getX()) <= -200) {
						MainApp.getInstance().questionManager.last(aType,count);
					}
				}
				
				return false;
			}
		});
			
		
		// The scroll area uses the same 200 px and 50 px thresholds as the list. A forward swipe
		// is honoured only while the current question is still unanswered; a backward swipe always
		// calls last.
		mainLayoutMiddle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					keyDownX = event.getX();
					keyDownY = event.getY();
					ZLog.d(TAG, event.toString()+"mmm");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					ZLog.d(TAG, event.toString()+"mmm");
					ZLog.d(TAG, "mmmdistance"+Math.abs(keyDownX1 - event.getX())+","+Math.abs(event.getY()-keyDownY1));
					if (isImageTouch
							&& (Math.abs(Math.abs(keyDownX1 - event.getX())-20)< 0.5)
							&& (Math.abs((Math.abs(event.getY()-keyDownY1)-168))<0.5)) {
						Intent intent = new Intent(MainActivity.this,
								FullscreenPicview.class);
						intent.putExtra("url", questionEntity.getImgurl());
						startActivity(intent);
					}

					if ((keyDownX - event.getX()) >= 200
							&& Math.abs(event.getY() - keyDownY) < 50) {
						if (questionEntity.getAnswerState() == QuestionEntity.ANSWER_STATE_NO_ANSWER) {
							MainApp.getInstance().questionManager.next(aType,count);
						}
					} else if ((keyDownX - event.getX()) <= -200) {
						MainApp.getInstance().questionManager.last(aType,count);
					}

					// Cleared on every release, so an image press never carries over into a later
					// gesture.
					isImageTouch = false;
				}
				return false;
			}
		});
	}

	/**
	 * Looks up every view and applies the asset font. settingListener and hookViewListener
	 * dereference these fields, so this method must run first.
	 */
	private void initView() {
		// change fonts
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/mini.ttf");

		answers = (ListView) findViewById(R.id.anwsers);
		helpButtonText = (TextView) findViewById(R.id.help_button_text);
		select = (TextView) findViewById(R.id.select);
		mainLayoutMiddle = (ScrollView) findViewById(R.id.main_layout_middle);
		main = findViewById(R.id.main_layout_parent);
		title = (TextView) findViewById(R.id.title);
		titleText = (TextView) findViewById(R.id.title_text);
		lastQuestionText = (ImageView) findViewById(R.id.lastimg);
		back_image = (ImageView) findViewById(R.id.back_image);
		nextQuestionText = findViewById(R.id.nextimg);
		contentText = (TextView) findViewById(R.id.content_text);
		typeText = (TextView) findViewById(R.id.type_text);
		stateButtonText = (TextView) findViewById(R.id.state_button_text);
		collectionButtonText = (TextView) findViewById(R.id.collection_button_text);
		helpButtonLayout = findViewById(R.id.help_button_layout);
		stateButtonLayout = findViewById(R.id.state_button_layout);
		isFavourate = (ImageView) findViewById(R.id.collection_button_image);
		answerState = (ImageView) findViewById(R.id.state_button_image);
		viewProgress = findViewById(R.id.view_progress_web);

		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.ad_layout);
		SharedPreferences sp = getSharedPreferences("applistData",
				MODE_PRIVATE);
		// The banner is set up only when the stored "banner_switch" string parses to 1; the
		// default "0" leaves it off. A non-numeric stored value would make parseInt throw
		// NumberFormatException.
		String banner_switch = sp.getString("banner_switch", "0");
		ViewGroup nat = (ViewGroup) findViewById(R.id.bannerParent);
		String slotId = getString(R.string.banner_id);
		if (Integer.parseInt(banner_switch) == 1) {
			afpBannerAd.setupMMU(nat, slotId, this);
		}

		titleText.setTypeface(typeface);
		title.setTypeface(typeface);
		select.setTypeface(typeface);
		helpButtonText.setTypeface(typeface);
		typeText.setTypeface(typeface);
		stateButtonText.setTypeface(typeface);
		collectionButtonText.setTypeface(typeface);

		contentImage = (ImageView) findViewById(R.id.content_image);

		waitDialog = new WaitDialog(this);

		setting = (ImageView) findViewById(R.id.setting_image);
		collectionLayout = findViewById(R.id.collection_button_layout);
	}

	 @Override
	 protected void onDestroy() {
	 super.onDestroy();
	 MainApp.getInstance().questionManager.edit(aType,count);
	 }

	/**
	 * Redraws the current question and needs both questionEntity and answersAdapter to be set. The
	 * previous arrow is hidden at cursor 0. The state button shows submit or view-result depending
	 * on the answer state, and the collection label follows the collected flag.
	 */
	private void updateData() {

		answersAdapter.setQuestionEntity(questionEntity);
		answersAdapter.notifyDataSetChanged();
		if (MainApp.getInstance().questionManager.getCursor(aType) == 0) {
			lastQuestionText.setVisibility(View.GONE);
		} else {
			lastQuestionText.setVisibility(View.VISIBLE);
		}
		ZLog.d(TAG, "answerState is "+questionEntity.getAnswerState());
		if (questionEntity.getAnswerState() == QuestionEntity.ANSWER_STATE_NO_ANSWER) {
			answerState.setImageResource(R.drawable.submit1);
			stateButtonText.setText("提交答案");
			stateButtonLayout.setBackgroundResource(R.drawable.typeimg);
			stateButtonText.setTextColor(getResources().getColor(R.color.white));
		} else if (questionEntity.getAnswerState() == QuestionEntity.ANSWER_STATE_ANSWER) {
			answerState.setImageResource(R.drawable.submit);
			stateButtonText.setText("查看结果");
			stateButtonLayout.setBackgroundResource(R.drawable.typeimg);
			stateButtonText.setTextColor(getResources().getColor(R.color.white));
		}
		if (questionEntity.getIsCollected() == QuestionEntity.COLLECTION_STATE_YES) {
			isFavourate.setImageResource(R.drawable.ffavorite);
			collectionButtonText.setText("取消收藏");
		} else {
			isFavourate.setImageResource(R.drawable.uufavorite);
			collectionButtonText.setText("加入收藏");
		}

		typeText.setText(questionEntity.getType());
		title.setText(questionEntity.getTitle());
		contentText.setText(questionEntity.getContent());
		// Recomputes the answer list height after the adapter refresh. The view then scrolls back
		// to the top, so each newly shown question starts at its beginning.
		Utility.setListViewHeightBaseOnChildren(this, answers);
		mainLayoutMiddle.scrollTo(0, 0);

	}

	/**
	 * Handles flings that reach the activity, using the same 200 px horizontal and 50 px vertical
	 * thresholds as the swipe listeners. requestDisallowInterceptTouchEvent(true) keeps the
	 * ScrollView from taking over a recognised horizontal fling. A backward fling at cursor 0 or
	 * below shows the first-record dialog instead of calling last. The method returns true only
	 * when it acts on the fling.
	 */
	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			if ((e1.getX() - e2.getX()) >= 200
					&& Math.abs(e1.getY() - e2.getY()) < 50) {

				mainLayoutMiddle.requestDisallowInterceptTouchEvent(true);
				MainApp.getInstance().questionManager.next(aType,count);

			} else if ((e1.getX() - e2.getX()) <= -200
					&& Math.abs(e1.getY() - e2.getY()) < 50) {

				mainLayoutMiddle.requestDisallowInterceptTouchEvent(true);
				if (MainApp.getInstance().questionManager.getCursor(aType) <= 0) {
					FirstRecordAlertDialog firstRecordAlertDialog = new FirstRecordAlertDialog(
							MainActivity.this, true);
					firstRecordAlertDialog.show();
				}

				else
					MainApp.getInstance().questionManager.last(aType,count);
			} else {

				mainLayoutMiddle.requestDisallowInterceptTouchEvent(false);
				return false;
			}
			return true;
		}
	}

	private GestureDetector gestureDetector;

	private Handler shareHandler;

	/**
	 * Shows or hides the question layout and its two companion views together, using one View
	 * visibility constant.
	 */
	public void changeVisible(int par) {
		findViewById(R.id.question_layout).setVisibility(par);
		findViewById(R.id.main_view0).setVisibility(par);
		findViewById(R.id.main_view1).setVisibility(par);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread running onResume, the main thread.
	 * Callbacks from any thread therefore reach the UI only through messages handled here, which
	 * first make the question views visible and then dispatch msg.what.
	 */
	private void hookMessageHandler() {

		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			
				changeVisible(View.VISIBLE);
				hookMessageHandler(msg.what);
				Log.d(TAG, "=====what======"+msg.what);
			}
		};

		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {

				new_handler_message_what = MainApp.getInstance().questionManager
						.loadFromServerType(aType,count);
				Log.d(TAG, "new_handler_message_what="+new_handler_message_what);
				return new_handler_message_what;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				Log.d(TAG, "new_handler_message_what onpost="+new_handler_message_what);
				hookMessageHandler(new_handler_message_what);
			}
		};

	}

	/**
	 * Turns a message code into UI work. Codes with no case, such as IMAGE_LOAD_SUCCESSED and
	 * IMAGE_SHARE_NO_IMAGE, do nothing here beyond the changeVisible call made by messageHandler.
	 */
	private void hookMessageHandler(int what) {

		switch (what) {
			// First display: swaps the progress view for the content, then creates the adapter
			// bound to the fetched question. The adapter must exist before updateData runs.
			case  FIRST_UPDATE_DATA:
				viewProgress.setVisibility(View.INVISIBLE);
				mainLayoutMiddle.setVisibility(View.VISIBLE);
				// first present question
				questionEntity = MainApp.getInstance().questionManager
						.getQuestion(aType);
				answersAdapter = new QuestionItemAdapter(
						questionEntity, this);
				answers.setAdapter(answersAdapter);
				updateData();
				main.setVisibility(View.VISIBLE);
				break;
			// Keeps the existing adapter and only rebinds it through updateData. It then closes
			// the wait dialog that the arrow buttons open.
			case UPDATE_DATA:
				questionEntity = MainApp.getInstance().questionManager
						.getQuestion(aType);
				updateData();
				waitDialog.dismiss();
				break;
			// The failure dialogs here are built with first=true, so their main button calls
			// questionManager.first() rather than next.
			case  FIRST_LOAD_FAILED :

				waitDialog.dismiss();
				LoadAlertDialog aloadAlertDialog = new LoadAlertDialog(
						MainActivity.this, true);
				aloadAlertDialog.show();
				break;

			case SERVER_LOAD_FAILED:
				waitDialog.dismiss();
				ServerLoadAlertDialog sloadAlertDialog = new ServerLoadAlertDialog(
						MainActivity.this, true);
				sloadAlertDialog.show();
				break;
			case LOAD_FAILED:

				waitDialog.dismiss();
				LoadFailDialog bloadAlertDialog = new LoadFailDialog(
						MainActivity.this, true);
				bloadAlertDialog.show();
				break;

			default:
				break;
		}

	}

	private void firstLoad() {

		

		viewProgress.setVisibility(View.VISIBLE);
		mainLayoutMiddle.setVisibility(View.GONE);
	}

	
	
	/**
	 * A non-cancelable notice that the user is already on the first record. Its button only
	 * dismisses it.
	 */
	private class FirstRecordAlertDialog extends Dialog {
		private TextView hintText;
		private TextView contentText;
		private Button ensureButton;
		private boolean first;

		public FirstRecordAlertDialog(Context context, boolean first) {
			super(context, R.style.QuestionAlertDialog);
			this.first = first;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.server_load_alert_dialog_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);

			hintText.setText("当前为第一条记录~");
			contentText.setText("请往后翻啦，\n当前为第一条记录");
			hintText.setTypeface(typeface);
			contentText.setTypeface(typeface);
			ensureButton.setTypeface(typeface);

			setCancelable(false);

			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}


	/**
	 * ServerLoadAlertDialog
	 * 
	 */
	public class ServerLoadAlertDialog extends Dialog {
		private TextView hintText;
		private TextView contentText;
		private Button ensureButton;
		private boolean first;

	
		
		/**
		 * The first flag selects the button's action: true restarts through
		 * questionManager.first(), false advances with next(aType, count).
		 */
		public ServerLoadAlertDialog(Context context, boolean first) {
			super(context, R.style.QuestionAlertDialog);
			this.first = first;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.server_load_alert_dialog_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);

			hintText.setText("题库被你看光啦~");
			contentText.setText("题库每日更新，\n请客观明日再来刷新一下");
			hintText.setTypeface(typeface);
			contentText.setTypeface(typeface);
			ensureButton.setTypeface(typeface);

			setCancelable(false);

			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (first) {
						MainApp.getInstance().questionManager.first();
					} else {
						MainApp.getInstance().questionManager.next(aType,count);
					}
					dismiss();
				}
			});
		}
	}

	/**
	 * Shown for LOAD_FAILED. The close image only dismisses, while the main button retries in the
	 * same way as ServerLoadAlertDialog.
	 */
	private class LoadFailDialog extends Dialog {
		private TextView hintText;
		private TextView contentText;
		private Button ensureButton;
		private Button cancelButton;
		private ImageView closeImage;
		private boolean first;

		private LoadFailDialog(Context context, boolean first) {
			super(context, R.style.QuestionAlertDialog);
			this.first = first;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.load_alert_dialog_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);
			closeImage = (ImageView) findViewById(R.id.close_image);

			hintText.setText("遇到问题啦");
			contentText.setText("心理测试当前遇到一点问题啦，按右上角的叉叉可以退出");
			ensureButton.setText("我知道啦");
			hintText.setTypeface(typeface);
			contentText.setTypeface(typeface);
			ensureButton.setTypeface(typeface);

			setCancelable(false);

			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (first) {
						MainApp.getInstance().questionManager.first();
					} else {
						MainApp.getInstance().questionManager.next(aType,count);
					}
					dismiss();
				}
			});

			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Shown for FIRST_LOAD_FAILED with first=true, so the refresh button calls
	 * questionManager.first() and then dismisses.
	 */
	private class LoadAlertDialog extends Dialog {
		private TextView hintText;
		private TextView contentText;
		private Button ensureButton;
		private Button cancelButton;
		private ImageView closeImage;
		private boolean first;

		public LoadAlertDialog(Context context, boolean first) {
			super(context, R.style.QuestionAlertDialog);
			this.first = first;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.load_alert_dialog_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);
			closeImage = (ImageView) findViewById(R.id.close_image);

			hintText.setText("联网失败啦");
			contentText.setText("请联网后点击按钮刷新");
			ensureButton.setText("刷新");
			hintText.setTypeface(typeface);
			contentText.setTypeface(typeface);
			ensureButton.setTypeface(typeface);

			setCancelable(false);

			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (first) {
						MainApp.getInstance().questionManager.first();
					} else {
						MainApp.getInstance().questionManager.next(aType,count);
					}
					dismiss();
				}
			});

			
			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 加载等待对话框
	 */
	private static class WaitDialog extends Dialog {
		/**
		 * The frame animation starts as soon as the dialog is created. Because the dialog is
		 * non-cancelable, only an explicit dismiss, from the UPDATE_DATA branch or a failure
		 * branch, closes it.
		 */
		private AnimationDrawable loadingAnimation;

		public WaitDialog(Context context) {
			super(context, R.style.WaitDialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ImageView imageView = new ImageView(getContext());
			setContentView(imageView);

			loadingAnimation = (AnimationDrawable) getContext().getResources()
					.getDrawable(R.drawable.loading);
			imageView.setImageDrawable(loadingAnimation);
			loadingAnimation.start();

			setCancelable(false);
		}

		@Override
		public void dismiss() {
			super.dismiss();
		}
	}

	/**
	 * Each arrow button shows the wait dialog before asking the manager to move, and the resulting
	 * callback closes it through messageHandler.
	 */
	private void hookViewListener() {
		lastQuestionText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						waitDialog.show();
						MainApp.getInstance().questionManager.last(aType,count);

					}
				});
		nextQuestionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				waitDialog.show();
				MainApp.getInstance().questionManager.next(aType,count);
			}
		});
		// An answer can be chosen only while the question is unanswered. The chosen row index is
		// stored on the entity, redrawn through the adapter and queued with the manager.
		answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						ZLog.d(TAG, "answerState is "+questionEntity.getAnswerState());
						if (questionEntity.getAnswerState() == QuestionEntity.ANSWER_STATE_NO_ANSWER) {
							questionEntity.setUserAnswer(position);
							ZLog.d(TAG, "position="+position);
							answersAdapter.notifyDataSetChanged();
							MainApp.getInstance().questionManager
									.addToUpdatedQuestions(questionEntity);
						}

					}
				});
		// With no answer chosen, this shows a reminder dialog. Otherwise it opens AnalysisActivity
		// with the answer index as "i" and the question id as "id", then marks the question
		// answered. After that, row taps are ignored and forward swipes on the scroll area stop.
		stateButtonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (questionEntity.getUserAnswer() == QuestionEntity.USER_ANSWER_NO_ANSWER) {
							ZLog.d(TAG,"还未选择答案");
							answerState.setImageResource(R.drawable.submit1);
							AnswerSelectionAlertDialog dialog = new AnswerSelectionAlertDialog(
									MainActivity.this);
							dialog.show();
						} else {
							Log.i("state", questionEntity.toString());
							Intent intent = new Intent(MainActivity.this,
									AnalysisActivity.class);
							intent.putExtra("i",
									questionEntity.getUserAnswer());

							intent.putExtra("id", questionEntity.getId());
							ZLog.d("xxwxxw","i="+ questionEntity.getUserAnswer());
							startActivity(intent);
							questionEntity.setAnswerState(QuestionEntity.ANSWER_STATE_ANSWER);

							MainApp.getInstance().questionManager
									.addToUpdatedQuestions(questionEntity);
							answersAdapter.notifyDataSetChanged();
						}
					}
				});
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MySetting.class);
				startActivity(intent);
			}
		});
		// Toggles the collected flag and writes it at once through a new QuestionService, then
		// also queues it with the manager. The collection date is stamped only when a question is
		// added, not when it is removed.
		collectionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (questionEntity.getIsCollected() == QuestionEntity.COLLECTION_STATE_NO) {
					questionEntity.setIsCollected(QuestionEntity.COLLECTION_STATE_YES);// update
					collectionButtonText.setText("取消收藏");
					questionEntity.setColl_date(new Date());
					Log.d("isCollected:", questionEntity.getIsCollected()+"");

					QuestionService questionService = new QuestionService(getApplication());
					questionService.updateQuestion(questionEntity);
					isFavourate.setImageResource(R.drawable.ffavorite);
				} else {
					questionEntity.setIsCollected(QuestionEntity.COLLECTION_STATE_NO);// update
					collectionButtonText.setText("加入收藏");
					QuestionService questionService = new QuestionService(getApplication());
					questionService.updateQuestion(questionEntity);
					isFavourate.setImageResource(R.drawable.uufavorite);
				}
				MainApp.getInstance().questionManager
						.addToUpdatedQuestions(questionEntity);
			}
		});

		helpButtonLayout.setOnClickListener(new View.OnClickListener() {// 分享事件

					@Override
					public void onClick(View v) {

						// sharePub is created in onCreate, so it is normally set by the time the
						// user can tap share.
						if (sharePub != null)
							sharePub.share(questionEntity);

					}
				});
	}

	/**
	 * Runs the request on its own thread, because Android rejects network access on the main
	 * thread on newer releases. The caller gets no result.
	 */
	public void sendStateToServer(final String urlString) {
		// 向服务器发送选择的答案
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {

					URL url = new URL(urlString);
					URLConnection conn = url.openConnection();
					// openConnection() alone does not contact the server; opening the input stream
					// is what sends the request. The response is closed unread, and errors are only
					// logged.
					conn.getInputStream().close();// 为了执行服务区操作，底层需要获取服务端的内容

				} catch (Exception e) {
					ZLog.v("sendStateToServer","error");
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The load callbacks may run on any thread. Each one only posts a code, so all view changes
	 * happen on messageHandler's thread. The cursor argument is not used.
	 */
	@Override
	public void onQuestionLoadSuccessed(int cursor) {
		messageHandler.sendEmptyMessage(UPDATE_DATA);
	}

	@Override
	public void onQuestionLoadFailed(int errorType) {
		// Only LOAD_FAILED and SERVER_LOAD_FAILED are forwarded. Any other error code is just
		// logged.
		if (errorType == LOAD_FAILED)
			messageHandler.sendEmptyMessage(LOAD_FAILED);
		else if (errorType == SERVER_LOAD_FAILED)
			messageHandler.sendEmptyMessage(SERVER_LOAD_FAILED);
		else {
			ZLog.d(TAG,"当前已经为第一条记录");
		}
	}

	@Override
	public void onImageLoadFailed(int errorType) {
		ZLog.d(TAG,"图片加载失败");
	}

	@Override
	public void onImageLoadSuccessed(int errorType) {
		// IMAGE_LOAD_SUCCESSED has no case in hookMessageHandler(int), so its only effect is
		// making the question views visible.
		messageHandler.sendEmptyMessage(IMAGE_LOAD_SUCCESSED);
	}

	@Override
	public void onFirstLoadSuccessed() {
		messageHandler.sendEmptyMessage(FIRST_UPDATE_DATA);
	}

	@Override
	public void onFirstLoadFailed() {
		messageHandler.sendEmptyMessage(FIRST_LOAD_FAILED);
	}

	private Handler messageHandler;

	/**
	 * On the back key, the manager is updated first and then the default handling runs, which
	 * finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: // 处理后退键
				update();
				break;
			default:
				break;
		}

		return super.onKeyDown(keyCode, msg);
	}
	
	/**
	 * Touch events that no child consumed are fed to gestureDetector, and its return value decides
	 * whether the event counts as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ZLog.d(TAG, event.toString()+"ppp");
		return gestureDetector.onTouchEvent(event);

	}

	/**
	 * Makes the same edit call as onResume and onDestroy, using the current type and count.
	 */
	private void update() {
		 MainApp.getInstance().questionManager.edit(aType,count);
	}
	
  /**
   * Shown when submit is pressed with no answer chosen. Its text comes from the layout, and both
   * the button and the close image only dismiss it.
   */
  private class AnswerSelectionAlertDialog extends Dialog {
		public TextView hintText;
		private TextView contentText;
		private Button ensureButton;
		private ImageView closeImage;
		protected View asd2;
		protected View asd0;

		public AnswerSelectionAlertDialog(Context context) {
			super(context, R.style.QuestionAlertDialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface typeface = Typeface.createFromAsset(getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.dialog_answer_selection_alert_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);
			closeImage = (ImageView) findViewById(R.id.close_image);
			hintText.setTypeface(typeface);
			contentText.setTypeface(typeface);
			ensureButton.setTypeface(typeface);
			setCancelable(false);

			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

}
