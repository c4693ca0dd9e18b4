/*
 * Backs the right-hand course list of the course-push screen for one category. Each row shows a
 * course title and a selection icon. Selection is kept in each item's check flag. A checkbox click
 * toggles that flag, sends this adapter's checked-and-unpushed count to the left adapter under the
 * parent category's id, redraws, and updates the activity's third selection total. Each render
 * also syncs the activity's check-all button and push-button colour. Tapping the title, rather
 * than the whole row, opens the course detail screen with a URL built from webUrl.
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
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.education_course.activity.HomeCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.ArrayList;
import java.util.List;

/**
 *推送课程页面-右侧列表
 */

public class CourseResultBySortAdapterNewTwo extends BaseAdapter {
    /**
     * Empty by default so counting and looping work without data; a non-empty list passed in is
     * used directly.
     */
    private List<GuidanceClass> data = new ArrayList<GuidanceClass>();
    private PushCourseActivity activity;
    /**
     * Holds the parent category id of the most recently rendered row, returned by getDeptId.
     */
    private long id;
    /**
     * Must be set before a checkbox click can run, since the handler calls it directly.
     */
    private CourseResultBySortAdapterNew leftAdapter;
    private String webUrl;

    public CourseResultBySortAdapterNewTwo(PushCourseActivity activity, List<GuidanceClass> Data, String webUrl) {
        this.activity = activity;
        if(!BaseUtil.isEmpty(Data)) {
            data = Data;
        }
        this.webUrl = webUrl;
    }
    public void setLeftAdapter(CourseResultBySortAdapterNew leftAdapter) {
        this.leftAdapter = leftAdapter;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GuidanceClass getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final GuidanceClass vo = data.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_department_patient, null);
            holder.tvCourseTitle = (TextView) view.findViewById(R.id.tv_course_title);
            holder.checkBox = (ImageButton) view.findViewById(R.id.check_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvCourseTitle.setText(vo.getName().trim());
        // A value of 1 marks a pushed course; its icon is fixed and a click only shows a toast
        // saying the course was already pushed.
        if (vo.getIsPushed() == 1) {
            holder.checkBox.setImageResource(R.drawable.circle_check_icon3);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showToast("该课程已经推送，请勿重复推送！");
                }
            });
        } else {
            if (vo.getCheck()) {
                holder.checkBox.setImageResource(R.drawable.circle_check_icon2);
            } else {
                holder.checkBox.setImageResource(R.drawable.circle_check_icon1);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle runs before the count is taken, so the left badge reflects this
                    // click.
                    checkSubCascadeParent(vo);
                    // The badge key is the parent category's id, so getParentClass must not return
                    // null for any row.
                    leftAdapter.setRightSumNumber(vo.getParentClass().getId(), getCheckIds().size());
                    notifyDataSetChanged();
                    activity.setTvSelectSum3(String.valueOf(activity.getCheck3AllIds().size()));
                }
            });
        }
        // Runs on every render; it ticks check-all only when every item, pushed ones included, has
        // its flag set, and an empty list counts as all checked.
        activity.getCheckBtn3().setCheck(checkAllBtnTrue());
        //选择课程之后推送按钮颜色修改
        if (activity.getCheck3AllIds().size() > 0) {
            activity.getPushBtn().setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
        } else {
            activity.getPushBtn().setBackgroundColor(activity.getResources().getColor(R.color.modify_text_color));
        }
        //如果是无效的就把它置为false
        if (!checkAllBtnTrue() && checkAllBtnFalse()) {
            if (vo.getIsPushed() == 0) {
                holder.checkBox.setImageResource(R.drawable.circle_check_icon1);
            } else if (vo.getIsPushed() == 1) {
                holder.checkBox.setImageResource(R.drawable.circle_check_icon3);
            }
        }
        id = vo.getParentClass().getId();
        holder.tvCourseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(vo.getId()));
                bundle.putString("title", vo.getTitle());
                // The course id and user id are appended straight onto webUrl with only a slash
                // between them. So a webUrl ending in a slash, with course 42 and user 7, yields
                // that prefix followed by "42/7".
                bundle.putString("webUrl", webUrl + vo.getId() + "/" + CacheUtil.getUserId());
                TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
            }
        });
        return view;
    }

    private Boolean checkAllBtnTrue() {
        for (GuidanceClass vo : data) {
            if (!vo.getCheck()) {
                return false;
            }
        }
        return true;
    }

    private Boolean checkAllBtnFalse() {
        for (GuidanceClass vo : data) {
            if (vo.getCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Either branch inverts the current flag, so the method always flips it once.
     */
    private void checkSubCascadeParent(GuidanceClass vo) {
        if (vo.getCheck()) {
            vo.setCheck(vo.getCheck() ? false : true);

        } else {
            vo.setCheck(vo.getCheck() ? false : true);
        }
    }

    /**
     * Returns item ids for checked courses whose isPushed is not 1; the left badge and the
     * activity's totals rely on this filter.
     */
    public List<Long> getCheckIds() {
        List<Long> checkids = new ArrayList<>();
        for (GuidanceClass group : data) {
            //没有推送过的课程
            if (group.getCheck() && group.getIsPushed() != 1) {
                checkids.add(group.getId());
            }
        }
        return checkids;
    }
    /**
     * True as soon as one course has isPushed == 0; false when the list is empty or none has that
     * value.
     */
    public Boolean getAllNoSelection() {
        Boolean flag = false;
        for (GuidanceClass cienceDepartmentPatient : data) {
            if (cienceDepartmentPatient.getIsPushed() == 0) {
                flag = true;
                return flag;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    public long getDeptId() {
        return id;
    }

    /**
     * Applies one flag to all items, pushed ones too, and refreshes only when there is data.
     */
    public void checkAllItems(boolean check) {
        if (!BaseUtil.isEmpty(data)) {
            for (GuidanceClass vo : data) {
                vo.setCheck(check);
            }
            notifyDataSetChanged();
        }
    }


    class ViewHolder {
        TextView tvCourseTitle;
        ImageButton checkBox;
    }
}
