/*
 * Shows one department's courses in a list whose rows can be opened or ticked for adding or
 * pushing, depending on the mode the search screen passes in. Each row's tick state lives in its
 * GuidanceClass item, so toggling a row changes the item and then redraws the list. After each
 * toggle the adapter reports the department's tick count to the left-hand adapter and refreshes
 * the screen's selection total. setLeftAdapter must be called before any untouched row's box is
 * clicked.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室课程搜索结果
 */
public class SearchCourseResultDepartmentAdapterRight extends BaseAdapter {
    /**
     * Starts as an empty list so getCount and the check loops work even when the constructor gets
     * no data.
     */
    private List<GuidanceClass> data = new ArrayList<>();
    private SearchCourseActivity activity;
    /**
     * Left null when the constructor receives an empty list, which makes getView take the push
     * branch.
     */
    private SearchCourseActivity.SearchCourseMode mode;
    private SearchCourseResultDepartmentAdapterLeft leftAdapter;

    /**
     * Taken from the department of the last row drawn, so it assumes every row shares one
     * department.
     */
    private long deptId;

    public SearchCourseResultDepartmentAdapterRight(SearchCourseActivity activity, List<GuidanceClass> data, SearchCourseActivity.SearchCourseMode mode) {
        this.activity = activity;
        // An empty or missing list keeps the default empty list and leaves mode unset.
        if (!BaseUtil.isEmpty(data)) {
            this.data = data;
            this.mode = mode;
        }
    }

    public void setLeftAdapter(SearchCourseResultDepartmentAdapterLeft leftAdapter) {
        this.leftAdapter = leftAdapter;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public GuidanceClass getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The item is captured as final so the click listeners below can change this row's own
        // tick state.
        final GuidanceClass vo = data.get(position);
        // Rows are reused through a ViewHolder stored in the tag, so every field set below must be
        // set again on each call.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).
                    inflate(R.layout.item_department_patient, null);
            viewHolder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
            viewHolder.checkBox = (ImageButton) convertView.findViewById(R.id.check_box);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCourseTitle.setText(vo.getName());

        // 设置选中状态
        if (SearchCourseActivity.SearchCourseMode.ADD_COURSE.equals(mode)) {
            // An already-added course (1) gets the third icon and a warning toast instead of a
            // toggle. Only 0 gets a toggle, so any other value keeps whatever icon and listener
            // the reused view had.
            if (vo.getIsAdded() == 1) {
                viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showToast("该课程已添加，请勿重复添加！");
                    }
                });
            } else if (vo.getIsAdded() == 0) {
                if (vo.getCheck()){
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon2);
                }else{
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                }
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle, then pass the left adapter this list's checked count. With three
                        // rows and two ticked, it gets the department id and 2.
                        vo.setCheck(!vo.getCheck());
                        leftAdapter.setRightSumNumber(vo.getDept().getId(),getCheckIds().size());
                        notifyDataSetChanged();
                        // The screen's total comes from the activity's own id collection, not from
                        // this list alone.
                        activity.setTvSelectSum3(String.valueOf(activity.getCheckAll3Ids().size()));
                    }
                });
            }
        } else {
                // Push mode mirrors the add branch but keys on the pushed flag and updates the
                // activity's fourth counter.
                if (vo.getIsPushed() == 1) {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                    viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.showToast("该课程已经推送，请勿重复推送！");
                        }
                    });
                } else if (vo.getIsPushed() == 0) {
                    if (vo.getCheck()) {
                        viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon2);
                    } else {
                        viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                    }
                    viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vo.setCheck(!vo.getCheck());
                            leftAdapter.setRightSumNumber(vo.getDept().getId(), getCheckIds().size());
                            notifyDataSetChanged();
                            activity.setTvSelectSum4(String.valueOf(activity.getCheckAll4Ids().size()));
                        }
                    });
                }
        }


        // The action button colour is set from the add-mode selection count, whatever the mode.
        if(activity.getCheckAll3Ids().size() > 0){
            activity.getActionBtn().setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
        }else{
            activity.getActionBtn().setBackgroundColor(activity.getResources().getColor(R.color.modify_text_color));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the course id as a string along with its name.
                bundle.putString("id",String.valueOf(vo.getId()));
                bundle.putString("title",vo.getName());
                TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class,bundle);
            }
        });

        // When no row is ticked, every icon is reset to the unchecked or added/pushed state.
        if (!checkAllBtnTrue()) {
            if (checkAllBtnFalse()) {
                if (SearchCourseActivity.SearchCourseMode.ADD_COURSE.equals(mode)) {
                    if (vo.getIsAdded() == 0) {
                        viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                    }else if(vo.getIsAdded() == 1){
                        viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                    }
                } else {
                    if (vo.getIsPushed() == 0) {
                        viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                    }else if(vo.getIsPushed() == 1){
                        viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                    }
                }
            }
        }
        // The screen's select-all control shows ticked only when every row, added or pushed ones
        // included, is checked.
        activity.getCheckBtn().setCheck(checkAllBtnTrue());

        deptId = vo.getDept().getId();

        return convertView;
    }

    class ViewHolder{
        TextView tvCourseTitle;
        ImageButton checkBox;
    }


    /**
     * Returns true for an empty list, since no row can fail the check.
     */
    private Boolean checkAllBtnTrue(){
        for (GuidanceClass vo : data){
            if(!vo.getCheck()){
                return false;
            }
        }
        return true;
    }

    /**
     * Also returns true for an empty list.
     */
    public Boolean checkAllBtnFalse(){
        for (GuidanceClass vo : data){
            if(vo.getCheck()){
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the id of every checked row, added or pushed ones included. Its size is the count
     * sent to the left adapter.
     */
    public List<Long> getCheckIds(){
        List<Long> checkids = new ArrayList<>();
        for (GuidanceClass vo : data){
            if (vo.getCheck()){
                checkids.add(Long.valueOf(vo.getId()));
            }
        }
        return checkids;
    }

    public List<Long> getCheckIdsSort(){
        List<Long> checkids = new ArrayList<>();
        for (GuidanceClass vo : data){
            // Keeps checked rows whose pushed flag is not 1, whatever the mode.
            if (vo.getCheck()&&vo.getIsPushed()!=1){
                checkids.add(Long.valueOf(vo.getId()));
            }
        }
        return checkids;
    }

    public long getDeptId() {
        return deptId;
    }

    /**
     * Sets every row, added or pushed ones included, to the given state and redraws. An empty list
     * is left as it is, and no redraw happens.
     */
    public void checkAllItems(boolean is){
        if (!BaseUtil.isEmpty(data)){
            for (GuidanceClass vo : data){
                vo.setCheck(is);
            }
            this.notifyDataSetChanged();
        }
    }
}
