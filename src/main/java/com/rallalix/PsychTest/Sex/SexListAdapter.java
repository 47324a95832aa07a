/*
 * Supplies a list view with one SexView per QuestionEntity, reading straight from the list it was
 * given, which setItemList can swap out. getView ignores convertView and builds a new SexView on
 * every call, passing the type string and count taken at construction. getItemId returns -1 for a
 * null entry.
 */
package com.rallalix.PsychTest.Sex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallalix.PsychTest.entity.QuestionEntity;

import java.util.List;

public class SexListAdapter extends BaseAdapter {
	private Activity context = null;
	private List<QuestionEntity> itemList=null;
	private String myType=null;
	private int count_c;
	public SexListAdapter(Activity context,
			List<QuestionEntity> itemList,String myType,int count) {
		this.context = context;
		this.itemList = itemList;
		this.myType=myType;
		this.count_c=count;
	}
	public void setItemList(
			List<QuestionEntity> itemList) {
		this.itemList = itemList;
	}	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int i) {
		return itemList.get(i);
	}

	@Override
	public long getItemId(int i) {
		QuestionEntity itemInfo = itemList.get(i);
		long id = -1;
		if(itemInfo != null){
			id = itemInfo.getId();
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new SexView(context, itemList.get(position),myType,count_c);
	}

}
