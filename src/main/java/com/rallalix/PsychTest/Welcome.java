/*
 * Shows the welcome layout, then after two seconds opens FirstPage and finishes itself.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity
{
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent l_Intent = new Intent(Welcome.this, FirstPage.class);
				Welcome.this.startActivity(l_Intent);
				Welcome.this.finish();
			}
		};
		timer = new Timer();
		// Delay in milliseconds; run() executes on the Timer's own background thread.
		timer.schedule(task, 2000);
	}

	// A screen left before the delay opens nothing.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
