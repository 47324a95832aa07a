/*
 * Settings screen that turns each row of the my_setting layout into a launcher. The collection row
 * opens MyCollection, the result row opens MyTestActivity, the communication row opens the Umeng
 * feedback screen, and the ads row opens AdsOfBaiDuActivity. The return row records a flag in
 * shared preferences and then closes the screen. onCreate looks up every view after
 * setContentView, attaches the listeners and calls changeStyles last to apply the bundled font.
 * onResume and onPause forward to MobclickAgent, so analytics sessions open and close with the
 * screen's visibility.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class MySetting extends Activity {


    /**
     * Row views found in onCreate. They stay null until setContentView has run, so no listener can
     * be attached before that point.
     */
    public View returnButton, myCollection, myTestResultLayout, communication, clean;

    public TextView settingReturn;

    private View adsOfBaiduLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_setting);
        returnButton = findViewById(R.id.return_view);
        myCollection = findViewById(R.id.my_collection);
        myTestResultLayout = findViewById(R.id.text_result_layout);

        communication = findViewById(R.id.communication);
        clean = findViewById(R.id.clean);

        settingReturn = (TextView) findViewById(R.id.setting_return);

        adsOfBaiduLayout = findViewById(R.id.ads_of_baidu_layout);
        myCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySetting.this, MyCollection.class);
                startActivity(intent);
            }
        });
        myTestResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent(MySetting.this, MyTestActivity.class);
                startActivity(resultIntent);
            }
        });
        communication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new FeedbackAgent is built on every tap, using this activity as its context.
                FeedbackAgent agent = new FeedbackAgent(MySetting.this);
                agent.startFeedbackActivity();
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder sb = new StringBuilder();
                Toast.makeText(MySetting.this, "清除缓存" + sb.append("MB"), Toast.LENGTH_SHORT).show();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes back=true into the private isFromBack preferences file. commit is
                // synchronous, so the value is stored before finish closes the screen.
                SharedPreferences preferences = getSharedPreferences("isFromBack", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("back", true);
                editor.commit();
                finish();
            }
        });
        adsOfBaiduLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySetting.this, AdsOfBaiDuActivity.class);
                startActivity(intent);
            }
        });
        // Runs after the layout is set, because changeStyles looks its views up again by id.
        changeStyles();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so the analytics session matches the
        // time the screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Loads fonts/mini.ttf from assets once and sets it on each listed TextView. Every id must
     * exist in my_setting; otherwise findViewById returns null and setTypeface throws.
     */
    private void changeStyles() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/mini.ttf");
        settingReturn.setTypeface(typeFace);
        TextView setting = (TextView) findViewById(R.id.setting_return);
        setting.setTypeface(typeFace);
        TextView tv = (TextView) findViewById(R.id.setting_text);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.coll_text);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.comm_text);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.clear_text);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.title_text);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.ads_of_baidu_name);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.ads_of_baidu_text);
        tv.setTypeface(typeFace);
        tv = (TextView) findViewById(R.id.text_result);
        tv.setTypeface(typeFace);
    }
}
