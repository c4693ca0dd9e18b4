/*
 * Renders course rows for a home list, each with a level icon, the course title, the lecturer and
 * a badge for in-hospital or public courses. Tapping a row with openFlag 0 only shows a toast. Any
 * other value opens TrainCourseDetailActivity with the course id, release id and joinLearnFlag 100
 * in a bundle.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.CourseForAppHomeListRespVO;

import java.util.ArrayList;
import java.util.List;

public class TrainingCourseAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list. getCount calls size() on it without a check, so it must
     * not be null.
     */
    private List<CourseForAppHomeListRespVO> data = new ArrayList<>();
    private BaseActivity activity;
    /**
     * Used only inside getView as a scratch reference to the current row's badge background. After
     * a bind it points at that row's drawable.
     */
    private GradientDrawable gdTvSubType;

    public TrainingCourseAdapter(BaseActivity activity, List<CourseForAppHomeListRespVO> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CourseForAppHomeListRespVO vo = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_training_course, null);
            holder.ivTrainingCourse = (ImageView) convertView.findViewById(R.id.iv_training_course);
            holder.tvSubjectTitle = (TextView) convertView.findViewById(R.id.tv_subject_title);
            holder.tvKeynoteSpeaker = (TextView) convertView.findViewById(R.id.tv_keynote_speaker);
            holder.tvSubjectType = (TextView) convertView.findViewById(R.id.tv_subject_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Level 1 shows the department icon and level 2 the hospital icon. For any other level,
        // setImageResource is not called and the image view is left as it was.
        if (vo.getLevel() == 1) {
            holder.ivTrainingCourse.setImageResource(R.drawable.subject_level_dept);
        } else if (vo.getLevel() == 2) {
            holder.ivTrainingCourse.setImageResource(R.drawable.subject_level_hspt);
        }
        holder.tvSubjectTitle.setText(vo.getCourseName());
        holder.tvKeynoteSpeaker.setText("主讲人：" + vo.getLecturerName());

        // The tv_subject_type background must be a GradientDrawable for this cast to succeed. Its
        // colour is changed on every bind, on a copy of its own so other rows keep theirs.
        gdTvSubType = (GradientDrawable) holder.tvSubjectType.getBackground().mutate();
        // openFlag 0 gives the green badge labelled 院内课程. Any other value gives the blue badge
        // labelled 公开课.
        if (vo.getOpenFlag() == 0) {
            gdTvSubType.setColor(activity.getResources().getColor(R.color.bg_subject_green));
            holder.tvSubjectType.setTextColor(activity.getResources().getColor(R.color.subject_type_green));
            holder.tvSubjectType.setText("院内课程");
        } else {
            gdTvSubType.setColor(activity.getResources().getColor(R.color.bg_subject_blue));
            holder.tvSubjectType.setTextColor(activity.getResources().getColor(R.color.subject_type_blue));
            holder.tvSubjectType.setText("公开课");
        }
        // The listener is set on the whole row at each bind, so it captures this row's vo, not
        // that of a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same openFlag check as the badge: 0 shows a toast and does not navigate.
                if(vo.getOpenFlag() == 0){
                   activity.showToast("此为院内课程，暂不开放！");
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("courseId", vo.getCourseId());
                    bundle.putLong("releaseId", vo.getReleaseId());
                    // Every launch from this list passes the same joinLearnFlag value of 100.
                    bundle.putInt("joinLearnFlag", 100);
                    // The bundle with courseId, releaseId and joinLearnFlag is handed to
                    // TransitionUtil along with the target activity class.
                    TransitionUtil.startActivity(activity, TrainCourseDetailActivity.class, bundle);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        ImageView ivTrainingCourse;
        TextView tvSubjectTitle;
        TextView tvKeynoteSpeaker;
        TextView tvSubjectType;
    }
}
