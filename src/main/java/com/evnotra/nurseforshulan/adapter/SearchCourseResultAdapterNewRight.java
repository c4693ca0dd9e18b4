/*
 * Lists one category's courses, each with a check icon and a click-through to the course detail
 * screen. A click on the icon flips the VO's check flag, sends the count of checked, not-yet-done
 * rows to the left adapter as the badge of the row's parent category, redraws, and updates the
 * activity's selected-total text for the current mode. Every row draw also recolours the
 * activity's action button from its totals and syncs the activity's check-all button with this
 * list. The VOs are shared with the caller, so the check flags live on the caller's objects.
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
 * 分类课程搜索结果-右侧课程列表
 * In ADD_COURSE mode rows already added show circle_check_icon3 and cannot be toggled; in push
 * mode the same holds for rows already pushed. Other rows switch between icon2 (checked) and
 * icon1 (unchecked).
 */
public class SearchCourseResultAdapterNewRight extends BaseAdapter {
    /**
     * The caller's list is used directly, so checkAllItems and the click handlers change the
     * caller's VOs.
     */
    private List<GuidanceClass> data = new ArrayList<>();
    private SearchCourseActivity activity;
    /**
     * Decides which server flag marks a row as done (isAdded for ADD_COURSE, isPushed otherwise),
     * and which activity total and text are updated.
     */
    private SearchCourseActivity.SearchCourseMode mode;
    private SearchCourseResultAdapterNewLeft leftAdapter;

    /**
     * Stays 0 until the first row has been drawn.
     */
    private long deptId;

    /**
     * When BaseUtil.isEmpty reports the list empty, the adapter keeps its own empty list.
     */
    public SearchCourseResultAdapterNewRight(SearchCourseActivity activity, List<GuidanceClass> data, SearchCourseActivity.SearchCourseMode mode) {
        this.activity = activity;
        this.mode = mode;
        if (!BaseUtil.isEmpty(data)) {
            this.data = data;
        }
    }

    /**
     * Must be set before a row's check box is clicked, since the click handler calls leftAdapter
     * directly.
     */
    public void setLeftAdapter(SearchCourseResultAdapterNewLeft leftAdapter) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final GuidanceClass vo = data.get(position);
        if (convertView == null) {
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
            if (vo.getIsAdded() == 1) {
                viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showToast("该课程已添加，请勿重复添加！");
                    }
                });
            } else {
                if (vo.getCheck()) {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon2);
                } else {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                }
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flip first, so the category badge and the totals include this click.
                        vo.setCheck(!vo.getCheck());
                        // The badge counts the whole list, not only rows of this parent. Example:
                        // rows A checked, B checked but already added, C unchecked gives 1,
                        // because getCheckIdsSort drops B.
                        leftAdapter.setRightSumNumber(vo.getParentClass().getId(), getCheckIdsSort().size());
                        notifyDataSetChanged();
                        // Runs after the flip, so the total includes this click.
                        activity.setTvSelectSum1(String.valueOf(activity.getCheckAllIds().size()));
                    }
                });
            }
        } else {
            if (vo.getIsPushed() == 1) {
                viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.showToast("该课程已经推送，请勿重复推送！");
                    }
                });
            } else {
                if (vo.getCheck()) {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon2);
                } else {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                }
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vo.setCheck(!vo.getCheck());
                        leftAdapter.setRightSumNumber(vo.getParentClass().getId(), getCheckIdsSort().size());
                        notifyDataSetChanged();
                        activity.setTvSelectSum2(String.valueOf(activity.getCheckAll2Ids().size()));
                    }
                });
            }
        }

        // The action button colour follows the whole selection of the current mode, so it is
        // recomputed on every row draw.
        int checkedSum = SearchCourseActivity.SearchCourseMode.ADD_COURSE.equals(mode)
                ? activity.getCheckAllIds().size() : activity.getCheckAll2Ids().size();
        // Example: in ADD_COURSE mode with two ids from getCheckAllIds the button turns main_bule;
        // with none it turns modify_text_color.
        if (checkedSum > 0) {
            activity.getActionBtn().setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
        } else {
            activity.getActionBtn().setBackgroundColor(activity.getResources().getColor(R.color.modify_text_color));
        }

        // Tapping the row, not the icon, opens the detail screen with the id passed as a string.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(vo.getId()));
                bundle.putString("title", vo.getName());
                TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
            }
        });

        // When no row is checked, each icon is reset from the server flags alone.
        if (!checkAllBtnTrue() && checkAllBtnFalse()) {
            // This branch runs only for a non-empty list with no checked row, since
            // checkAllBtnTrue returns true on an empty list.
            if (SearchCourseActivity.SearchCourseMode.ADD_COURSE.equals(mode)) {
                if (vo.getIsAdded() == 1) {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                } else {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                }
            } else {
                if (vo.getIsPushed() == 1) {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon3);
                } else {
                    viewHolder.checkBox.setImageResource(R.drawable.circle_check_icon1);
                }
            }
        }
        // An empty list reports every row checked, so the check-all button is set on when there
        // are no rows.
        activity.getCheckBtn().setCheck(checkAllBtnTrue());

        // Holds the parent category of the row drawn last; getDeptId returns it.
        deptId = vo.getParentClass().getId();

        return convertView;
    }

    class ViewHolder {
        TextView tvCourseTitle;
        ImageButton checkBox;
    }

    /**
     * Returns true when the list is empty, because the loop never runs.
     */
    private Boolean checkAllBtnTrue() {
        for (GuidanceClass vo : data) {
            if (!vo.getCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also true on an empty list. Together with checkAllBtnTrue, both are true only when there are
     * no rows.
     */
    private Boolean checkAllBtnFalse() {
        for (GuidanceClass vo : data) {
            if (vo.getCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ids of the checked rows that are not yet added (ADD_COURSE mode) or pushed (other modes).
     */
    public List<Long> getCheckIdsSort() {
        List<Long> checkids = new ArrayList<>();
        for (GuidanceClass vo : data) {
            // A done row can still carry check true after checkAllItems(true), and this test keeps
            // it out of the ids and the badge.
            boolean done = SearchCourseActivity.SearchCourseMode.ADD_COURSE.equals(mode)
                    ? vo.getIsAdded() == 1 : vo.getIsPushed() == 1;
            if (vo.getCheck() && !done) {
                checkids.add(Long.valueOf(vo.getId()));
            }
        }
        return checkids;
    }

    /**
     * Reports the parent of whichever row was drawn last, which depends on scroll order.
     */
    public long getDeptId() {
        return deptId;
    }

    /**
     * Checks or clears every row and redraws. An empty list is left alone.
     */
    public void checkAllItems(boolean check) {
        // Done rows are checked as well; getCheckIdsSort leaves them out later.
        if (!BaseUtil.isEmpty(data)) {
            for (GuidanceClass vo : data) {
                vo.setCheck(check);
            }
            notifyDataSetChanged();
        }
    }
}
