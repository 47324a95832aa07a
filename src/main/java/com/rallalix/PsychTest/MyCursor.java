/*
 * Holds one integer counter per test category and one string slot per tag number 0 to 6, both in
 * EnumMaps inside a lazily created singleton. Callers pass the category's display label, which
 * Type.getType turns into an enum key; increase and decrease step the counter, and get reads it.
 */
package com.rallalix.PsychTest;

import android.util.Log;

import java.util.EnumMap;

public class MyCursor {
	public static enum Type {
		whole_test, socol, sex, love, occupation, intellectual, fun;
		/**
		 * Any label not among the seven gives null.
		 */
		static Type getType(String type) {
			Type t = null;
			if (type.equals("全部测试")) {
				t = whole_test;
			} else if (type.equals("社交测试")) {
				t = socol;
			} else if (type.equals("性格测试")) {
				t = sex;
			} else if (type.equals("爱情测试")) {
				t = love;
			} else if (type.equals("职业测试")) {
				t = occupation;
			} else if (type.equals("智商测试")) {
				t = intellectual;
			} else if (type.equals("趣味测试")) {
				t = fun;
			}
			return t;
		}
	}

	public static enum CURSOR_TAG {
		CURSOR_TAG_0, CURSOR_TAG_1, CURSOR_TAG_2, CURSOR_TAG_3, CURSOR_TAG_4, CURSOR_TAG_5, CURSOR_TAG_6;
		/**
		 * Values outside 0 to 6 give null.
		 */
		static CURSOR_TAG getTag(int tag) {
			CURSOR_TAG c = null;
			if (tag == 0) {
				c = CURSOR_TAG_0;

			} else if (tag == 1) {
				c = CURSOR_TAG_1;
			} else if (tag == 2) {
				c = CURSOR_TAG_2;
			} else if (tag == 3) {
				c = CURSOR_TAG_3;
			} else if (tag == 4) {
				c = CURSOR_TAG_4;
			} else if (tag == 5) {
				c = CURSOR_TAG_5;
			} else if (tag == 6) {
				c = CURSOR_TAG_6;
			}
			return c;
		}
	}

	EnumMap<Type, Integer> myTypeCursor = new EnumMap<Type, Integer>(Type.class);
	EnumMap<CURSOR_TAG, String> myCursorTag;
	private int c0;
	private int c1;
	private int c2;
	private int c3;
	private int c4;
	private int c5;
	private int c6;
	private String tag0;
	private String tag1;
	private String tag2;
	private String tag3;
	private String tag4;
	private String tag5;
	private String tag6;

	/**
	 * The counters are copied into the map as values, all 0 at this point, so later changes live
	 * only in the map and never in c0 to c6; the tag slots all start as null.
	 */
	private MyCursor() {
		myTypeCursor.put(Type.whole_test, c0);
		myTypeCursor.put(Type.socol, c1);
		myTypeCursor.put(Type.sex, c2);
		myTypeCursor.put(Type.love, c3);
		myTypeCursor.put(Type.occupation, c4);
		myTypeCursor.put(Type.intellectual, c5);
		myTypeCursor.put(Type.fun, c6);

		myCursorTag = new EnumMap<CURSOR_TAG, String>(CURSOR_TAG.class);
		myCursorTag.put(CURSOR_TAG.CURSOR_TAG_0, tag0);
		myCursorTag.put(CURSOR_TAG.CURSOR_TAG_1, tag1);

		myCursorTag.put(CURSOR_TAG.CURSOR_TAG_2, tag2);

		myCursorTag.put(CURSOR_TAG.CURSOR_TAG_3, tag3);

		myCursorTag.put(CURSOR_TAG.CURSOR_TAG_4, tag4);

		myCursorTag.put(CURSOR_TAG.CURSOR_TAG_5, tag5);

		myCursorTag.put(CURSOR_TAG.CURSOR_TAG_6, tag6);

	}

	private static MyCursor myCursor;

	public static MyCursor getInstance() {
		if (myCursor == null) {
			myCursor = new MyCursor();
		}
		return myCursor;
	}

	private static final String TAG = "MyCursor";

	/**
	 * 根据测试类型返回指针
	 * 
	 * @param type
	 * @return
	 */
	public int get(String type) {
		// An unknown label gives a null key; the map then returns null, and unboxing it to int
		// throws NullPointerException.
		Type t = Type.getType(type);
		return myTypeCursor.get(t);
	}

	/**
	 * 返回测试游标
	 * 
	 * @param count
	 * @return
	 */
	public String get(int count) {
		// A count outside 0 to 6 gives a null key, for which the EnumMap returns null rather than
		// throwing.
		CURSOR_TAG c = CURSOR_TAG.getTag(count);
		Log.d(TAG, "myCursorTag.get(c)=" + myCursorTag.get(c));
		return myCursorTag.get(c);
	}

	/**
	 * 返回指定游标的索引
	 * 
	 * @param count
	 * @return 返回String
	 */
	public String getCount(int count) {
		CURSOR_TAG c = CURSOR_TAG.getTag(count);
		return myCursorTag.get(c);
	}

	/**
	 * 特征指针增加
	 * 
	 * @param type
	 */
	public void increase(String type) {
		// E.g. a counter at 2 becomes 3; an unknown label throws NullPointerException when the
		// null lookup result is unboxed.
		myTypeCursor.put(Type.getType(type), myTypeCursor.get(Type.getType(type)) + 1);
	}

	/**
	 * 特征指针减少
	 * 
	 * @param type
	 */
	public void decrease(String type) {
		// Mirrors increase with no lower bound, so a counter at 0 goes to -1.
		myTypeCursor.put(Type.getType(type), myTypeCursor.get(Type.getType(type)) - 1);
	}

}
