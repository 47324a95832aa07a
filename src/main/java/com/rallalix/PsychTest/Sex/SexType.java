/*
 * Shows questions of one type in an XListView and fetches more from the server when the user loads
 * more. With count 10 it shows every question instead of one type. onCreate copies the matching
 * entries from the question manager's list into typeQuestions and records how far it scanned. Each
 * onResume attaches a fresh SexListAdapter over that same list and restores the saved first
 * visible position. A load-more runs loadFromServerType off the UI thread, then scans only entries
 * past scannedCount, refreshes the adapter and may show one of three dialogs chosen by the
 * returned code.
 */
package com.rallalix.PsychTest.Sex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rallalix.PsychTest.MainApp;
import com.rallalix.PsychTest.MySetting;
import com.rallalix.PsychTest.R;
import com.rallalix.PsychTest.XListView;
import com.rallalix.PsychTest.entity.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

public class SexType extends Activity {
	private String TAG = "SexType";
	private int mPosition;
	private String aType;
	/**
	 * Key under which the first visible list position is kept in the "position_table" preferences.
	 */
	public static final String POSITION = "mytype_posotion";
	private SexListAdapter listAdapter = null;
	private View returnButton = null;
	private TextView coll_text;
	private TextView mytype;
	private XListView questionListView = null;
	private ListView mDataList;
	/**
	 * After onCreate this points at the question manager's own list, not at the empty ArrayList
	 * created here.
	 */
	private List<QuestionEntity> questions = new ArrayList<QuestionEntity>();//本地数据--试题
	private QuestionEntity questions_q;
	/**
	 * The adapter shows this list directly, so appending to it and calling notifyDataSetChanged
	 * updates the screen.
	 */
	private List<QuestionEntity> typeQuestions = new ArrayList<QuestionEntity>();

	//从服务器加载数据返回的状态码
	public static final int FIRST_UPDATE_DATA = 0;
	public static final int UPDATE_DATA = 1;

	public static final int FIRST_LOAD_FAILED = 4;//首次加载来自服务器的数据失败
	public static final int LOAD_FAILED = 5;
	public static final int SERVER_LOAD_FAILED = -1;//服务器没有更新


	/**
	 * Index of the first entry in questions not yet checked; it carries over between load-more
	 * rounds so no question is added twice.
	 */
	private int scannedCount = 0;
	private int count;
	public int lastid;
	/**
	 * Written in doInBackground and read in onPostExecute, which the switch on it relies on.
	 */
	private int what;//从服务器加载数据的状态码
	/**
	 * Kept as a field because onPostExecute reuses it as its loop index.
	 */
	private int i;
	private ImageView setting = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_type_list);
		Intent intent = getIntent();

		/*问题的类型*/
		aType = intent.getStringExtra("type");
		// Defaults to 0 when the extra is missing; only the value 10 turns off type filtering, and
		// count is also passed to the server call and to each row.
		count = intent.getIntExtra("count",0);
		Log.d(TAG, "type=" + aType + "count=" + count + "what=" + what);

		mytype = (TextView) findViewById(R.id.mytype);
		setting = (ImageView) findViewById(R.id.setting_image);

			coll_text = (TextView) findViewById(R.id.coll_text);

			questionListView = (XListView) findViewById(R.id.collection_list1);

			//从所有数据中选择,留下指定类别的数据
			questions = MainApp.getInstance().questionManager.questions;
			// i and scannedCount are fields. After the loop, i equals questions.size(), and
			// scannedCount becomes the last scanned index + 1, so 5 entries give scannedCount = 5,
			// with or without filtering.
			for(i=0;i<questions.size();i++){
				if(count != 10){
					// equals is called on each question's type, so that type must be non-null
					// while filtering; a null aType simply matches nothing.
					if(questions.get(i).getType().equals(aType)){
						typeQuestions.add(questions.get(i));
					}
				}else {
					typeQuestions.add(questions.get(i));
				}
				scannedCount = i + 1;
			}
		Log.d(TAG, "scannedCount=" + scannedCount + "i=" + i);
		mytype.setText(aType);

			returnButton = this.findViewById(R.id.return_view);
			// Needs coll_text and return_text from the layout set above.
			changeStyles();
			returnButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SexType.this.finish();
				}
			});

		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SexType.this, MySetting.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. It builds a new adapter over the same typeQuestions list and
		// restores the saved scroll position.
		setListContent();
		MobclickAgent.onResume(this);
	}

	/*点击返回键时记住当前listView位置*/
	@Override
	public void onBackPressed() {
		savePosition();
		super.onBackPressed();
	}
	/*初始化ListView位置*/
	public void initListView(){
		SharedPreferences position = getSharedPreferences("position_table",
				108);
		// Defaults to 1 when nothing is stored, and a stored 0 is also raised to 1, so a saved 0
		// restores as setSelection(1).
		mPosition = position.getInt(POSITION, 1);
		if (mPosition == 0) {
			mPosition = 1;
		}
		questionListView.setSelection(mPosition);
		Log.d(TAG,"mPosition" + mPosition);
	}
	/*存储listview的位置*/
	public void savePosition(){
		Log.d(TAG,"questionListView.getFirstVisiblePosition()=" +
				questionListView.getFirstVisiblePosition());
		Log.d(TAG, "this=" + this);

		mPosition = questionListView.getFirstVisiblePosition();
		SharedPreferences save = getSharedPreferences("position_table",
				108);
		// commit writes synchronously before returning.
		save.edit().putInt(POSITION, mPosition).commit();
	}
	/*设置列表内容*/
	private void setListContent() {
		// Turns on the load-more footer; pull-to-refresh only stops its own indicator and loads
		// nothing.
		questionListView.setPullLoadEnable(true);
		questionListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				questionListView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// Each load-more starts a new task: the server call runs on a worker thread, while
				// onPostExecute runs on the UI thread, where the list and adapter are changed.
				new AsyncTask<Void, Void, Integer>() {

					@Override
					protected Integer doInBackground(Void... params) {
						//从服务器加载更多
						what = MainApp.getInstance().questionManager.loadFromServerType(aType,count);
						return what;
					}

					@Override
					protected void onPostExecute(Integer integer) {
						super.onPostExecute(integer);
						// Scanning resumes at scannedCount, the first question not yet scanned. After
						// a first pass that left scannedCount = 5, it starts at index 5.
						i = scannedCount;
						for(;i<questions.size();i++){
							if(count != 10){
							if(questions.get(i).getType().equals(aType)) {
								typeQuestions.add(questions.get(i));
							}
							}else {
								typeQuestions.add(questions.get(i));
							}
							scannedCount = i + 1;
						}
						// listAdapter is the one most recently built by setListContent, so it
						// wraps typeQuestions.
						listAdapter.notifyDataSetChanged();
						questionListView.stopLoadMore();
						Log.d(TAG, "onPostExecute what=" + what);

							// Maps -4 to the network-failure dialog, SERVER_LOAD_FAILED (-1) to
							// the no-update dialog and LOAD_FAILED (5) to the error dialog; any
							// other code, such as UPDATE_DATA, shows nothing.
							switch (what) {
								case -4:{
										LoadAlertDialog aloadAlertDialog = new LoadAlertDialog(
												SexType.this, true);
										aloadAlertDialog.show();
									}
									break;
								case SERVER_LOAD_FAILED://服务器没有更新数据
									ServerLoadAlertDialog sloadAlertDialog = new ServerLoadAlertDialog(SexType.this,true);
									sloadAlertDialog.show();
									break;
								case LOAD_FAILED:
									LoadFailDialog bloadAlertDialog = new LoadFailDialog(SexType.this,
										 true);
									 bloadAlertDialog.show();
										break;
							}
					}
				}.execute();
			}
		});
		// The adapter wraps typeQuestions directly, so items appended later in onPostExecute belong
		// to the same list.
		listAdapter = new SexListAdapter(this, typeQuestions, aType, count);
		listAdapter.notifyDataSetChanged();
		questionListView.setAdapter(listAdapter);
		// Restores the saved position, then at once stores the current first visible position
		// back.
		initListView();
		savePosition();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void changeStyles() {
		// The font is loaded from assets again on every call.
		Typeface face = Typeface.createFromAsset(this.getAssets(),
				"fonts/mini.ttf");
		TextView text = (TextView) this.findViewById(R.id.coll_text);
		text.setTypeface(face);
		text = (TextView) this.findViewById(R.id.return_text);
		text.setTypeface(face);
	}


	/**
	 * Network-failure dialog: its button calls first() or next(aType, count) depending on the flag
	 * and then dismisses, while the close image only dismisses.
	 */
	private class LoadAlertDialog extends Dialog {

		private TextView hintText = null;
		private TextView contentText = null;
		private Button ensureButton = null;
		private Button cancelButton = null;
		private ImageView closeImage = null;
		private boolean first = true;

		public LoadAlertDialog(Context context, boolean first) {
			super(context, R.style.QuestionAlertDialog);
			this.first = first;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface face = Typeface.createFromAsset(SexType.this.getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.load_alert_dialog_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);
			closeImage = (ImageView) findViewById(R.id.close_image);
			hintText.setText("联网失败啦");
			contentText.setText("请联网后点击按钮刷新");
			ensureButton.setText("刷新");
			hintText.setTypeface(face);
			contentText.setTypeface(face);
			ensureButton.setTypeface(face);
			// Not cancelable, so back does not close it; only the button or close image does.
			setCancelable(false);
			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					if (LoadAlertDialog.this.first) {
						MainApp.getInstance().questionManager.first();
					} else {
						MainApp.getInstance().questionManager.next(aType,count);
					}
					LoadAlertDialog.this.dismiss();
				}
			});
			closeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadAlertDialog.this.dismiss();
				}
			});
		}
	}

	/**
	 * Error dialog with the same layout and button behaviour as LoadAlertDialog but different
	 * text.
	 */
	private class LoadFailDialog extends Dialog {

		private TextView hintText = null;
		private TextView contentText = null;
		private Button ensureButton = null;
		private Button cancelButton = null;
		private ImageView closeImage = null;
		private boolean first = true;

		private LoadFailDialog(Context context, boolean first) {
			super(context, R.style.QuestionAlertDialog);
			this.first = first;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface face = Typeface.createFromAsset(SexType.this.getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.load_alert_dialog_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);
			closeImage = (ImageView) findViewById(R.id.close_image);
			hintText.setText("遇到问题啦");
			contentText.setText("心理测试当前遇到一点问题啦，按右上角的叉叉可以退出");
			ensureButton.setText("我知道啦");
			hintText.setTypeface(face);
			contentText.setTypeface(face);
			ensureButton.setTypeface(face);
			setCancelable(false);
			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					if (LoadFailDialog.this.first) {
						MainApp.getInstance().questionManager.first();
					} else {
						MainApp.getInstance().questionManager.next(aType,count);
					}
					LoadFailDialog.this.dismiss();
				}
			});

			closeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadFailDialog.this.dismiss();
				}
			});
		}
	}

	/**
	 * No-update dialog built on a layout with no close image; since it is not cancelable, its
	 * button is the only way to close it.
	 */
	private class ServerLoadAlertDialog extends Dialog {

		private TextView hintText = null;
		private TextView contentText = null;
		private Button ensureButton = null;
		private boolean first = true;

		public ServerLoadAlertDialog(Context context, boolean first) {
			super(context, R.style.QuestionAlertDialog);
			this.first = first;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Typeface face = Typeface.createFromAsset(SexType.this.getAssets(),
					"fonts/mini.ttf");
			setContentView(R.layout.server_load_alert_dialog_layout);
			hintText = (TextView) findViewById(R.id.hint_text);
			contentText = (TextView) findViewById(R.id.content_text);
			ensureButton = (Button) findViewById(R.id.ensure_button);
			hintText.setText("题库被你看光啦~");

			contentText.setText("题库每日更新，\n请客观明日再来刷新一下");
			hintText.setTypeface(face);
			contentText.setTypeface(face);
			ensureButton.setTypeface(face);
			setCancelable(false);
			ensureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//服务器没更新
					if (ServerLoadAlertDialog.this.first) {
						MainApp.getInstance().questionManager.first();
					} else {//尝试再去加载更多--服务器获取
						MainApp.getInstance().questionManager.next(aType,count);
					}
					ServerLoadAlertDialog.this.dismiss();
				}
			});

		}
	}

}
