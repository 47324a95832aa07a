/*
 * Builds one list row for a question. It inflates my_type_item_view into itself, fills title, type
 * and content from the entity and applies the asset font. Tapping the row root opens MainActivity
 * with the question id, the type string and the count. The constructor calls init first because
 * the later steps read the holder or views that init inflates.
 */
package com.rallalix.PsychTest.Sex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.PsychTest.MainActivity;
import com.rallalix.PsychTest.R;
import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.ZLog;

public class SexView extends LinearLayout {

    /**
     * 将试题对象显示在页面显眼的位置
     */
    private static class ViewHolder {
        View root = null;//条目根布局
        TextView type = null;//题型
        TextView title = null;//标题
        TextView question = null;//问题内容
        View parent=null;//最外层父布局
    }
    private ViewHolder holder = null;
    public QuestionEntity  questionEntity;
    private String myType =null;
    private int count;

    public SexView(Activity context, QuestionEntity questionEntity,String myType,int count_c) {
        super(context);
        this.questionEntity = questionEntity;
        this.myType=myType;
        this.count=count_c;
        init();
        updata();
        listener();
        changerStyle();
    }
    private void updata() {

        // Only the content is set here; title and type are set in init.
        holder.question.setText(questionEntity.getContent());//设置问题内容
    }
    private void changerStyle() {
        // A new font is loaded from assets for every row built.
        Typeface face=Typeface.createFromAsset(this.getContext().getAssets(),
                "fonts/mini.ttf");
        TextView title=(TextView)this.findViewById(R.id.title_text);
        title.setTypeface(face);
        TextView content=(TextView)this.findViewById(R.id.type_text);
        content.setTypeface(face);
    }
    private void listener() {
        holder.root.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                int question_ID=questionEntity.getId();
                ZLog.v("questionID", question_ID + "");
                Bundle bundle=new Bundle();
                bundle.putInt("questionID", question_ID);
                bundle.putString("type",myType);
                // count is passed through unchanged, so the next screen gets the same value this
                // list was opened with.
                bundle.putInt("count",count);
                Context mContext=getContext();
                Intent intent=new Intent(mContext,MainActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
    private void init() {
        inflate(getContext(), R.layout.my_type_item_view, this);
        holder = new ViewHolder();
        holder.parent=findViewById(R.id.parent_layout);
        holder.root = findViewById(R.id.item_root);
        // The holder's title field holds the type_text view and its type field holds title_text,
        // so the entity's title appears in type_text and its type in title_text.
        holder.title = (TextView) findViewById(R.id.type_text);
        holder.type = (TextView) findViewById(R.id.title_text);
        holder.question = (TextView) findViewById(R.id.question);
        holder.title.setText(questionEntity.getTitle());
        holder.type.setText(questionEntity.getType());
    }



}
