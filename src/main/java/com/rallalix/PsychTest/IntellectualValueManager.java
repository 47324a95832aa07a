/*
 * Keeps a single score with right and wrong answer counts, loaded from and saved to the
 * SharedPreferences named after the app. init(context) must run before edit or addValue, since
 * both use the stored context; addValue also needs setValueText first, because it writes the new
 * score to that view without a null check.
 */
package com.rallalix.PsychTest;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.text.DecimalFormat;

public class IntellectualValueManager {
	public static final String VALUE_TAG = "value_tag";
	public static final String RIGHT_COUNT = "rigth_count";
	public static final String WRONG_COUNT = "wrong_count";
	/**
	 * Score used when the preferences hold no saved value yet.
	 */
	public static final int INIT_VALUE = 200;
	private Context context;
	private static IntellectualValueManager intellectualValueManager = null;
	private int value = INIT_VALUE;
    /**
     * Static, so a view set through setValueText is shared by every instance rather than held per
     * object.
     */
    private static TextView valueText;
	private static TextView valueText_detail;
	//答题正确数
	private int rigthCount = 0;
	//答题错误数
	private int wrongCount = 0;
	//答题正确率
	private double rightPercent;
	// 最小的智力值
	public static final int MIN_VALUE = 0;

	private IntellectualValueManager() {
	}
	public void setValueText(TextView iValueText){
		this.valueText =iValueText;
	}
	public void setValueText_detail(TextView iValueText){
		this.valueText_detail =iValueText;
	}


	public static synchronized IntellectualValueManager getInstance() {
		if (intellectualValueManager == null) {
			intellectualValueManager = new IntellectualValueManager();
		}
		return intellectualValueManager;
	}
	/**
	 * commit writes synchronously, so the score and both counts are stored when edit returns.
	 */
	public void edit(){
		SharedPreferences.Editor edit = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit();
		edit.putInt(VALUE_TAG, value);
		edit.putInt(RIGHT_COUNT, rigthCount);
		edit.putInt(WRONG_COUNT, wrongCount);
		edit.commit();
	}
	public void resetValue(){
		value = -1;
	}

	/**
	 * Adds s and floors the result at 0, e.g. 5 plus -10 gives 0, then shows the score and saves
	 * it.
	 */
	public void addValue(int s) {
		value += s;
		if(value<0){
			value=0;
		}
		valueText.setText("当前智力值："+MainApp.getInstance().intellectualValueManager.getValue());
		if(valueText_detail!=null){
			valueText_detail.setText("当前智力值："+MainApp.getInstance().intellectualValueManager.getValue());
	    }
		edit();
	}

	public int getValue() {
		return this.value;
	}

	public void init(Context context) {
		this.context = context;
		SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		value = settings.getInt(VALUE_TAG, INIT_VALUE);
		rigthCount = settings.getInt(RIGHT_COUNT, 0);
		wrongCount = settings.getInt(WRONG_COUNT, 0);
	}

	public int getRigthCount() {
		return rigthCount;
	}

	public void setRigthCount(int rigthCount) {
		this.rigthCount = rigthCount;
		if(this.rigthCount<0){
			this.rigthCount = 0;
		}
	}

	/**
	 * Returns the right share as a percentage with two decimals, e.g. 3 right and 1 wrong gives
	 * 0.75 and "75.00"; with no answers at all it returns an empty string.
	 */
	public String getRightPercent() {
		String s="";
		DecimalFormat df;
		if (rigthCount+wrongCount!=0) {
			rightPercent = (double) rigthCount / (rigthCount + wrongCount);
			df = new DecimalFormat("#.00");
			s=df.format(rightPercent * 100)+"";
		}
		return s;
	}
  
	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
		if(this.wrongCount<0){
			this.wrongCount = 0;
		}
	}
}
