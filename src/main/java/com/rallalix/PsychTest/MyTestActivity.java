/*
 * Lists the stored test results, reusing the my_collection layout and overwriting its empty-state
 * message and title for results. updateList pulls the results from MainApp's questionManager and
 * shows either the list or the empty message. It runs in onCreate and again in every onResume, so
 * results recorded on another screen appear when the user returns. The lifecycle methods also
 * report to MobclickAgent and AppOnForeground, with AppOnForeground.onStop paired to its onResume.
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

public class MyTestActivity extends Activity {
    private ListView mDataList;
    private TextView mHasCollection;
    private TestResultAdapter questionListAdapter = null;
    private QuestionService db;
    private View returnButton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection);
        returnButton = findViewById(R.id.return_view);
        mDataList = (ListView) findViewById(R.id.collection_list);
        mHasCollection = (TextView) findViewById(R.id.no_colleciton);
        mHasCollection.setText("您还没有测试结果哦，快去做测试吧");
        db = new QuestionService(this);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView testResultText = (TextView) findViewById(R.id.coll_text);
        testResultText.setText("测试结果");
        updateList();
        changeStyles();
    }

    public void onResume() {
        super.onResume();
        updateList();
        MobclickAgent.onResume(this);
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

    private void changeStyles() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/mini.ttf");
        TextView tv = (TextView) findViewById(R.id.coll_text);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.return_text);
        tv.setTypeface(typeFace);
    }

    /**
     * Chooses between the list and the message by size. Zero results hides the list as INVISIBLE,
     * so it keeps its space, and shows the message. The adapter is built once with tag 0. Later
     * calls hand it the fresh list and call notifyDataSetChanged so the ListView redraws. On first
     * launch both onCreate and onResume call this, so the second call takes the update branch.
     */
    public void updateList() {
        List<QuestionEntity> questionEntities = MainApp.getInstance().questionManager.getTestResult();
        ZLog.v("length", questionEntities.size() + "");
        if (questionEntities.size() == 0) {
            mDataList.setVisibility(View.INVISIBLE);
            mHasCollection.setVisibility(View.VISIBLE);
        } else {
            mDataList.setVisibility(View.VISIBLE);
            mHasCollection.setVisibility(View.INVISIBLE);

            if (questionListAdapter == null) {
                questionListAdapter = new TestResultAdapter(MyTestActivity.this, questionEntities, 0);

                mDataList.setAdapter(questionListAdapter);
            } else {
                questionListAdapter.setItemList(questionEntities);
                questionListAdapter.notifyDataSetChanged();
            }
        }
    }
}
