/*
 * Carries one pushed message for display: its titles, body, date, validity flag and image. It also
 * carries query fields for a date string, a message type and an unread count. Every field is plain
 * storage with a getter and setter and no derived logic.
 */
package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * System级消息  
 *
 */
public class ReceivePushTrainMessagesVO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private long releaseId;
	private String bigtitle; 
	private String content;  
	private String title; 
	private Date date;  
	private String validFlag;  
	private int systemMsgFlag;  //区分自动推送还是手动推送1-自动推送 2-手动推送
	private String datestr; //搜索日期字符串
	private int msgType; //定义查询参数 0-来自推送相关； 1-来自积分相关
	private long noReadNum;//本页面显示的信息未看的个数
	private String bookImage;
	
	
	public long getReleaseId() {
		return releaseId;
	}
	public void setReleaseId(long releaseId) {
		this.releaseId = releaseId;
	}
	public String getDatestr() {
		return datestr;
	}
	public void setDatestr(String datestr) {
		this.datestr = datestr;
	}
	public int getMsgType() {
		return msgType;
	}
	/**
	 * The Integer argument is unboxed into the int field, so a null argument throws
	 * NullPointerException.
	 */
	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
	public int getSystemMsgFlag() {
		return systemMsgFlag;
	}
	/**
	 * Uses the same unboxing as setMsgType, so the argument must not be null.
	 */
	public void setSystemMsgFlag(Integer smgFlag) {
		this.systemMsgFlag = smgFlag;
	}
	public long getNoReadNum() {
		return noReadNum;
	}
	public void setNoReadNum(long noReadNum) {
		this.noReadNum = noReadNum;
	}
	public String getBigtitle() {
		return bigtitle;
	}
	public void setBigtitle(String bigtitle) {
		this.bigtitle = bigtitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getValidFlag() {
		return validFlag;
	}
	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}
	/**
	 * A static accessor for the serialization version constant; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
	public String getBookImage() {
		return bookImage;
	}
	public void setBookImage(String bookImage) {
		this.bookImage = bookImage;
	}
	


}
