/*
 * Lists the options of one answered quiz question for review, using the option list held by the
 * answer object. setExerciseItemRespDTOList replaces the question and falls back to an empty list
 * when the question or its options are null, so the row count drops to 0. Each row is drawn from
 * the item's selected flag, which sets the check icon, and its result flag, which sets the colour.
 * The question's type picks square icons for type 2 and round ones otherwise.
 */
package com.evnotra.nurseforshulan.training.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseItemRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 测验试题解析选项
 * One read-only row per option of an answered quiz question. The check mark shows what the user
 * chose; the correct options are drawn blue and a chosen wrong option red.
 */
public class ReviewTestChoicesAdapter extends BaseAdapter {
    /**
     * 多选题
     */
    private static final int TYPE_MULTIPLE = 2;

    private Context context;
    private ExerciseAnswerRespVO exerciseAnswerRespVO;
    /**
     * Either the question's option list or an empty list, so the adapter can report a count before
     * any question is set.
     */
    private List<ExerciseItemRespVO> data = new ArrayList<>();

    public ReviewTestChoicesAdapter(Context context, ExerciseAnswerRespVO exerciseAnswerRespVO) {
        this.context = context;
        setExerciseItemRespDTOList(exerciseAnswerRespVO);
    }

    /**
     * Points the adapter at another question; the caller redraws with notifyDataSetChanged.
     */
    public void setExerciseItemRespDTOList(ExerciseAnswerRespVO exerciseAnswerRespVO) {
        this.exerciseAnswerRespVO = exerciseAnswerRespVO;
        if (exerciseAnswerRespVO != null && exerciseAnswerRespVO.getExerciseItemRespDTOList() != null) {
            data = exerciseAnswerRespVO.getExerciseItemRespDTOList();
        } else {
            data = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExerciseItemRespVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are disabled so taps do nothing; the picks shown come only from the stored answer.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the parent for its layout parameters but not attached, since the list
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_choice_check);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_choice_no);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_choice_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExerciseItemRespVO item = data.get(position);
        holder.tvNo.setText(item.getNo() + ".");
        holder.tvName.setText(item.getName());
        // exerciseAnswerRespVO is non-null whenever a row exists, because a null answer leaves
        // data empty.
        if (exerciseAnswerRespVO.getType() == TYPE_MULTIPLE) {
            holder.ivCheck.setImageResource(item.isSelected() ? R.drawable.rectangle_check_icon1 : R.drawable.rectangle_uncheck_icon1);
        } else {
            holder.ivCheck.setImageResource(item.isSelected() ? R.drawable.circle_check_icon2 : R.drawable.circle_check_icon1);
        }
        int color;
        // Correctness wins over the pick. For example, if the user picked A and the answer is B, A
        // turns red and B blue even though B is unchecked.
        if (item.isResult()) {
            color = R.color.main_bule;
        } else if (item.isSelected()) {
            color = R.color.exam_sheet_wrong;
        } else {
            color = R.color.black_font3;
        }
        // Colour is set on each bind because recycled rows keep whatever colour the previous
        // option had.
        holder.tvNo.setTextColor(context.getResources().getColor(color));
        holder.tvName.setTextColor(context.getResources().getColor(color));
        return convertView;
    }

    private class ViewHolder {
        ImageView ivCheck;
        TextView tvNo;
        TextView tvName;
    }
}
