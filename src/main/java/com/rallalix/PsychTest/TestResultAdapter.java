/*
 * Supplies a list of QuestionEntity items to a list view, showing each one as a TestResultView
 * that carries the adapter's integer tag.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallalix.PsychTest.entity.QuestionEntity;

import java.util.List;

public class TestResultAdapter extends BaseAdapter 
{
	private Activity context = null;
	private List<QuestionEntity> itemList = null;
	/**
	 * Set as the tag on each view that getView returns; setTag affects only views built after the
	 * call.
	 */
	private int tag;
	
	
	public TestResultAdapter( Activity context, List<QuestionEntity> itemList, int tag)
	{
		this.itemList = itemList;
		this.context = context;
		this.tag = tag;
	}	
	
	
	public void setTag(int tag)
	{
		this.tag = tag;
	}
	
	/**
	 * Swaps the list without calling notifyDataSetChanged.
	 */
	public void setItemList(List<QuestionEntity> itemList)
	{
		this.itemList = itemList;
	}

	@Override
	public int getCount() 
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		QuestionEntity itemInfo = itemList.get(position);
		// A null entry yields -1 instead of an id.
		if (itemInfo == null)
		{
			return -1L;
		}
		return itemInfo.getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		QuestionEntity info = (QuestionEntity)getItem(position); 
		// convertView is not reused; a new view is built on every call.
		TestResultView view = new TestResultView(context, info);
		view.setTag(tag);
		return view;
	}
}
