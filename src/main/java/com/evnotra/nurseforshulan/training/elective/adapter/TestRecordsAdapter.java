/*
 * Shows a list of answer records taken from a NurseExerciseRecordRspDTO. Each row has a ring
 * marked pass or fail in blue or red, a line with total, right and wrong counts, and the answer
 * time. The count and each row's record are read from resultData.getRecordList() on every call, so
 * the list passed in must not be null.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ui.view.MyCircularRing;
import com.evnotra.nurseforshulan.vo.NurseExerciseRecordRspDTO;
import com.evnotra.nurseforshulan.vo.PaperRecordRspDTO;

public class TestRecordsAdapter extends BaseAdapter {
    /**
     * Overwritten with the current row's record at the start of each getView. It is only
     * meaningful during that call.
     */
    private PaperRecordRspDTO vo;
    private NurseExerciseRecordRspDTO resultData;
    private BaseActivity activity;

    public TestRecordsAdapter(BaseActivity activity, NurseExerciseRecordRspDTO nurseExamRecordRespDTO) {
        this.activity = activity;
        this.resultData = nurseExamRecordRespDTO;
    }

    @Override
    public int getCount() {
        // Reads the list size on each call, so the count follows whatever list the DTO currently
        // holds.
        return resultData.getRecordList().size();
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
        vo = resultData.getRecordList().get(position);
        ViewHolder tag;
        if (convertView == null) {
            tag = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.test_record_item, null);
            tag.tvRecordScore = (MyCircularRing) convertView.findViewById(R.id.tv_record_score);
            tag.tvRecordPass = (TextView) convertView.findViewById(R.id.tv_record_pass);
            tag.tvRecordTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        // A passed record gets a main_bule ring and text with the label 合格. Any other gets
        // exam_sheet_wrong colouring and 不合格. Both branches set the colour and text, so a recycled
        // row keeps nothing from before.
        if (vo.isPass()) {
            tag.tvRecordScore.setCircularRingColor(activity.getResources().getColor(R.color.main_bule));
            tag.tvRecordScore.setTextColor(activity.getResources().getColor(R.color.main_bule));
            tag.tvRecordScore.setText("合格");
        } else {
            tag.tvRecordScore.setCircularRingColor(activity.getResources().getColor(R.color.exam_sheet_wrong));
            tag.tvRecordScore.setTextColor(activity.getResources().getColor(R.color.exam_sheet_wrong));
            tag.tvRecordScore.setText("不合格");
        }
        //正确错误显示
        int totalNum = vo.getRightNum() + vo.getWrongNum();
        // Html.fromHtml applies the font colours to each count. The &nbsp; entities keep the gaps
        // between parts from collapsing.
        tag.tvRecordPass.setText(Html.fromHtml("<font color=#333333>全部" + totalNum
                + "题&nbsp;&nbsp;正确</font><font color=#50ABF2>" + vo.getRightNum()
                + "</font><font color=#333333>题&nbsp;&nbsp;错误</font><font color=#FF7B7B>"
                + vo.getWrongNum()
                + "</font><font color=#333333>题</font>"));
        //时间显示
        tag.tvRecordTime.setText(vo.getAnswerTime());
        return convertView;
    }

    private class ViewHolder {
        MyCircularRing tvRecordScore;
        TextView tvRecordPass;
        TextView tvRecordTime;
    }
}
