/*
 * Binds a patient's hospital timeline to a list using three row layouts, chosen by each item's
 * layoutType: 0 for pushed courses, 1 for follow-ups and 2 for srvPaper entries. getView inflates
 * a layout the first time a row is needed and caches its child views in a
 * PatientInDetailViewHolder stored as the view's tag. On every call it rebinds visibility, text,
 * colours and click listeners from the item. Course rows can re-push a failed course or mark a
 * question as answered through POST requests; the callbacks change the item in the list and call
 * notifyDataSetChanged. While a push is in progress, getView schedules a delayed local broadcast
 * so the owner can reload. Callers can also change a push status by pushClassId through
 * updatePushStatus.
 */
package com.evnotra.nurseforshulan.home_patient.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.AlreadyOutPatientFollowUpActivity;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.CustomToast;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientDetialInfoVO;
import com.evnotra.nurseforshulan.vo.enums.PushClassReadStatus;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter over PatientDetialInfoVO items; the network callbacks change these items in place
 * rather than replacing them, so the caller's list sees the new statuses.
 */
public class PatientInDetailAdapter extends BaseAdapter {
	// 推课接口
	private String PUSH_COURSES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/push/class";
	/**
	 * Starts as an empty list so getCount returns 0 when BaseUtil.isEmpty rejects the
	 * constructor's list; otherwise the caller's list object itself is held.
	 */
	private List<PatientDetialInfoVO> data = new ArrayList<PatientDetialInfoVO>();
	private BaseActivity activity; 
	/**
	 * Sent as the patientInhospitalId parameter in both the re-push and the answer-question
	 * requests.
	 */
	private long patientInhospitalId; // 患者住院号
	private String patientName; // 患者姓名
	/**
	 * Row view being built or reused by the current getView call; it is reassigned on every call
	 * before it is returned.
	 */
	private View view;
	/**
	 * Count of in-progress course rows bound since the last delayed refresh; task acts only when
	 * it equals 1, and the scheduled runnable resets it to 0.
	 */
	private int i = 0;
	/**
	 * Local broadcast manager for the activity; solveQuestion uses it to announce that the patient
	 * data changed.
	 */
	private LocalBroadcastManager manager;

	/**
	 * The given list replaces the default empty one only when it is not empty.
	 */
	public PatientInDetailAdapter(BaseActivity activity , List<PatientDetialInfoVO> data , long patientInhospitalId , String patientName) {
		this.activity = activity;
		manager = LocalBroadcastManager.getInstance(activity);
		if (!BaseUtil.isEmpty(data)) {
			this.data = data;
		}
		this.patientInhospitalId = patientInhospitalId;
		this.patientName = patientName;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public int getItemViewType(int position){
		return data.get(position).getLayoutType();
	}
	@Override
	public PatientDetialInfoVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids carry no row identity.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Three view types, one for each row layout inflated in getView.
		return 3;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			final PatientDetialInfoVO vo = data.get(position);
			final PatientInDetailViewHolder holder;
			// The list view only passes back a convertView of the same view type, so a holder
			// taken from the tag always has the fields for this item's layout.
			if (convertView == null) {
				holder = new PatientInDetailViewHolder();
				if(vo.getLayoutType() == 0){
					  // Inflated with a null parent, so the list view supplies default layout
					  // params for the row root.
					  view = LayoutInflater.from(activity).inflate(R.layout.item_in_patient_detail1, null);
					  holder.ll_time1 = (LinearLayout) view.findViewById(R.id.ll_time1);
					  holder.tv_afterInHospital1 = (TextView) view.findViewById(R.id.tv_afterInHospital1);
					  holder.tv_monthDay1 = (TextView) view.findViewById(R.id.tv_monthDay1);
					  holder.tv_hourMinuteNurseName1 = (TextView) view.findViewById(R.id.tv_hourMinuteNurseName1);
					  holder.tv_pushCourseName = (TextView) view.findViewById(R.id.tv_pushCourseName);
					  holder.tv_coursePushStatus = (TextView) view.findViewById(R.id.tv_coursePushStatus);
					  holder.pb_coursemMum = (ProgressBar) view.findViewById(R.id.pb_coursemMum);
					  holder.iv_push_again = (ImageView) view.findViewById(R.id.iv_push_again);
					  holder.tvDeal = (TextView) view.findViewById(R.id.tv_deal);
				}else if(vo.getLayoutType() == 1){
				      view = LayoutInflater.from(activity).inflate(R.layout.item_in_patient_detail2, null);
				      holder.ll_time2 = (LinearLayout) view.findViewById(R.id.ll_time2);
					  holder.tv_afterInHospital2 = (TextView) view.findViewById(R.id.tv_afterInHospital2);
					  holder.tv_monthDay2 = (TextView) view.findViewById(R.id.tv_monthDay2);
					  holder.tv_hourMinuteNurseName2 = (TextView) view.findViewById(R.id.tv_hourMinuteNurseName2);
					  holder.iv_followStatus = (ImageView) view.findViewById(R.id.iv_followStatus);
					  holder.tv_followTitle = (TextView) view.findViewById(R.id.tv_followTitle);
					  holder.tv_followStatus = (TextView) view.findViewById(R.id.tv_followStatus);
					  holder.ll_followDetail = (LinearLayout) view.findViewById(R.id.ll_followDetail);
                }else if(vo.getLayoutType() == 2){
					  view = LayoutInflater.from(activity).inflate(R.layout.item_in_patient_detail3, null);
					  holder.ll_time3 = (LinearLayout) view.findViewById(R.id.ll_time3);
					  holder.tv_afterInHospital3 = (TextView) view.findViewById(R.id.tv_afterInHospital3);
					  holder.tv_monthDay3 = (TextView) view.findViewById(R.id.tv_monthDay3);
					  holder.tv_hourMinuteNurseName3 = (TextView) view.findViewById(R.id.tv_hourMinuteNurseName3);
					  holder.iv_serPagerStatus = (ImageView) view.findViewById(R.id.iv_serPagerStatus);
					  holder.tv_satisfactionTitle = (TextView) view.findViewById(R.id.tv_satisfactionTitle);
					  holder.tv_serPagerStatus = (TextView) view.findViewById(R.id.tv_serPagerStatus);
					  holder.rl_serDetail = (RelativeLayout) view.findViewById(R.id.rl_serDetail);
				}
				// Stores the holder so the reuse branch can find the child views without calling
				// findViewById again.
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (PatientInDetailViewHolder) view.getTag();
			}

			if(vo.getLayoutType() == 0){ //item 1  推送课程
				  // With no monthDay, the date labels and their whole container are hidden;
				  // otherwise the date and the days-after-admission text are shown.
				  if(BaseUtil.isEmpty(vo.getMonthDay())){
					  holder.tv_monthDay1.setVisibility(View.INVISIBLE);
					  holder.tv_afterInHospital1.setVisibility(View.INVISIBLE);
					  holder.ll_time1.setVisibility(View.GONE);
				  }else{
					  holder.tv_monthDay1.setVisibility(View.VISIBLE);
					  holder.tv_afterInHospital1.setVisibility(View.VISIBLE);
					  holder.ll_time1.setVisibility(View.VISIBLE);
					  holder.tv_monthDay1.setText(vo.getMonthDay());
					  holder.tv_afterInHospital1.setText(vo.getAfterInHospital());
				  }
				  if(BaseUtil.isEmpty(vo.getHourMinute())){
					  // An empty hourMinute hides the line; otherwise it shows the time, two
					  // spaces, then the nurse name.
					  holder.tv_hourMinuteNurseName1.setVisibility(View.GONE);
				  }else{
					  holder.tv_hourMinuteNurseName1.setVisibility(View.VISIBLE);
					  holder.tv_hourMinuteNurseName1.setText(vo.getHourMinute() + "  " + vo.getNurseName());
				  }
				  holder.tv_pushCourseName.setText(vo.getClassName());
				  // The listener is set again on each bind so it captures this row's item. The URL
				  // is url + classId + "/" + user id; for example, url "…/course/" with classId 42
				  // and user id 7 gives "…/course/42/7".
				  holder.tv_pushCourseName.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  Bundle bundle = new Bundle();
						  bundle.putString("id", String.valueOf(vo.getClassId()));
						  bundle.putString("title", vo.getClassName());
						  bundle.putString("webUrl", vo.getUrl() + vo.getClassId() + "/" + CacheUtil.getUserId());
						  TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
					  }
				  });
			
			// 课程推送状态 0-已送达 1-送达中 2-送达失败
			if (vo.getPushStatus() == 0) {
				// Status 0: the push is done, so neither the spinner nor the retry icon is shown.
				holder.pb_coursemMum.setVisibility(View.GONE);
				holder.iv_push_again.setVisibility(View.GONE);
			} else if (vo.getPushStatus() == 1) {
				// Status 1: the spinner shows while the push is still going on.
				holder.pb_coursemMum.setVisibility(View.VISIBLE);
				holder.iv_push_again.setVisibility(View.GONE);
				//送达中时，3秒后发一次刷新广播
				i++;
				// i is reset when the delayed refresh fires, so only the first in-progress row bound
				// while no refresh is pending schedules it. Other rebinds meanwhile only bump the
				// counter.
				task(activity, i);

			} else if (vo.getPushStatus() == 2) {
				// Status 2: the retry icon shows.
				holder.pb_coursemMum.setVisibility(View.GONE);
				holder.iv_push_again.setVisibility(View.VISIBLE);
			}
			
			if(vo.getPushStatus() == 0){ //已送达
				 // Delivered rows show the read status name as plain text, so their read status
				 // must not be null here.
				 holder.tv_coursePushStatus.setText(vo.getReadStatus().getName());
				 holder.tv_coursePushStatus.setVisibility(View.VISIBLE);
				 // Clears the oval background and returns to 12sp, undoing the retry style that a
				 // recycled status-2 row may still carry.
				 holder.tv_coursePushStatus.setBackground(null);
				 holder.tv_coursePushStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				 // Each read status hides the deal button except HAVE_QUESTION; READ_END, READ_ING
				 // and UNDERSTAND share one colour, and NO_READ has its own.
				 if (PushClassReadStatus.READ_END.equals(vo.getReadStatus())) { //已阅读
					 holder.tvDeal.setVisibility(View.GONE);
					 holder.tv_coursePushStatus.setClickable(false);
					 holder.tv_coursePushStatus.setTextColor(activity.getResources().getColor(R.color.status_read_end));
				 }else if(PushClassReadStatus.READ_ING.equals(vo.getReadStatus())){ //阅读中
					 holder.tvDeal.setVisibility(View.GONE);
					 holder.tv_coursePushStatus.setClickable(false);
					 holder.tv_coursePushStatus.setTextColor(activity.getResources().getColor(R.color.status_read_end));
				 }else if(PushClassReadStatus.NO_READ.equals(vo.getReadStatus())){ //未阅读
					 holder.tvDeal.setVisibility(View.GONE);
					 holder.tv_coursePushStatus.setClickable(false);
					 holder.tv_coursePushStatus.setTextColor(activity.getResources().getColor(R.color.status_no_read));
				 }else if(PushClassReadStatus.UNDERSTAND.equals(vo.getReadStatus())){ //已了解
					 holder.tvDeal.setVisibility(View.GONE);
					 holder.tv_coursePushStatus.setClickable(false);
					 holder.tv_coursePushStatus.setTextColor(activity.getResources().getColor(R.color.status_read_end));
				 }else if(PushClassReadStatus.HAVE_QUESTION.equals(vo.getReadStatus())){ //有问题
					 // HAVE_QUESTION shows the deal button. Clicking it opens a confirm dialog;
					 // only "确定" calls solveQuestion, while "取消" just closes the dialog.
					 holder.tvDeal.setVisibility(View.VISIBLE);
					 holder.tv_coursePushStatus.setClickable(false);
					 holder.tv_coursePushStatus.setTextColor(activity.getResources().getColor(R.color.status_hava_question));
					 holder.tvDeal.setOnClickListener(new View.OnClickListener() {
						 @Override
						 public void onClick(View v) {
							 AlertDialog alertDialog = new AlertDialog(activity).setDisplayMsg(" ","是否解答疑问？",
									 false);
							 alertDialog.setNegative("取消",
									 new View.OnClickListener() {
										 public void onClick(View view) {
											 alertDialog.dismiss();
										 }
									 });
							 alertDialog.setPositive("确定",
									 new View.OnClickListener() {
										 public void onClick(View view) {
											 alertDialog.dismiss();
											 solveQuestion(vo);
										 }
									 });
							 alertDialog.show();
						 }
					 });
				 }
			}else if(vo.getPushStatus() == 1){ // 送达中
				 // While a push is in progress, the spinner alone tells its state, so the label
				 // and the deal button are hidden.
				 holder.tv_coursePushStatus.setVisibility(View.GONE);
				 holder.tvDeal.setVisibility(View.GONE);
			}else if(vo.getPushStatus() == 2){ //重推
				// A failed push turns the status label into a 10sp retry button on a blue oval;
				// clicking it re-pushes the course for this position and item.
				holder.tvDeal.setVisibility(View.GONE);
				holder.tv_coursePushStatus.setVisibility(View.VISIBLE);
				holder.tv_coursePushStatus.setText("重 推");
				holder.tv_coursePushStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				holder.tv_coursePushStatus.setBackground(ActivityCompat.getDrawable(activity, R.drawable.bg_oval_mainbule));
				holder.tv_coursePushStatus.setTextColor(activity.getResources().getColor(R.color.main_bule));
				holder.tv_coursePushStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pushCourseAfterFailed(position,vo);
					}
				});
			}
		  }else if(vo.getLayoutType() == 1){ // item 2  用于 出院后随访
			  // Follow-up rows use the same date and time header rules as course rows.
			  if(BaseUtil.isEmpty(vo.getMonthDay())){
				  holder.tv_monthDay2.setVisibility(View.INVISIBLE);
				  holder.tv_afterInHospital2.setVisibility(View.INVISIBLE);
				  holder.ll_time2.setVisibility(View.GONE);
			  }else{
				  holder.tv_monthDay2.setVisibility(View.VISIBLE);
                  holder.tv_afterInHospital2.setVisibility(View.VISIBLE);
                  holder.ll_time2.setVisibility(View.VISIBLE);
				  holder.tv_monthDay2.setText(vo.getMonthDay());
				  holder.tv_afterInHospital2.setText(vo.getAfterInHospital());
			  }
			  if(BaseUtil.isEmpty(vo.getHourMinute())){
				  holder.tv_hourMinuteNurseName2.setVisibility(View.GONE);
			  }else{
				  holder.tv_hourMinuteNurseName2.setVisibility(View.VISIBLE);
				  holder.tv_hourMinuteNurseName2.setText(vo.getHourMinute() + "  " + vo.getNurseName());
			  }
			  holder.tv_followTitle.setText(vo.getFollowupName());
			  // 随访状态 "5" 时隐藏状态图标
			  if(vo.getFollowupStatus().equals("0")){
				   // Statuses "0" to "4" each pick their own icon and "5" hides it; any other
				   // value leaves the icon as the recycled view had it. equals is called on the
				   // status, so it must not be null.
				   holder.iv_followStatus.setVisibility(View.VISIBLE);
				   holder.iv_followStatus.setBackgroundResource(R.drawable.follow_bg0);
			  }else if(vo.getFollowupStatus().equals("1")){
				   holder.iv_followStatus.setVisibility(View.VISIBLE);
				   holder.iv_followStatus.setBackgroundResource(R.drawable.follow_bg1);
			  }else if(vo.getFollowupStatus().equals("2")){
				   holder.iv_followStatus.setVisibility(View.VISIBLE);
				   holder.iv_followStatus.setBackgroundResource(R.drawable.follow_bg2);
			  }else if(vo.getFollowupStatus().equals("3")){
				   holder.iv_followStatus.setVisibility(View.VISIBLE);
				   holder.iv_followStatus.setBackgroundResource(R.drawable.follow_bg3);
			  }else if(vo.getFollowupStatus().equals("4")){
				   holder.iv_followStatus.setVisibility(View.VISIBLE);
				   holder.iv_followStatus.setBackgroundResource(R.drawable.follow_bg4);
			  }else if(vo.getFollowupStatus().equals("5")){
				   holder.iv_followStatus.setVisibility(View.GONE);
			  }
			  holder.tv_followStatus.setText(vo.getFollowupStatusStrNew());
			  // Only statuses "0", "1" and "2" get their own text colour; every other value,
			  // including "3" to "5", uses notice_color.
			  if("0".equals(vo.getFollowupStatus())){
				  holder.tv_followStatus.setTextColor(activity.getResources().getColor(R.color.status_no_recoivered));
			  }else if("1".equals(vo.getFollowupStatus())){
				  holder.tv_followStatus.setTextColor(activity.getResources().getColor(R.color.status_blue));
			  }else if("2".equals(vo.getFollowupStatus())){
				  holder.tv_followStatus.setTextColor(activity.getResources().getColor(R.color.status_visiting));
			  }else{
				  holder.tv_followStatus.setTextColor(activity.getResources().getColor(R.color.notice_color));
			  }
			 // Opens the follow-up screen, passing the row's phone, web URL and follow-up name.
			 holder.ll_followDetail.setOnClickListener(new View.OnClickListener() {
		       @Override
			   public void onClick(View v) {
		    	   if(vo.getLayoutType() == 1){
		    		   vo.getFollowupStatusStr();
		    		   String phone= vo.getFollowupPhone();
		    		   String webUrl= vo.getFollowupUrl();
		    		   String title= vo.getFollowupName();
		    		   Bundle bundle = new Bundle();
			           bundle.putString("phone", phone);
			           bundle.putString("webUrl", webUrl);
			           bundle.putString("title", title);
			           TransitionUtil.startActivity(activity, AlreadyOutPatientFollowUpActivity.class, bundle);
			          }
		        }
	          });
		  }else if(vo.getLayoutType() == 2){ // item 3
			  // srvPaper rows use the same date and time header rules as the other two layouts.
			  if(BaseUtil.isEmpty(vo.getMonthDay())){
				  holder.tv_monthDay3.setVisibility(View.INVISIBLE);
				  holder.tv_afterInHospital3.setVisibility(View.INVISIBLE);
				  holder.ll_time3.setVisibility(View.GONE);
			  }else{
				  holder.tv_monthDay3.setVisibility(View.VISIBLE);
                  holder.tv_afterInHospital3.setVisibility(View.VISIBLE);
                  holder.ll_time3.setVisibility(View.VISIBLE);
				  holder.tv_monthDay3.setText(vo.getMonthDay());
				  holder.tv_afterInHospital3.setText(vo.getAfterInHospital());
			  }
			  if(BaseUtil.isEmpty(vo.getHourMinute())){
				  holder.tv_hourMinuteNurseName3.setVisibility(View.GONE);
			  }else{
				  holder.tv_hourMinuteNurseName3.setVisibility(View.VISIBLE);
				  holder.tv_hourMinuteNurseName3.setText(vo.getHourMinute() + "  " + vo.getNurseName());
			  }
			  // Status "0" shows the pending image and any other value shows the completed one;
			  // the status must not be null, since equals is called on it.
			  if(vo.getSrvPaperStatus().equals("0")){
				  holder.iv_serPagerStatus.setBackgroundResource(R.drawable.srvpaperstatus1); /*待完成按钮*/
			  }else{
				  holder.iv_serPagerStatus.setBackgroundResource(R.drawable.srvpaperstatus2); /*已完成按钮*/
			  }
			  holder.tv_satisfactionTitle.setText(vo.getSrvPaperName());
			  holder.tv_serPagerStatus.setText(vo.getSrvPaperStatusString());
			  // Only a pending ("0") paper opens its URL in the web view, titled with the paper
			  // name.
			  holder.rl_serDetail.setOnClickListener(new View.OnClickListener() {
		         @Override
			     public void onClick(View v) {
		    		 if("0".equals(vo.getSrvPaperStatus())){ //待完成
		    			 Bundle bundle = new Bundle();
			             bundle.putString("webUrl", vo.getSrvPaperUrl());
			             bundle.putString("title", vo.getSrvPaperName());
			             TransitionUtil.startActivity(activity, WebViewActivity.class, bundle);
			    	 }else if("1".equals(vo.getSrvPaperStatus())){ //已完成
			    		 
			    	 }
		          }
	          });
		  }
		return view;
	}
	
	/**
	 * 更改数据后必须刷新数据
	 * @param pushClassId
	 * @param pushStatus
	 */
	public void updatePushStatus(long pushClassId,int pushStatus){
		// Changes only the first item whose pushClassId matches and refreshes once; if nothing
		// matches, the list and the views stay as they are.
		for (PatientDetialInfoVO vo: data) {
			if(pushClassId == vo.getPushClassId()){
				vo.setPushStatus(pushStatus);
				notifyDataSetChanged();
				break;
			}
		}
	}

   		/**
		* 课程推送失败之后重新推送
	    */
	private void pushCourseAfterFailed(final int index,final PatientDetialInfoVO vo) {
		// Sends the patient, the course and the current nurse id to the push endpoint to push the
		// course again.
		Map<String, String> params = new HashMap<String, String>();
		params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
		params.put("classId", String.valueOf(vo.getClassId()));
		params.put("nurseId", CacheUtil.getUserId());
		HttpUtil.sendPostRequest(activity, PUSH_COURSES, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException error, String msg) {
				// The item is found by the position captured when the row was bound, and set back
				// to failed so the retry button stays.
				data.get(index).setPushStatus(2);
				notifyDataSetChanged();
			}

			@Override
			public void onSucceed(BaseResult result) {
				// On success, the item becomes in-progress, so the next bind shows the spinner and
				// can schedule the delayed refresh through task.
				if (result.isSuccess()) {
					if (NurseApplicationContext.HAS_CLASS_PATIENT_PUSHED == false) {
						CustomToast.showUpToast(activity, 5);
					}
					data.get(index).setPushStatus(1);
					notifyDataSetChanged();
				} else {
					// A rejected request only shows the server's message; the item keeps status 2.
					activity.showToast(result.getErrMsg());
				}
			}
		});
	}


	/**
	 * 解决疑问
	 *
	 * @param vo
	 */
	private void solveQuestion(final PatientDetialInfoVO vo) {
		// Records, for the current nurse, the course and the patient, that the question was
		// handled, sending readStatus "3" exactly as written.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nurseId", CacheUtil.getUserId());
		params.put("classId", String.valueOf(vo.getClassId()));
		params.put("readStatus", "3");
		params.put("patientInhospitalId", String.valueOf(patientInhospitalId));
		HttpUtil.sendPostRequest(activity, Constants.HTTP_REQUEST_PREFIX + "/care-nurse/pushClass/readRecord/update", params,
				false, new HttpStringCallback<String>() {
					@Override
					public void onFailed(HttpException error, String msg) {
						// On failure, the progress dialog is closed and the item keeps its
						// HAVE_QUESTION status, so the deal button stays.
						activity.dismissProgressDialog();
					}

					@Override
					public void onSucceed(BaseResult result) {
						activity.dismissProgressDialog();
						if (result.isSuccess()) {
							// Marks the item READ_END locally, so rebinding hides the deal button,
							// then broadcasts IN_PATIENT_RELOAD_MINE to local receivers.
							vo.setReadStatus(PushClassReadStatus.READ_END);
							PatientInDetailAdapter.this.notifyDataSetChanged();
							Intent intent = new Intent();
							intent.setAction("IN_PATIENT_RELOAD_MINE");
							manager.sendBroadcast(intent);
						} else {
							activity.showToast(result.getErrMsg());
						}
					}
				});
	}
	
/**
 * 广播刷新数据
 */
private void  task(final BaseActivity activity, int i){
	 // Runs only when called with 1, so at most one refresh broadcast is pending. The Handler uses
	 // the looper of the calling thread, which is the UI thread when called from getView, and
	 // fires 3000 ms later.
	 if(i==1){
		 new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // Resetting before the broadcast lets the next bind schedule again. For example,
                // with three rows in progress, i goes 1, 2, 3 and only the first schedules; after
                // 3 s it is 0, so rebinding the list with rows still in progress brings i to 1 and
                // starts another round.
                PatientInDetailAdapter.this.i = 0;
                Intent intent = new Intent();
                // Sent through LocalBroadcastManager, so only receivers registered within this app
                // process get RELOAD_IN_PATIENT_CLASSES.
                intent.setAction("RELOAD_IN_PATIENT_CLASSES");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
             }
         }, 3000);
		 }
	 }
   /**
    * Child views for all three layouts; only the group for the inflated layout is filled, and the
    * fields of the other two stay null.
    */
   public static class PatientInDetailViewHolder{
	    LinearLayout ll_time1;
	    TextView tv_afterInHospital1;
	    TextView tv_monthDay1;
	    TextView tv_hourMinuteNurseName1;
	    TextView tv_pushCourseName;
	    TextView tv_coursePushStatus;
	    ProgressBar pb_coursemMum;
	    TextView tvDeal;
	    ImageView iv_push_again;
	    
	    LinearLayout ll_time2;
	    TextView tv_afterInHospital2;
	    TextView tv_monthDay2;
	    TextView tv_hourMinuteNurseName2;
	    ImageView iv_followStatus;
	    TextView tv_followTitle;
	    TextView tv_followStatus; 
	    LinearLayout ll_followDetail;
	    
	    LinearLayout ll_time3;
	    TextView tv_afterInHospital3;
	    TextView tv_monthDay3;
	    TextView tv_hourMinuteNurseName3;
	    ImageView iv_serPagerStatus;
	    TextView  tv_satisfactionTitle;
	    TextView  tv_serPagerStatus;
	    RelativeLayout rl_serDetail;
	    
	 }
}
