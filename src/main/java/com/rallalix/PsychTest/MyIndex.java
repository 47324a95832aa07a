/*
 * Singleton that keeps one list of integers per test category, keyed by the same Type enum as
 * MyCursor. get takes the category's display label and returns the stored list itself, so callers'
 * additions persist; an unknown label returns null.
 */
package com.rallalix.PsychTest;

import com.rallalix.PsychTest.MyCursor.Type;

import java.util.ArrayList;
import java.util.EnumMap;

public class MyIndex {
	EnumMap<Type, ArrayList<Integer>> index = new EnumMap<Type, ArrayList<Integer>>(Type.class);
	private MyIndex(){
		index.put(Type.whole_test, new ArrayList<Integer>());
		index.put(Type.sex, new ArrayList<Integer>());
		index.put(Type.socol, new ArrayList<Integer>());
		index.put(Type.intellectual, new ArrayList<Integer>());
		index.put(Type.occupation, new ArrayList<Integer>());
		index.put(Type.love, new ArrayList<Integer>());
		index.put(Type.fun, new ArrayList<Integer>());
	}
	public ArrayList<Integer> get(String a){
		Type type = Type.getType(a);
		return index.get(type);
	}
	private static MyIndex myIndex;
	public static MyIndex getInstance(){
		if(myIndex==null){
			myIndex = new MyIndex();
		}
		return myIndex;
	}


}
