/*
 * Binds a list of course records to rows of a list view, inflating item_train_newest_course once
 * per new row and caching its child views in a ViewHolder kept in the row's tag. For each row,
 * getView picks the level icon, shows or hides the compulsory marker, fills in name, introduction
 * and the planned start–end range, and sets a click handler on the course block. A course that is
 * both compulsory and overdue shows a visible flag, and clicking it only shows an expired-course
 * toast. Any other course opens TrainCourseDetailActivity. The list passed to the constructor is
 * held by reference, so the caller's later edits appear after notifyDataSetChanged.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.CourseForNewestListRespVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeTrainNewestAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so an adapter built with the no-argument constructor reports zero
     * rows from getCount.
     */
    private List<CourseForNewestListRespVO> list = new ArrayList<>();

    private Context context;

    public HomeTrainNewestAdapter() {
    }

    public HomeTrainNewestAdapter(Context context, List<CourseForNewestListRespVO> list) {
        this.context = context;
        this.list = list;
    }
    
    private void overdueFilter() {
        Iterator<CourseForNewestListRespVO> iterator = list.iterator();
        while (iterator.hasNext()) {
            CourseForNewestListRespVO data = iterator.next();
            if (data.getCompulsoryFlag() == 1 && data.getOverdueFlag() == 1) {
                iterator.remove();
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int window) {
        return list.get(window);
    }

    @Override
    public long getItemId(int window) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        
        final CourseForNewestListRespVO vo = list.get(position);
        ViewHolder holder;
        // A null view means no row is available for reuse, so the layout is inflated and its
        // children are looked up once. A recycled row brings its holder back through the tag.
        if (view == null) {
            holder = new ViewHolder();
            view  = LayoutInflater.from(context).inflate(R.layout.item_train_newest_course, null);

            holder.ivCourse = (ImageView) view.findViewById(R.id.iv_course);
            holder.ivCompulsoryFlag = (ImageView) view.findViewById(R.id.iv_compulsory_flag);

            holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            holder.tvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);

            holder.llCourse = (LinearLayout) view.findViewById(R.id.ll_course);
            holder.tvFlag = (TextView) view.findViewById(R.id.tv_flag);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // Both flags must equal 1 for the expired state. A compulsory course with overdueFlag 0,
        // or an optional overdue one, takes the else branch and can still be opened. Visibility
        // and listeners are set on every call because a recycled row may still carry the previous
        // course's state.
        if (vo.getCompulsoryFlag() == 1 && vo.getOverdueFlag() == 1) {
            holder.tvFlag.setVisibility(View.VISIBLE);
            holder.llCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "该课程已过期，您已无法学习", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.tvFlag.setVisibility(View.GONE);
            holder.llCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The click reads list.get(position) at tap time, not the vo captured at bind
                    // time. It passes the course id, release id and overdue flag to the detail
                    // screen.
                    bundle.putLong("courseId", list.get(position).getCourseId());
                    bundle.putLong("releaseId", list.get(position).getReleaseId());
                    bundle.putInt("overdueFlag", list.get(position).getOverdueFlag());
                    TransitionUtil.startActivity(context, TrainCourseDetailActivity.class, bundle);
                }
            });
        }

        // Only level 1 gets the subject_level_dept icon. Any other level value falls back to
        // subject_level_hspt.
        if (vo.getLevel() == 1) {
            holder.ivCourse.setImageResource(R.drawable.subject_level_dept);
        } else {
            holder.ivCourse.setImageResource(R.drawable.subject_level_hspt);
        }

        if (vo.getCompulsoryFlag() == 1) {
            holder.ivCompulsoryFlag.setVisibility(View.VISIBLE);
        } else {
            holder.ivCompulsoryFlag.setVisibility(View.GONE);
        }

        holder.tvTitle.setText(vo.getCourseName());
        holder.tvIntroduction.setText(vo.getIntroduction());
        // Both ends use the yyyy/MM/dd pattern and are joined by a spaced dash into one line of
        // text.
        String date = DateUtil.formatDate("yyyy/MM/dd", vo.getPlanStartTime()) + " — " + DateUtil.formatDate("yyyy/MM/dd", vo.getPlanEndTime());
        holder.tvTime.setText(date);

        return view;
    }

    /**
     * Caches the looked-up child views so a recycled row skips findViewById.
     */
    class ViewHolder{
        ImageView ivCourse;
        ImageView ivCompulsoryFlag;

        TextView tvTitle;
        TextView tvIntroduction;
        TextView tvTime;

        TextView tvFlag;
        LinearLayout llCourse;
    }
}
