/*
 * Home screen that sends the user to a test category or to settings. On creation it asks
 * ReadServerConfig for the app's configuration. On success it saves three switch values into the
 * "applistData" preferences. init binds the category views and Listener attaches click handlers to
 * them. Each category handler starts MainActivity with a "type" label and an integer "count"
 * extra. The back key must be pressed twice within two seconds to leave, and the lifecycle methods
 * report to MobclickAgent and AppOnForeground.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.FLLibrary.XiaoNiMei.StartupMgr;
import com.FLLibrary.server.ReadServerConfig;
import com.umeng.analytics.MobclickAgent;
import com.rallalix.PsychTest.Sex.SexType;
import com.rallalix.ad.AppOnForeground;

import java.util.Map;

public class FirstPage extends Activity {
	/**
	 * Holds the time of the last back press that showed the exit toast; it is compared with the
	 * next press.
	 */
	private Time lastBackTime = new Time();

	public static final int UPDATE_DATA = 1;
	public static final int FIRST_UPDATE_DATA = 0;
	public static final int LOAD_FAILED = 5;
	public static final int FIRST_LOAD_FAILED = 4;
	public static final int SERVER_LOAD_FAILED = -1;
	private static final String TAG = "FirstPage";
	private View socol;
	private View sex;
	private View love;
	private View occupation;
	private View intellectual;
	private View fun;
	private View setting;
	private SexType sexType;
	private int what;
	private Handler messageHandler = null;
	private TextView whole_test;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_page);
		// Requests the configuration under the app's English name with the "all" argument; the
		// result comes back through the listener's success callback.
		ReadServerConfig readServerConfig = new ReadServerConfig(this,
				this.getResources().getString(R.string.app_name_en), "all");
		readServerConfig.init(new ReadServerConfig.ReadServerListener() {
			@Override
			public void success(StartupMgr startupMgr, Map<String, String> ext_array) {
				SharedPreferences s_pd = getSharedPreferences("applistData",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = s_pd.edit();
				// A key missing from ext_array yields null; putString with a null value acts like
				// removing that key.
				edit.putString("splash_switch", ext_array.get("splash_switch"));
				edit.putString("banner_switch", ext_array.get("banner_switch"));
				edit.putString("plaque_switch", ext_array.get("plaque_switch"));
				// commit writes synchronously on the calling thread.
				edit.commit();
			}
		});
		// init has to run before Listener, because Listener calls setOnClickListener on the fields
		// that init assigns.
		init();
		Listener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		AppOnForeground.onResume(this, WelcomeActivity.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppOnForeground.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// Only the first key-down of a back press is checked; key repeats and key-up events
			// are passed through unchanged.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				Time now = new Time();
				now.setToNow();
				// Example: a press at 0 ms shows the toast and records the time; a second press at
				// 1500 ms gives a difference below 2000, so the event goes to the superclass. A
				// press at 2500 ms instead shows the toast again and resets the timer.
				if ((now.toMillis(false) - lastBackTime.toMillis(false)) < 2000) {
					return super.dispatchKeyEvent(event);
				} else {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					lastBackTime.setToNow();
					// Returning false without calling the superclass keeps this key-down from the
					// default back handling.
					return false;
				}
			} else
				return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Each category sends its own "type" label and "count" number: 10 for the whole test and 1 to
	 * 6 for the six categories. The settings image opens MySetting instead.
	 */
	private void Listener() {

		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstPage.this, MySetting.class);
				startActivity(intent);
			}
		});
		whole_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstPage.this, MainActivity.class);
				intent.putExtra("type", "全部测试");
				intent.putExtra("count", 10);
				startActivity(intent);
			}
		});
		socol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstPage.this, MainActivity.class);
				intent.putExtra("type", "社交测试");
				intent.putExtra("count", 1);
				startActivity(intent);
			}
		});

		sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstPage.this, MainActivity.class);
				intent.putExtra("type", "性格测试");
				intent.putExtra("count", 2);
				startActivity(intent);
			}
		});

		love.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstPage.this, MainActivity.class);
				intent.putExtra("type", "爱情测试");
				intent.putExtra("count", 3);
				startActivity(intent);
			}
		});

		occupation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstPage.this, MainActivity.class);
				intent.putExtra("type", "职业测试");
				intent.putExtra("count", 4);
				startActivity(intent);
			}
		});

		intellectual.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstPage.this, MainActivity.class);
				intent.putExtra("type", "智商测试");
				intent.putExtra("count", 5);
				startActivity(intent);
			}
		});

		fun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(FirstPage.this, MainActivity.class);
				intent.putExtra("type", "趣味测试");
				intent.putExtra("count", 6);
				startActivity(intent);
			}
		});
	}

	/**
	 * Must run after setContentView, because findViewById searches the layout set in onCreate.
	 */
	private void init() {

		whole_test = (TextView) findViewById(R.id.whole_test);
		socol = findViewById(R.id.socol_layout);
		sex = findViewById(R.id.sex_layout);
		love = findViewById(R.id.love_layout);
		occupation = findViewById(R.id.occupation_layout);
		intellectual = findViewById(R.id.intellectual_layout);
		fun = findViewById(R.id.fun_layout);
		setting = findViewById(R.id.setting_image);

	}

}
