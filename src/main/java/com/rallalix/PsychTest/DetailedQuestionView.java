/*
 * Shows one question and lets the user choose an answer, submit it, share it and mark it as
 * collected. onCreate looks up the question by its id in the shared question manager. When the
 * question is found, it binds the views, wires the click handlers and the answers adapter, then
 * calls updateData to show the entity's state. Every handler changes the same questionEntity and
 * then queues it with questionManager.addToUpdatedQuestions. The collect toggle also writes the
 * question at once through QuestionService. Choosing a row in the answer list is allowed only
 * while the question is unanswered. The state button then either opens a reminder dialog or opens
 * AnalysisActivity and marks the question as answered.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.Utility;
import com.rallalix.PsychTest.utility.ZLog;
import com.rallalix.ad.AppOnForeground;

import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class DetailedQuestionView extends Activity {
	private TextView title;
	private TextView type;
	private TextView select;
	private ImageView contentImage;
	private ListView answers;
	private View returnButton;
	private TextView contentText;// 问题内容
	private TextView typeText;// 问题类型
	private TextView collectionButtonText;// 收藏文字
	private View helpButtonLayout; // 帮助按钮背景
	private View stateButtonLayout;// 答题按钮背景
	private ImageView isFavourate;// 是否收藏
	private ImageView answerState;// 答题状态
	private TextView stateButtonText;// 提交答案&查看结果
	private TextView lastQuestionText;// 上一页
	private TextView nextQuestionText;// 下一页
	private View main;
	private QuestionEntity questionEntity;
	private Handler messageHandler;
	private ImageView setting;
	private TextView settingReturn;
	private ScrollView mainLayoutMiddle; // 内容部分
	private View collectionLayout;
	private String TAG = "DetailedQuestionView";
	private QuestionItemAdapter answersAdapter;
	private AnimationDrawable imageLodingAnimation;
	private View waitView;
	private SharePub sharePub;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取从其他界面传过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// getInt returns 0 when the "questionID" extra is absent.
		int questionID = bundle.getInt("questionID");
		String type=bundle.getString("type");
		Log.d("questionID",""+questionID);
		new QuestionService(this);
		// The entity comes from the application-wide question manager, so changes made here are
		// seen by other screens that hold the same manager.
		questionEntity = MainApp.getInstance().questionManager.getQuestionByID(questionID);
		// When the lookup fails, the code only logs the error; no layout is set and no views are
		// bound.
		if (questionEntity == null) {
			ZLog.v("error", "ID not exist");
		} else {
			// The Handler is created on the UI thread and so posts to the main looper.
			sharePub = new SharePub(this, new Handler());
			setContentView(R.layout.detailed_question);
			contentImage = (ImageView) findViewById(R.id.content_image);
			returnButton = findViewById(R.id.return_view);
			collectionLayout = findViewById(R.id.collection_button_layout);
			settingReturn = (TextView) findViewById(R.id.setting_return);
			answers = (ListView) findViewById(R.id.anwsers);
			mainLayoutMiddle = (ScrollView) findViewById(R.id.main_layout_middle);
			main = findViewById(R.id.main_layout_parent);
			title = (TextView) findViewById(R.id.title);
			titleText = (TextView) findViewById(R.id.title_text);
			select = (TextView) findViewById(R.id.help_button_text);
			contentText = (TextView) findViewById(R.id.content_text);
			typeText = (TextView) findViewById(R.id.type_text);
			stateButtonText = (TextView) findViewById(R.id.state_button_text);
			collectionButtonText = (TextView) findViewById(R.id.collection_button_text);
			helpButtonLayout = findViewById(R.id.help_button_layout);
			stateButtonLayout = findViewById(R.id.state_button_layout);
			isFavourate = (ImageView) findViewById(R.id.collection_button_image);
			answerState = (ImageView) findViewById(R.id.state_button_image);
			title.setText(questionEntity.getTitle());
			ZLog.d(TAG, "questionEntity.getTitle()=" + questionEntity.getTitle());
			typeText.setText(questionEntity.getType());
			contentText.setText(questionEntity.getContent());
			// Resets the scroll so the question starts at the top.
			mainLayoutMiddle.scrollTo(0, 0);

			returnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			settingReturn = (TextView) findViewById(R.id.setting_return);
			settingReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});

			helpButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sharePub.share(questionEntity);
				}
			});
			// get(0) needs the question to have at least one answer, or it throws
			// IndexOutOfBoundsException.
			Log.d("answer:", questionEntity.getAnswers().get(0));
			answerState = (ImageView) findViewById(R.id.state_button_image);
			stateButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// With no answer chosen, the button changes its icon and shows a reminder
					// dialog instead of going on.
					if (questionEntity.getUserAnswer() == QuestionEntity.USER_ANSWER_NO_ANSWER) {
						ZLog.d(TAG, "还未选择答案");
						answerState.setImageResource(R.drawable.submit1);

						// 弹出对话框
						AnswerSelectionAlertDialog mAlertDialog = new AnswerSelectionAlertDialog(
								DetailedQuestionView.this);
						mAlertDialog.show();

					} else {
						Intent intent = new Intent(DetailedQuestionView.this,
								AnalysisActivity.class);
						// The chosen answer index, the question id and the type extra received by
						// this screen are passed on to AnalysisActivity.
						intent.putExtra("i", questionEntity.getUserAnswer());
						intent.putExtra("id", questionEntity.getId());
						intent.putExtra("type", type);
						startActivity(intent);
						// Marking the question as answered after the launch also locks the answer
						// list, because the item click handler accepts choices only while the
						// state is ANSWER_STATE_NO_ANSWER.
						questionEntity.setAnswerState(QuestionEntity.ANSWER_STATE_ANSWER);
						MainApp.getInstance().questionManager.addToUpdatedQuestions(questionEntity);
						answersAdapter.notifyDataSetChanged();
					}
				}
			});
			// The adapter must exist before updateData runs, since updateData dereferences
			// answersAdapter on its first line.
			answersAdapter = new QuestionItemAdapter(questionEntity,
					DetailedQuestionView.this);
			answers.setAdapter(answersAdapter);
			updateData();
			answersAdapter.setQuestionEntity(questionEntity);
			answersAdapter.notifyDataSetChanged();
			Utility.setListViewHeightBaseOnChildren(DetailedQuestionView.this,
					answers);

			answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The row position is stored as the user's answer, so tapping the third row
					// stores 2; once the question is answered, taps are ignored.
					if (questionEntity.getAnswerState() == QuestionEntity.ANSWER_STATE_NO_ANSWER) {
						questionEntity.setUserAnswer(position);
						answersAdapter.notifyDataSetChanged();
						MainApp.getInstance().questionManager.addToUpdatedQuestions(questionEntity);
					}

				}
			});

			
			// This fixed initial text is replaced by updateData, which sets the label from the
			// stored collection state.
			collectionButtonText.setText("取消收藏");
			collectionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Collecting stamps the collection date and writes the question immediately,
					// and both branches also queue it at the end. Example: COLLECTION_STATE_NO
					// becomes YES, the date is set and the icon changes to ufavorite.
					if (questionEntity.getIsCollected() == QuestionEntity.COLLECTION_STATE_NO) {
						questionEntity.setIsCollected(QuestionEntity.COLLECTION_STATE_YES);
						collectionButtonText.setText("取消收藏");
						questionEntity.setColl_date(new Date());
						Log.d("isCollected:",
								questionEntity.getIsCollected() + "");
						QuestionService questionService = new QuestionService(
								getApplication());
						questionService.updateQuestion(questionEntity);
						isFavourate.setImageResource(R.drawable.ufavorite);
					} else {
						isFavourate.setImageResource(R.drawable.favorite);
						questionEntity.setIsCollected(QuestionEntity.COLLECTION_STATE_NO);
						collectionButtonText.setText("加入收藏");
						QuestionService questionService = new QuestionService(
								getApplication());
						questionService.updateQuestion(questionEntity);
					}

					MainApp.getInstance().questionManager.addToUpdatedQuestions(questionEntity);
				}
			});

	
			
			// updateData runs a second time here, after the fonts are applied, so the texts and
			// the scroll position are set again.
			changeStyle();
			updateData();

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with AppOnForeground.onStop in onStop.
		AppOnForeground.onResume(this, WelcomeActivity.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppOnForeground.onStop(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 函数： 向服务器发送请求 参数： urlString
	public void sendStateToServer(final String urlString) {
		Thread thread = new Thread(new Runnable() {// 开启新的线程
					@Override
					public void run() {
						try {
							URL url = new URL(urlString);
							URLConnection conn = url.openConnection();
							conn.getInputStream().close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		thread.start();
	}

	/**
	 * Pushes the current entity into the adapter, then sets the state button, the collection icon
	 * and label, and the question texts from that entity. Both answer states use the same icon and
	 * red background and differ only in the button text. A state that matches neither constant
	 * leaves the button unchanged.
	 */
	private void updateData() {

		answersAdapter.setQuestionEntity(questionEntity);
		answersAdapter.notifyDataSetChanged();

		ZLog.d(TAG, "answerState is " + questionEntity.getAnswerState());
		if (questionEntity.getAnswerState() == QuestionEntity.ANSWER_STATE_NO_ANSWER) {// 未答题
			answerState.setImageResource(R.drawable.submit);
			stateButtonText.setText("提交答案");
			stateButtonLayout
					.setBackgroundResource(R.drawable.entire_circle_corner_red);
			stateButtonText.setTextColor(getResources().getColor(R.color.white));
		} else if (questionEntity.getAnswerState() == QuestionEntity.ANSWER_STATE_ANSWER) {// 已答题
			answerState.setImageResource(R.drawable.submit);
			stateButtonText.setText("查看结果");
			stateButtonLayout
					.setBackgroundResource(R.drawable.entire_circle_corner_red);
			stateButtonText.setTextColor(getResources().getColor(R.color.white));
		}

		// 设置收藏信息
		if (questionEntity.getIsCollected() == QuestionEntity.COLLECTION_STATE_YES) {
			isFavourate.setImageResource(R.drawable.ufavorite);
			collectionButtonText.setText("取消收藏");
		} else {
			isFavourate.setImageResource(R.drawable.favorite);
			collectionButtonText.setText("加入收藏");
		}

		typeText.setText(questionEntity.getType());
		title.setText(questionEntity.getTitle());
		contentText.setText(questionEntity.getContent());

		// The list is measured again after notifyDataSetChanged so the height follows the current
		// answer rows.
		Utility.setListViewHeightBaseOnChildren(DetailedQuestionView.this,
				answers);
		mainLayoutMiddle.scrollTo(0, 0);
	}

	@SuppressWarnings("deprecation")
	private void changeStyle() {
		// Typeface.createFromAsset throws a RuntimeException if the font asset cannot be loaded.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/mini.ttf");

		titleText.setTypeface(typeface);
		title.setTypeface(typeface);
		typeText.setTypeface(typeface);
		stateButtonText.setTypeface(typeface);
		collectionButtonText.setTypeface(typeface);
		// These lookups use the same view ids already bound in onCreate.
		contentImage = (ImageView) findViewById(R.id.content_image);
		contentText.setTypeface(typeface);
		select.setTypeface(typeface);
		setting = (ImageView) findViewById(R.id.setting_image);
		collectionLayout = findViewById(R.id.collection_button_layout);
		settingReturn = (TextView) findViewById(R.id.setting_return);
		settingReturn.setTypeface(typeface);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setTypeface(typeface);

	}


	/**
	 * Modal reminder shown when the user submits without choosing an answer. Its confirm button
	 * and its close image both only dismiss it.
	 */
	private class AnswerSelectionAlertDialog extends Dialog {
		public TextView hintText;
		protected View asd2;
		private Button ensureButton;
		private TextView contentText;
		private ImageView closeImage;
		protected View asd0;

		public AnswerSelectionAlertDialog(Context context) {
			super(context, R.style.QuestionAlertDialog);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Typeface typeface = Typeface.createFromAsset(DetailedQuestionView.this.getAssets(),"fonts/mini.ttf");

			setContentView(R.layout.dialog_answer_selection_alert_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);
			closeImage = (ImageView) findViewById(R.id.close_image);

			hintText.setTypeface(typeface);
			contentText.setTypeface(typeface);
			ensureButton.setTypeface(typeface);
			// Not cancelable, so the back key and touches outside the dialog do not close it; only
			// the two buttons do.
			this.setCancelable(false);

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
