/*
 * Shows the analysis screen for one psychology-test question. onCreate binds the views, reads the
 * option index and question id from the intent, and looks the question up in the app-wide question
 * manager. It then fills in the title, the type and the chosen answer. onResume calls updataData,
 * which shows every option with its analysis once the question is marked shared, or only the
 * chosen one otherwise. The collect, praise and hate click handlers each flip a flag on the same
 * QuestionEntity, save it through a new QuestionService, and pass it to the question manager's
 * updated list.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.ad.AFPBannerAd;
import com.rallalix.ad.AppOnForeground;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalysisActivity extends Activity
    {
        public static final String TAG = "AnalysisActivity";
        private ScrollView mainLayoutMiddle;
        private QuestionService questionService = null;

        /*分享*/
        private SharePub sharePub;
        private String udid;

        /**
         * Position in the question's answer and analysis lists, read from intent extra "i" with
         * default 0. Before sharing it picks the single answer and analysis shown; after sharing
         * it picks the row that is bolded.
         */
        private int i;//用户选择的第几个选项？
        /**
         * Key handed to questionManager.getQuestionByID; it falls back to 0 when the "id" extra is
         * absent.
         */
        private int id;//题目id
        /**
         * Created in onCreate and passed to SharePub. A message with what == 1 fills every option
         * row; any other code shows only option i.
         */
        private Handler handler;

        //内容提示
        private TextView tips;
        /**
         * tv_one belongs to praise and tv_two to hate. Each is made visible, plays the shared
         * animation, and is set GONE 1000 ms later by startPraiseAnimation or startHateAnimation.
         */
        private TextView tv_one, tv_two;//赞和黑的数目增加时的动画
        private TextView pleaseSelectionText;
        /**
         * Loaded once from R.anim.dianzan in onCreate and reused by both tv_one and tv_two.
         */
        private Animation    animation;
        private ImageView    praise_img, hateImg;
        /**
         * SELECT_ANALYSIS and SELECT_ANSWERS are parallel eight-slot arrays: slot b holds the
         * analysis view and the answer view for option b. The loops index them by analysis
         * position, so a question can fill at most eight rows before the index runs past the end.
         */
        private TextView[]   SELECT_ANALYSIS;
        private TextView[]   SELECT_ANSWERS;
        private List<String> analysisList;

        /**
         * The entity returned by the question manager. The click handlers change it in place, and
         * updataData reads the same object back on each resume.
         */
        private QuestionEntity questionEntity;

    /*
    * 题目类型
    * */
        private TextView type;

    /*
    * 选项答案
    * */
        private TextView user_answer_content;
        private TextView user_answer_content1;
        private TextView user_answer_content2;
        private TextView user_answer_content3;
        private TextView user_answer_content4;
        private TextView user_answer_content5;
        private TextView user_answer_content6;
        private TextView user_answer_content7;
        private TextView user_analysis;
    /*
    * 选择答案时的解析
    * */
        private TextView analysis;
        private TextView analysis1;
        private TextView analysis2;
        private TextView analysis3;
        private TextView analysis4;
        private TextView analysis5;
        private TextView analysis6;
        private TextView analysis7;
    /*
    * 标题
    * */
        private TextView title;

        private View      returnLayout;
        private TextView  titleText;
        private TextView  returnText;
        private ScrollView wrapLayout;
        private View       helpButtonLayout;
        /*
       *点赞按钮的Id
       * */
        private TextView   praise;
        private View       praiseLayout;
        /*
        *黑的Id
        * */
        private TextView hate;
        private View     hateLayout;
        /*
 *分享
 * */
        private View     shareLayout;
        private TextView share;

        private View collectLayout;//收藏按钮
        private ImageView collectLayoutImageView;
        private TextView collect;

        private QuestionAnlysisAdapter questionAnlysisAdapter;
        private List<Object> objectsList = new ArrayList<Object>();
         private AFPBannerAd afpBannerAd = new AFPBannerAd();

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            udid = getIntent().getStringExtra("udid");
            setContentView(R.layout.analysis_layout);

            animation = AnimationUtils.loadAnimation(this, R.anim.dianzan);
            user_analysis = (TextView) findViewById(R.id.user_analysis);
            tips = ((TextView) findViewById(R.id.tips));
             /*动画的数目*/
            tv_one = ((TextView) findViewById(R.id.tv_one));
            tv_two = ((TextView) findViewById(R.id.tv_two));

            praise_img = ((ImageView) findViewById(R.id.praise_img));
            collectLayoutImageView = (ImageView) findViewById(R.id.collectLayoutImageView);
            /*解析的文本*/
            analysis = ((TextView) findViewById(R.id.content_text));
            analysis1 = ((TextView) findViewById(R.id.content_text_1));
            analysis2 = ((TextView) findViewById(R.id.content_text_2));
            analysis3 = ((TextView) findViewById(R.id.content_text_3));
            analysis4 = ((TextView) findViewById(R.id.content_text_4));
            analysis5 = ((TextView) findViewById(R.id.content_text_5));
            analysis6 = ((TextView) findViewById(R.id.content_text_6));
            analysis7 = ((TextView) findViewById(R.id.content_text_7));
            /*选项答案的文本*/
            user_answer_content = (TextView) findViewById(R.id.content_answer_text);
            user_answer_content1 = (TextView) findViewById(R.id.content_answer_text_1);
            user_answer_content2 = (TextView) findViewById(R.id.content_answer_text_2);
            user_answer_content3 = (TextView) findViewById(R.id.content_answer_text_3);
            user_answer_content4 = (TextView) findViewById(R.id.content_answer_text_4);
            user_answer_content5 = (TextView) findViewById(R.id.content_answer_text_5);
            user_answer_content6 = (TextView) findViewById(R.id.content_answer_text_6);
            user_answer_content7 = (TextView) findViewById(R.id.content_answer_text_7);

            // Slot order follows the ids content_text, content_text_1 … content_text_7 (and the
            // matching content_answer_text ids), so array index b is option b.
            SELECT_ANALYSIS = new TextView[]{analysis, analysis1, analysis2, analysis3, analysis4, analysis5, analysis6, analysis7};
            SELECT_ANSWERS = new TextView[]{user_answer_content, user_answer_content1, user_answer_content2, user_answer_content3, user_answer_content4, user_answer_content5, user_answer_content6, user_answer_content7};
            /*
            * 题目类型
            * */
            type = ((TextView) findViewById(R.id.type_text));
            titleText = ((TextView) findViewById(R.id.title_text));
            title = ((TextView) findViewById(R.id.title));

        /*按键*/
            returnLayout = findViewById(R.id.return_layout);
            returnText = ((TextView) findViewById(R.id.return_text));
            /*赞*/
            praiseLayout = findViewById(R.id.praiseLayout);
            praise = ((TextView) findViewById(R.id.praise_raise));
            /*黑*/
            hateLayout = findViewById(R.id.hateLayout);
            hate = ((TextView) findViewById(R.id.hate_raise));
            hateImg = ((ImageView) findViewById(R.id.hateImg));

            /*收藏*/
            collectLayout = findViewById(R.id.collectLayout);
            collect = ((TextView)findViewById(R.id.collect));
            /*分享*/
            shareLayout = findViewById(R.id.shareLayout);
            share = ((TextView) findViewById(R.id.share));

             /*
             * 主要内容
             * */
            mainLayoutMiddle = ((ScrollView) findViewById(R.id.main_layout_middle));
            pleaseSelectionText = ((TextView) findViewById(R.id.select));
            LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad_layout);
             /*
            * 获取banner 广告的开关
            * */
            SharedPreferences sp = getSharedPreferences("applistData", MODE_PRIVATE);
            String bannerSwitch = sp.getString("banner_switch", "0");

            ViewGroup bannerParent = (ViewGroup) findViewById(R.id.bannerParent);
            String banner_id = getString(R.string.banner_id);
            if (Integer.parseInt(bannerSwitch)==1){
                afpBannerAd.setupMMU(bannerParent,banner_id, this);
            }

            // One Typeface from assets/fonts/mini.ttf is shared by all header, button and hint
            // labels.
            Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/mini.ttf");
            titleText.setTypeface(typeface);
            returnText.setTypeface(typeface);
            type.setTypeface(typeface);
            title.setTypeface(typeface);
            praise.setTypeface(typeface);
            hate.setTypeface(typeface);
            collect.setTypeface(typeface);
            share.setTypeface(typeface);
            pleaseSelectionText.setTypeface(typeface);
            tips.setTypeface(typeface);
            // The listeners can be attached before questionEntity is loaded because they read the
            // field only when clicked, by which time onCreate has set it.
            hookViewListener();
            /*分析结果数组*/
            analysisList = new ArrayList<String>();
            questionService = new QuestionService(this);

            i = this.getIntent().getIntExtra("i", 0);//用户选择的选项
            id = this.getIntent().getIntExtra("id", 0);//questions的id
            //根据id获取到questionEntity
            questionEntity = MainApp.getInstance().questionManager.getQuestionByID(id);

            user_analysis.setText(questionEntity.getAnswers().get(i));
            type.setText(questionEntity.getType());
            title.setText(questionEntity.getTitle());
            Log.d("analysis", "analysis=analysis");

            // Starts the content scroll view at its top position.
            mainLayoutMiddle.scrollTo(0, 0);
            /* 分享 */
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Code 1 fills a row for every analysis, prefixing each answer with "选项：", and
                    // bolds row i. Example: with 4 analyses and i = 2, rows 0 to 3 get text and
                    // only row 2 is bold, via fake-bold on the paint.
                    if (msg.what == 1) {
                        Log.d(TAG, "share successfully");
                        Log.d(TAG, "解析选项个数是" + questionEntity.getAnalysis().size() + "用户选择的第几个选项？=" + i);
                        for (int b = 0; b < questionEntity.getAnalysis().size(); b++) {
                            SELECT_ANALYSIS[b].setText(questionEntity.getAnalysis().get(b));
                            Log.d(TAG, "SELECT_ANALYSIS[b]=" + SELECT_ANALYSIS[b]);
                            SELECT_ANSWERS[b].setText("选项：" + questionEntity.getAnswers().get(b));
                            Log.d(TAG, "SELECT_ANSWERS[b]=" + SELECT_ANSWERS[b]);
                            if (b == i) {
                                SELECT_ANALYSIS[b].getPaint().setFakeBoldText(true);
                                SELECT_ANSWERS[b].getPaint().setFakeBoldText(true);
                            }
                        }
                    } else {

                        // Any other message code writes only the chosen answer and its analysis
                        // into the first slot, leaving the rest as laid out.
                        user_answer_content.setText(questionEntity.getAnswers().get(i));
                        analysis.setText(questionEntity.getAnalysis().get(i));

                    }
                }

            };

            // SharePub gets this activity and the handler; the share click listener later calls
            // sharePub.share with the current entity.
            sharePub = new SharePub(this, handler);

        }

            /**
             * Registers the click listeners for back, share, collect, praise and hate. The last
             * three share one pattern: flip a flag on questionEntity, save it, swap the icon and
             * label, then call addToUpdatedQuestions.
             */
            private void hookViewListener()
            {

                returnLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        finish();
                    }
                });
                //为分享添加监听
                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePub.share(questionEntity);
                    }
                });

                //为收藏添加事件
                collectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collecting sets the flag, stamps coll_date with the current time and
                        // saves. Un-collecting clears the flag and saves, leaving coll_date as it
                        // was.
                        if(questionEntity.getIsAnalysisCollected() == QuestionEntity.ANALYSIS_COLLECTION_STATE_NO){
                            questionEntity.setIsAnalysisCollected(QuestionEntity.ANALYSIS_COLLECTION_STATE_YES);
                            collect.setText("取消收藏");
                            questionEntity.setColl_date(new Date());
                            Log.d("isCollected:",""+questionEntity.getIsAnalysisCollected());
                            // Each save builds its own QuestionService on the application context
                            // rather than using the questionService field.
                            QuestionService qs = new QuestionService(getApplication());
                            qs.updateQuestion(questionEntity);
                            collectLayoutImageView.setImageResource(R.drawable.analysis_hadfav);
                        }
                        else{
                            questionEntity.setIsAnalysisCollected(QuestionEntity.ANALYSIS_COLLECTION_STATE_NO);
                            collect.setText("加入收藏");
                            QuestionService qs = new QuestionService(getApplication());
                            qs.updateQuestion(questionEntity);
                            collectLayoutImageView.setImageResource(R.drawable.analysis_fav);
                        }

                        // Runs after either branch, so the manager records the entity whichever
                        // way the flag moved.
                        MainApp.getInstance().questionManager.addToUpdatedQuestions(questionEntity);
                    }
                });
                praiseLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Only adding a praise plays the rising-number animation on tv_one.
                        // Removing it just restores the plain icon and black text.
                        if (questionEntity.getIsPraise() == QuestionEntity.PRAISE_NO)
                        {
                            questionEntity.setIsPraise(QuestionEntity.PRAISE_YES);
                            tv_one.setVisibility(View.VISIBLE);
                            tv_one.startAnimation(animation);
                            // Schedules tv_one to disappear after the animation has had 1000 ms.
                            startPraiseAnimation();

                            QuestionService qs = new QuestionService(getApplication());
                            qs.updateQuestion(questionEntity);
                            praise_img.setImageResource(R.drawable.hadpraise);
                            praise.setTextColor(getResources().getColor(R.color.red));

                        } else
                        {
                            questionEntity.setIsPraise(QuestionEntity.PRAISE_NO);

                            QuestionService qs = new QuestionService(getApplication());
                            qs.updateQuestion(questionEntity);
                            praise_img.setImageResource(R.drawable.praise);
                            praise.setTextColor(getResources().getColor(R.color.black));
                        }
                        MainApp.getInstance().questionManager.addToUpdatedQuestions(questionEntity);

                    }
                });

                hateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the praise toggle, using the hate flag, tv_two and the hate
                        // icons.
                        if (questionEntity.getIsHate() == QuestionEntity.HATE_NO)
                        {
                            questionEntity.setIsHate(QuestionEntity.HATE_YES);
                            tv_two.setVisibility(View.VISIBLE);
                            tv_two.startAnimation(animation);
                            startHateAnimation();
                            QuestionService qs = new QuestionService(getApplication());
                            qs.updateQuestion(questionEntity);
                            hateImg.setImageResource(R.drawable.hadhate);
                            hate.setTextColor(getResources().getColor(R.color.red));

                        } else
                        {
                            questionEntity.setIsHate(QuestionEntity.HATE_NO);

                            QuestionService qs = new QuestionService(getApplication());
                            qs.updateQuestion(questionEntity);
                            hateImg.setImageResource(R.drawable.hateimg);
                            hate.setTextColor(getResources().getColor(R.color.black));
                        }
                        MainApp.getInstance().questionManager.addToUpdatedQuestions(questionEntity);
                    }
                });
            }
    /*
    * 黑的动画，1秒后隐藏
    * */

        private void startHateAnimation()
        {
            // new Handler() binds to the looper of the calling thread. Both callers run from
            // onClick on the UI thread, so hiding tv_two after 1000 ms also happens there.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    tv_two.setVisibility(View.GONE);

                }
            }, 1000);
    }

    /*
    * 赞的动画，1秒后隐藏
    * */
    private void startPraiseAnimation()
    {
        // Same delayed hide as startHateAnimation, applied to tv_one.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                tv_one.setVisibility(View.GONE);

            }
        }, 1000);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so the option rows and the
        // collect, praise and hate states are redrawn from questionEntity whenever the screen
        // returns.
        updataData();
        MobclickAgent.onResume(this);
        AppOnForeground.onResume(this, WelcomeActivity.class);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        AppOnForeground.onStop(this);
    }


    /*
    * 刷新界面数据
    * */
    private void updataData()
    {
        // A shared question lists all options. The bolded row comes from the intent index i, while
        // the log line prints getUserAnswer().
        if (questionEntity.getIsShare() == QuestionEntity.HAD_SHARE)
        {
            Log.d(TAG, " updataData share successfully");
            Log.d(TAG, "updataData 解析选项个数是" + questionEntity.getAnalysis().size() + "用户选择的第几个选项？=" + questionEntity.getUserAnswer());
            for (int b = 0; b < questionEntity.getAnalysis().size(); b++)
            {
                SELECT_ANALYSIS[b].setText(questionEntity.getAnalysis().get(b));
                Log.d(TAG, " updataData SELECT_ANALYSIS[b]=" + SELECT_ANALYSIS[b]);
                SELECT_ANSWERS[b].setText("选项：" + questionEntity.getAnswers().get(b));
                Log.d(TAG, "updataData SELECT_ANSWERS[b]=" + SELECT_ANSWERS[b]);
                // Bold is applied only to row i; nothing here resets it on other rows.
                if (b == i)
                {
                    SELECT_ANALYSIS[b].getPaint().setFakeBoldText(true);
                    SELECT_ANSWERS[b].getPaint().setFakeBoldText(true);
                }
            }
        } else
        {

            user_answer_content.setText(questionEntity.getAnswers().get(i));
            analysis.setText(questionEntity.getAnalysis().get(i));
        }
        // The collect label and icon are set from the flag alone, matching what the collect click
        // handler shows after a toggle.
        if (questionEntity.getIsAnalysisCollected() == QuestionEntity.ANALYSIS_COLLECTION_STATE_YES) {
            collectLayoutImageView.setImageResource(R.drawable.analysis_hadfav);
            collect.setText("取消收藏");
        } else {
            collectLayoutImageView.setImageResource(R.drawable.analysis_fav);
            collect.setText("加入收藏");
        }
                            /* 赞 */
        if (questionEntity.getIsPraise() == QuestionEntity.PRAISE_YES)
        {

            praise_img.setImageResource(R.drawable.hadpraise);
            praise.setTextColor(Color.RED);
        } else
        {
            praise_img.setImageResource(R.drawable.praise);
            praise.setTextColor(getResources().getColor(R.color.black));
        }
                /*黑*/
        if (questionEntity.getIsHate() == QuestionEntity.HATE_YES)
        {

            hateImg.setImageResource(R.drawable.hadhate);
            hate.setTextColor(getResources().getColor(R.color.red));
        } else
        {
            hateImg.setImageResource(R.drawable.hateimg);
            hate.setTextColor(getResources().getColor(R.color.black));
        }
    }

        public void onPause()
        {
            super.onPause();
            MobclickAgent.onPause(this);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }

            // After finish() on back, the event still goes to super.onKeyDown, whose return value
            // is passed back.
            return super.onKeyDown(keyCode, event);
        }


        @Override
        protected void onDestroy()
        {
            super.onDestroy();
        }



    }
