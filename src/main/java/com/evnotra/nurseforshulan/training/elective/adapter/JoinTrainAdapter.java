/*
 * Lists a course's attachments and opens each by file type when tapped, but only once the learner
 * has joined (joinLearnFlag 1 or 100). Videos go to the video player and resume from a position
 * cached per user and resource. Office files go to a web viewer and PDFs to the in-app PDF viewer,
 * and both first mark the item's status as 2 locally. Each open writes the resource id into the
 * static TrainMainActivity.RESOURCE_ID, state shared beyond this adapter. studySubjectItem reports
 * an item's status to the server and sets status 2 on success.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.training.TrainMainActivity;
import com.evnotra.nurseforshulan.training.elective.activity.JoinInTrainActivity;
import com.evnotra.nurseforshulan.training.learned.activity.LearnedDetailActivity;
import com.evnotra.nurseforshulan.training.obligate.ObligateSubjectDetailActivity;
import com.evnotra.nurseforshulan.ui.standard.UISingleLineItem;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CouserDetailRespVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 参加培训 Adapter
 * 
 */
public class JoinTrainAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<CouserDetailRespVO> data = new ArrayList<CouserDetailRespVO>();
	/**
	 * Read when a row is tapped, not when it is bound, so setJoinLearnFlag takes effect on the
	 * next tap without a refresh.
	 */
	private int joinLearnFlag;
	/**
	 * Sent with every status report from studySubjectItem.
	 */
	private long releaseId;

	private String STUDY_SUBJECT_ITEM = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/write/enter/preview";

	public JoinTrainAdapter(BaseActivity activity, List<CouserDetailRespVO> data, int joinLearnFlag,long releaseId) {
		this.activity = activity;
		if (!BaseUtil.isEmpty(data)) {
			// The caller's list is kept itself rather than copied, so changes made through either
			// reference are seen by both; a null or empty argument leaves the adapter's own empty
			// list.
			this.data = data;
		}
		this.joinLearnFlag = joinLearnFlag;
		this.releaseId = releaseId;
	}
	
	public void setJoinLearnFlag(int joinLearnFlag){
		this.joinLearnFlag = joinLearnFlag;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CouserDetailRespVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final CouserDetailRespVO vo = getItem(position);
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_join_train, null);
			holder = new ViewHolder();
			holder.sliTrainItem = (UISingleLineItem) view.findViewById(R.id.sli_train_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.sliTrainItem.getTvTitle().setText(vo.getFileName());

		// Type matching ignores case, the short and x-suffixed Office extensions share an icon,
		// and unknown or null types get the generic icon.
		if("mp4".equalsIgnoreCase(vo.getFileType())){
			holder.sliTrainItem.getLeftImageView().setImageResource(R.drawable.file_video);
		}else if("ppt".equalsIgnoreCase(vo.getFileType()) || "pptx".equalsIgnoreCase(vo.getFileType())){
			holder.sliTrainItem.getLeftImageView().setImageResource(R.drawable.file_ppt);
		}else if("doc".equalsIgnoreCase(vo.getFileType()) || "docx".equalsIgnoreCase(vo.getFileType())){
			holder.sliTrainItem.getLeftImageView().setImageResource(R.drawable.file_doc);
		}else if("xls".equalsIgnoreCase(vo.getFileType()) || "xlsx".equalsIgnoreCase(vo.getFileType())){
			holder.sliTrainItem.getLeftImageView().setImageResource(R.drawable.file_xls);
		}else if("pdf".equalsIgnoreCase(vo.getFileType())){
			holder.sliTrainItem.getLeftImageView().setImageResource(R.drawable.file_pdf);
		} else {
			holder.sliTrainItem.getLeftImageView().setImageResource(R.drawable.file_others);
		}

		holder.sliTrainItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only flags 1 and 100 allow opening content; any other value just shows the
				// toast.
				if(joinLearnFlag != 1 && joinLearnFlag != 100){
					activity.showToast("您尚未加入学习，无法查看课程内容");
				}else {
					if ("mp4".equalsIgnoreCase(vo.getFileType())) {
						// With no return URL the player is not started and the user sees a waiting
						// toast instead.
						if(BaseUtil.isEmpty(vo.getReturnUrl())){
							activity.showToast("视频正在转码中，请稍候...");
						}else {

							// The browse log code depends on the hosting activity, and for
							// JoinInTrainActivity also on the class name it was opened from; other
							// hosts or origins send no code.
							if (activity instanceof ObligateSubjectDetailActivity){
								AliyunLogUtil.sendBrowseActionInAdapter("4010101");
							}else if (activity instanceof JoinInTrainActivity){
								String fromClass = activity.getFromClass();
								if(JoinInTrainActivity.class.getCanonicalName().equals(fromClass)){
									AliyunLogUtil.sendBrowseActionInAdapter("402020101");
								}else if(ObligateSubjectDetailActivity.class.getCanonicalName().equals(fromClass)){
									AliyunLogUtil.sendBrowseActionInAdapter("4020101");
								}
							}else if (activity instanceof LearnedDetailActivity){
								AliyunLogUtil.sendBrowseActionInAdapter("4030101");
							}

							TrainMainActivity.RESOURCE_ID = vo.getResourceId();
							// The resume position is cached under the key "userId:resourceId"; its
							// value is parsed as a long and passed to the player as seekTime.
							KeyValueVO keyValueVO = CacheUtil.getUserTrainVideoProgress(CacheUtil.getUserId() + ":" + vo.getResourceId());
							Bundle bundle = new Bundle();
							bundle.putString("media_type", "videoondemand");// 必填项，videoondemand
							bundle.putString("decode_type", "hardware");// 软解传入值为software，硬解传入值为hardware
							bundle.putString("videoPath", vo.getReturnUrl());
							bundle.putLong("seekTime", Long.valueOf(keyValueVO.getValue()));
							// Request code 100 lets the hosting activity recognize the player's
							// result.
							TransitionUtil.startActivityForResult(activity, NEVideoPlayerActivity.class, bundle, 100);
						}
					} else if ("xls".equalsIgnoreCase(vo.getFileType()) 
							|| "xlsx".equalsIgnoreCase(vo.getFileType()) 
							|| "doc".equalsIgnoreCase(vo.getFileType())
							|| "docx".equalsIgnoreCase(vo.getFileType())
							|| "ppt".equalsIgnoreCase(vo.getFileType())
							|| "pptx".equalsIgnoreCase(vo.getFileType())) {
						// The status is set to 2 and the list refreshed before the viewer opens,
						// so the row updates at once without a server call.
						vo.setStatus(2);
						notifyDataSetChanged();
						TrainMainActivity.RESOURCE_ID = vo.getResourceId();
						Bundle bundle = new Bundle();
						// The file's URL is appended to the viewer's query as is, without
						// encoding.
						bundle.putString("webUrl", "https://view.officeapps.live.com/op/view.aspx?src=" + vo.getUrl());
						bundle.putString("title", vo.getFileName());
						bundle.putBoolean("goBackEnable", false);
						TransitionUtil.startActivity(activity, WebViewActivity.class, bundle);
					} else if ("pdf".equalsIgnoreCase(vo.getFileType())) {
						vo.setStatus(2);
						notifyDataSetChanged();
						TrainMainActivity.RESOURCE_ID = vo.getResourceId();
						Bundle bundle = new Bundle();
						bundle.putString("name", vo.getFileName());
						bundle.putString("url", vo.getUrl());
						TransitionUtil.startActivity(activity, PdfViewerActivity.class, bundle);
					}
				}
			}
		});
		return view;
	}

	/**
	 * Posts releaseId, resourceId, the item's current status and the user id to the status
	 * endpoint; only a response marked successful sets status 2 and refreshes, and a failed
	 * request leaves the item as it was.
	 */
	public void studySubjectItem(final CouserDetailRespVO vo) {
		Map<String, String> params = ImmutableMap.of(
				"releaseId", String.valueOf(releaseId), 
				"resourceId", String.valueOf(vo.getResourceId()),
				"status", String.valueOf(vo.getStatus()),
				"accountId", CacheUtil.getUserId());
		HttpUtil.sendPostRequest(activity, STUDY_SUBJECT_ITEM, params, false, new HttpStringCallback<String>() {
			@Override
			public void onSucceed(BaseResult baseResult) {
				if (baseResult.isSuccess()) {
					vo.setStatus(2);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(HttpException e, String s) {

			}
		});
	}

	/**
	 * Holds the single compound row view so recycled rows skip the lookup.
	 */
	class ViewHolder {
		UISingleLineItem sliTrainItem;
	}
}
