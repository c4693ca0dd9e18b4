/*
 * Builds the answer grid of a quiz report. Each cell is numbered by its position and coloured from
 * the answer's isCorrect flag. A tap starts ReviewTestActivity with the whole paper, the tapped
 * index and the title 试题解析. The paper and the answer list both come from the constructor: the
 * answers are read per cell, and the paper is only passed on.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.learned.activity.ReviewTestActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.AccountPaperAnswerRespVO;
import com.evnotra.nurseforshulan.vo.ExerciseAnswerRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 测验报告答题情况
 * One numbered cell per question, blue when answered correctly and red otherwise. A tap opens the
 * analysis of the whole paper at that question.
 */
public class TestPerformanceAdapter extends BaseAdapter {
    private Context context;
    private AccountPaperAnswerRespVO accountPaperAnswerRespVO;
    /**
     * The answers shown, one cell each; a null list from the constructor leaves this empty list.
     */
    private List<ExerciseAnswerRespVO> data = new ArrayList<>();

    public TestPerformanceAdapter(Context context, AccountPaperAnswerRespVO accountPaperAnswerRespVO,
                                  List<ExerciseAnswerRespVO> data) {
        this.context = context;
        this.accountPaperAnswerRespVO = accountPaperAnswerRespVO;
        if (data != null) {
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExerciseAnswerRespVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder tag;
        if (convertView == null) {
            tag = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_sheet, parent, false);
            tag.tvNumber = (TextView) convertView.findViewById(R.id.tv_sheet_number);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        ExerciseAnswerRespVO vo = data.get(position);
        // Cell labels count from one: position 0 shows "1" and position 9 shows "10".
        tag.tvNumber.setText(String.valueOf(position + 1));
        tag.tvNumber.setTextColor(context.getResources().getColor(R.color.white));
        if (vo.isCorrect()) {
            tag.tvNumber.setBackgroundColor(context.getResources().getColor(R.color.main_bule));
        } else {
            tag.tvNumber.setBackgroundColor(context.getResources().getColor(R.color.exam_sheet_wrong));
        }
        // The listener is set again on each bind, so a recycled cell opens the question it now
        // shows and not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The index is the cell position, the same zero-based index as in the answer list.
                bundle.putInt("currentPosition", position);
                bundle.putSerializable("accountPaperAnswerRespVO", accountPaperAnswerRespVO);
                bundle.putString("titleName", "试题解析");
                TransitionUtil.startActivity(context, ReviewTestActivity.class, bundle);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tvNumber;
    }
}
