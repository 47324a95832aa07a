// Stand-in for the Baidu ads page (an ad service, not served): a plain page that says so.
package com.rallalix.PsychTest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdsOfBaiDuActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("精品推荐暂不可用");
		setContentView(text);
	}
}
