/*
 * Lists the questions marked as favourites, taken from the question manager held by MainApp, and
 * shows a placeholder text when there are none. updateList runs in onCreate and again in each
 * onResume, so the list reflects favourites changed on other screens; the adapter is built once
 * and later refreshed in place.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.ZLog;
import com.rallalix.ad.AppOnForeground;

import java.util.List;

public class MyCollection extends Activity {
	private View returnButton;
	private ListView mDataList;
	private QuestionService db;
	private TextView mHasCollection;
	private QuestionListAdapter questionListAdapter = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);

		returnButton = findViewById(R.id.return_view);
		mDataList = (ListView) findViewById(R.id.collection_list);
		db = new QuestionService(this);
		mHasCollection = (TextView) findViewById(R.id.no_colleciton);

		mHasCollection.setText(getResources().getString(
				R.string.no_collection_text));
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.coll_text)).setText(getResources()
				.getText(R.string.collectionText));
		updateList();
		changeStyles();
	}
	@Override
	public void onResume(){
		super.onResume();
		updateList();
		MobclickAgent.onResume(this);
		AppOnForeground.onResume(MyCollection.this, WelcomeActivity.class);
	}
	@Override
    protected void onStop() {
        super.onStop();
        AppOnForeground.onStop(MyCollection.this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Loads the font from assets on each call and applies it to the title and return labels.
	 */
	private void changeStyles() {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/mini.ttf");
		TextView coll = (TextView) findViewById(R.id.coll_text);
		coll.setTypeface(typeface);
		TextView re = (TextView) findViewById(R.id.return_text);
		re.setTypeface(typeface);
	}

	public void updateList() {
		List<QuestionEntity> questions = MainApp.getInstance().questionManager
				.getFavourate();
		ZLog.v("length", questions.size() + "");
		// An empty list hides the ListView and shows the placeholder; INVISIBLE keeps the layout
		// space of both views.
		if (questions.size() == 0) {
			mDataList.setVisibility(View.INVISIBLE);
			mHasCollection.setVisibility(View.VISIBLE);

		} else {
			mDataList.setVisibility(View.VISIBLE);
			mHasCollection.setVisibility(View.INVISIBLE);

			if (questionListAdapter == null) {
				questionListAdapter = new QuestionListAdapter(this, questions,
						0);
				mDataList.setAdapter(questionListAdapter);
			} else {
				questionListAdapter.setItemList(questions);
				questionListAdapter.notifyDataSetChanged();
			}

		}
	}
}
