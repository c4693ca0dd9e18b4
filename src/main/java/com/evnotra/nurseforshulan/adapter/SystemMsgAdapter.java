/*
 * Backs the message center's list of system messages. It binds each BusinessReceivePushMessage to
 * a recycled row and re-sorts the list unread-first, then newest-first, before every refresh. It
 * also copies the fragment's edit mode into each item's clickable, in-edit and checked flags. In
 * normal mode a tap posts a read-status update, then opens the course-review screen or, after
 * fetching the message detail, the detail screen; a long press shows a popup whose read and delete
 * actions check the item and forward to the activity's buttons. In edit mode a tap toggles the
 * item's check, and the activity reads the selection back as joined id strings.
 */
package com.evnotra.nurseforshulan.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.activity.MsgDetailActivity;
import com.evnotra.nurseforshulan.fragment.MyMessageBaseFragment;
import com.evnotra.nurseforshulan.personal_center.activity.CourseReviewActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.BusinessReceivePushMessage;
import com.evnotra.nurseforshulan.vo.enums.BusinessPushMessageType;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SystemMsgAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows and load resources, to show dialogs and toasts, to launch screens for
	 * result code 1, and to receive the popup's read and delete actions.
	 */
	private MessageCenterActivity activity;
	
	/**
	 * Supplies the edit-mode flag that getView pushes into every item, and the pull-to-load list
	 * view that is re-enabled outside edit mode.
	 */
	private MyMessageBaseFragment fragment;
	
	private String GET_MSG_DETAIL = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/businessRecevicePushMessage/find/byId" ;
	
	private String UPDATE_MSG_READ_STATUS = Constants.NURSE_PROJECT_HTTP_REQUEST_PREFIX + "/businessRecevicePushMessage/updateReadStatus" ;
	
	/**
	 * Starts as an empty list so getCount returns zero when the constructor gets null; otherwise
	 * it is replaced by the caller's own list, which sort() then reorders in place.
	 */
	private List<BusinessReceivePushMessage> data = new ArrayList<BusinessReceivePushMessage>() ;

	/**图片的显示宽度**/
	private int itemWidth ;
	/**图片的显示高度**/
	private int itemHeight ;
	
	private GradientDrawable gdTvMsgType ;
	
	/**
	 * Image rows are 48dp narrower than the screen, with a 540:300 shape; for example a 1080px
	 * screen at density 3 gives 1080 - 144 = 936 wide and 936 * 300 / 540 = 520 high, using
	 * integer division.
	 */
	public SystemMsgAdapter(MessageCenterActivity activity , MyMessageBaseFragment fragment , List<BusinessReceivePushMessage> data) {
		this.activity = activity ;
		this.fragment = fragment ;
		itemWidth = BaseUtil.getScreenWidth(activity) - BaseUtil.dip2px(activity, 48) ;
		itemHeight = itemWidth * 300 / 540 ;
		if(data != null) {
			LogUtils.e("未排序") ;
			LogUtils.e(data) ;
			this.data = data ;
			sort() ;
			LogUtils.e("已排序") ;
			LogUtils.e(data) ;
		}
	}
	
	private void sort() {
		// Unread (status 0) sorts before read, and ties fall back to newest first; for example
		// unread 10:00, read 12:00 and unread 09:00 end up as unread 10:00, unread 09:00, read
		// 12:00.
		Ordering<BusinessReceivePushMessage> mixedOrdering = Ordering.from(new OrderByStatus()).compound(new OrderByTime()) ;
		Collections.sort(data, mixedOrdering);
	}
	
	/**
	 * Every refresh re-sorts first, so after a status change a row can move; the positions
	 * captured in click listeners refer to the order at bind time.
	 */
	@Override
	public void notifyDataSetChanged() {
		sort() ;
		super.notifyDataSetChanged();
	}
    
    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
		/**外层布局**/
		LinearLayout ll_msg_block ;
		/**底部布局**/
		LinearLayout ll_bottom ;
		/**时间**/
		TextView tv_datetime ;
		/**消息类型**/
		TextView tv_msg_type ;
		/**标题**/
		TextView tv_title ;
		/**图片**/
		ImageView iv_img ;
		/**内容**/
		TextView  tv_content ;
		/**未读标志图片**/
		ImageView iv_msg_no_read ;
		/**复选框**/
		ImageView iv_msg_checkbox ;
		/**已读**/
		TextView tv_msg_read ;
		/**未读**/
		TextView tv_msg_no_read ;
		/**上传人姓名**/
		TextView tv_upload_name ;
	}

	@Override
	public int getCount() {
		return data.size() ;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	private float downX ;
	private float downY ;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder ;
		final BusinessReceivePushMessage vo = data.get(position) ;
		if(convertView == null) {
			holder = new ViewHolder() ;
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg_system, null) ;
			holder.ll_msg_block = (LinearLayout) convertView.findViewById(R.id.ll_msg_block) ;
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom) ;
			holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime) ;
			holder.tv_msg_type = (TextView) convertView.findViewById(R.id.tv_msg_type) ;
			holder.tv_upload_name = (TextView) convertView.findViewById(R.id.tv_upload_name) ;
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title) ;
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img) ;
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content) ;
			holder.iv_msg_no_read = (ImageView) convertView.findViewById(R.id.iv_msg_no_read) ;
			holder.iv_msg_checkbox = (ImageView) convertView.findViewById(R.id.iv_msg_checkbox) ;
			holder.tv_msg_read = (TextView) convertView.findViewById(R.id.tv_msg_read) ;
			holder.tv_msg_no_read = (TextView) convertView.findViewById(R.id.tv_msg_no_read) ;
			convertView.setTag(holder) ;
		}else {
			holder = (ViewHolder) convertView.getTag() ;
		}
		holder.tv_title.setText(vo.getTitle());
		
		// Messages without a regex match are cut to two lines, and all others show in full; both
		// branches set a value because rows are recycled.
		if(!vo.containsRegex()) {
			holder.tv_content.setLines(2);
		} else {
			holder.tv_content.setMaxLines(Integer.MAX_VALUE);
		}
		
		// Read status 0 means unread and shows the unread dot and label; any other value shows the
		// read label.
		if(vo.getReadStatus() == 0) {
			holder.tv_msg_read.setVisibility(View.GONE);
			holder.iv_msg_no_read.setVisibility(View.VISIBLE);
			holder.tv_msg_no_read.setVisibility(View.VISIBLE);
		} else{
			holder.iv_msg_no_read.setVisibility(View.GONE);
			holder.tv_msg_no_read.setVisibility(View.GONE);
			holder.tv_msg_read.setVisibility(View.VISIBLE);
		}
		
		holder.tv_content.setText(vo.getFormatContent());
		
		holder.tv_msg_type.setText(vo.getTypeName());
		
		// mutate() gives this row its own copy of the badge background, so tinting it with the
		// message type's color does not spread to other rows that share the drawable; the field
		// only holds the latest row's drawable.
		gdTvMsgType = (GradientDrawable) holder.tv_msg_type.getBackground().mutate() ;
		gdTvMsgType.setColor(Color.parseColor(vo.getType().getColor())) ;
		
		// Only class-check messages show the uploader's name.
		if(BusinessPushMessageType.CLASS_CHECK.equals(vo.getType())) {
			holder.tv_upload_name.setVisibility(View.VISIBLE);
			holder.tv_upload_name.setText(vo.getMsgFromName());
		} else {
			holder.tv_upload_name.setVisibility(View.GONE);
		}
		
		if(vo.isClickable()) {
			holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_msg_center_system_block_clickable));
			holder.ll_msg_block.setClickable(true);
			holder.ll_bottom.setVisibility(View.VISIBLE) ;
			holder.ll_msg_block.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The read-status post ignores its result, and the local item's readStatus is
					// left unchanged here, so the row stays unread until the data is reloaded.
					Map<String, String> messageParams = ImmutableMap.of("messgeIds",String.valueOf(vo.getId()),"readStatus","1") ;
					HttpUtil.sendPostRequest(activity, UPDATE_MSG_READ_STATUS, messageParams , false , new HttpStringCallback<String>() {

						@Override
						public void onFailed(HttpException exception, String msg) {

						}

						@Override
						public void onSucceed(BaseResult result) {
						}
					});
					// Class-check messages open the review screen directly with the resource id
					// and upload details, while any other type needs the detail request first.
					if(BusinessPushMessageType.CLASS_CHECK.equals(vo.getType())) {
						Bundle bundle = new Bundle() ;
						bundle.putLong("id", vo.getResource()) ;
						bundle.putInt("position", position) ;
						bundle.putString("uploadName", vo.getMsgFromName()) ;
						bundle.putString("createTime", DateUtil.formatDate(DateUtil.DEFAULT_PATTERN, vo.getUploadTime())) ;
						TransitionUtil.startActivityForResult(activity , CourseReviewActivity.class , bundle, 1) ;
					} else {
						// The loading dialog is dismissed in both callbacks, and a failed request
						// or a non-success result shows the same toast instead of opening the
						// screen.
						activity.showLoading2("") ;
						Map<String, String> detailParams = ImmutableMap.of("id",String.valueOf(vo.getId())) ;
						HttpUtil.sendPostRequest(activity, GET_MSG_DETAIL, detailParams , false , new HttpStringCallback<String>() {

							@Override
							public void onFailed(HttpException exception, String msg) {
								activity.dismissProgressDialog() ;
								activity.showToast("数据获取错误，无法打开") ;
							}

							@Override
							public void onSucceed(BaseResult result) {
								activity.dismissProgressDialog() ;
								if(result.isSuccess()) {
									BusinessReceivePushMessage detailVO = result.toObject(BusinessReceivePushMessage.class) ;
									
									Bundle bundle = new Bundle() ;
									bundle.putString("title", detailVO.getTitle()) ;
									// The detail screen gets the fetched message's decorated
									// content rather than the list item's formatted content.
									bundle.putString("content", detailVO.getDecorateContent()) ;
									bundle.putInt("position", position) ;
									TransitionUtil.startActivityForResult(activity , MsgDetailActivity.class , bundle, 1) ;
								} else {
									activity.showToast("数据获取错误，无法打开") ;
								}
							}
						});
					}
				}
			}) ;
			
			holder.ll_msg_block.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
				    View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_msg_assist_content, null);  
					final PopupWindow popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
					LinearLayout.LayoutParams lp_popDotView = (LinearLayout.LayoutParams) popupWindow.getContentView().findViewById(R.id.image).getLayoutParams(); 
					int[] location = new int[2] ; 
					arg0.getLocationOnScreen(location) ; 
				    // A background drawable is set together with outside-touchable and focusable
				    // so that touches outside the popup close it.
				    popupWindow.setBackgroundDrawable(new ColorDrawable());  
				    popupWindow.setOutsideTouchable(true);  
				    popupWindow.setFocusable(true);  
				    int height = holder.ll_msg_block.getHeight() ;  //条目的高度 
					int width = holder.ll_msg_block.getWidth() ;    //条目的宽度
					
					popupView.findViewById(R.id.tv_read).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						    // A message that is already read only gets a toast; otherwise the item
						    // is checked and the activity's read button handler runs on the
						    // current selection.
						    if (vo.getReadStatus()==1) {
								activity.showToast("该消息为已读，无需再进行已读标记") ;
								popupWindow.dismiss() ;
							}else {
								vo.setChecked(true);
								activity.onClick(activity.findViewById(R.id.read_btn)) ;
								popupWindow.dismiss() ;
							} 
						}
					});
					
					popupView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Deleting checks the item and runs the activity's delete button
							// handler, so any items that are already checked are included too.
							vo.setChecked(true);
							activity.onClick(activity.findViewById(R.id.delete_btn)) ;
							popupWindow.dismiss() ;
						}
					});
					
					// The vertical offset of minus the row height lifts the popup from below the
					// row up to the row's top, and the horizontal offset starts it at the row's
					// middle; for a 1000x200 row that is 500 across and 200 up.
					popupWindow.showAsDropDown(arg0, width / 2  ,-height * 1);  
					return true;
				}
			}) ;
			
		} else {
			// Rows that are not clickable get a plain background and lose the bottom bar.
			holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_msg_center_system_block_unclickable));
			holder.ll_msg_block.setClickable(false);
			holder.ll_bottom.setVisibility(View.GONE);
		}
		
		holder.tv_datetime.setText(DateUtil.formatDate(DateUtil.TIMESTAMP_PATTERN, vo.getCreateTime()));
		
		// The image view gets the computed size and an 8px top margin, and the image URL is the
		// image prefix joined with the message's image path.
		if(!BaseUtil.isEmpty(vo.getBookImage())) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			params.setMargins(0, 8, 0, 0) ;
        	holder.iv_img.setLayoutParams(params);
			holder.iv_img.setVisibility(View.VISIBLE) ;
			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getBookImage(), holder.iv_img);
		} else {
			holder.iv_img.setVisibility(View.GONE) ;
		}
		// Pushes the fragment's edit mode into every item's clickable and in-edit flags, which the
		// checks below read; each of these calls also re-sorts and refreshes the list, so only
		// when the flags differ from the mode (refreshing on every bind would never stop).
		if(fragment.isInEdit() && (vo.isClickable() || !vo.isInEdit())) {
			changeAllClickStatus(false) ;
			changeAllEditStatus(true) ;
		} else if(!fragment.isInEdit() && (!vo.isClickable() || vo.isInEdit())) {
			changeAllClickStatus(true) ;
			changeAllEditStatus(false) ;
		}
		// In edit mode the items were set non-clickable, so this branch fits the row for
		// selection: an unread row takes the no-read background in place of the normal one, a tap
		// toggles the check, and the long-press listener returns false so no popup opens.
		if(vo.isInEdit()) {
			holder.iv_msg_checkbox.setVisibility(View.VISIBLE);
			if(!vo.isClickable()) {
				holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_msg_center_system_block_clickable));
				if(vo.getReadStatus() == 0) {
					holder.ll_msg_block.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_msg_center_system_block_clickable_no_read));
				}
				holder.ll_msg_block.setClickable(true);
				holder.ll_msg_block.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(vo.isChecked()) {
							vo.setChecked(false) ;
						} else {
							vo.setChecked(true) ;
						}
						// Re-binds the rows so the checkbox icon follows the new check state; the
						// re-sort does not depend on checks.
						notifyDataSetChanged() ;
					}
				}) ;
				
				holder.ll_msg_block.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				}) ;
			}
			if(vo.isChecked()) {
				holder.iv_msg_checkbox.setBackgroundResource(R.drawable.rectangle_check_icon1) ;
			} else {
				// Any row that is not checked resets the activity's select-all button to its
				// unchecked icon and label, since the list can no longer count as all selected.
				holder.iv_msg_checkbox.setBackgroundResource(R.drawable.rectangle_uncheck_icon1) ;
				Drawable drawable = activity.getResources().getDrawable(R.drawable.rectangle_uncheck_icon1) ;
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				activity.getBtnCheck().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				activity.getBtnCheck().setText("  全选") ;
			}
		} else {
			// Leaving edit mode turns pull-to-load back on and hides the checkbox.
			fragment.getxListView().setPullLoadEnable(true);
			holder.iv_msg_checkbox.setVisibility(View.GONE);
		}
		return convertView ;
	}
	
	/**
	 * Sets the flag on every item, then refreshes, which also re-sorts.
	 */
	public void changeAllClickStatus(boolean click) {
		for(BusinessReceivePushMessage vo : data) {
			vo.setClickable(click) ;
		}
		notifyDataSetChanged() ;
	}
	
	/**
	 * When leaving edit mode, every check is also cleared, so no selection carries into normal
	 * mode; with an empty list the loop is skipped but the refresh still runs.
	 */
	public void changeAllEditStatus(boolean inEdit) {
		if(!BaseUtil.isEmpty(data)) {
			for(int i = 0 ; i < data.size() ; i++) {
				data.get(i).setInEdit(inEdit) ;
				if(!inEdit) {
					changeAllCheckStatus(false);
				}
			}
		} 
		notifyDataSetChanged() ;
	}
	
	/**
	 * Used to clear all checks or to check them all; each call ends in a re-sort and redraw.
	 */
	public void changeAllCheckStatus(boolean checked) {
		for(BusinessReceivePushMessage vo : data) {
			vo.setChecked(checked) ;
		}
		notifyDataSetChanged() ;
	}
	
	/**
	 * Joins the ids of checked items with commas in current list order; for example checked ids 12
	 * and 7 give "12,7", and with none checked the result holds no ids.
	 */
	public String getDeleteMsgId() {
		StringBuilder sb = new StringBuilder() ;
		List<Long> idList = new ArrayList<Long>() ;
		for(BusinessReceivePushMessage vo : data) {
			if(vo.isChecked()) {
				idList.add(vo.getId()) ;
			}
		}
		return Joiner.on(",").appendTo(sb, idList).toString() ;
	}
	
	/**
	 * Same as getDeleteMsgId but keeps only checked items that are still unread; for example
	 * checked 12 (unread) and 7 (read) give "12".
	 */
	public String getReadMsgId() {
		StringBuilder sb = new StringBuilder() ;
		List<Long> idList = new ArrayList<Long>() ;
		for(BusinessReceivePushMessage vo : data) {
			if(vo.isChecked() && vo.getReadStatus() == 0) {
				idList.add(vo.getId()) ;
			}
		}
		return Joiner.on(",").appendTo(sb, idList).toString() ;
	}

	/**
	 * Returns the live list, so a caller that changes it should call notifyDataSetChanged to
	 * re-sort and redraw.
	 */
	public List<BusinessReceivePushMessage> getData() {
		return data;
	}

	/**
	 * 根据消息发送时间降序排序
	**/
	private class OrderByTime implements Comparator<BusinessReceivePushMessage> {

		@Override
		public int compare(BusinessReceivePushMessage lhs, BusinessReceivePushMessage rhs) {
			int flag = 0 ;
			if(lhs.getCreateTime().getTime() > rhs.getCreateTime().getTime()) {
				flag = -1 ;
			} else if(lhs.getCreateTime().getTime() < rhs.getCreateTime().getTime()) {
				flag = 1 ;
			}
			return flag;
		}
	}
	
	/**
	 * 根据消息是否已读排序
	**/
	private class OrderByStatus implements Comparator<BusinessReceivePushMessage> {

		@Override
		public int compare(BusinessReceivePushMessage lhs, BusinessReceivePushMessage rhs) {
			// With statuses 0 and 1 the difference stays between -1 and 1, which puts unread
			// messages before read ones.
			return lhs.getReadStatus() - rhs.getReadStatus();
		}
	}
}
