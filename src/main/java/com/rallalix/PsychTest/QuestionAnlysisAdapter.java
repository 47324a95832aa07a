/*
 * Adapter that shows each answer of one QuestionEntity next to its analysis text. The row count
 * comes from mList, but row i's text comes from index i of the entity's answers and analysis
 * lists. mList must therefore be no longer than either list, or getView throws
 * IndexOutOfBoundsException.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallalix.PsychTest.entity.QuestionEntity;

import java.util.List;

public class QuestionAnlysisAdapter extends BaseAdapter {
    private Activity context = null;
    private List<Object> mList = null;
    private QuestionEntity questionEntity;
    private static final String TAG = "QuestionAnlysisAdapter";

    public QuestionAnlysisAdapter(Activity context, List<Object> mList, QuestionEntity questionEntity) {
        this.context = context;
        this.mList = mList;
        this.questionEntity = questionEntity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fresh row on every call and ignores the recycled view passed in.
     */
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View anlysislist = LayoutInflater.from(context).inflate(R.layout.anlysis_list_text, null);
        TextView anlysis_A = (TextView) anlysislist.findViewById(R.id.anlysis_A);

        TextView anlysis_A_anlysis = (TextView) anlysislist.findViewById(R.id.anlysis_A_anlysis);

        anlysis_A.setText(questionEntity.getAnswers().get(i));
        anlysis_A_anlysis.setText(questionEntity.getAnalysis().get(i));

        return anlysislist;
    }
}
