package com.rallalix.PsychTest.utility;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rallalix.PsychTest.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the screens: cache names, the device id, the question server's URL and list
 * heights.
 */
public class Utility {

	/**
	 * Lowercase hex MD5 of the bytes: the name a picture url is cached under.
	 */
	public static String md5sum(byte[] input) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(input)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The question server's URL for the batch after lastId of the count's type (10 means all
	 * types).
	 */
	public static String genereateUrl(Context context, int lastId, int count) {
		return context.getResources().getString(R.string.question_server) + "?lastid=" + lastId + "&type=" + count;
	}

	/**
	 * Gives the list the height of all its rows, so that a list inside a ScrollView shows whole.
	 */
	public static void setListViewHeightBaseOnChildren(Activity activity, ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
