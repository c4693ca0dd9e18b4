/*
 * Holds one push message for display: sender, receiver and resource ids, title, type, content,
 * read and selection state, and timestamps. Content may contain the literal separator |||.
 * getFormatContent turns that content into Android Spanned text with the second segment in bold.
 * getDecorateContent turns each separator into a line break below an HTML header made of title,
 * date and sender name. containsRegex and both rendering methods read content directly, so content
 * must not be null when they are called.
 */
package com.evnotra.nurseforshulan.vo;

import android.text.Html;
import android.text.Spanned;

import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.HtmlUtil;
import com.evnotra.nurseforshulan.vo.enums.BusinessPushMessageType;
import com.evnotra.nurseforshulan.vo.enums.ValidFlag;

import java.io.Serializable;
import java.util.Date;

public class BusinessReceivePushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a primitive but exposed as Long, so the getter never returns null, and passing
	 * null to the setter throws NullPointerException on unboxing. The same holds for msgFrom,
	 * msgTo and resource.
	 */
	private long id;

	private String title = "";

	private BusinessPushMessageType type;

	private String typeName = "";

	private String content = "";

	private int systemMsgFlag;

	private long msgFrom;

	private String msgFromName = "";

	private long msgTo;

	private long resource;

	private String sendName = "";

	private int readStatus;

	private boolean checked;

	/**
	 * createTime and uploadTime default to the moment the object is built; updateTime starts null.
	 */
	private Date createTime = new Date();

	private Date updateTime;

	private ValidFlag validFlag;

	private Date uploadTime = new Date();

	/**
	 * Overwritten on every getDecorateContent call, so it holds the last rendered string rather
	 * than an input.
	 */
	private String decorateContent = "";

	public int getSystemMsgFlag() {
		return systemMsgFlag;
	}

	public void setSystemMsgFlag(int systemMsgFlag) {
		this.systemMsgFlag = systemMsgFlag;
	}

	// 页面展示
	// 0标题，1日期2发送人（消息来源），3消息内容

	//书籍图片
	private String bookImage;

	public String getBookImage() {
		return bookImage;
	}

	public void setBookImage(String bookImage) {
		this.bookImage = bookImage;
	}

	// 点击消息跳转还是跳详情开关
	private boolean clickable = false;

	private boolean inEdit = false;

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return this.id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setType(BusinessPushMessageType type) {
		this.type = type;
	}

	public BusinessPushMessageType getType() {
		return this.type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setMsgFrom(Long msgFrom) {
		this.msgFrom = msgFrom;
	}

	public Long getMsgFrom() {
		return this.msgFrom;
	}

	public void setMsgTo(Long msgTo) {
		this.msgTo = msgTo;
	}

	public Long getMsgTo() {
		return this.msgTo;
	}

	public void setResource(Long resource) {
		this.resource = resource;
	}

	public Long getResource() {
		return this.resource;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	public void setValidFlag(ValidFlag validFlag) {
		this.validFlag = validFlag;
	}

	public ValidFlag getValidFlag() {
		return this.validFlag;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * String.contains matches the three bars literally, not as a regular expression.
	 */
	public boolean containsRegex() {
		return this.content.contains("|||");
	}

	public Spanned getFormatContent() {
		// Used as a literal separator. split takes a regular expression and the bar is a regex
		// operator, so the bars are first swapped for this marker, which has no regex
		// metacharacters.
		String testString = "YeQijiangIsAHandsomeBoy";

		String tempContent = this.content.replace("|||", testString);
		// split drops trailing empty strings. Content such as A||| therefore yields one element
		// and goes to the branch below.
		String[] strs = tempContent.split(testString);
		// Example: A|||B|||C gives A, then B in bold, then C, each followed by a line break.
		if (strs.length > 1) {
			String value = "";
			// every segment is rendered; the second one in bold
			for (int i = 0; i < strs.length; i++) {
				if (i == 1) {
					value += "<b>" + HtmlUtil.getTextFromHtml(strs[i]) + "</b></br>";
				} else {
					value += HtmlUtil.getTextFromHtml(strs[i]) + "<br/>";
				}
			}
			return Html.fromHtml(value);
		} else if (!BaseUtil.isEmpty(this.content)) {
			// At most one real segment remains here. Any marker still present after HTML stripping
			// becomes a line break, and one more break is appended.
			String value = HtmlUtil.getTextFromHtml(tempContent);
			return Html.fromHtml(value.replace(testString, "<br/>") + "<br/>");
		}
		// Empty content gives an empty Spanned rather than null.
		return Html.fromHtml("");
	}

	public boolean isInEdit() {
		return inEdit;
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getMsgFromName() {
		return msgFromName;
	}

	public void setMsgFromName(String msgFromName) {
		this.msgFromName = msgFromName;
	}

	public Date getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getDecorateContent() {
		// The date is createTime, or the current time when it is null, formatted by DateUtil.
		// Title and sendName are concatenated as they are, so a null becomes the text null. Each
		// ||| in content becomes an HTML line break.
		this.decorateContent = "<big><div style='margin-top:10px;'>" + this.title
				+ "</div></big><small><div style='display:inline-block;margin-top:8px;'><span>"
				+ DateUtil.formatDate(null, this.createTime == null ? new Date() : this.createTime)
				+ "</span><span style='color:#87d8fd;margin-left:10px;'>"+ this.sendName + "</span></div></small><br/><br/>"
				+ this.content.replace("|||", "<br>");
		return this.decorateContent;
	}
}
