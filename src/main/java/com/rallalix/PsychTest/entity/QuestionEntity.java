/*
 * Plain data holder for one question shown to a user: its text, image link, answer-choice and
 * analysis lists, plus per-user 0/1 state flags (praise, hate, share, collected, answered) whose
 * values are the constants declared below. The constructor puts every flag in its "no" state and
 * stamps the current date, so a new object is ready for display without further setup. Identity is
 * the numeric id alone, so lists and sets treat two copies of the same question as one.
 */
package com.rallalix.PsychTest.entity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 题目实体表
 * 
 */
public class QuestionEntity {

	private int id;
	private String type;
	private String title;
	private String content;
	private String imgurl;
	private int isAnalyzed;
	private List<String> answers;
	private List<String> analysis;

	/**
	 * Each of these holds 0 or 1, matching the PRAISE_, HATE_ and HAD_(NOT_)SHARE constants below.
	 */
	private int isPraise;
	private int isHate;
	private int isShare;
	/**
	 * Public, but assigning it directly leaves dateString stale; setColl_date updates both
	 * together.
	 */
	public Date coll_date;
	public String dateString;
	// 题目是否是收藏的题目列表
	private int isCollected;
	// 题目解析是否是收藏的解析列表
	private int isAnalysisCollected;
	// 表示答案状态，是否已答
	private int answerState;
	// 记录用户的答案，答案列表的索引值
	private int userAnswer;

	//是不是重复题目，专为重复题目收藏页面提供的字段
	private Boolean isRepeat;

	public static final int ANSWER_STATE_NO_ANSWER = 0;
	public static final int ANSWER_STATE_ANSWER = 1;

	/**
	 * -1 means no choice, because real answers are indices into answers that start at 0.
	 */
	public static final int USER_ANSWER_NO_ANSWER = -1;

	public static final int ANALYSIS_COLLECTION_STATE_NO = 0;
	public static final int ANALYSIS_COLLECTION_STATE_YES = 1;

	/** 题目收藏 */
	public static final int COLLECTION_STATE_NO = 0;
	public static final int COLLECTION_STATE_YES = 1;

	/** 题目赞 */
	public static final int PRAISE_NO = 0;
	public static final int PRAISE_YES = 1;

	/** 题目恨 */
	public static final int HATE_NO = 0;
	public static final int HATE_YES = 1;
	/** 分享 */
	public static final int HAD_SHARE = 1;
	public static final int HAD_NOT_SHARE =0;
	
	/**
	 * Lists start empty rather than null. coll_date and its dateString are set to now.
	 */
	public QuestionEntity() {
		answers = new ArrayList<String>();
		this.analysis = new ArrayList<String>();

		// 赞 、恨、分享、解析未收藏
		isRepeat = false;
		isPraise = PRAISE_NO;
		isHate = HATE_NO;
		isShare = HAD_NOT_SHARE;
		isAnalysisCollected = ANALYSIS_COLLECTION_STATE_NO;
		answerState = ANSWER_STATE_NO_ANSWER;
		userAnswer = USER_ANSWER_NO_ANSWER;
		isCollected = COLLECTION_STATE_NO;
		// Going through the setter instead of assigning the field also fills dateString.
		setColl_date(new Date());

	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public List<String> getAnalysis() {
		return analysis;
	}

	public void setAnalysis(List<String> analysis) {
		this.analysis = analysis;
	}

	public List<String> getAnswers() {
		return answers;
	}

	public void setAnswers(List<String> anwsers) {
		this.answers = anwsers;
	}

	public int getAnswerState() {
		return answerState;
	}

	public void setAnswerState(int answerState) {
		this.answerState = answerState;
	}

	public int getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(int userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	public int getIsAnalysisCollected() {
		return isAnalysisCollected;
	}

	public void setIsAnalysisCollected(int isAnalysisCollected) {
		this.isAnalysisCollected = isAnalysisCollected;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsHate() {
		return isHate;
	}

	public void setIsHate(int isHate) {
		this.isHate = isHate;
	}
	
	public int getIsShare() {
		return isShare;
	}
	public void setIsShare(int isShare) {
		this.isShare = isShare;
	}
	public int getIsAnalyzed() {
		return isAnalyzed;
	}

	public void setIsAnalyzed(int isAnalyzed) {
		this.isAnalyzed = isAnalyzed;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		// Only the id is compared: two objects with id 12 but different titles are equal, which
		// keeps hashCode below consistent.
		return o instanceof QuestionEntity && this.getId() == ((QuestionEntity)o).getId();
	}

	@Override
	public int hashCode() {
		// The id itself serves as the hash, matching equals.
		return this.getId();
	}

	public String getColl_date() {
		// Returns the string cached by setColl_date, or a fixed placeholder when coll_date is
		// null.
		if(coll_date==null){
			return "space!";
		} else {
			return dateString;
		}
	}

	public void setColl_date(Date coll_date) {
		this.coll_date = coll_date;
		// The yyyy-MM-dd pattern keeps only the day and drops the time of day.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		dateString = sf.format(coll_date);
	}

	public Boolean getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(Boolean isRepeat) {
		this.isRepeat = isRepeat;
	}

	@Override
	public String toString(){
		// Prints only the two lists, not the id or any flag.
		return "answers :"+this.getAnswers()+"\n"
				+"analysis :"+this.getAnalysis();
	}
}
