/*
 * A list row for one collected question. The constructor inflates coll_item_view into this
 * LinearLayout, shows the question content, adds a click listener and applies mini.ttf to the two
 * header labels. Tapping the row starts DetailedQuestionView with the entity id in the
 * "questionID" extra. setTag(int) stores a tag and writes the entity's type and title into the
 * header labels.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.ZLog;

public class CollQuestionView extends LinearLayout {
    public static final int COLL_TAG = 0;

    public static class ViewHolder {
        View root = null;
        TextView type = null;
        TextView title = null;
        TextView question = null;
    }
    private ViewHolder holder = null;
    public QuestionEntity qe = null;
    private float keyDownX;
    private int tag;

    /**
     * initComponent has to run first: refreshData and addHandler read the holder it creates, and
     * changeStyle finds views that it inflates.
     */
    public CollQuestionView(Activity activity,QuestionEntity question) {
        super(activity);
        qe = question;
        ZLog.v("content",qe.getId()+"");
        initComponent();
        refreshData();
        addHandler();
        changeStyle();
    }

    /**
     * An int overload beside View.setTag(Object). Apart from storing the value, this is where the
     * type and title labels get their text, which the constructor leaves at their inflated
     * contents.
     */
    public void setTag(int tag)
    {
        this.tag = tag;
        switch (tag)
        {
            case COLL_TAG:
                switch (qe.getAnswerState())
                {
                    default:
                        break;
                }
                break;
            default:
                qe.getType();
                break;
        }

        holder.type.setText(qe.getType());
        holder.title.setText(qe.getTitle());
    }

    private void changeStyle(){
        Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/mini.ttf");
        ((TextView)this.findViewById(R.id.title_text)).setTypeface(typeface);
        ((TextView)this.findViewById(R.id.type_text)).setTypeface(typeface);


    }

    private void addHandler()
    {
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read when the row is clicked, so it follows whatever entity the public
                // qe field holds at that moment.
                int question_ID = qe.getId();
                ZLog.v("questionID", "" + question_ID);
                Bundle b = new Bundle();
                b.putInt("questionID", question_ID);
                // getContext() returns the activity passed to the constructor, so the detail
                // screen is started from that activity.
                Context context = getContext();
                Intent detailedQuestionIntent = new Intent(context,
                        DetailedQuestionView.class);
                detailedQuestionIntent.putExtras(b);
                context.startActivity(detailedQuestionIntent);
            }
        });
    }

    protected void refreshData()
    {
        holder.question.setText(qe.getContent());
    }

    private void initComponent()
    {
        inflate(this.getContext(), R.layout.coll_item_view, this);
        holder = new ViewHolder();
        holder.root = findViewById(R.id.item_root);
        holder.title = (TextView) findViewById(R.id.type_text);
        holder.type = (TextView) findViewById(R.id.title_text);
        holder.question = (TextView) findViewById(R.id.question);
    }
}
