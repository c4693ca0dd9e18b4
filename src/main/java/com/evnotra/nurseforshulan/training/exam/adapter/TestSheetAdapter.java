/*
 * Shows the quiz answer sheet as numbered cells, one per question in the list passed in. Each cell
 * is coloured by scanning that question's options for a selected flag, so it reflects the answers
 * recorded on the shared question objects at the time of drawing. A tap returns to the quiz screen
 * with the question's position and finishes the sheet's activity.
 */
package com.evnotra.nurseforshulan.training.exam.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.exam.DoTestActivity;
import com.evnotra.nurseforshulan.vo.ExerciseItemRspVO;
import com.evnotra.nurseforshulan.vo.ExerciseRspVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 测验答题卡
 * One numbered cell per question, blue once any of its options is chosen and grey otherwise. A tap
 * brings the quiz screen back to the front at that question (extra "backViewIndex") and closes
 * the sheet.
 */
public class TestSheetAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Empty when the caller passes null, so the sheet shows no cells rather than failing.
     */
    private List<ExerciseRspVO> data = new ArrayList<>();

    public TestSheetAdapter(Activity activity, List<ExerciseRspVO> data) {
        this.activity = activity;
        if (data != null) {
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExerciseRspVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_answer_sheet, parent, false);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_sheet_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label is the position plus one, so the first question shows 1.
        holder.tvNumber.setText(String.valueOf(position + 1));
        // The text is white on both the answered and the unanswered background.
        holder.tvNumber.setTextColor(activity.getResources().getColor(R.color.white));
        if (isAnswered(data.get(position))) {
            holder.tvNumber.setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
        } else {
            holder.tvNumber.setBackgroundColor(activity.getResources().getColor(R.color.grayd));
        }
        // Set on every bind so the listener captures this cell's position, not the one a recycled
        // view was bound to before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DoTestActivity.class);
                intent.putExtra("backViewIndex", position);
                // With CLEAR_TOP and SINGLE_TOP, a DoTestActivity already in the task has the
                // activities above it removed and receives this intent through onNewIntent instead
                // of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                // Closes the sheet so that going back from the quiz does not return to it.
                activity.finish();
            }
        });
        return convertView;
    }

    /**
     * A question with a null option list counts as unanswered, and the scan stops at the first
     * selected option. For example, options A and C selected returns true at A.
     */
    private boolean isAnswered(ExerciseRspVO question) {
        if (question.getExerciseItemRspDTOList() == null) {
            return false;
        }
        for (ExerciseItemRspVO item : question.getExerciseItemRspDTOList()) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private class ViewHolder {
        TextView tvNumber;
    }
}
