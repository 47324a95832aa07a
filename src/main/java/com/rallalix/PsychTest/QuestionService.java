/*
 * Reads and writes question rows in a local SQLite database through DBHelper, along with each
 * question's ordered answer texts and analysis texts kept in the answers and analysis tables.
 * Every method opens its own DBHelper and closes it before returning, so no connection is shared
 * between calls. The Context given to the constructor also goes to the two nested helpers, which
 * read child rows by question id. Reads map the twelve question columns by position, so the
 * table's column order and the twelve-value insert must stay in step. Inserts run in one
 * transaction, which the child rows join because they receive the same database handle.
 */
package com.rallalix.PsychTest;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.ZLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuestionService 
{
	private Context context;
	private AnswerService answerService;
	private AnalysisService analysisService;
	public final static int LOAD_NUMBER = 50;
	public static final String TAG = "QuestionService";
	
	/**
	 * Both helpers keep this Context and open their own DBHelper on each get, apart from this
	 * service's connections.
	 */
	public QuestionService(Context context)
	{
		this.context = context;
		answerService = new AnswerService(context);
		analysisService = new AnalysisService(context);
	}
	
	public void getTypeQuestions(List<QuestionEntity> ret){
		
	}
	
	/**
	 * Returns every question whose id is at least currentId, in ascending id order. With ids 1 to
	 * 10 and currentId 5 it returns ids 5 to 10, and an id above the largest gives an empty list.
	 * Each row costs two more queries, for its answers and its analysis, and these run while this
	 * cursor is still open.
	 */
	public List<QuestionEntity> getQuestionsFromCurrentId(int currentId)
	{                         
		List<QuestionEntity> questions = new ArrayList<QuestionEntity>();
		String sql = "select * from questions where id >= ? order by id ";
		String[] strings = {""+currentId};
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, strings);
		while(cursor.moveToNext())
		{
			QuestionEntity question = new QuestionEntity();
			// Column 0 is the id. The positions that follow track the table's column order: type,
			// title, content, image url, then the seven integer state fields.
			List<String> answers = answerService.get(cursor.getInt(0));
			question.setAnswers(answers);
			List<String> analysis = analysisService.get(cursor.getInt(0));
			question.setAnalysis(analysis);
			question.setId(cursor.getInt(0));
			question.setType(cursor.getString(1));
			question.setTitle(cursor.getString(2));
			question.setContent(cursor.getString(3));
			question.setImgurl(cursor.getString(4));
			question.setAnswerState(cursor.getInt(5));
			question.setUserAnswer(cursor.getInt(6));
			question.setIsCollected(cursor.getInt(7));
			question.setIsPraise(cursor.getInt(8));
			question.setIsHate(cursor.getInt(9));
			question.setIsAnalysisCollected(cursor.getInt(10));
			question.setIsShare(cursor.getInt(11));
			questions.add(question);
		}   
		cursor.close();
		dbHelper.close();
		return questions;
	}
	
	/**
	 * Starts at id 1, so rows with an id of 0 or below are left out.
	 */
	public List<QuestionEntity> getAllQuestions()
	{
		ZLog.v("QUESTIONSERVICE", "enter database1");
		return getQuestionsFromCurrentId(1);
	}

	public void insertQuestion(QuestionEntity question)
	{
		
	}
	
	public void insertQuestions(List<QuestionEntity> questions)
	{
		// Twelve placeholders, one per column in table order; the values array below must keep
		// that same order.
		String sql1 = "insert into questions values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		int count = 0;
		for(QuestionEntity question : questions)
		{
			// Type and title go through string concatenation, so a null becomes the text "null";
			// content and image url are bound as they are.
			String[] values = {""+question.getId(),
							   ""+question.getType(),
							   ""+question.getTitle(),
							   question.getContent(),
							   question.getImgurl(),
							   ""+question.getAnswerState(),
							   ""+question.getUserAnswer(),
							   ""+question.getIsCollected(),
							   ""+question.getIsPraise(),
							   ""+question.getIsHate(),
							   ""+question.getIsAnalysisCollected(),
							   ""+question.getIsShare()
							   };
	        // A failing question row, such as a repeated id, is logged and skipped, with its answers
	        // and analysis, so the rest still insert. count includes only question rows that went in.
	        try {
	        	db.execSQL(sql1, values);
	        	// The child inserts use db, so they belong to the same transaction as the question
	        	// row.
	        	answerService.insert(question.getAnswers(), question.getId(), db);
	        	analysisService.insert(question.getAnalysis(), question.getId(), db);
	        	count++;
	        }catch(Exception e)
	        {
	        	ZLog.d(TAG, "repeat insertion");
	        }
		}
		// The transaction is marked successful whatever rows were skipped, so every row that did
		// insert is committed by endTransaction.
		db.setTransactionSuccessful();
		db.endTransaction();
		ZLog.d(TAG, "插入了"+count+"条数据");
		dbHelper.close();	
	}
	
	/**
	 * Writes the seven user state fields of one question, matched by id, and leaves title, content
	 * and child rows untouched. If no row has that id, nothing changes.
	 */
	public void updateQuestion(QuestionEntity question)
	{      		
		String sql = "update questions set answerState = ?, userAnswer = ?, isCollected = ?, isPraise = ?, isHate =?, isShare =?, isAnalysisCollected = ?  where id = ?"; 
		DBHelper dbHelper = new DBHelper(context);
		Log.d("iscollected",""+question.getIsCollected());
		   // This order must match the placeholders, where isShare comes before
		   // isAnalysisCollected, unlike the column order used on reads.
		   String[] values = {""+question.getAnswerState(),
		   					  ""+question.getUserAnswer(),
			   ""+question.getIsCollected(),
			   ""+question.getIsPraise(),
			   ""+question.getIsHate(),
			   ""+question.getIsShare(),
			   ""+question.getIsAnalysisCollected(),
			   ""+question.getId()
		   
		   };
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql, values);
        dbHelper.close();
	}
	
	/**
	 * Updates five state fields for each map value, matched by the entity's own id, so the map
	 * keys play no part. isShare and isAnalysisCollected keep their stored values. Each update
	 * runs on its own, outside a transaction, and an empty map runs none but still logs a count of
	 * 0.
	 */
	public void updateQuestions(Map<Integer,QuestionEntity> qlist){
		
		String sql = "update questions set answerState = ?, userAnswer = ?, isCollected = ?, isPraise = ?, isHate = ?  where id = ?"; 
		DBHelper dbHelper = new DBHelper(context);
		Iterator<Map.Entry<Integer, QuestionEntity>> entries = qlist.entrySet().iterator();  
		
		QuestionEntity question = null;
		while (entries.hasNext()) { 
			question = entries.next().getValue();
			
			   String[] values = {""+question.getAnswerState(),
			   					  ""+question.getUserAnswer(),
				   ""+question.getIsCollected(),
				   ""+question.getIsPraise(),
				   ""+question.getIsHate(),
				   ""+question.getId()
			   
			   };
			   ZLog.d("testtest", (question.getId() + values[0]));
			   
			   // getWritableDatabase on the same helper hands back its already open database, so
			   // the loop does not reopen it on each pass.
			   dbHelper.getWritableDatabase().execSQL(sql, values);
		} 
		dbHelper.close();
		ZLog.d(TAG,"更新了"+qlist.size()+"数据");
	}
	
	public void deleteQuestion(int id)
	{
		
	}
	
	public void deleteQuestions(List<QuestionEntity> questions)
	{
		
	}
	
	/**
	 * Returns only rows whose isCollected is 1, in no stated order. Unlike the id-based reads, it
	 * leaves answers and analysis unloaded.
	 */
	public List<QuestionEntity> getCollectionsFromDB()
	{              		
		List<QuestionEntity> questions = new ArrayList<QuestionEntity>();
		String sql_one = "select * from questions where isCollected = ?";
		DBHelper dbHelper = new DBHelper(context);
		String[] collected = {"1"};
		Cursor cursor_one = dbHelper.getReadableDatabase().rawQuery(sql_one, collected);
		while(cursor_one.moveToNext())
		{
			QuestionEntity question = new QuestionEntity();
			question.setId(cursor_one.getInt(0));
			question.setType(cursor_one.getString(1));
			question.setTitle(cursor_one.getString(2));
			question.setContent(cursor_one.getString(3));
			question.setImgurl(cursor_one.getString(4));
			question.setAnswerState(cursor_one.getInt(5));
			question.setUserAnswer(cursor_one.getInt(6));
			question.setIsCollected(cursor_one.getInt(7));
			question.setIsPraise(cursor_one.getInt(8));
			question.setIsHate(cursor_one.getInt(9));
			question.setIsAnalysisCollected(cursor_one.getInt(10));
			question.setIsShare(cursor_one.getInt(11));
			questions.add(question);
		}   
		cursor_one.close();
		dbHelper.close();
		return questions;
	}
	
	/**
	 * Looks up one question by id. When no row matches, it returns a fresh QuestionEntity with its
	 * default field values rather than null, so a null check cannot tell the two cases apart.
	 */
	public QuestionEntity getCurrentIdQuestion(int currentId){
		String sql = "select * from questions where id = ?";
		String[] strings = {""+currentId};
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, strings);
		QuestionEntity question = new QuestionEntity();
		while(cursor.moveToNext())
		{
			List<String> answers = answerService.get(cursor.getInt(0));
			question.setAnswers(answers);
			List<String> analysis = analysisService.get(cursor.getInt(0));
			question.setAnalysis(analysis);
			question.setId(cursor.getInt(0));
			question.setType(cursor.getString(1));
			question.setTitle(cursor.getString(2));
			question.setContent(cursor.getString(3));
			question.setImgurl(cursor.getString(4));
			question.setAnswerState(cursor.getInt(5));
			question.setUserAnswer(cursor.getInt(6));
			question.setIsCollected(cursor.getInt(7));
			question.setIsPraise(cursor.getInt(8));
			question.setIsHate(cursor.getInt(9));
			question.setIsAnalysisCollected(cursor.getInt(10));
			question.setIsShare(cursor.getInt(11));
		}
		cursor.close();
		dbHelper.close();
		return question;
	}
	
	/**
	 * Reads and writes the ordered answer texts of a question; AnalysisService below does the same
	 * for the analysis table.
	 */
	private static class AnswerService
	{
		private Context context;
		
		public AnswerService(Context context)
		{
			this.context = context;
		}
		
		/**
		 * Stores each answer with its list index, so the first answer gets 0, and binds the first
		 * column as NULL. db belongs to the caller, which owns the transaction and the closing. An
		 * empty list inserts nothing.
		 */
		public void insert(List<String> answers,int questionId, SQLiteDatabase db)
		{
			String sql = "insert into answers values (null, ?, ?, ? )";
			for (int i = 0; i < answers.size(); ++i) 
			{
               String[] values = { ""+i, answers.get(i), ""+questionId };      
               db.execSQL(sql, values);
			}                          		 
		}
		
		public List<String> get(int questionId)
		{
			List<String> answers = new ArrayList<String>();                          			
			String sql = "select * from answers where questionId = ? order by questionId";
			DBHelper dbHelper = new DBHelper(context);                                          			
			String[] id = {""+questionId};
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, id);
			while(cursor.moveToNext())
			{
				// Column 2 holds the text, after the first column and the list index that insert
				// writes.
				answers.add(cursor.getString(2));
			}
			cursor.close();
			dbHelper.close();
			return answers;
		}
	}	
	
	
	/**
	 * Same row layout as AnswerService: NULL, list index, text, question id.
	 */
	private static class AnalysisService
	{
		private Context context;
		
		public AnalysisService(Context context)
		{
			this.context = context;
		}
		
		public void insert(List<String> analysis,int questionId, SQLiteDatabase db)
		{
			String sql = "insert into analysis values (null, ?, ?, ? )";
			for (int i = 0; i < analysis.size(); ++i) 
			{
               String[] values = { ""+i, analysis.get(i), ""+questionId };      
               db.execSQL(sql, values);
			}                          		 
		}
		
		public List<String> get(int questionId)
		{
			List<String> analysisList = new ArrayList<String>();                          			
			String sql = "select * from analysis where questionId = ? order by questionId";
			DBHelper dbHelper = new DBHelper(context);                                          			
			String[] id = {""+questionId};
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, id);
			while(cursor.moveToNext())
			{
				analysisList.add(cursor.getString(2));
			}
			cursor.close();
			dbHelper.close();
			return analysisList;
		}
	}

}
