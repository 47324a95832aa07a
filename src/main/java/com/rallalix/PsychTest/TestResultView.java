/*
 * Builds a list row for a question's result. It inflates coll_item_view and shows the analysis
 * text for the user's answer on one line, cut off with an ellipsis at the end. Tapping the row
 * opens AnalysisActivity with the user's answer, type and id. The type and title text are filled
 * only when setTag is called, not in the constructor.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.ZLog;

public class TestResultView extends LinearLayout {
	/**
	 * Tag value that setTag compares against.
	 */
	public static final int COLL_TAG = 0;
	private int tag;

	private float keyDownX;
	public QuestionEntity qe;//试题对象

	public static class ViewHolder {
		View root = null;//	最外层布局
		TextView type = null;//	题型
		TextView title = null;//套题信息
		TextView test_result = null;
	}

	private ViewHolder holder = null;

	public TestResultView(Activity context, QuestionEntity qe) {
		super(context);
		this.qe = qe;
		ZLog.v("content", qe.getId() + "");
		initComponent();
		refreshData();
		addHandler();
		changeStyle();
	}

	/**
	 * 改变tag，处理进入收藏列表时做的设置
	 *
	 * @param tag
	 */
	public void setTag(int tag) {
		// Whatever the tag, the method ends by filling type and title from the entity.
		this.tag = tag;
		if (this.tag == COLL_TAG) {
			switch (qe.getAnswerState()) {

			}
		} else {
			qe.getType();
		}
		holder.type.setText(qe.getType());
		holder.title.setText(qe.getTitle());

	}

	private void changeStyle() {
		Typeface face = Typeface.createFromAsset(this.getContext().getAssets(),
				"fonts/mini.ttf");
		TextView title = (TextView) this.findViewById(R.id.title_text);
		title.setTypeface(face);
		TextView content = (TextView) this.findViewById(R.id.type_text);
		content.setTypeface(face);
	}

	private void addHandler() {
		holder.root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int question_ID = qe.getId();
				ZLog.v("questionID", question_ID + "");

				Intent intent = new Intent(getContext(),
						AnalysisActivity.class);
				// The user's answer goes out under the key "i".
				intent.putExtra("i",qe.getUserAnswer());
				intent.putExtra("type", qe.getType());
				intent.putExtra("id",qe.getId());
				getContext().startActivity(intent);

			}
		});

	}


	/**
	 * 更新数据
	 */
	protected void refreshData() {

		// Shared results show the whole analysis converted to text; local ones show the entry of
		// getAnalysis() looked up by getUserAnswer().
		if(qe.getIsShare()==QuestionEntity.HAD_SHARE)//来自分享页面的成绩数据

		{
			holder.test_result.setText(""+ qe.getAnalysis());
		}
		else{//来自本地试题的成绩数据
			holder.test_result.setText(qe.getAnalysis().get(qe.getUserAnswer()));//设置选中项对应的成绩内容
		}
    	/*
    	 * 设置文字，使其有一行显示，后面缩略
    	 */
		holder.test_result.setSingleLine();
		holder.test_result.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void initComponent() {
		inflate(getContext(), R.layout.coll_item_view, this);
		holder = new ViewHolder();
		holder.root = findViewById(R.id.item_root);
		// As in SexView, the title goes to type_text and the type to title_text.
		holder.title = (TextView) findViewById(R.id.type_text);
		holder.type = (TextView) findViewById(R.id.title_text);
		holder.test_result = (TextView) findViewById(R.id.question);
	}
}
