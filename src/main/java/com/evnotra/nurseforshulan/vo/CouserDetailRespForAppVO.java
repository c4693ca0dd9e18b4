/*
 * Holds one course's detail for the app: ids, integer flags, name, introduction, cover, lecturer
 * data, credit, counts, and two lists of exercise records and lessons. It is a plain bean with no
 * logic, and its getters return whatever the setters stored.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouserDetailRespForAppVO implements Serializable {
	/**
	 * The ids are primitive long, so a value that is never set reads as 0, never null.
	 */
	private long contentId;// 课程唯一id
	private long releaseId; //发布课程id
	private long courseId;//课程id
	/**
	 * These flags are ints with no checks on their range; an unset flag reads as 0.
	 */
	private int joinLearnFlag;//参训标志
	private int existExercise;//课程是否有练习题
	private int learnedAllCourses;//是否学习了该课程的全部课程
	private String courseName;//课程名称
	/**
	 * Until a setter replaces it, the introduction holds this fallback text rather than null or
	 * empty. lecturerName also starts as an empty string, while courseName, cover and lecturerPost
	 * start null.
	 */
	private String introduction = "暂无课程详情介绍~";//课程详情
	private String lecturerName ="";//讲师姓名
	private String cover;//封面
	private long lecturerId;
	private String lecturerPost;
	/**
	 * A double, so fractional credit values are kept.
	 */
	private double gainCredit;
	/**
	 * Both lists start empty, so their getters return a non-null list until a setter stores
	 * something else. The setters keep the reference they are given, so later changes made by the
	 * caller show in this object.
	 */
	private List<ExerciseRecordRespVO> exerciseRecordRespDTOList = new ArrayList<ExerciseRecordRespVO>(); //练习题记录
	private List<CouserDetailRespVO> couserDetailRespDTOList = new ArrayList<CouserDetailRespVO>();// 课时集合
	/**
	 * Primitive counters that read 0 until set.
	 */
	private int learnNum;
	private int errNum;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public List<ExerciseRecordRespVO> getExerciseRecordRespDTOList() {
		return exerciseRecordRespDTOList;
	}

	public void setExerciseRecordRespDTOList(List<ExerciseRecordRespVO> exerciseRecordRespDTOList) {
		this.exerciseRecordRespDTOList = exerciseRecordRespDTOList;
	}

	public List<CouserDetailRespVO> getCouserDetailRespDTOList() {
		return couserDetailRespDTOList;
	}

	public void setCouserDetailRespDTOList(List<CouserDetailRespVO> couserDetailRespDTOList) {
		this.couserDetailRespDTOList = couserDetailRespDTOList;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(long releaseId) {
		this.releaseId = releaseId;
	}

	public long getCourseId() {
		return courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public int getJoinLearnFlag() {
		return joinLearnFlag;
	}

	public void setJoinLearnFlag(int joinLearnFlag) {
		this.joinLearnFlag = joinLearnFlag;
	}

	public int getExistExercise() {
		return existExercise;
	}

	public void setExistExercise(int existExercise) {
		this.existExercise = existExercise;
	}

	public int getLearnedAllCourses() {
		return learnedAllCourses;
	}

	public void setLearnedAllCourses(int learnedAllCourses) {
		this.learnedAllCourses = learnedAllCourses;
	}

	public String getLecturerName() {
		return lecturerName;
	}

	public void setLecturerName(String lecturerName) {
		this.lecturerName = lecturerName;
	}

	public long getLecturerId() {
		return lecturerId;
	}

	public void setLecturerId(long lecturerId) {
		this.lecturerId = lecturerId;
	}

	public String getLecturerPost() {
		return lecturerPost;
	}

	public void setLecturerPost(String lecturerPost) {
		this.lecturerPost = lecturerPost;
	}

	public int getLearnNum() {
		return learnNum;
	}

	public void setLearnNum(int learnNum) {
		this.learnNum = learnNum;
	}

	public double getGainCredit() {
		return gainCredit;
	}

	public void setGainCredit(double gainCredit) {
		this.gainCredit = gainCredit;
	}

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}
}
