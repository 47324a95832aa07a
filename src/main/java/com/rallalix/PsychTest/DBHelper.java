/*
 * Declares the SQLite schema for three tables: questions, answers and analysis. It creates them
 * through SQLiteOpenHelper when the "PsychTest" database is first opened. Questions keep their
 * per-user flags as integer columns. Answer and analysis rows point back to a question through
 * their questionId column.
 */
package com.rallalix.PsychTest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Passed to the superclass, which compares it with the version stored in the database file to
	 * decide between onCreate and onUpgrade.
	 */
	private static final int VERSION = 1;
	private String name = "PsychTest";
	public static final String DB_NAME = "PsychTest";
	public static final String TABLE_NAME_QUESTIONS = "questions";
	/**
	 * The id is a plain integer primary key with no autoincrement, so rows can be inserted with
	 * explicit question ids.
	 */
	public static final String CREATE_TABLE_QUESTIONS_SQL = ("create table if not exists "
			+ TABLE_NAME_QUESTIONS
			+ " (id integer primary key, type text, title text, content text, imgurl text, answerState integer, userAnswer integer, isCollected integer, isPraise integer,isHate integer, isAnalysisCollected integer, isShare integer)");
	public static final String TABLE_NAME_ANSWERS = "answers";
	/**
	 * Rows are linked to a question only by the questionId value; no foreign-key constraint is
	 * declared.
	 */
	public static final String CREATE_TABLE_ANSWERS_SQL = ("create table if not exists "
			+ TABLE_NAME_ANSWERS
			+ " (id integer primary key autoincrement, number integer, content text, questionId integer)");
	public static final String ANSWERS_NUMBER = "number";
	public static final String ANSWERS_CONTENT = "content";
	public static final String ANSWERS_QUESTIONID = "questionId";
	public static final String TABLE_NAME_ANALYSIS = "analysis";
	/**
	 * Uses the same column layout as the answers table.
	 */
	public static final String CREATE_TABLE_ANALYSIS_SQL = ("create table if not exists "
			+ TABLE_NAME_ANALYSIS
			+ " (id integer primary key autoincrement, number integer, content text, questionId integer)");
	public static final String ANSWERS_ANALYSIS = "analysis";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Because each statement uses "if not exists", running this again against an existing schema
	 * leaves the tables untouched.
	 */
	private void createAllTables(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_QUESTIONS_SQL);
		db.execSQL(CREATE_TABLE_ANSWERS_SQL);
		db.execSQL(CREATE_TABLE_ANALYSIS_SQL);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
}
