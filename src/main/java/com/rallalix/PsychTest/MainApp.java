/*
 * Application entry that sets up logging, ads, the question manager and the analytics SDK
 * registrations, then starts the notification service. The static application reference is null
 * until onCreate assigns it, so getInstance returns null before that.
 */
package com.rallalix.PsychTest;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.FLLibrary.Ad.AdManager;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.rallalix.PsychTest.utility.ClientLog;
import com.rallalix.PsychTest.utility.ZLog;

public class MainApp extends MultiDexApplication{
	public QuestionManager questionManager;

	public IntellectualValueManager intellectualValueManager;

	public static MainApp application = null;

	public static final String TAG = "MainApp";

	public static MainApp getInstance() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		ClientLog.setAppname("puzzlexinliceshi");
		ClientLog.setAppversion("1.0");
		application = this;

		AdManager.setMogoID(getResources().getString(R.string.mogo_id));
		AdManager.initialize(this);

		// Logging is on only when the log_state resource reads "open" after trimming; any other
		// text turns it off.
		if (getResources().getString(R.string.log_state).trim().equals("open")) {
			ZLog.logState = true;
		} else {
			ZLog.logState = false;
		}

		// Prepares the shared question manager here because application onCreate runs before any
		// activity asks MainApp for it.
		questionManager = QuestionManager.getInstance();
		questionManager.init(this);

		MMUSDKFactory.getMMUSDK().init(this);
		MMUSDKFactory.registerAcvitity(WelcomeActivity.class);
		MMUSDKFactory.registerAcvitity(AnalysisActivity.class);
		MMUSDKFactory.registerAcvitity(FirstPage.class);
		MMUSDKFactory.registerAcvitity(MainActivity.class);

		SharePub.initController();

		startService(new Intent(this, NotificationService.class));

	}

	public void init() {
	}
}
