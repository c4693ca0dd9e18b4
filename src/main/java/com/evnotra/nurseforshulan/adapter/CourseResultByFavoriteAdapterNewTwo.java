/*
 * Backs the favorites list on the course-push screen, with one row per favorited course, a
 * tap-to-toggle selection icon and a tap on the row that opens course details. Each item's check
 * flag is the selection state; both the render pass and the click handlers read it. A checkbox
 * click toggles the flag, reports this adapter's selected count to the left-hand adapter keyed by
 * favorite id, redraws, and refreshes the activity's selection total. Every render also updates
 * the activity's push-button colour and check-all button, so those stay in step with whatever rows
 * were last drawn.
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
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.NurseClassFavoriteMapper;

import java.util.ArrayList;
import java.util.List;

public class CourseResultByFavoriteAdapterNewTwo extends BaseAdapter {

    /**
     * Starts as an empty list so the count and loops work when the constructor gets a null or
     * empty list; a non-empty list is used directly, so check flags set here change the caller's
     * objects.
     */
    private List<NurseClassFavoriteMapper> data = new ArrayList<NurseClassFavoriteMapper>();
    private PushCourseActivity activity;
    /**
     * Holds the favorite id of whichever row was rendered most recently, not a fixed id; getDeptId
     * returns it.
     */
    private long id;
    /**
     * Must be set through setLeftAdapter before any checkbox click, because the click handler
     * calls it without a null check.
     */
    private CourseResultByFavoriteAdapterNew leftAdapter;

    public CourseResultByFavoriteAdapterNewTwo(PushCourseActivity activity, List<NurseClassFavoriteMapper> Data) {
        this.activity = activity;
        if(!BaseUtil.isEmpty(Data)) {
            data = Data;
        }
    }
    public void setLeftAdapter(CourseResultByFavoriteAdapterNew leftAdapter) {
        this.leftAdapter = leftAdapter;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NurseClassFavoriteMapper getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final NurseClassFavoriteMapper vo = data.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_department_patient, null);
            holder.tvCourseTitle = (TextView) view.findViewById(R.id.tv_course_title);
            holder.checkBox = (ImageButton) view.findViewById(R.id.check_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Calls trim on the name, so a null name would throw here.
        holder.tvCourseTitle.setText(vo.getName().trim());
        // Pushed items (isPushed == 1) get a fixed icon and a click that only shows a toast saying
        // the course was already pushed; they cannot be toggled.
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
                    // Toggles the flag first, so the count sent to the left adapter on the next
                    // line already includes this click.
                    checkSubCascadeParent(vo);
                    // The count covers only checked, unpushed items in this adapter. For example,
                    // two checked rows, one of them pushed, sends 1 for this favorite id.
                    leftAdapter.setRightSumNumber(vo.getFavoriteId(), getCheckIds().size());

                    notifyDataSetChanged();

                    // The total comes from the activity, so it can span more than this adapter's
                    // rows.
                    activity.setTvSelectSum1(String.valueOf(activity.getCheckAllIds().size()));
                }
            });
        }
        //点击课程，去课程详情
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the class id, not the item id, as the detail screen's "id" extra.
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(vo.getClassId()));
                bundle.putString("title", vo.getName());
                TransitionUtil.startActivity(activity, HomeCourseDetailActivity.class, bundle);
            }
        });
        //选择课程之后推送按钮颜色修改
        if (activity.getCheckAllIds().size() > 0) {
            // Blue when the activity reports any selected id and grey otherwise; this runs on
            // every row render, not only on clicks.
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
        // Ticks the activity's check-all button only when every item, pushed ones included, is
        // checked.
        activity.getCheckBtn().setCheck(checkAllBtnTrue());
        id = vo.getFavoriteId();
        return view;
    }

    /**
     * Returns true for an empty list, because no item fails the test.
     */
    private Boolean checkAllBtnTrue() {
        for (NurseClassFavoriteMapper vo : data) {
            if (!vo.getCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also returns true for an empty list, so both helpers are true when there is no data.
     */
    private Boolean checkAllBtnFalse() {
        for (NurseClassFavoriteMapper vo : data) {
            if (vo.getCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets every item, including pushed ones, to the same flag; an empty list leaves the view
     * without a refresh.
     */
    public void checkAllItems(boolean check) {
        if (!BaseUtil.isEmpty(data)) {
            for (NurseClassFavoriteMapper vo : data) {
                vo.setCheck(check);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Both branches invert the flag, so each call is a plain toggle.
     */
    private void checkSubCascadeParent(NurseClassFavoriteMapper vo) {
        if (vo.getCheck()) {
            vo.setCheck(vo.getCheck() ? false : true);

        } else {
            vo.setCheck(vo.getCheck() ? false : true);
        }
    }

    public long getDeptId() {
        return id;
    }

    /**
     * Collects item ids, not class ids, of checked items that are not pushed. Pushed items are
     * skipped even when a check-all has set their flag.
     */
    public List<Long> getCheckIds() {
        List<Long> checkids = new ArrayList<>();
        for (NurseClassFavoriteMapper group : data) {
            //没有推送过的课程
            if (group.getCheck() && group.getIsPushed() != 1) {
                checkids.add(group.getId());
            }
        }
        return checkids;
    }
    /**
     * Returns true as soon as any item has isPushed == 0, and false for an empty list or one where
     * every item's isPushed is something else.
     */
    public Boolean getAllNoSelection() {
        Boolean flag = false;
        for (NurseClassFavoriteMapper cienceDepartmentPatient : data) {
            if (cienceDepartmentPatient.getIsPushed() == 0) {
                flag = true;
                return flag;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    class ViewHolder {
        TextView tvCourseTitle;
        ImageButton checkBox;
    }
}
