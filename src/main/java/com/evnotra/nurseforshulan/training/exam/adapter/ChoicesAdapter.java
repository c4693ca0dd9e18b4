/*
 * Binds one exam question's options to rows, each with a check icon, the option label and its
 * text, styled from the option's selected flag. The question can be swapped through
 * setExamQuestionRespVO, which replaces the option list. The question's type decides the icon
 * shape and whether a tap toggles or replaces the choice, and each tap redraws all rows.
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
import com.evnotra.nurseforshulan.vo.ExamQuestionItemRespVO;
import com.evnotra.nurseforshulan.vo.ExamQuestionRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试试题选项
 * One row per option of the current question. A tap records the answer on the option objects
 * themselves (ExamQuestionItemRespVO.selected), which the exam screen reads when it submits: a
 * multiple-choice question (type 2) toggles the tapped option, single-choice and true/false
 * questions keep only the tapped option selected.
 */
public class ChoicesAdapter extends BaseAdapter {
    /**
     * 多选题
     */
    private static final int TYPE_MULTIPLE = 2;

    private Context context;
    private ExamQuestionRespVO examQuestionRespVO;
    /**
     * This is the question's own option list, not a copy, so selections made here are seen by
     * whatever else holds the question.
     */
    private List<ExamQuestionItemRespVO> data = new ArrayList<>();

    public ChoicesAdapter(Context context, ExamQuestionRespVO examQuestionRespVO) {
        this.context = context;
        setExamQuestionRespVO(examQuestionRespVO);
    }

    /**
     * Points the adapter at another question; the caller redraws with notifyDataSetChanged.
     */
    public void setExamQuestionRespVO(ExamQuestionRespVO examQuestionRespVO) {
        this.examQuestionRespVO = examQuestionRespVO;
        if (examQuestionRespVO != null && examQuestionRespVO.getExamQuestionItemRespList() != null) {
            data = examQuestionRespVO.getExamQuestionItemRespList();
        } else {
            // A null question or option list gives an empty list and zero rows.
            data = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExamQuestionItemRespVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_choice_check);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_choice_no);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_choice_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExamQuestionItemRespVO item = data.get(position);
        // Only reached when there are rows, which the setter allows only for a non-null question.
        final boolean multiple = examQuestionRespVO.getType() == TYPE_MULTIPLE;
        holder.tvNo.setText(item.getNo() + ".");
        holder.tvName.setText(item.getName());
        if (multiple) {
            // Square icons mark multiple-choice options and round icons all others, filled when
            // selected.
            holder.ivCheck.setImageResource(item.isSelected() ? R.drawable.rectangle_check_icon1 : R.drawable.rectangle_uncheck_icon1);
        } else {
            holder.ivCheck.setImageResource(item.isSelected() ? R.drawable.circle_check_icon2 : R.drawable.circle_check_icon1);
        }
        if (item.isSelected()) {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.main_bule));
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.black_font3));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiple) {
                    // A tap on a selected option clears it, so a multiple-choice question can end
                    // with none selected.
                    item.setSelected(!item.isSelected());
                } else {
                    // Clearing every option first leaves exactly one selected, the tapped one,
                    // even if it was already selected.
                    for (ExamQuestionItemRespVO other : data) {
                        other.setSelected(false);
                    }
                    item.setSelected(true);
                }
                // One redraw updates all rows, since a single-choice tap can clear options on
                // other rows.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView ivCheck;
        TextView tvNo;
        TextView tvName;
    }
}
