/*
 * Adapter listing the answers of one QuestionEntity and marking the one the user chose. The count,
 * the items and the rows all read the entity's answers list. The row whose index equals
 * getUserAnswer gets the pink background, and every other row gets the white one.
 */
package com.rallalix.PsychTest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallalix.PsychTest.entity.QuestionEntity;

public class QuestionItemAdapter extends BaseAdapter{
    private QuestionEntity questionEntity;
    private Context context;

    /**
     * Swapping the entity does not refresh the list by itself. Call notifyDataSetChanged
     * afterwards so the count and rows are read again.
     */
    public void setQuestionEntity(QuestionEntity questionEntity) {
        this.questionEntity = questionEntity;
    }

    public QuestionItemAdapter(QuestionEntity questionEntity, Context context) {
        this.questionEntity = questionEntity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return questionEntity.getAnswers().size();
    }

    @Override
    public Object getItem(int i) {
        return questionEntity.getAnswers().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView answerText = (TextView)LayoutInflater.from(context).inflate(R.layout.anwser_list_item_layout,null);
        answerText.setText(questionEntity.getAnswers().get(i));
        // Example: with three answers and getUserAnswer() == 1, row 1 is pink and rows 0 and 2 are
        // white. A value outside 0..2 leaves every row white.
        if (i == questionEntity.getUserAnswer()) {
            answerText.setBackgroundResource(R.drawable.entire_circlr_pink);
        } else {
            answerText.setBackgroundResource(R.drawable.entire_circle_corner_white);
        }
        return answerText;
    }
}
