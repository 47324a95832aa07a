// Stand-in for the Umeng feedback SDK (a feedback service, not served): the feedback page only
// says that it is not available here.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Toast.makeText(context, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
	}
}
