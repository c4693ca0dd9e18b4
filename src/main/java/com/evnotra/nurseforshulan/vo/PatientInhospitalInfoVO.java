/*
 * Holds one inpatient's display data for a patient list and defines how such rows sort. The class
 * counts feed the derived values. setInpatientStatus() turns totalClassCount and questionCount
 * into a status code, and getProgress() turns readCount and totalClassCount into a fraction.
 * getProgressPercent() formats whichever fraction was last stored, so getProgress() or
 * setProgress() must run before it. compareTo ranks rows by status first and, for equal status,
 * falls back to compareBedName, which orders bed labels by their numeric value.
 */
package com.evnotra.nurseforshulan.vo;

import com.evnotra.nurseforshulan.utils.BaseUtil;

import java.io.Serializable;
import java.text.NumberFormat;

public class PatientInhospitalInfoVO implements Serializable, Comparable<PatientInhospitalInfoVO>  {
	
	
	private long patientInhospitalId;
	
	/**
	 * Set directly or by the no-argument setInpatientStatus(); compareTo also accepts 0 and ranks
	 * it last.
	 */
	private int inpatientStatus;//1未上课 2未读完   3 已读完
	private int inorout;//读状态 病人是否在院 1在院 2未到院 0出院
	
	private String name="";
	private String bedName="";
	private String medicalRecordNumber="";

	private boolean isCheck;

	private int totalClassCount;
	private int readCount;
	private int questionCount;
	
	/**
	 * Cache of the last value from getProgress() or setProgress(); getProgressPercent() reads this
	 * field, not the counts.
	 */
	private float progress;
	private String progressPercent="";

	private String inhospitalDateStr="";
	
	private long inhospitalDay;
	
	/**
	 * Overwritten on every isEmpty() call, so a value passed to setIsEmpty() is lost at the next
	 * read.
	 */
	private boolean isEmpty=false;
	
	private boolean inEditMode=false;
	private boolean selected=false;

	private boolean showConfirmOut=false;//病区管理员端病人列表点击确认出院要确认是确认出院还是显示的病人头像下面的出院两个字
	private boolean showConfirmIn=false;//病区管理员端病人列表点击确认入院要确认是确认入院还是显示的病人头像下面的入院两个字
	
	public long getInhospitalDay() {
		return inhospitalDay;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public long getPatientInhospitalId() {
		return patientInhospitalId;
	}

	/**
	 * The boxed Long is unboxed into the primitive field, so the argument must not be null or a
	 * NullPointerException is thrown.
	 */
	public void setPatientInhospitalId(Long patientInhospitalId) {
		this.patientInhospitalId = patientInhospitalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBedName() {
		return bedName;
	}

	public void setBedName(String bedName) {
		this.bedName = bedName;
	}

	
	public int getInpatientStatus() {
		return inpatientStatus;
	}

	/**
	 * Derives the status from the counts, so setTotalClassCount and setQuestionCount must be
	 * called first. For example, a total of 0 gives 1 whatever the questions, a total of 8 with 2
	 * questions gives 2, and a total of 8 with 0 questions gives 3. readCount plays no part.
	 */
	public void setInpatientStatus() {
		if(this.totalClassCount==0){
			//未排课
			this.inpatientStatus=1;
		}else if(this.questionCount>0){
			//未读完
			this.inpatientStatus=2;
		}else{
			//已读完
			this.inpatientStatus=3;
		}
	}

	public int getTotalClassCount() {
		return totalClassCount;
	}

	public void setTotalClassCount(int totalClassCount) {
		this.totalClassCount = totalClassCount;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public boolean isInEditMode() {
		return inEditMode;
	}

	public void setInEditMode(boolean inEditMode) {
		this.inEditMode = inEditMode;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setInpatientStatus(
			int inpatientStatus) {
		this.inpatientStatus = inpatientStatus;
	}

	
	
	
	public int getInorout() {
		return inorout;
	}

	public void setInorout(int inorout) {
		this.inorout = inorout;
	}

	/**
	 * Recomputes the fraction of classes read and stores it in progress as a side effect. Zero
	 * classes yields 0 instead of dividing by zero. For example, readCount 3 of totalClassCount 4
	 * gives 0.75.
	 */
	public float getProgress() {
		if(totalClassCount==0){
			progress=0;
		}else{
			progress = (float)readCount/(float)totalClassCount;
		}
		
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/**
	 * The result depends only on name as judged by BaseUtil.isEmpty; the stored flag is refreshed
	 * and then returned.
	 */
	public boolean isEmpty() {
		if(BaseUtil.isEmpty(name)){
			isEmpty=true;
		}else{
			isEmpty=false;
		}
		return isEmpty;
	}

	public void setIsEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public String getProgressPercent() {
		// Builds a new percent formatter for the default locale on each call and rounds to whole
		// percents, so a stored 0.756 formats as "76%" in an English locale.
		NumberFormat num = NumberFormat.getPercentInstance();        
		// Keeps at most three integer digits, which is enough for 100%; the formatter drops higher
		// digits of anything larger.
		num.setMaximumIntegerDigits(3);        
		num.setMaximumFractionDigits(0);        
		this.progressPercent=num.format(this.progress);
		return progressPercent;
	}

	public void setProgressPercent(String progressPercent) {
		this.progressPercent = progressPercent;
	}

	public void setInhospitalDay(long day) {
		this.inhospitalDay=day;		
	}

	public String getMedicalRecordNumber() {
		return medicalRecordNumber;
	}

	public void setMedicalRecordNumber(String medicalRecordNumber) {
		this.medicalRecordNumber = medicalRecordNumber;
	}

	public boolean isShowConfirmOut() {
		return showConfirmOut;
	}

	public void setShowConfirmOut(boolean showConfirmOut) {
		this.showConfirmOut = showConfirmOut;
	}

	public boolean isShowConfirmIn() {
		return showConfirmIn;
	}

	public String getInhospitalDateStr() {
		return inhospitalDateStr;
	}

	public void setInhospitalDateStr(String inhospitalDateStr) {
		this.inhospitalDateStr = inhospitalDateStr;
	}

	public void setShowConfirmIn(boolean showConfirmIn) {
		this.showConfirmIn = showConfirmIn;
	}

	@Override
	public int compareTo(PatientInhospitalInfoVO another) {
		// A null argument makes this object compare as greater, so it sorts after null.
		if(another != null){
			if(another.getInpatientStatus() == this.getInpatientStatus()){
				return compareBedName(this.getBedName(), another.getBedName());
			}else{
				// Statuses are remapped to sort keys: 2 becomes 0 and sorts first, 1 and 3 keep
				// their value, and 0 becomes 4 and sorts last. For example, this at status 1
				// against another at status 0 gives 1 - 4 = -3, so this comes first.
				int oframe = another.getInpatientStatus()==2?0:another.getInpatientStatus()==0?4:another.getInpatientStatus();
				int mframe = this.getInpatientStatus()==2?0:this.getInpatientStatus()==0?4:this.getInpatientStatus();
				return mframe - oframe;
			}
		}else{
			return 1;
		}
	}
	
	//比较床号
	public int compareBedName(String bedNameM,String bedNameO)
	{
		// A null second name makes the first sort after it. The first name must not be null,
		// because its methods are called directly.
		if(bedNameO == null){
			return 1;
		}else{
			int mint = 0;
			int oint = 0;
			String mtitle = "";
			String otitle = "";
			int ret = 0;
			int index = -1;
			int flagM = 0;
			int flagO = 0;
			// A trailing "+" is stripped before parsing and sets the flag, so "12+" parses as 12
			// with flagM 1.
			if(bedNameM.endsWith("+")){
				mtitle = bedNameM.substring(0, bedNameM.length()-1);
				mint = bedNumber(mtitle);
				flagM = 1;
			}else if(!bedNameM.contains("-")){
				mtitle = bedNameM;
				mint = bedNumber(mtitle);
			}else{
				// 去掉"-"后按数字比较
				index = bedNameM.indexOf("-");
				// Only the first hyphen is removed before parsing, so "3-12" parses as 312, while
				// "3-1-2" becomes "31-2" and yields -1.
				mint = bedNumber(bedNameM.substring(0, index) + bedNameM.substring(index+1, bedNameM.length()));
			}

			if(bedNameO.endsWith("+")){
				otitle = bedNameO.substring(0, bedNameO.length()-1);
				oint = bedNumber(otitle);
				flagO = 1;
			}else if(!bedNameO.contains("-")){
				otitle = bedNameO;
				oint = bedNumber(otitle);
			}else{
				index = bedNameO.indexOf("-");
				oint = bedNumber(bedNameO.substring(0, index) + bedNameO.substring(index+1, bedNameO.length()));
			}

			// Names with the same flag compare by parsed number and, on a tie, by the raw strings.
			// For example, "9" against "10" gives 9 - 10 = -1, and two unparseable names (both -1)
			// fall back to string order.
			if(flagM == flagO && flagM==1){
				//比较床号
				ret = mint - oint;
				if(ret == 0){
					ret = bedNameM.compareTo(bedNameO);
				}
			}else if(flagM == flagO && flagM==0){
				ret = mint - oint;
				if(ret == 0){
					ret = bedNameM.compareTo(bedNameO);
				}
			}else{
				// When the flags differ, unflagged names sort before "+" names whatever their
				// numbers; for example, "30" against "2+" gives 0 - 1 = -1.
				ret = flagM - flagO;
			}
			return ret;
		}
	}

	/** The bed number in text, or -1 when the text is not a number. */
	private static int bedNumber(String text) {
		try {
			// Integer.valueOf accepts an optional sign but no spaces, so " 5" also yields -1.
			// Names that fail to parse therefore sort before every non-negative bed number.
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	
}
