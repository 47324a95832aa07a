/*
 * Keeps one in-memory list of questions for the app and fills it from memory, from a local
 * database service, or from an HTTP server whose XML reply is parsed. Two shared singletons hold,
 * for each category, a cursor and a list of positions into that question list. first() loads the
 * data, and check() then adds each new position to the "全部测试" list and to the list for its type.
 * next() and last() move a category's cursor and report through the QuestionLoad listener, which
 * must be set beforehand. next() fetches another batch for that category when it reaches the
 * category's last position. Cursors and last-fetched ids are written to SharedPreferences so that
 * init() can restore them.
 */
package com.rallalix.PsychTest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.Utility;
import com.rallalix.PsychTest.utility.ZLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A singleton reached through getInstance(); init() must run first, because every load, save and
 * lookup uses the context and the lists it creates.
 */
public class QuestionManager {
	/**
	 * Preference keys for the last id fetched per category; loadFromServerType writes key N for
	 * count N from 1 to 6.
	 */
	public static final String LAST_TYPE_TAG = "last_type_tag";
	public static final String LAST_QUESTION_ID_TAG = "last_question_id_tag";
	public static final String LAST_TYPE_ID_TAG_1 = "last_type_id_tag_1";
	public static final String LAST_TYPE_ID_TAG_2 = "last_type_id_tag_2";
	public static final String LAST_TYPE_ID_TAG_3 = "last_type_id_tag_3";
	public static final String LAST_TYPE_ID_TAG_4 = "last_type_id_tag_4";
	public static final String LAST_TYPE_ID_TAG_5 = "last_type_id_tag_5";
	public static final String LAST_TYPE_ID_TAG_6 = "last_type_id_tag_6";

	public static final String CURSOR_TAG_0 = "cursor_tag_0";
	public static final String CURSOR_TAG_1 = "cursor_tag_1";
	public static final String CURSOR_TAG_2 = "cursor_tag_2";
	public static final String CURSOR_TAG_3 = "cursor_tag_3";
	public static final String CURSOR_TAG_4 = "cursor_tag_4";
	public static final String CURSOR_TAG_5 = "cursor_tag_5";
	public static final String CURSOR_TAG_6 = "cursor_tag_6";

	/**
	 * Key for the cursor field, which init() restores and edit() writes back.
	 */
	public static final String CURSOR_TAG = "cursor_tag";
	public static final String TAG = "QuestionManager";

	/**
	 * Created lazily; the static synchronized getInstance keeps two threads from building two
	 * instances.
	 */
	private static QuestionManager questionManager;

	/**
	 * Index lists store positions into this list, so it is only appended to here; reordering or
	 * removing entries would make stored positions point at the wrong questions.
	 */
	public List<QuestionEntity> questions;

	private int cursor;
	/**
	 * Restored as -1 when nothing was saved. It is where the general server fetch continues from,
	 * and it seeds any per-category id that is still 0.
	 */
	private int lastQuestionId;
	/**
	 * Per-category continuation ids for counts 1 to 6; 0 means unset, and loadFromServerType then
	 * copies lastQuestionId in before its request.
	 */
	private int lastTypeId1,lastTypeId2,lastTypeId3,lastTypeId4,lastTypeId5,lastTypeId6;
	private Context context;
	private QuestionLoad questionLoad;
	/**
	 * Ids of questions already passed to addToUpdatedQuestions.
	 */
	private Map<Integer, QuestionEntity> updatedQuestions;
	/**
	 * status_mytype carries the result of the latest loadFromServerType; checkIndex is check()'s
	 * loop index, kept as a field so its logs show where it stopped.
	 */
	private int status_mytype=1,checkIndex;
	/**
	 * Number of list entries check() has already indexed; each pass starts here, so running it
	 * again does not add positions twice.
	 */
	private int checkedCount=0;
	
	/**
	 * Shared per-category cursor and index lists; getQuestion combines them to find the current
	 * question.
	 */
	private MyCursor myCursor = MyCursor.getInstance();
	private MyIndex myIndex = MyIndex.getInstance();
	
	private QuestionManager() {
	}

	public static synchronized QuestionManager getInstance() {
		if (questionManager == null) {
			questionManager = new QuestionManager();
		}
		return questionManager;
	}

	/**
	 * Replaces both collections and restores saved progress; with no saved data the cursor is 0,
	 * lastQuestionId is -1 and the six category ids are 0.
	 */
	public void init(Context context) {
		this.context = context;
		questions = new ArrayList<QuestionEntity>();
		updatedQuestions = new HashMap<Integer, QuestionEntity>();
		// Every read and write in this class uses this same preferences file, named after the
		// app_name string.
		SharedPreferences sp = this.context.getSharedPreferences(context.getResources().getString(R.string.app_name), Activity.MODE_PRIVATE);
		this.cursor = sp.getInt(CURSOR_TAG, 0);
		this.lastQuestionId = sp.getInt(LAST_QUESTION_ID_TAG, -1);
		lastTypeId1 = sp.getInt(LAST_TYPE_ID_TAG_1, 0);
		lastTypeId2 = sp.getInt(LAST_TYPE_ID_TAG_2, 0);
		lastTypeId3 = sp.getInt(LAST_TYPE_ID_TAG_3, 0);
		lastTypeId4 = sp.getInt(LAST_TYPE_ID_TAG_4, 0);
		lastTypeId5 = sp.getInt(LAST_TYPE_ID_TAG_5, 0);
		lastTypeId6 = sp.getInt(LAST_TYPE_ID_TAG_6, 0);
	}

	/**
	 * 跳到下一道题目，如果下一道没有，就会去服务器加载，如果成功，则跳转到下一题
	 * 如果不成功的话，就回调失败接口
	 */
	public void next(final String bType,final int count) {
		// Loading runs off the calling thread, and the QuestionLoad callbacks are invoked on this
		// worker thread. Listeners must switch threads themselves for UI work. The worker holds
		// the manager's lock, as the loads do, so a second next() or another load waits for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Java locks are reentrant, so the synchronized loadFromServerType and check
				// called below run on this thread without blocking.
				synchronized (QuestionManager.this) {
				// Saves the question being left, whose id a load below continues after.
				Log.e("getid", "getcurrentid=" + QuestionManager.getInstance().getQuestion(bType).getId());
				Log.e(TAG, "这个类的第几道题" + myCursor.get(bType));
				lastQuestionId = QuestionManager.getInstance().getQuestion(bType).getId();
				SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				// The key for this category's cursor comes from myCursor.getCount(count), and the
				// value is the cursor before it moves.
				editor.putInt(myCursor.getCount(count), myCursor.get(bType));
				editor.putInt(LAST_QUESTION_ID_TAG, lastQuestionId);
				editor.commit();
				// edit() writes the full state again on a thread of its own, outside this lock.
				edit(bType,count);
				// The cursor is on the category's last position. For an index of size 5 that is
				// cursor 4, so a batch is fetched before moving on.
				if (myCursor.get(bType) == myIndex.get(bType).size() - 1) {
					int status = loadFromServerType(bType,count);
					if (status == -1) {
						questionLoad.onQuestionLoadFailed(-1);
						Log.d(TAG, "next()#" + "next is failed curosr is"
								+ myCursor.get(bType)
								+ "questions. size is " + questions.size()+"type.size="+myIndex.get(bType).size());
						return;
					}
					if (status == 5) {
						questionLoad.onQuestionLoadFailed(5);
						Log.d(TAG, "next()#" + "next is failed curosr is"
								+ myCursor.get(bType)
								+ " quesiton.size is " + questions.size()+"type.size="+myIndex.get(bType).size());
						return;
					}
				}
				// Reached after a successful fetch, whose check() call has appended new positions,
				// or when the cursor was not yet at the end.
				myCursor.increase(bType);
				// The id of the question now shown becomes the next continuation point.
				lastQuestionId = QuestionManager.getInstance().getQuestion(bType).getId();
				// Steps past answered questions. The cursor starts equal to i and rises at most
				// once per pass, so it never passes size - 1. Example: size 5, cursor 1, positions
				// 1 and 2 answered and 3 not: the cursor goes to 2, then 3, then stays at 3.
				for(int i =myCursor.get(bType);i<myIndex.get(bType).size()-1;i++){
					if(questions.get(myIndex.get(bType).get(myCursor.get(bType))).getAnswerState()==QuestionEntity.ANSWER_STATE_ANSWER){				
						myCursor.increase(bType);
					}
				}
				Log.d(TAG, "next()#" + "next is success curosr is"
						+ myCursor.get(bType) + " quesiton.size is "
						+ questions.size()+"type.size="+myIndex.get(bType).size()+"myindex="+myIndex.get(bType)+"count="+count+"myCursor.getcount(count)="+myCursor.getCount(count));
				// Code 0 signals success; failures above use -1 for no more data and 5 for a
				// network error.
				questionLoad.onQuestionLoadSuccessed(0);
				}
			}
		}).start();
	}

	/**
	 * 回到上一道题
	 */
	public void last(String bType,int count) {
		// 如果是最前的,就不予以回复
		if (myCursor.get(bType) <= 0) {
			// Code 1 means the cursor is already at the category's first position.
			questionLoad.onQuestionLoadFailed(1);
		} else {

			myCursor.decrease(bType);
			// Mirrors next(), but steps back past unanswered questions. The cursor falls at most
			// once per pass and the loop runs cursor times, so it stays at 0 or above. Example:
			// cursor 3, positions 3 and 2 unanswered and 1 answered: the cursor becomes 2, then 1,
			// then stays.
			for(int i =myCursor.get(bType);i>0;i--){
				if(questions.get(myIndex.get(bType).get(myCursor.get(bType))).getAnswerState()==QuestionEntity.ANSWER_STATE_NO_ANSWER){
					myCursor.decrease(bType);
				}
			}
			Log.d(TAG, "last is success curosr is" + myCursor.get(bType)
					+ " question.size is " + questions.size());
			// Unlike next(), this runs on the calling thread without the lock, and the listener
			// hears of success before the new cursor is saved.
			questionLoad.onQuestionLoadSuccessed(0);
			SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Activity.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt(myCursor.getCount(count), myCursor.get(bType));
			// last() does not change lastQuestionId, so the stored value is rewritten unchanged.
			editor.putInt(LAST_QUESTION_ID_TAG, lastQuestionId);
			editor.commit();
			edit(bType,count);
		}
	}

	/**
	 * Loads on a worker thread and answers through onFirstLoadSuccessed or onFirstLoadFailed on
	 * that thread.
	 */
	public void first() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (firstLoad() == 1) {
					questionLoad.onFirstLoadSuccessed();
				} else {
					questionLoad.onFirstLoadFailed();
				}
			}
			// Tries memory, then the cache, then the server. When memory already holds questions
			// it returns 1 without indexing again. After a server batch it fetches categories 5
			// and 6, ignores their results and indexes everything. The result is 0 only when both
			// the cache and the server fail.
			private int firstLoad() {
				int result = 1;
				if (loadFromMemory() != 1) {
					if (loadFromCache() == 1) {
						check();
					} else {
						if (loadFromServer() == 1) {
							loadFromServerType("智商测试",5);
							loadFromServerType("趣味测试",6);
							check();
						} else {
							result = 0;
						}
					}
				}
				return result;
			}
		}).start();
	}

	/**
	 * Needs a non-null "全部测试" list in myIndex. Example: checkedCount 10 and 13 questions, so
	 * positions 10, 11 and 12 go into "全部测试" and each also goes into its own type's list when one
	 * exists. Types with no list, or other type strings, appear only in "全部测试".
	 */
	public synchronized void check(){
		Log.d(TAG, "11111 == bbb="+checkedCount+"iii="+checkIndex);
		for(checkIndex = checkedCount ;checkIndex<questions.size();checkIndex++){
		myIndex.get("全部测试").add(checkIndex);
		if(questions.get(checkIndex).getType().equals("爱情测试")){
				if(myIndex.get("爱情测试")!=null){
					myIndex.get("爱情测试").add(checkIndex);
				}
		}
		else if(questions.get(checkIndex).getType().equals("性格测试")){
			if(myIndex.get("性格测试")!=null){
				myIndex.get("性格测试").add(checkIndex);
				}
			}
		else if(questions.get(checkIndex).getType().equals("社交测试")){
			if(myIndex.get("社交测试")!=null){
				myIndex.get("社交测试").add(checkIndex);
				}
			}
		else if(questions.get(checkIndex).getType().equals("职业测试")){
			if(myIndex.get("职业测试")!=null){
				myIndex.get("职业测试").add(checkIndex);
				}
			}
		else if(questions.get(checkIndex).getType().equals("智商测试")){
			if(myIndex.get("智商测试")!=null){
				myIndex.get("智商测试").add(checkIndex);
				}
			}
		else if(questions.get(checkIndex).getType().equals("趣味测试")){
			if(myIndex.get("趣味测试")!=null){
				myIndex.get("趣味测试").add(checkIndex);
				}
			}
		// Assigned on each pass, always to the same size; when no new questions exist the loop
		// does not run and the count is unchanged.
		checkedCount=questions.size();
		Log.d(TAG, "22222===bbb="+checkedCount+"iii="+checkIndex);
		}
	}
	/**
	 * Returns 1 when questions are already loaded, 0 when the list is missing or empty.
	 */
	private int loadFromMemory() {
		int result = 1;
		if (questions == null || questions.size() == 0) {
			Log.d(TAG, "loadFromMemory failed");
			result = 0;
		} else {
			Log.d(TAG, "loadFromMemory sucess");
		}
		return result;
	}
	
	/**
	 * 从服务器加载题目：1为成功，-1为没有更多数据，5为网络异常
	 * @return
	 */
	private int loadFromServer() {
		int result = 1;
		InputStream is = null;
		try {
			// Requests from lastQuestionId, passing 10 as the last argument; connect and read
			// timeouts are 3 and 5 seconds.
			URL url = new URL(Utility.genereateUrl(context, lastQuestionId, 10));
			Log.e(TAG, "url="+url);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(5000);
			is = conn.getInputStream();
			List<QuestionEntity> tempList = QuestionPULLXMLParser.parse(is);
			if (tempList.size() == 0) {
				ZLog.d(TAG, "loadFromServer()#" + "data end");
				result = -1;
			} else {
				QuestionService service = new QuestionService(context);
				// New questions go to the database before the in-memory list, so a later
				// loadFromCache can find them.
				service.insertQuestions(tempList);
				questions.addAll(tempList);
				// tempList.size() - 1 indexes the whole list. It names the batch's last question
				// because firstLoad calls this only after memory and cache both came back empty.
				lastQuestionId = questions.get(tempList.size() - 1).getId();
				SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.app_name),
						Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putInt(LAST_QUESTION_ID_TAG, lastQuestionId);
				editor.commit();
			}
		} catch (Exception e) {
			ZLog.d(TAG, "loadFromServer()#" + "???????");
			e.printStackTrace();
			// Any exception, including a bad URL or a reply that fails to parse, gives 5.
			result = 5;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Appends whatever the database service returns and reports 1 if the list is non-empty
	 * afterwards.
	 */
	private int loadFromCache() {
		QuestionService questionService = new QuestionService(context);
		questions.addAll(questionService.getAllQuestions());
		int result;
		Log.d(TAG, "lastQuestionId" +lastQuestionId);
		if (questions.size() == 0) {
			ZLog.d(TAG, "loadFromCache()#" + "failed " + " questions.size()=  " + questions.size());
			result = 0;
		} else {
			ZLog.d(TAG, "loadFromCache()#" + "success " + " questions.size()= "	+ questions.size());
			result = 1;
		}
		return result;
	}

	/**
	 * 按类型从服务器加载题目：-1为没有更多数据，0为成功，5为网络异常
	 * @return
	 */
	public synchronized int loadFromServerType(String aType,int count) {
		InputStream is = null;
		try {
			Log.d(TAG, "questionsize="+questions.size());
			switch (count) {
			case 1:
				// Each branch starts by setting status 0, which stays the result unless the batch
				// is empty or something throws.
				status_mytype = 0;
				// 如果lastTypeId1==0，则把lastQuestionId赋值给它
				if (lastTypeId1 == 0) {
					lastTypeId1 = lastQuestionId;
				}
				URL url = new URL(Utility.genereateUrl(context, lastTypeId1, 1));
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(5000);
				is = conn.getInputStream();
				List<QuestionEntity> tempList = QuestionPULLXMLParser.parse(is);
				// This branch stores and appends before testing for an empty batch; an empty batch
				// adds nothing, so the outcome matches the other branches.
				QuestionService service = new QuestionService(context);
				service.insertQuestions(tempList);
				questions.addAll(tempList);

				if (tempList.size() == 0) {
					status_mytype = -1;
					break;
				} 

				// The next request for this category continues after the batch's last id.
				lastTypeId1 = tempList.get(tempList.size() - 1).getId();
				Log.d(TAG, "lastid="+tempList.get(tempList.size() - 1).getId());
				SharedPreferences sp = context
						.getSharedPreferences(
								context.getResources().getString(R.string.app_name),
								Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putInt(LAST_TYPE_ID_TAG_1, lastTypeId1);
				// This category's cursor is saved in the same commit as the id.
				editor.putInt(myCursor.getCount(count),myCursor.get(aType));
				editor.commit();
				break;
			case 2:
				status_mytype = 0;
				if (lastTypeId2 == 0) {
					lastTypeId2 = lastQuestionId;
				}
				URL url2 = new URL(Utility.genereateUrl(context, lastTypeId2, 2));
				URLConnection conn2 = url2.openConnection();
				conn2.setConnectTimeout(3000);
				conn2.setReadTimeout(5000);
				is = conn2.getInputStream();
				List<QuestionEntity> tempList2 = QuestionPULLXMLParser.parse(is);
				// Unlike cases 1 and 3 to 6, an empty batch still reaches the save below, which
				// stores lastTypeId2 unchanged.
				if (tempList2.size() == 0) {
					status_mytype = -1;
				} else {
					QuestionService service2 = new QuestionService(context);
					service2.insertQuestions(tempList2);
					questions.addAll(tempList2);
					lastTypeId2 = tempList2.get(tempList2.size() - 1).getId();
				}

				SharedPreferences sp2 = context
						.getSharedPreferences(
								context.getResources().getString(R.string.app_name),
								Activity.MODE_PRIVATE);
				Editor editor2 = sp2.edit();
				editor2.putInt(LAST_TYPE_ID_TAG_2, lastTypeId2);
				editor2.putInt(myCursor.getCount(count),myCursor.get(aType));
				editor2.commit();
				break;
			case 3:
				status_mytype = 0;
				if (lastTypeId3 == 0) {
					lastTypeId3 = lastQuestionId;
				}
				URL url3 = new URL(Utility.genereateUrl(context, lastTypeId3, 3));
				URLConnection conn3 = url3.openConnection();
				conn3.setConnectTimeout(3000);
				conn3.setReadTimeout(5000);
				is = conn3.getInputStream();
				List<QuestionEntity> tempList3 = QuestionPULLXMLParser.parse(is);
				if (tempList3.size() == 0) {
					status_mytype = -1;
					break;
				}
				QuestionService service3 = new QuestionService(context);
				service3.insertQuestions(tempList3);
				questions.addAll(tempList3);
				lastTypeId3 = tempList3.get(tempList3.size() - 1).getId();

				SharedPreferences sp3 = context
						.getSharedPreferences(
								context.getResources().getString(R.string.app_name),
								Activity.MODE_PRIVATE);
				Editor editor3 = sp3.edit();
				editor3.putInt(LAST_TYPE_ID_TAG_3, lastTypeId3);
				editor3.putInt(myCursor.getCount(count),myCursor.get(aType));
				editor3.commit();
				break;
			case 4:
				status_mytype = 0;
				if (lastTypeId4 == 0) {
					lastTypeId4 = lastQuestionId;
				}
				URL url4 = new URL(Utility.genereateUrl(context, lastTypeId4, 4));
				URLConnection conn4 = url4.openConnection();
				conn4.setConnectTimeout(3000);
				conn4.setReadTimeout(5000);
				is = conn4.getInputStream();
				List<QuestionEntity> tempList4 = QuestionPULLXMLParser.parse(is);
				if (tempList4.size() == 0) {
					status_mytype = -1;
					break;
				} 
				QuestionService service4 = new QuestionService(context);
				service4.insertQuestions(tempList4);
				questions.addAll(tempList4);
				lastTypeId4 = tempList4.get(tempList4.size() - 1).getId();

				SharedPreferences sp4 = context
						.getSharedPreferences(
								context.getResources().getString(R.string.app_name),
								Activity.MODE_PRIVATE);
				Editor editor4 = sp4.edit();
				editor4.putInt(LAST_TYPE_ID_TAG_4, lastTypeId4);
				editor4.putInt(myCursor.getCount(count),myCursor.get(aType));
				editor4.commit();
				break;
			case 5:
				status_mytype = 0;
				
				if (lastTypeId5 == 0) {
					lastTypeId5 = lastQuestionId;
				}
				URL url5 = new URL(Utility.genereateUrl(context, lastTypeId5, 5));
				URLConnection conn5 = url5.openConnection();
				conn5.setConnectTimeout(3000);
				conn5.setReadTimeout(5000);
				is = conn5.getInputStream();
				List<QuestionEntity> tempList5 = QuestionPULLXMLParser.parse(is);
				if (tempList5.size() == 0) {
					status_mytype = -1;
					break;
				} 
				QuestionService service5 = new QuestionService(context);
				service5.insertQuestions(tempList5);
				questions.addAll(tempList5);
				
				lastTypeId5 = tempList5.get(tempList5.size() - 1).getId();

				SharedPreferences sp5 = context
						.getSharedPreferences(
								context.getResources().getString(R.string.app_name),
								Activity.MODE_PRIVATE);
				Editor editor5 = sp5.edit();
				editor5.putInt(LAST_TYPE_ID_TAG_5, lastTypeId5);
				editor5.putInt(myCursor.getCount(count),myCursor.get(aType));
				editor5.commit();
				break;
			case 6:
				status_mytype = 0;
				if (lastTypeId6 == 0) {
					lastTypeId6 = lastQuestionId;
				}
				URL url6 = new URL(Utility.genereateUrl(context, lastTypeId6, 6));
				URLConnection conn6 = url6.openConnection();
				conn6.setConnectTimeout(3000);
				conn6.setReadTimeout(5000);
				is = conn6.getInputStream();
				List<QuestionEntity> tempList6 = QuestionPULLXMLParser.parse(is);
				if (tempList6.size() == 0) {
					status_mytype = -1;
					break;
				} 

				QuestionService service6 = new QuestionService(context);
				service6.insertQuestions(tempList6);
				questions.addAll(tempList6);
				lastTypeId6 = tempList6.get(tempList6.size() - 1).getId();

				SharedPreferences sp6 = context
						.getSharedPreferences(
								context.getResources().getString(R.string.app_name),
								Activity.MODE_PRIVATE);
				Editor editor6 = sp6.edit();
				editor6.putInt(LAST_TYPE_ID_TAG_6, lastTypeId6);
				editor6.putInt(myCursor.getCount(count),myCursor.get(aType));
				editor6.commit();
				break;
			case 10:
				status_mytype = 0;
				// The general branch uses lastQuestionId directly, with no seeding step.
				URL url10 = new URL(Utility.genereateUrl(context, lastQuestionId, count));
				URLConnection conn10 = url10.openConnection();
				conn10.setConnectTimeout(3000);
				conn10.setReadTimeout(5000);
				is = conn10.getInputStream();
				List<QuestionEntity> tempList10 = QuestionPULLXMLParser.parse(is);
				QuestionService service10 = new QuestionService(context);
				service10.insertQuestions(tempList10);
				questions.addAll(tempList10);
				
				if (tempList10.size() == 0) {
					status_mytype = -1;
				} else {
					// The next general batch continues after this one.
					lastQuestionId = tempList10.get(tempList10.size() - 1).getId();
				}

				SharedPreferences sp10 = context
						.getSharedPreferences(
								context.getResources()
										.getString(R.string.app_name),
										Activity.MODE_PRIVATE);
				Editor editor10 = sp10.edit();
				editor10.putInt(myCursor.getCount(count),myCursor.get(aType));
				editor10.putInt(LAST_QUESTION_ID_TAG, lastQuestionId);
				editor10.commit();
				break;
			default:
				break;
			}
			// Indexes whatever the branch appended; after an empty batch it adds nothing.
			check();
		} catch (IOException e) {
			e.printStackTrace();
			status_mytype = 5;
		} catch (Exception e) {
			e.printStackTrace();
			status_mytype = 5;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returning from finally makes the field the only result. After any exception, such as
			// an IOException or a reply that does not parse, it is 5.
			return status_mytype;
		}
	}

	/**
	 * Uses the category's cursor as a start position in the question list, not in the index.
	 * Positions already in the index are appended again, because nothing here filters duplicates.
	 */
	public void addMyTypeContent(String aType){
		for(int i=myCursor.get(aType);i<questions.size();i++){
			if(questions.get(i).getType().equals(aType)){
				myIndex.get(aType).add(i);
			}
		}
	}
	/**
	 * The fields are read when the thread runs, not when edit() is called, so the values saved are
	 * those current at that moment.
	 */
	public void edit(final String type,final int count){
		new Thread(new Runnable() {	
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putInt(CURSOR_TAG, cursor);
				editor.putInt(myCursor.getCount(count),myCursor.get(type));
				Log.d(TAG, "edit mycursor="+myCursor.getCount(count));
				editor.putInt(LAST_QUESTION_ID_TAG, lastQuestionId);
				Log.d(TAG, "edit lastQuestionId="+lastQuestionId);
				editor.putInt(LAST_TYPE_ID_TAG_1, lastTypeId1);
				editor.putInt(LAST_TYPE_ID_TAG_2, lastTypeId2);
				editor.putInt(LAST_TYPE_ID_TAG_3, lastTypeId3);
				editor.putInt(LAST_TYPE_ID_TAG_4, lastTypeId4);
				editor.putInt(LAST_TYPE_ID_TAG_5, lastTypeId5);
				editor.putInt(LAST_TYPE_ID_TAG_6, lastTypeId6);
				editor.commit();
			}
		}).start();
	}
	public int getCursor(String type) {
		return myCursor.get(type);
	}

	public void setQuestionLoad(QuestionLoad questionLoad) {
		this.questionLoad = questionLoad;
	}
	/**
	 * 通过游标穿过每个类的questionIndex得到当前的题目
	 * @param type
	 * @return
	 */
	public QuestionEntity getQuestion(String type) {
		// Cursor to index position to question. Example: index [0, 3, 7] and cursor 1 give
		// questions.get(3). A cursor outside the index throws IndexOutOfBoundsException.
		return questions.get(myIndex.get(type).get(myCursor.get(type)));
	}


	/**
	 * Linear scan that returns the first question with this id, or null when none matches.
	 */
	public QuestionEntity getQuestionByID(int ID) {
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getId() == ID) {
				return questions.get(i);
			}
		}
		return null;
	}

	/**
	 * Codes sent from this class: success 0, failure -1 or 5 from next(), and 1 from last(). The
	 * image callbacks are not invoked here.
	 */
	public interface QuestionLoad {
		public void onFirstLoadSuccessed();

		public void onFirstLoadFailed();

		public void onQuestionLoadSuccessed(int code);

		public void onQuestionLoadFailed(int code);

		public void onImageLoadSuccessed(int code);

		public void onImageLoadFailed(int code);
	}

	public List<QuestionEntity> getFavourate() {
		// The result is ascending by coll_date; questions with the same coll_date follow their ids.
		TreeSet<QuestionEntity> treeSet = new TreeSet<QuestionEntity>(
				new CollDateComparator());
		// The TreeSet merges entries its comparator calls equal, meaning the same coll_date and
		// id, so a question present twice in the list appears once.
		List<QuestionEntity> fqes = new ArrayList<QuestionEntity>();
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getIsCollected() == QuestionEntity.COLLECTION_STATE_YES) {
				treeSet.add(questions.get(i));
			}
		}
		for (Iterator<QuestionEntity> iterator = treeSet.iterator(); iterator
				.hasNext();) {
			QuestionEntity qe = iterator.next();
			fqes.add(qe);
		}
		return fqes;
	}

	/**
	 * Answered questions (answer state 1), ordered by coll_date the same way as favourites.
	 */
	public List<QuestionEntity> getTestResult() {
		TreeSet<QuestionEntity> treeSet_anaylsis = new TreeSet<QuestionEntity>(
				new CollDateComparator());
		List<QuestionEntity> fqes = new ArrayList<QuestionEntity>();
		// Only questions in answer state ANSWER_STATE_ANSWER are kept, and they are deduplicated
		// by the same comparator.
		for (int i = 0; i < questions.size(); i++) {
			if (questions.get(i).getAnswerState() == QuestionEntity.ANSWER_STATE_ANSWER) {
				treeSet_anaylsis.add(questions.get(i));
			}
		}

		for (Iterator<QuestionEntity> iterator = treeSet_anaylsis.iterator(); iterator
				.hasNext();) {
			QuestionEntity qe = iterator.next();
			fqes.add(qe);
		}
		return fqes;
	}

	/**
	 * The first call for an id records it and updates the database, then the unconditional update
	 * below runs as well. The first call therefore writes twice and later calls write once, while
	 * the map keeps the first instance passed in.
	 */
	public void addToUpdatedQuestions(QuestionEntity questionEntity) {
		if (!updatedQuestions.containsKey(questionEntity.getId())) {
			updatedQuestions.put(questionEntity.getId(), questionEntity);
			QuestionService questionService = new QuestionService(context);
			questionService.updateQuestion(questionEntity);
			ZLog.d(TAG, "ID update " + questionEntity.getId());
		}
		QuestionService questionService = new QuestionService(context);
		questionService.updateQuestion(questionEntity);
		ZLog.d(TAG, "ID update " + questionEntity.getId());
	}

	/**
	 * Sorts by coll_date, then by id so that two distinct questions with the same date are both
	 * kept. Example: equal dates with ids 4 and 9 put id 4 first.
	 */
	private class CollDateComparator implements Comparator<QuestionEntity> {

		@Override
		public int compare(QuestionEntity qe0, QuestionEntity qe1) {
			int byDate = qe0.coll_date.compareTo(qe1.coll_date);
			return byDate != 0 ? byDate : Integer.compare(qe0.getId(), qe1.getId());
		}
	}
}
