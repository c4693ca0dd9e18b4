/*
 * A ward patient screen fragment that requests the ward's in-hospital patients with type 2 and
 * shows them either as a list or as a block grid. Each load, whether from view creation, a pull
 * refresh or a local broadcast, goes through getData, whose success callback stores the result in
 * infos and rebuilds the adapter for the current LINE_OR_BLOCK mode. selectOrCancel toggles a
 * selection mode driven by the activity's left label text, which the refresh handlers also read.
 * In that mode, tapping the shared MainActivity.push_layout sends the chosen patients' ids to
 * TranslucentSearchCourseActivity.
 */
package com.evnotra.nurseforshulan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentSearchCourseActivity;
import com.evnotra.nurseforshulan.adapter.PatientBlockAdapter;
import com.evnotra.nurseforshulan.adapter.PatientLineAdapter;
import com.evnotra.nurseforshulan.adapter.RightNavGridAdapter;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.evnotra.nurseforshulan.vo.RightNavVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePatientHaveDoubtFragment extends HomePatientBaseFragment {
	
	private String GET_PATIENTS_IN_HOSPITAL_BY_WARD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/patient/inhospital/listByWard";
	
	/**
	 * Replaced on each successful load. Both adapters are built from this list, so switching the
	 * view mode reuses the last result without a new request.
	 */
	private List<PatientInhospitalInfoVO> infos;
	private LinearLayout llLoad;
	private RelativeLayout rlHomePatientFragmentCommonPart;
	private PatientLineAdapter patientLineAdapter ;
	private PatientBlockAdapter patientBlockAdapter ;
	private RightNavGridAdapter rightNavGridAdapter ;

	private LocalBroadcastManager manager ;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so reload broadcasts reach this
	 * fragment for its whole lifetime, not only while its view exists.
	 */
	private ReloadHaveDoubtReceiver reloadHaveDoubt = new ReloadHaveDoubtReceiver() ;
	
	private int pageNum = 1 ;
	private List<PatientInhospitalInfoVO> data = new ArrayList<>() ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = LocalBroadcastManager.getInstance(activity) ;
		manager.registerReceiver(reloadHaveDoubt, new IntentFilter("IN_PATIENT_RELOAD_HAVE_DOUBT")) ;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view recreation, so initView runs once, but getData
		// runs on every onCreateView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_patient_new_in, container, false);	
		
			initView() ;	
		}
		
		getData();
		return rootView ;
	}
	
	private void getData() {
		// With no ward id above zero no request is sent, and the loading layout that initView made
		// visible stays shown.
		if (activity.getCurrentWardId() > 0) {
			Map<String, String> params = new HashMap<>() ;
			params.put("type", "2") ;
			params.put("wardId", String.valueOf(activity.getCurrentWardId()));
			
			HttpUtil.sendPostRequest(activity, GET_PATIENTS_IN_HOSPITAL_BY_WARD, params, false, new HttpStringCallback<String>() {

				@Override
				public void onFailed(HttpException exception, String msg) {
					// Both refresh widgets are stopped whichever one is visible, so neither keeps
					// its spinner after a failure.
					xListView.stopRefresh();
					gridView.onRefreshComplete();
					llLoad.setVisibility(View.GONE) ;
					rlHomePatientFragmentCommonPart.setVisibility(View.GONE) ;
					activity.showToast("数据获取异常") ;
				}
 		
				@Override
				public void onSucceed(BaseResult result) {
					
					xListView.stopRefresh();
					gridView.onRefreshComplete();
					
					if (result.isSuccess()) {
						
						// Replacing the list here and then creating a fresh adapter is how new
						// data reaches the screen; an empty result keeps the previous adapters
						// untouched.
						infos = result.toArray(PatientInhospitalInfoVO.class) ;
						
						if (BaseUtil.isEmpty(infos)) {
							llLoad.setVisibility(View.GONE) ;
							rlHomePatientFragmentCommonPart.setVisibility(View.GONE) ;
						} else {
							llLoad.setVisibility(View.GONE) ;
							rlHomePatientFragmentCommonPart.setVisibility(View.VISIBLE) ;
						
							// Any value other than "LINE" falls to the block view.
							if(LINE_OR_BLOCK.equals("LINE"))
								initPatientListView() ;
							else
								initPatientBlockView() ;	
						}		
					} else {
						llLoad.setVisibility(View.GONE) ;
						rlHomePatientFragmentCommonPart.setVisibility(View.GONE) ;
						activity.showToast(result.getErrMsg()) ;
					}
					
				}
			});
		}
	}
	

	
	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView() {
		
		llLoad = (LinearLayout) rootView.findViewById(R.id.ll_load) ;
		rlHomePatientFragmentCommonPart = (RelativeLayout) rootView.findViewById(R.id.rl_home_patient_fragment_common_part1) ;
		xListView = (XListView) rootView.findViewById(R.id.x_list_view) ;
		gridView = (PullToRefreshGridView) rootView.findViewById(R.id.home_patient_grid) ;
		gvRightNav = (GridView) rootView.findViewById(R.id.gv_right_nav) ;
		selectBedsBg = rootView.findViewById(R.id.select_beds_bg) ;
		
		llLoad.setVisibility(View.VISIBLE);
		rlHomePatientFragmentCommonPart.setVisibility(View.GONE) ;
	}
	
	//需要加载更多
	private void initPatientBlockView() {
		
		xListView.setVisibility(View.GONE) ;
		gvRightNav.setVisibility(View.GONE) ;
		gridView.setVisibility(View.VISIBLE) ;
		
		
		// Five fixed nav entries with bed numbers i*10+1, so i=0..4 gives 1, 11, 21, 31, 41, and
		// the first entry starts selected. The nav grid receives this adapter but is left hidden
		// above.
		List<RightNavVO> rights = new ArrayList<>() ;
		
		for(int i = 0;i < 5;i++){
			RightNavVO vo = new RightNavVO();
			vo.setBedNo(String.valueOf(i*10+1));
			if(i==0)
				vo.setSelect(true);
			else
				vo.setSelect(false);
			rights.add(vo);
		}
		
		rightNavGridAdapter = new RightNavGridAdapter(activity, rights,gridView);
		gvRightNav.setAdapter(rightNavGridAdapter);
		
		patientBlockAdapter = new PatientBlockAdapter(activity, infos) ;
		gridView.setAdapter(patientBlockAdapter);
		
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				
				// Refresh runs only while the label reads 选择, i.e. outside selection mode, so the
				// list does not change under a selection in progress.
				if(activity.getLeftTextAfterImg().getText().toString().equals("选择")){
				
					// getData is asynchronous: the notify below acts on the current list, and the
					// new data arrives later when onSucceed builds a new adapter.
					getData() ;
					patientBlockAdapter.notifyDataSetChanged();
					gridView.onRefreshComplete() ;
				} else {
					gridView.onRefreshComplete() ;
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				
				// Like pull-down, pull-up reloads only outside selection mode.
				onPullDownToRefresh(refreshView);
			}
		});
		
	}
	
	//不需要加载更多
	private void initPatientListView() {
		
		// Only one of the list and the grid is visible at a time; the block view does the
		// opposite.
		xListView.setVisibility(View.VISIBLE) ;
		gvRightNav.setVisibility(View.GONE) ;
		gridView.setVisibility(View.GONE) ;
		
		xListView.setPullRefreshEnable(true);
		patientLineAdapter = new PatientLineAdapter(activity, infos) ;
		xListView.setAdapter(patientLineAdapter) ;
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
				// In selection mode the pull is ended at once; otherwise getData's callback stops
				// the refresh.
				if(activity.getLeftTextAfterImg().getText().toString().equals("选择")){
				
					getData() ;
				} else {
					xListView.stopRefresh();
				}
				
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
	}

	@Override
	public void switchBlockOrLine() {
		// Rebuilds the view for the new mode from the stored infos, without a network request.
		if(LINE_OR_BLOCK.equals("LINE"))
			initPatientListView() ;
		else
			initPatientBlockView() ;	
		
	}

	@Override
	public void selectOrCancel() {
		
		// The label text is the selection-mode flag: 选择 means not selecting, 取消 means selecting.
		// Entering needs an adapter for the current mode; if none exists yet the call does
		// nothing.
		if(activity.getLeftTextAfterImg().getText().toString().equals("选择")){
			if(LINE_OR_BLOCK.equals("BLOCK") && patientBlockAdapter != null){
				activity.getLeftTextAfterImg().setText("取消") ;
				
				selectBedsBg.setVisibility(View.VISIBLE) ;			
				patientBlockAdapter.setEditMode(true);
				
				MainActivity.push_layout.setVisibility(View.VISIBLE) ;
				MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The button stays visible in selection mode, so an empty selection only
						// shows a message and starts nothing.
						if(BaseUtil.isEmpty(patientBlockAdapter.getSelectedPatients())){
							activity.showToast("您尚未选中任何床位") ;	
						}else{
							List<PatientInhospitalInfoVO> selecteds = patientBlockAdapter.getSelectedPatients() ;
							// Ids are joined with ";" separators, e.g. ids 7 and 9 give "7;9;"
							// then "7;9" after the trailing separator is cut; the emptiness check
							// above keeps the string non-empty before the cut.
							String patientInhospitalId = "" ;
							for(PatientInhospitalInfoVO vo:selecteds){
								patientInhospitalId = patientInhospitalId +vo.getPatientInhospitalId() + ";" ;   				
							}

							patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length()-1) ;
							
							Bundle bundle = new Bundle() ;
							bundle.putString("patientInhospitalId", patientInhospitalId) ;
							bundle.putString("from", "HomePatientActivity") ;
							
							TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, bundle) ;
							
						}
						
					}
				});
			} else if(LINE_OR_BLOCK.equals("LINE") && patientLineAdapter != null){
				// Same flow as the block branch, but reading the selection from the line adapter.
				activity.getLeftTextAfterImg().setText("取消") ;
				
				selectBedsBg.setVisibility(View.VISIBLE) ;
				patientLineAdapter.setEditMode(true);
				
				MainActivity.push_layout.setVisibility(View.VISIBLE) ;
				MainActivity.push_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(BaseUtil.isEmpty(patientLineAdapter.getSelectedPatients())){
							activity.showToast("您尚未选中任何床位") ;	
						}else{
							List<PatientInhospitalInfoVO> selecteds = patientLineAdapter.getSelectedPatients() ;
							String patientInhospitalId = "" ;
							for(PatientInhospitalInfoVO vo:selecteds){
								patientInhospitalId = patientInhospitalId +vo.getPatientInhospitalId() + ";" ;   				
							}

							patientInhospitalId = patientInhospitalId.substring(0, patientInhospitalId.length()-1) ;
							
							Bundle bundle = new Bundle() ;
							bundle.putString("patientInhospitalId", patientInhospitalId) ;
							bundle.putString("from", "HomePatientActivity") ;
							
							TransitionUtil.startActivity(activity, TranslucentSearchCourseActivity.class, bundle) ;
							
						}						
					}
				});
				
				
			}
		} else {
			// Leaving selection mode calls the current mode's adapter without a null check; the
			// label reads 取消 only after an adapter for that mode was put into edit mode.
			activity.getLeftTextAfterImg().setText("选择") ;	
			if(LINE_OR_BLOCK.equals("BLOCK")){
				
				selectBedsBg.setVisibility(View.GONE) ;			
				patientBlockAdapter.setEditMode(false);
				MainActivity.push_layout.setVisibility(View.GONE) ;
			} else if (LINE_OR_BLOCK.equals("LINE")) {
				selectBedsBg.setVisibility(View.GONE) ;
				patientLineAdapter.setEditMode(false);
				MainActivity.push_layout.setVisibility(View.GONE) ;
			}
		}
		
	}
	
	@Override
	public void clearPageStatus() {
		// Resets the label, overlay, button and edit mode of both adapters, checking each adapter
		// for null since either view may never have been built.
		if(activity != null) {
			activity.getLeftTextAfterImg().setText("选择") ;	
			selectBedsBg.setVisibility(View.GONE) ;
			MainActivity.push_layout.setVisibility(View.GONE) ;
			if(patientBlockAdapter != null)
				patientBlockAdapter.setEditMode(false);
			if(patientLineAdapter != null)
				patientLineAdapter.setEditMode(false);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.unregisterReceiver(reloadHaveDoubt) ;
	}
	
	/**
	 * Receives the local "IN_PATIENT_RELOAD_HAVE_DOUBT" broadcast and reloads the list through
	 * getData, the same path as a pull refresh.
	 */
	class ReloadHaveDoubtReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			getData() ;
		}
		
	}
}
