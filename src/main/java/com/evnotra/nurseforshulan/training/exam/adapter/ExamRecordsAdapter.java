/*
 * Fills the exam history list with one row per past attempt, reading the record list straight from
 * the response object. When the response or its list is null, the adapter shows no rows instead.
 * getView inflates test_record_item for new rows and keeps the three child views in a ViewHolder
 * stored as the row's tag. Recycled rows reuse that holder and are redrawn from the record at
 * their position.
 */
package com.evnotra.nurseforshulan.training.exam.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.view.MyCircularRing;
import com.evnotra.nurseforshulan.vo.ExamRecordRespDTO;
import com.evnotra.nurseforshulan.vo.NurseExamRecordRespDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试记录
 * One row per entry of resultData.getRecordList(), in that order, so a row's position is its
 * index in the record list.
 */
public class ExamRecordsAdapter extends BaseAdapter {
    private BaseActivity activity;
    /**
     * Stays this empty list when the response or its record list is null, so getCount returns 0
     * instead of failing.
     */
    private List<ExamRecordRespDTO> data = new ArrayList<>();

    public ExamRecordsAdapter(BaseActivity activity, NurseExamRecordRespDTO resultData) {
        this.activity = activity;
        if (resultData != null && resultData.getRecordList() != null) {
            // Keeps a reference to the response's own list, so later changes to that list appear
            // on the next redraw.
            this.data = resultData.getRecordList();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExamRecordRespDTO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamRecordRespDTO vo = data.get(position);
        ViewHolder tag;
        if (convertView == null) {
            tag = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the layout parameters of
            // the item's root.
            convertView = LayoutInflater.from(activity).inflate(R.layout.test_record_item, null);
            tag.tvRecordScore = (MyCircularRing) convertView.findViewById(R.id.tv_record_score);
            tag.tvRecordPass = (TextView) convertView.findViewById(R.id.tv_record_pass);
            tag.tvRecordTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            convertView.setTag(tag);
        } else {
            // A recycled row already carries the holder set in the branch above.
            tag = (ViewHolder) convertView.getTag();
        }
        // The ring shows the score, coloured by the pass state.
        if (vo.isPass()) {
            // Both ring and text colours are set in each branch, because a recycled row still has
            // the colours of the record it showed before.
            tag.tvRecordScore.setCircularRingColor(activity.getResources().getColor(R.color.main_bule));
            tag.tvRecordScore.setTextColor(activity.getResources().getColor(R.color.main_bule));
        } else {
            tag.tvRecordScore.setCircularRingColor(activity.getResources().getColor(R.color.exam_sheet_wrong));
            tag.tvRecordScore.setTextColor(activity.getResources().getColor(R.color.exam_sheet_wrong));
        }
        tag.tvRecordScore.setText(vo.getScore() + "分");
        // The total is derived rather than read. For example, a record with 8 right and 2 wrong
        // produces 全部10题.
        int totalNum = vo.getRightNum() + vo.getWrongNum();
        // Html.fromHtml turns the font tags into coloured spans: labels in dark grey, the right
        // count in blue and the wrong count in red. The &nbsp; entities keep the double spaces,
        // which HTML would otherwise collapse to one.
        tag.tvRecordPass.setText(Html.fromHtml("<font color=#333333>" + (vo.isPass() ? "合格" : "不合格")
                + "&nbsp;&nbsp;全部" + totalNum
                + "题&nbsp;&nbsp;正确</font><font color=#50ABF2>" + vo.getRightNum()
                + "</font><font color=#333333>题&nbsp;&nbsp;错误</font><font color=#FF7B7B>"
                + vo.getWrongNum()
                + "</font><font color=#333333>题</font>"));
        tag.tvRecordTime.setText(vo.getAnswerTime());
        return convertView;
    }

    private class ViewHolder {
        MyCircularRing tvRecordScore;
        TextView tvRecordPass;
        TextView tvRecordTime;
    }
}
