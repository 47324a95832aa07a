/*
 * Adapts the analysis strings of one QuestionEntity to a list view. The count and items come
 * straight from getAnalysis(), the item id is the position, and each row is a TextView with a
 * white rounded background.
 */
package com.rallalix.PsychTest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallalix.PsychTest.entity.QuestionEntity;

public class AnalysisItemAdapter extends BaseAdapter{
    private QuestionEntity questionEntity;
    private Context context;

    public AnalysisItemAdapter(QuestionEntity questionEntity, Context context){
        this.questionEntity = questionEntity;
        this.context = context;
    }

    /**
     * Only swaps the source entity; a list already on screen redraws only after
     * notifyDataSetChanged is called.
     */
    public void setQuestionEntity(QuestionEntity questionEntity){
        this.questionEntity = questionEntity;
    }

    @Override
    public int getCount() {
        return questionEntity.getAnalysis().size();
    }

    @Override
    public Object getItem(int i) {
        return questionEntity.getAnalysis().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, so every call inflates a new row from
        // anwser_list_item_layout.
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.anwser_list_item_layout,null);
        tv.setText(questionEntity.getAnalysis().get(i));
        tv.setBackgroundResource(R.drawable.entire_circle_corner_white);
        return tv;
    }
}
