/*
 * Adapter that renders a list of QuestionEntity objects as CollQuestionView rows, each tagged with
 * the adapter's int tag. The list and the tag can both be replaced after construction, and the
 * caller then refreshes the ListView itself.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.ZLog;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

    private Activity context = null;
    private List<QuestionEntity> itemList = null;
    private int tag;

    public QuestionListAdapter(Activity context, List<QuestionEntity> itemList, int tag) {
        this.itemList = itemList;
        this.context = context;
        this.tag = tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    // 设置数据列表
    public void setItemList(List<QuestionEntity> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {

        return itemList.get(position);
    }

    /**
     * Uses the entity's own id as the row id, or -1 for a null entry.
     */
    @Override
    public long getItemId(int position) {
        QuestionEntity itemInfo = itemList.get(position);
        return itemInfo == null ? -1 : itemInfo.getId();
    }


    /**
     * Builds a new CollQuestionView on every call and tags it here. A later setTag therefore
     * affects only rows created after that call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ZLog.v("where","?");
        CollQuestionView v = new CollQuestionView(context,itemList.get(position));
        ZLog.v("where","update");
        v.setTag(this.tag);
        return v;
    }
}
