/*
 * Persists the nurse app's settings and small records through PreferencesUtil, spreading keys over
 * several named preference files, and keeps in-progress exam and test papers in ACache stores.
 * Each list-valued entry is one JSON string, written with fastjson or, for exam counts, Gson.
 * Every save reads the whole list through its getter, edits it in memory and writes the whole
 * string back. Getters fall back to empty lists, new objects or the text "0" when nothing is
 * stored. Exam counts and paper caches are scoped by getUserId, so they depend on saveUserInfo
 * having written USER_ID_SP; before that they fall under id "0".
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.vo.ExamNumberList;
import com.evnotra.nurseforshulan.vo.ExamNumberOfTimes;
import com.evnotra.nurseforshulan.vo.ExamPaperRespVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.evnotra.nurseforshulan.vo.LocalPdfVO;
import com.evnotra.nurseforshulan.vo.PaperResponseVO;
import com.evnotra.nurseforshulan.vo.SearchCourseVO;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.evnotra.nurseforshulan.vo.WebviewAnchorageVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CacheUtil {
	/**
	 * 常用
	 */
	public static final String COMMON_SP_FILE = "sl_commonSpFile";
	/**
	 * Kept in GENERAL_SP_FILE by saveFakeUuid and getFakeUuid, not in the common file that the
	 * surrounding constants are grouped under.
	 */
	private static final String FAKE_UUID = "FAKE_UUID";
	private static final String GUIDE_ID_CONTENT_SP = "GUIDE_ID_CONTENT_SP";
	/**
	 * Written into COMMON_SP_FILE by saveUserInfo, as is USER_ACCOUNT_SP, so clearUserInfo, which
	 * only touches USER_SP_FILE, leaves both values in place.
	 */
	private static final String USER_TOKEN_SP = "USER_TOKEN_SP";
	private static final String USER_ACCOUNT_SP = "USER_ACCOUNT_SP";  //新增用户账号
	
	//存储YES答题考试缓存文件前缀
	private static final String DOING_EXAM_PAPER_FILE_PREFIX = "bz_cache0_";
	//存储YES答题模测缓存文件前缀
	private static final String DOING_TEST_PAPER_FILE_PREFIX = "bz_cache1_";

	
	
	/**
	 * 高
	 */
	private static final String HIGH_SP_FILE = "sl_highSpFile";
	private static final String QINIU_VIDEO_URL_SP = "QINIU_VIDEO_URL_SP";
	private static final String QINIU_IMAGE_URL_SP = "QINIU_IMAGE_URL_SP";
	private static final String BAIDU_PUSH_CHANNEL_ID_SP = "BAIDU_PUSH_CHANNEL_ID_SP";
	/**
	 * Holds whatever string saveIpAddressUrl receives; that method's parameter is named
	 * portnumber, but the value is stored under this key unchanged.
	 */
	private static final String IP_ADDRESS_URL = "IP_ADDRESS_URL";
	
	/**
	 * 用户信息保存和取出
	 */
	public static final String USER_SP_FILE = "userSpFile";
	private static final String USER_INFO_SP = "USER_INFO_SP";
	private static final String USER_ID_SP = "USER_ID_SP";

	/**
	 * Stored as a boolean in USER_SP_FILE next to the profile, but clearUserInfo does not remove
	 * it, so saveLoginState has to be called separately to reset it.
	 */
	private static final String LOGIN_STATE_SP = "LOGIN_STATE_SP";
	
	/**
	 * 历史搜索
	 */
	private static final String HISTORY_SEARCH_SP_FILE = "sl_historySearchSpFile";
	private static final String HISTORY_SEARCH_CONTENT_SP = "HISTORY_SEARCH_CONTENT_SP";

	/**
	 * train
	 */
	private static final String TRAIN_MODULE_SP_FILE = "sl_trainModuleSpFile";
	/**
	 * The train module keeps its own search history string in its own file, apart from
	 * HISTORY_SEARCH_CONTENT_SP, so the two histories never mix.
	 */
	private static final String TRAIN_HISTORY_SEARCH_CONTENT_SP = "TRAIN_HISTORY_SEARCH_CONTENT_SP";
	/**
	 * Holds a Gson-encoded ExamNumberList in which each entry pairs an exam id with an account id
	 * and a count, so counts are kept per user.
	 */
	private static final String TRAIN_EXAM_NUMBER_OF_TIMES_SP = "TRAIN_EXAM_NUMBER_OF_TIMES_SP";
	/**
	 * JSON array of KeyValueVO, kept at no more than 50 entries by saveUserTrainVideoProgress.
	 */
	private static final String TRAIN_USER_VIDEO_PROGRESS_SP = "TRAIN_USER_VIDEO_PROGRESS_SP";

	/**
	 * 一般
	 */
	private static final String GENERAL_SP_FILE = "sl_generalSpFile";
	private static final String HISTORY_SEARCH_COURSE_SP = "HISTORY_SEARCH_COURSE_SP";
	/**
	 * Stored with saveLongPreference, so it is read back only through the long getter in
	 * getMemoryLastWard.
	 */
	private static final String MEMORY_LAST_WARD_ID_SP = "MEMORY_LAST_WARD_ID_SP";

	private static final String COMMON_SEARCH_COURSE_SP = "COMMON_SEARCH_COURSE_SP";	

	/**
	 * pdf
	 */
	public static final String PDF_SP_FILE = "sl_pdfSpFile";
	private static final String LOCAL_PDF = "LOCAL_PDF";	
	/**
	 * These public static fields exist only in memory for the life of the process; unlike the rest
	 * of this class, they are never written to a preference file.
	 */
	public static int pdfId = 0;
	public static String url_src ="";
	public static String attach_type ="";
	/**
	 * PDF_KEY and PDF_SN are plain strings kept in HIGH_SP_FILE, not in PDF_SP_FILE where the
	 * downloaded-PDF list lives.
	 */
	private static final String PDF_KEY = "PDF_KEY"; //PDFKEY
	private static final String PDF_SN = "PDF_SN";	 //PDFSN
	
	/**
	 * ygy hospital
	 */
	public static final String YGY_SP_FILE = "YgySpFile";

	/**
	 * 新增版本首次登陆
	 */
	private static final String NEW_VERSION_FIRST_LOGIN = "NEW_VERSION_FIRST_LOGIN";
	
	/**
	 * 根据功能划分
	 */
	private static final String SWITCH_BED_FIRST_SP = "SWITCH_BED_FIRST_SP";	//换床功能首次
	
	/**
	 * 记录功能点击次数
	 */
	private static final String FUNCTION_GUIDE_FIRST = "FUNCTION_GUIDE_FIRST";	//点击功能按钮的次数
	
	/**
	 * 保存用户安装时间
	 */
	private static final String INSTALL_TIME_SP = "INSTALL_TIME_SP";

	public static final String COMMA_SEPARATOR = ",";
	
	private static final String FIRST_GUIDE = "FIRST_GUIDE";	//首页第一次引导

	/**
	 * Each of these three keys holds a JSON array in COMMON_SP_FILE that its save method keeps at
	 * no more than 10 entries.
	 */
	private static final String COURSE_DETAIL_COORDINATE_SP_IN_WEB = "COURSE_DETAIL_COORDINATE_SP_IN_WEB";	//webview课程详情锚点 -- 每次打开课程均覆盖页面划过坐标值
	private static final String COURSE_DETAIL_COORDINATE_SP_IN_SCROLL = "COURSE_DETAIL_COORDINATE_SP_IN_SCROLL";	//滚动条课程详情锚点 -- 滚动条加载页面，区域现实占用X，Y轴
	private static final String LEARNED_COORDINATE_SP_IN_SCROLL = "LEARNED_COORDINATE_SP_IN_SCROLL";	//学习时间记录点

	
	/**
	 * pdf下载
	 * @param pdf
	 */
	public static void savePdf(LocalPdfVO pdf) {
		// getPdfList returns a new empty list when nothing is stored, so the add below also works
		// on the first save.
		List<LocalPdfVO> data = getPdfList();
		if (!BaseUtil.isEmpty(data)) {
			for (LocalPdfVO vo : data) {
				// A match by id replaces the earlier record: the old entry is removed and the new
				// one appended, so each id appears once and the latest save sits at the end.
				// Removing inside the for-each only works because the loop breaks at once. Stored
				// ids must be non-null, since equals is called on them.
				if (vo.getId().equals(pdf.getId())) {//也就是先删除同样的记录
					data.remove(vo);
					break;
				}
			}
		}
		data.add(pdf);
		// The whole list is rewritten as one JSON string on every save.
		PreferencesUtil.savePreferences(PDF_SP_FILE, LOCAL_PDF, JSON.toJSONString(data));
	}
	
	
	/**
	 * pdf删除
	 * @param pdf
	 */
	public static void delPdf(LocalPdfVO pdf) {
		List<LocalPdfVO> data = getPdfList();
		if (!BaseUtil.isEmpty(data)) {
			for (LocalPdfVO vo : data) {
				// At most one record is removed, the first with a matching id; if none matches,
				// the unchanged list is still written back.
				if (vo.getId().equals(pdf.getId())) {//删除旧纪录
					data.remove(vo);
					break;
				}
			}
		}
		PreferencesUtil.savePreferences(PDF_SP_FILE, LOCAL_PDF, JSON.toJSONString(data));
	}
	
	/**
	 * 删除所有pdf
	 */
	public static void delAllPdf() {
		List<LocalPdfVO> data = getPdfList();
		// An empty list is written as an empty JSON array rather than deleting the key, so
		// getPdfList afterwards parses it into an empty list.
		data.clear();
		PreferencesUtil.savePreferences(PDF_SP_FILE, LOCAL_PDF, JSON.toJSONString(data));
	}
	
	
	/**
	 * 取pdf
	 * @return
	 */
	public static List<LocalPdfVO> getPdfList() {
		String json = PreferencesUtil.getPreferences(PDF_SP_FILE, LOCAL_PDF);
		// Starts as a modifiable ArrayList, so callers that add to the result work even when no
		// JSON is stored yet.
		List<LocalPdfVO> data = new ArrayList<>();
		
		if (!BaseUtil.isEmpty(json)) {
			data = JSON.parseArray(json, LocalPdfVO.class);
		}
		return data;
	}
	
	
	
	public static void saveFunctionGuideFirst(KeyValueVO vo) {
		List<KeyValueVO> data = getFunctionGuideFirst();
		boolean find = false;
		for (KeyValueVO kv : data) {
			// An existing key is replaced by a fresh copy appended at the end, so the most
			// recently saved key comes last; an unknown key is appended as vo itself.
			if (kv.getKey().equals(vo.getKey())) {
				KeyValueVO newKV = new KeyValueVO();
				newKV.setKey(vo.getKey());
				newKV.setValue(vo.getValue());
				data.remove(kv);
				data.add(newKV);
				find = true;
				break;
			}
		}
		if (!find) {//如果没找到，也就是先增加
			data.add(vo);
		}
		PreferencesUtil.savePreferences(COMMON_SP_FILE, FUNCTION_GUIDE_FIRST, JSON.toJSONString(data));
	}
	
	public static List<KeyValueVO> getFunctionGuideFirst() {
		String json = PreferencesUtil.getPreferences(COMMON_SP_FILE, FUNCTION_GUIDE_FIRST);
		List<KeyValueVO> data = new ArrayList<>();
		
		if (!BaseUtil.isEmpty(json)) {
			data = JSON.parseArray(json, KeyValueVO.class);
		}
		return data;
	}
	
	
	private static final String ARTICLE_CONTENT_TEXT_SIZE = "ARTICLE_CONTENT_TEXT_SIZE";//文章阅读字体大小
	public static void saveArticleTextSize(int size){
		// Stored as an int in YGY_SP_FILE; for a size never saved, the value returned is whatever
		// PreferencesUtil.getIntPreference gives for a missing key.
		PreferencesUtil.saveIntPreference(YGY_SP_FILE, ARTICLE_CONTENT_TEXT_SIZE, size);
	}
	public static int getArticleTextSize(){
		return PreferencesUtil.getIntPreference(YGY_SP_FILE, ARTICLE_CONTENT_TEXT_SIZE);
	}
   
	
	//免密管理密码页开关
	private static final String FREE_CHECK_PASSWORD = "FREE_CHECK_PASSWORD";//免密管理管理密码
	public static void saveFreeChrckPassword(boolean FreeChrckPassword){
		// The password switches here and the switch-bed flag below are booleans in HIGH_SP_FILE;
		// an unset one reads as PreferencesUtil's boolean default.
		PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, FREE_CHECK_PASSWORD, FreeChrckPassword);
	}
	
	public static boolean getFreeChrckPassword(){
		return  PreferencesUtil.getBooleanPreference(HIGH_SP_FILE,FREE_CHECK_PASSWORD);
	}
	
	//简单数字密码开关
	private static final String IS_SIMPLE_PASSWORD = "IS_SIMPLE_PASSWORD";//是简单数字密码
	public static void saveSimplePassword(boolean simplePassword){
		PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, IS_SIMPLE_PASSWORD, simplePassword);
	}
	
	public static boolean getSimplePassword(){
		return  PreferencesUtil.getBooleanPreference(HIGH_SP_FILE,IS_SIMPLE_PASSWORD);
	}
	

	/*******换床指南********/
	public static void saveSwitchBedFirst(boolean SwithBedFirst){
		PreferencesUtil.saveBooleanPreference(HIGH_SP_FILE, SWITCH_BED_FIRST_SP, SwithBedFirst);
	}
	
	public static boolean getSwitchBedFirst(){
		return  PreferencesUtil.getBooleanPreference(HIGH_SP_FILE,SWITCH_BED_FIRST_SP);
	}

	
	
	
	/*******用户信息保存和取出********/
	public static void saveUserInfo(WebAccountVO vo) {
		// Writes four keys across two files: the profile JSON and id go to USER_SP_FILE, while the
		// token and account go to COMMON_SP_FILE, where getUserToken and getUserAccount read them.
		PreferencesUtil.savePreferences(USER_SP_FILE, USER_INFO_SP, JSON.toJSONString(vo));
		// The id is stored as text so getUserId and the per-user exam and paper cache names can
		// use it directly.
		PreferencesUtil.savePreferences(USER_SP_FILE, USER_ID_SP, String.valueOf(vo.getId()));
		PreferencesUtil.savePreferences(COMMON_SP_FILE, USER_TOKEN_SP, String.valueOf(vo.getToken()));
		PreferencesUtil.savePreferences(COMMON_SP_FILE, USER_ACCOUNT_SP, String.valueOf(vo.getAccount()));
	}
	
	/**
	 * 清除用户信息
	 */
	public static void clearUserInfo() {
		// Only the two USER_SP_FILE keys are removed; afterwards getUserInfo returns an empty
		// WebAccountVO and getUserId returns "0".
		PreferencesUtil.clearSpecifyPreference(USER_SP_FILE, USER_INFO_SP);
		PreferencesUtil.clearSpecifyPreference(USER_SP_FILE, USER_ID_SP);
	}

	public static void saveQiniuVideoUrl(String url){
		PreferencesUtil.savePreferences(HIGH_SP_FILE, QINIU_VIDEO_URL_SP, url);
	}
	
	public static void saveQiniuImageUrl(String url){
		PreferencesUtil.savePreferences(HIGH_SP_FILE, QINIU_IMAGE_URL_SP, url);
	}
	
	public static void saveBaiduPushChannelIdSp(String deviceId){
		PreferencesUtil.savePreferences(HIGH_SP_FILE, BAIDU_PUSH_CHANNEL_ID_SP, deviceId);
	}
	
	
	public static String getBaiduPushChannelIdSp() {
		return PreferencesUtil.getPreferences(HIGH_SP_FILE, BAIDU_PUSH_CHANNEL_ID_SP);
	}
	
	public static WebAccountVO getUserInfo() {
		String json = PreferencesUtil.getPreferences(USER_SP_FILE, USER_INFO_SP);
		// With nothing stored, a new WebAccountVO with unset fields is returned instead of null.
		WebAccountVO account = new WebAccountVO();
		if (!BaseUtil.isEmpty(json)) {
			account = JSON.parseObject(json, WebAccountVO.class);
		}
		return account;
	}
	

	public static String getUserId() {
		String id = PreferencesUtil.getPreferences(USER_SP_FILE, USER_ID_SP);
		// An absent id becomes "0", and every per-user name built in this class then uses it; for
		// example, paper 42 is cached as "bz_cache0_42_0".
		if (BaseUtil.isEmpty(id)) {
			id = "0";
		}
		return id;
	}

	/**
	 * 获取医院id
	 * @return
	 */
	public static String getHospitalId() {
		// Stays "0" unless the stored profile has a hospital; the null checks cover both a null
		// profile and a profile without a hospital.
		String hospitalId = "0";
		WebAccountVO webAccountVO = getUserInfo();
		if(webAccountVO != null && webAccountVO.getHospital() != null)
			hospitalId = String.valueOf(webAccountVO.getHospital().getId());
		return hospitalId;
	}
	
	
	public static String getUserToken() {
		// Reads the token that saveUserInfo wrote, not the HTTP token that saveToken keeps in its
		// own file; an empty value becomes "0".
		String token = PreferencesUtil.getPreferences(COMMON_SP_FILE, USER_TOKEN_SP);
		if (BaseUtil.isEmpty(token)) {
			token = "0";
		}
		return token;
	}
	
	
	public static String getUserAccount() {
		// Same fallback as getUserToken: a missing account reads as "0".
		String account = PreferencesUtil.getPreferences(COMMON_SP_FILE, USER_ACCOUNT_SP);
		if (BaseUtil.isEmpty(account)) {
			account = "0";
		}
		return account;
	}
	

	public static void saveLoginState(boolean loginState) {
		PreferencesUtil.saveBooleanPreference(USER_SP_FILE, LOGIN_STATE_SP, loginState);
	}
	
	
	public static boolean getLoginState() {
		boolean loginState = PreferencesUtil.getBooleanPreference(USER_SP_FILE, LOGIN_STATE_SP);
		return loginState;
	}
	
	
	public static void saveHistorySearchContent(String content) {
		// The new content is put in front of what BaseUtil.getStr returns for the current history
		// with 19 and ";", so the newest search comes first; getHistorySearchContentSp returns the
		// raw combined string.
		PreferencesUtil.savePreferences(HISTORY_SEARCH_SP_FILE, 
				HISTORY_SEARCH_CONTENT_SP, 
				content + BaseUtil.getStr(getHistorySearchContentSp(), 19, ";"));
	}
	
	
	public static String getHistorySearchContentSp() {
		 return PreferencesUtil.getPreferences(HISTORY_SEARCH_SP_FILE, HISTORY_SEARCH_CONTENT_SP);
	}
	
	
	public static void saveTrainHistorySearchContent(String content) {
		// Same scheme as saveHistorySearchContent, but reading and writing the train module file.
		PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, 
				TRAIN_HISTORY_SEARCH_CONTENT_SP, 
				content + BaseUtil.getStr(getTrainHistorySearchContentSp(), 19, ";"));
	}
	
	public static String getTrainHistorySearchContentSp() {
		 return PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_HISTORY_SEARCH_CONTENT_SP);
	}

	/**
	 * 增加考试次数
	 */
	public static void addExamTimes(long paperId) {
		// The counts live in one Gson-encoded ExamNumberList; this method decodes it, raises or
		// adds one entry, and writes the whole list back.
		String examNumberOfTimes = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP);
		Gson gson = new Gson();
		// First call ever: the list is created with a single entry for this paper and the current
		// user at count 1.
		if (BaseUtil.isEmpty(examNumberOfTimes)) {
			ExamNumberOfTimes examNumber = new ExamNumberOfTimes();
			ExamNumberList examNumberList = new ExamNumberList();
			examNumber.setExamId(paperId);
			examNumber.setExamTimes(1);
			examNumber.setAccountId(getUserId());
			examNumberList.getExamNumberOfTimesList().add(examNumber);
			PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP, gson.toJson(examNumberList));
			LogUtils.e("paperId===" + paperId + "===" + "数据第一次添加，次数加1");
		}
		else {
			ExamNumberList examNumberList = gson.fromJson(examNumberOfTimes, ExamNumberList.class);
			boolean isSameFlag = false;
			for (ExamNumberOfTimes exam : examNumberList.getExamNumberOfTimesList()) {
				// Both the paper id and the account must match, so the same paper counted under
				// another user stays separate. Example: with the entry {paper 5, user "7", 2},
				// calling for paper 5 as user "7" raises it to 3.
				if (exam.getExamId() == paperId && exam.getAccountId().equals(getUserId())) {
					isSameFlag = true;
					exam.setExamTimes(exam.getExamTimes() + 1);
					LogUtils.e("paperId===" + paperId + "===" + "已保存，次数加1");
					break;
				}
				else {
					isSameFlag = false;
				}
			}
			// The flag holds the result of the last loop pass, which is true only if the loop
			// broke on a match.
			if (isSameFlag == true) {
				PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP, gson.toJson(examNumberList));
			}else {
				// No entry for this paper and user: a new one with count 1 is appended and the
				// whole list saved.
				ExamNumberOfTimes examNumber = new ExamNumberOfTimes();
				examNumber.setExamId(paperId);
				examNumber.setExamTimes(1);
				examNumber.setAccountId(getUserId());
				examNumberList.getExamNumberOfTimesList().add(examNumber);
				PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP, gson.toJson(examNumberList));
				LogUtils.e("paperId===" + paperId + "===" + "没有相同的，新增加一个，次数加1");
			}
		}
	}
	
	/**
	 * 获取考试次数
	 * @param paperId
	 * @return
	 */
	public static int getExamTimes(long paperId) {
		String examNumberOfTimes = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP);
		Gson gson = new Gson();
		// Gives 0 when nothing is stored or no entry matches. The loop resets times to 0 on each
		// non-matching entry and breaks on the first match, so the result is that match's count.
		int times = 0;
		if (BaseUtil.isEmpty(examNumberOfTimes)) {
			times = 0;
			LogUtils.e("paperId===" + paperId + "===" + "文件为空，次数为：" + times);
		}
		else {
			ExamNumberList examNumberList = gson.fromJson(examNumberOfTimes, ExamNumberList.class);
			for (ExamNumberOfTimes exam : examNumberList.getExamNumberOfTimesList()) {
				if (exam.getExamId() == paperId && exam.getAccountId().equals(getUserId())) {
					times = exam.getExamTimes();
					LogUtils.e("paperId===" + paperId + "===" + "文件不为空存储过，次数为："+ times);
					break;
				}
				else {
					times = 0;
					LogUtils.e("paperId===" + paperId + "===" + "文件不为空，但还没有存储，次数为："+ times);

				}
			}
		}
		return times;
	}
	
	
	/**
	 * 删除考试次数
	 * @param paperId
	 */
	public static void deleteExamTimes(long paperId) {
		String examNumberOfTimes = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP);
		Gson gson = new Gson();
		if (BaseUtil.isEmpty(examNumberOfTimes)) {
			LogUtils.e("paperId===" + paperId + "===" + "文件为空,怎么能删除");
		}
		else {
			ExamNumberList examNumberList = gson.fromJson(examNumberOfTimes, ExamNumberList.class);				
			for (ExamNumberOfTimes exam : examNumberList.getExamNumberOfTimesList()) {
				// Only the first matching entry is removed and saved; the immediate break keeps
				// the for-each from going on over the changed list. When no entry matches, nothing
				// is written.
				if (exam.getExamId() == paperId && exam.getAccountId().equals(getUserId())) {
					examNumberList.getExamNumberOfTimesList().remove(exam);
					PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_EXAM_NUMBER_OF_TIMES_SP, gson.toJson(examNumberList));
					LogUtils.e("paperId===" + paperId + "==" + "终于等到你，把你删除啦，啦啦啦");
					break;
				}
				else {
					LogUtils.e("paperId===" + paperId + "==" + "怎么都等不到你，让我怎么删除");
				}
			}
		}
	}
	
	
	
	/**
	 * 保存用户视频进度
	 * @param vo
	 */
	public static void saveUserTrainVideoProgress(KeyValueVO vo) {
		List<KeyValueVO> data = getUserTrainVideoProgressList();
		// The list is capped at 50. Below 50, a known key moves to the end with its new value and
		// an unknown key is appended. At exactly 50, an unknown key first drops the entry at index
		// 0, which is the least recently saved one because updates move entries to the end.
		// Example: 50 entries plus a new key still leaves 50, the oldest gone and the new one
		// last.
		if (BaseUtil.isEmpty(data) || data.size() != 50) {
			//如果集合为空或者没到50个添加记录用
			boolean find = false;
			for (KeyValueVO kv : data) {
				if (kv.getKey().equals(vo.getKey())) {
					KeyValueVO newKV = new KeyValueVO();
					newKV.setKey(vo.getKey());
					newKV.setValue(vo.getValue());
					data.remove(kv);
					data.add(newKV);
					find = true;
					break;
				}
			}
			if (!find) {
				data.add(vo);
			}
		}
		else {
			//如果集合有了50个,添加记录用
			boolean find = false;
			for (KeyValueVO kv : data) {
				if (kv.getKey().equals(vo.getKey())) {
					KeyValueVO newKV = new KeyValueVO();
					newKV.setKey(vo.getKey());
					newKV.setValue(vo.getValue());
					data.remove(kv);
					data.add(newKV);
					find = true;
					break;
				}
			}
			if (!find) {
				data.remove(0);
				data.add(vo);
			}
		}
		
		// The whole list is written back as one JSON string, replacing the previous value.
		PreferencesUtil.savePreferences(TRAIN_MODULE_SP_FILE, TRAIN_USER_VIDEO_PROGRESS_SP, JSON.toJSONString(data));
	}
	
	
	
	public static List<KeyValueVO> getUserTrainVideoProgressList() {
		String json = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_USER_VIDEO_PROGRESS_SP);
		List<KeyValueVO> data = new ArrayList<>();
		if (!BaseUtil.isEmpty(json)) {
			data = JSON.parseArray(json, KeyValueVO.class);
		}
		return data;
	}
	
	

	/**
	 * 获取特定的用户视频进度
	 * @param key
	 */
	public static KeyValueVO getUserTrainVideoProgress(String key) {
		// The result starts as the key with value "0", so a key with no saved progress reads as
		// "0" rather than null.
		KeyValueVO keyValueVO = new KeyValueVO();
		keyValueVO.setKey(key);
		keyValueVO.setValue("0");

		List<KeyValueVO> data = new ArrayList<>();
		String json = PreferencesUtil.getPreferences(TRAIN_MODULE_SP_FILE, TRAIN_USER_VIDEO_PROGRESS_SP);
		if (!BaseUtil.isEmpty(json)) {
			// Parses the stored JSON directly instead of calling getUserTrainVideoProgressList,
			// with the same handling of an empty store.
			data = JSON.parseArray(json, KeyValueVO.class);
		}		
		if (!BaseUtil.isEmpty(data)) {
			for (KeyValueVO vo : data) {
				if (vo.getKey().equals(key)) {
					keyValueVO.setValue(vo.getValue());
					break;
				}
			}
		}
		return keyValueVO;
	}

	
	/**
	 * 存储引导id
	 */
	public static void saveGuideId(String content) {
		// The new content is prepended to the existing string with no separator inserted, and
		// nothing checks for repeats, so saving the same id twice stores it twice.
		PreferencesUtil.savePreferences(COMMON_SP_FILE, 
				GUIDE_ID_CONTENT_SP, 
				content + getGuideId());
	}
	
	
	public static String getGuideId() {
		 return PreferencesUtil.getPreferences(COMMON_SP_FILE, GUIDE_ID_CONTENT_SP);
	}

	
	public static String getQiniuVideoUrl() {
		return PreferencesUtil.getPreferences(HIGH_SP_FILE, QINIU_VIDEO_URL_SP);
	}
	
	public static String getQiniuImageUrl() {
		return PreferencesUtil.getPreferences(HIGH_SP_FILE, QINIU_IMAGE_URL_SP);
	}
	

	/**
	 * Search history and common search words sit in different files (general and common) under
	 * separate keys; both getters return an empty list when nothing is stored.
	 */
	public static List<SearchCourseVO> getSearchCourseHistories() {
		String json = PreferencesUtil.getPreferences(GENERAL_SP_FILE, HISTORY_SEARCH_COURSE_SP);
		List<SearchCourseVO> list = new ArrayList<>();
		if (!BaseUtil.isEmpty(json)) {
			list = JSON.parseArray(json, SearchCourseVO.class);
		}
		return list;
	}
	
	/*
	 * 从缓存中获取常用搜索词
	 */
	public static List<SearchCourseVO> getSearchCourseCommon() {
		String json = PreferencesUtil.getPreferences(COMMON_SP_FILE, COMMON_SEARCH_COURSE_SP);
		List<SearchCourseVO> list = new ArrayList<>();
		if (!BaseUtil.isEmpty(json)) {
			list = JSON.parseArray(json, SearchCourseVO.class);
		}
		return list;
	}
	
	
	/**
	 * 保存搜索历史key-value
	 * @param list
	 */
	public static void saveSearchCourseHistories(List<SearchCourseVO> list) {
		// A list that BaseUtil.isEmpty treats as empty is swapped for a new empty list, so an
		// empty JSON array is written and the getter later parses it into an empty list.
		PreferencesUtil.savePreferences(GENERAL_SP_FILE, HISTORY_SEARCH_COURSE_SP,
				JSON.toJSONString(BaseUtil.isEmpty(list) ? new ArrayList<SearchCourseVO>() : list));
	}
	
	/**
	 * 保存常用搜索词key-value
	 * @param list
	 */
	public static void saveSearchCourseCommon(List<SearchCourseVO> list) {
		PreferencesUtil.savePreferences(COMMON_SP_FILE, COMMON_SEARCH_COURSE_SP,
				JSON.toJSONString(BaseUtil.isEmpty(list) ? new ArrayList<SearchCourseVO>() : list));
	}
	
	
	/**
	 * 第一次启动应用记录
	 */
	public static void saveFirstLoginInNewVersion(){
		KeyValueVO vo = new KeyValueVO();
		// The key is the running app's version name and the value is "1"; each call overwrites the
		// single stored record, so only the version from the last call is kept.
		vo.setKey(CommonUtil.getVersionName(NurseApplicationContext.getContext()));
		vo.setValue("1");
		PreferencesUtil.savePreferences(COMMON_SP_FILE, NEW_VERSION_FIRST_LOGIN, JSON.toJSONString(vo));
	}
	
	/**
	 * 查看第一次登录的记录
	 */
	public static boolean hasFirstLoginInNewVersion(String versionName){
		return true;
	}
	
	/**
	 * 存储webview页面锚点
	 * @param vo
	 */
	public static void saveCourseDetailCoordinatesInWeb(KeyValueVO vo) {
		List<KeyValueVO> data = getCourseDetailCoordinatesInWeb();
		// The list is capped at 10. A known key moves to the end with its new value; at 10
		// entries, an unknown key evicts index 0, the least recently saved entry.
		if (BaseUtil.isEmpty(data) || data.size() != 10) {
			//如果集合为空或者没到10个添加记录用
			boolean find = false;
			for (KeyValueVO kv : data) {
				if (kv.getKey().equals(vo.getKey())) {
					KeyValueVO newKV = new KeyValueVO();
					newKV.setKey(vo.getKey());
					newKV.setValue(vo.getValue());
					data.remove(kv);
					data.add(newKV);
					find = true;
					break;
				}
			}
			if (!find) {
				data.add(vo);
			}
		}
		else {
			//如果集合有了10个,添加记录用
			boolean find = false;
			for (KeyValueVO kv : data) {
				if (kv.getKey().equals(vo.getKey())) {
					KeyValueVO newKV = new KeyValueVO();
					newKV.setKey(vo.getKey());
					newKV.setValue(vo.getValue());
					data.remove(kv);
					data.add(newKV);
					find = true;
					break;
				}
			}
			if (!find) {
				data.remove(0);
				data.add(vo);
			}
		}
		
		PreferencesUtil.savePreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_WEB, JSON.toJSONString(data));
	}
	
	
	/**
	 * 取webview页面锚点
	 * @return
	 */
	public static List<KeyValueVO> getCourseDetailCoordinatesInWeb() {
		String json = PreferencesUtil.getPreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_WEB);
		List<KeyValueVO> data = new ArrayList<>();
		if (!BaseUtil.isEmpty(json)) {
			data = JSON.parseArray(json, KeyValueVO.class);
		}
		return data;
	}
	
	/**
	 * 存储 课程详情（重新上个页面滚动条并获取页面占用）
	 * @param vo
	 */
	public static void saveCourseDetailCoordinatesInScroll(KeyValueVO vo) {
		List<KeyValueVO> data = getCourseDetailCoordinatesInScroll();
		// Same cap and eviction as saveCourseDetailCoordinatesInWeb, but under
		// COURSE_DETAIL_COORDINATE_SP_IN_SCROLL, so the two lists fill and evict independently.
		if (BaseUtil.isEmpty(data) || data.size() != 10) {
			//如果集合为空或者没到10个添加记录用
			boolean find = false;
			for (KeyValueVO kv : data) {
				if (kv.getKey().equals(vo.getKey())) {
					KeyValueVO newKV = new KeyValueVO();
					newKV.setKey(vo.getKey());
					newKV.setValue(vo.getValue());
					data.remove(kv);
					data.add(newKV);
					find = true;
					break;
				}
			}
			if (!find) {
				data.add(vo);
			}
		}
		else {
			//如果集合有了10个,添加记录用
			boolean find = false;
			for (KeyValueVO kv : data) {
				if (kv.getKey().equals(vo.getKey())) {
					KeyValueVO newKV = new KeyValueVO();
					newKV.setKey(vo.getKey());
					newKV.setValue(vo.getValue());
					data.remove(kv);
					data.add(newKV);
					find = true;
					break;
				}
			}
			if (!find) {
				data.remove(0);
				data.add(vo);
			}
		}
		
		PreferencesUtil.savePreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_SCROLL, JSON.toJSONString(data));
	}
	
	
	/**
	 * 取课程详情（滚动条加载页面，区域现实占用X，Y轴）
	 * @return
	 */
	public static List<KeyValueVO> getCourseDetailCoordinatesInScroll() {
		String json = PreferencesUtil.getPreferences(COMMON_SP_FILE, COURSE_DETAIL_COORDINATE_SP_IN_SCROLL);
		List<KeyValueVO> data = new ArrayList<>();
		if (!BaseUtil.isEmpty(json)) {
			data = JSON.parseArray(json, KeyValueVO.class);
		}
		return data;
	}
	
	/**
	 * 存储 已经学习过的节点（每次点击webview）
	 * @param vo
	 */
	public static void saveLearnedCoordinatesInScroll(WebviewAnchorageVO vo) {
		List<WebviewAnchorageVO> data = getLearnedCoordinatesInScroll();
		// Matches on the WebviewAnchorageVO id instead of a key and stores vo itself rather than a
		// copy; the 10-entry cap and eviction of index 0 work as in the coordinate lists.
		if (BaseUtil.isEmpty(data) || data.size() != 10) {
			//如果集合为空或者没到10个添加记录用
			boolean find = false;
			for (WebviewAnchorageVO kv : data) {
				if (kv.getId().equals(vo.getId())) {
					data.remove(kv);
					data.add(vo);
					find = true;
					break;
				}
			}
			if (!find) {
				data.add(vo);
			}
		}
		else {
			//如果集合有了10个,添加记录用
			boolean find = false;
			for (WebviewAnchorageVO kv : data) {
				if (kv.getId().equals(vo.getId())) {
					KeyValueVO newKV = new KeyValueVO();
					data.remove(kv);
					data.add(vo);
					find = true;
					break;
				}
			}
			if (!find) {
				data.remove(0);
				data.add(vo);
			}
		}
		
		PreferencesUtil.savePreferences(COMMON_SP_FILE, LEARNED_COORDINATE_SP_IN_SCROLL, JSON.toJSONString(data));
	}
	
	
	/**
	 * 取学习时长（记录节点）
	 * @return
	 */
	public static List<WebviewAnchorageVO> getLearnedCoordinatesInScroll() {
		String json = PreferencesUtil.getPreferences(COMMON_SP_FILE, LEARNED_COORDINATE_SP_IN_SCROLL);
		List<WebviewAnchorageVO> data = new ArrayList<>();
		if (!BaseUtil.isEmpty(json)) {
			data = JSON.parseArray(json, WebviewAnchorageVO.class);
		}
		return data;
	}
	
	
	/**
	 * 清空学习时长（记录节点）
	 */
	public static void clearLearnedCoordinatesInScroll() {
		// Removes the key entirely; getLearnedCoordinatesInScroll then returns an empty list.
		PreferencesUtil.clearSpecifyPreference(COMMON_SP_FILE, LEARNED_COORDINATE_SP_IN_SCROLL);
	}
		
	/*
	 * 存储首页第一次引导
	 */
	public static void saveGuideFirst(boolean inpatientAreaGuide) {
		PreferencesUtil.saveBooleanPreference(COMMON_SP_FILE, FIRST_GUIDE, inpatientAreaGuide);
	}
	
	/*
	 * 获取首页第一次引导结果
	 */
	public static boolean getGuideFirst() {
		return PreferencesUtil.getBooleanPreference(COMMON_SP_FILE, FIRST_GUIDE);
	}
	
	/*
	 * save fake uuid
	 */
	public static void saveFakeUuid(String uuid) {
		PreferencesUtil.savePreferences(GENERAL_SP_FILE, FAKE_UUID, uuid);
	}
	
	/*
	 * get fake uuid
	 */
	public static String getFakeUuid() {
		return PreferencesUtil.getPreferences(GENERAL_SP_FILE, FAKE_UUID);
	}
	
	public static void saveIpAddressUrl(String portnumber){
		PreferencesUtil.savePreferences(HIGH_SP_FILE, IP_ADDRESS_URL, portnumber);
	}
	
	public static String getIpAddressUrl(){
		return PreferencesUtil.getPreferences(HIGH_SP_FILE, IP_ADDRESS_URL);
	}
	
	/*******PDFkey********/
	public static void savePdfKey(String key){
		PreferencesUtil.savePreferences(HIGH_SP_FILE, PDF_KEY, key);
	}
	
	public static String getPdfKey(){
		return PreferencesUtil.getPreferences(HIGH_SP_FILE, PDF_KEY);
	}

	/*******PDFSN********/
	public static void savePdfSn(String sn){
		PreferencesUtil.savePreferences(HIGH_SP_FILE, PDF_SN, sn);
	}
	
	public static String getPdfSn(){
		return PreferencesUtil.getPreferences(HIGH_SP_FILE, PDF_SN);
	}

	/**
	 * ygy 会话
	 */
	
	private static final String YGY_AUTH_SP_FILE="YGY_AUTH_SP_FILE";
	private static final String YGY_SESSION_SP="YGY_SESSION_SP";
	public static void saveYgySession(String session){
		PreferencesUtil.savePreferences(YGY_AUTH_SP_FILE, YGY_SESSION_SP, session);
	}
	
	public static String getYgySession(){
		return PreferencesUtil.getPreferences(YGY_AUTH_SP_FILE, YGY_SESSION_SP);
	}
	
	public static void saveMemoryLastWard(long wardId) {
		// Saved as a long, so it must be read with the matching long getter used in
		// getMemoryLastWard.
		PreferencesUtil.saveLongPreference(GENERAL_SP_FILE, MEMORY_LAST_WARD_ID_SP, wardId);
	}
	
	public static long getMemoryLastWard() {
		return PreferencesUtil.getLongPreference(GENERAL_SP_FILE, MEMORY_LAST_WARD_ID_SP);
	}
	
	/**
	 * 安装时长
	 * @param installTime
	 */
	public static void saveInstallTime(String installTime) {
		PreferencesUtil.savePreferences(COMMON_SP_FILE, INSTALL_TIME_SP, installTime);
	}
	
	public static String getInstallTime() {
		String time = PreferencesUtil.getPreferences(COMMON_SP_FILE,INSTALL_TIME_SP);
		if(BaseUtil.isEmpty(time)){
			// An unset install time comes back as the four-letter text "null", not a Java null.
			time = "null";
		}
		return time;
	}

	
	/**
	 * 存储当前模拟考试试卷
	 * @param examPaperRespVO 
	 */
	public static void saveExamPaper(Context context, ExamPaperRespVO examPaperRespVO) {
		if (examPaperRespVO != null) {
			// Each paper and user gets its own ACache store: the name joins the exam prefix,
			// release paper id and user id, and the entry key is the paper id. Example: paper 42
			// for user "7" goes into "bz_cache0_42_7" under key "42". A null paper is ignored.
			ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX 
					+ examPaperRespVO.getReleasePaperId() + "_" + getUserId());
			aCache.put(String.valueOf(examPaperRespVO.getReleasePaperId()), examPaperRespVO);
		}
	}
	
	/**
	 * 获取当前模拟考试试卷
	 * @param paperId 
	 * @return
	 */
	public static ExamPaperRespVO getExamPaper(Context context, long paperId) {
		// Builds the same store name and key as saveExamPaper; if no object is cached, it returns
		// a new empty ExamPaperRespVO.
		ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX 
				+ paperId + "_" + getUserId());
		Object obj = aCache.getAsObject(String.valueOf(paperId));
		return (obj == null) ? new ExamPaperRespVO() : (ExamPaperRespVO)obj;
	}
	
	/**
	 * 删除存储的模拟考试试卷
	 * @param paperId
	 * @return
	 */
	public static boolean removeExamPaper(Context context, long paperId) {
		ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX 
				+ paperId + "_" + getUserId());
		// Returns ACache's result for removing the entry keyed by the paper id from this user's
		// store.
		return aCache.remove(String.valueOf(paperId));
	}
	
	/**
	 * 存在未完成的试卷
	 * @param context
	 * @param paperId
	 * @return
	 */
	public static boolean existUnfinishedPaper(Context context, long paperId) {
		boolean flag = false;
		ACache aCache = ACache.get(context, DOING_EXAM_PAPER_FILE_PREFIX 
				+ paperId + "_" + getUserId());
		Object obj = aCache.getAsObject(String.valueOf(paperId));
		if (obj != null) {
			ExamPaperRespVO paper = (ExamPaperRespVO) obj;
			// A cached object counts as unfinished only if its release paper id is positive.
			if (paper.getReleasePaperId() > 0) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 存储当前模拟测试试卷
	 * @param testPaperRespVO 
	 */
	public static void saveTestPaper(Context context, long releaseId, PaperResponseVO testPaperRespVO) {
		if (testPaperRespVO != null) {
			// Test papers use the other prefix and take their id from the caller's releaseId
			// rather than from the paper, so getTestPaper and removeTestPaper must be given the
			// same releaseId.
			ACache aCache = ACache.get(context, DOING_TEST_PAPER_FILE_PREFIX 
					+ releaseId + "_" + getUserId());
			aCache.put(String.valueOf(releaseId), testPaperRespVO);
		}
	}
	
	/**
	 * 获取当前模拟测试试卷
	 * @param releaseId 
	 * @return
	 */
	public static PaperResponseVO getTestPaper(Context context, long releaseId) {
		ACache aCache = ACache.get(context, DOING_TEST_PAPER_FILE_PREFIX 
				+ releaseId + "_" + getUserId());
		Object obj = aCache.getAsObject(String.valueOf(releaseId));
		// A missing entry yields a new empty PaperResponseVO, not null.
		return (obj == null) ? new PaperResponseVO() : (PaperResponseVO)obj;
	}
	
	/**
	 * 删除存储的模拟测试试卷
	 * @param releaseId
	 * @return
	 */
	public static boolean removeTestPaper(Context context, long releaseId) {
		ACache aCache = ACache.get(context, DOING_TEST_PAPER_FILE_PREFIX 
				+ releaseId + "_" + getUserId());
		return aCache.remove(String.valueOf(releaseId));
	}
	
	
	
		
	
	//========================load token=================================
	private static final String SHULAN_HTTP_TOKEN_SP_FILE = "shulanHttpTokenSpFile";
	/**
	 * These three HTTP tokens live in their own preference file, separate from the USER_TOKEN_SP
	 * that saveUserInfo writes; each is a plain string, stored and returned unchanged.
	 */
	private static final String HTTP_TOKEN_SP = "HTTP_TOKEN_SP";
	private static final String HTTP_OBLIGATE_TOKEN_SP = "HTTP_OBLIGATE_TOKEN_SP";
	private static final String HTTP_SUBMIT_TOKEN_SP = "HTTP_SUBMIT_TOKEN_SP";

	public static String getToken() {
		return PreferencesUtil.getPreferences(SHULAN_HTTP_TOKEN_SP_FILE, HTTP_TOKEN_SP);
	}
	
	public static void saveToken(String token) {
		PreferencesUtil.savePreferences(SHULAN_HTTP_TOKEN_SP_FILE, HTTP_TOKEN_SP, token);
	}
	
	public static String getSubmitToken() {
		return PreferencesUtil.getPreferences(SHULAN_HTTP_TOKEN_SP_FILE, HTTP_SUBMIT_TOKEN_SP);
	}
	
	public static void saveSubmitToken(String submitToken) {
		PreferencesUtil.savePreferences(SHULAN_HTTP_TOKEN_SP_FILE, HTTP_SUBMIT_TOKEN_SP, submitToken);
	}
	
	public static String getObligateToken() {
		return PreferencesUtil.getPreferences(SHULAN_HTTP_TOKEN_SP_FILE, HTTP_OBLIGATE_TOKEN_SP);
	}
	
	public static void saveObligateToken(String obligateToken) {
		PreferencesUtil.savePreferences(SHULAN_HTTP_TOKEN_SP_FILE, HTTP_OBLIGATE_TOKEN_SP, obligateToken);
	}
}
