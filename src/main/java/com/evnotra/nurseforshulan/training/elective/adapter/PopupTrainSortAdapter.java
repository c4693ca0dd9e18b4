/*
 * Shows a one-level list of training classifications in the activity's popup, one title per row.
 * Tapping a title stores its position on the activity, passes its id and code to the fragment,
 * closes the popup and makes the fragment load data.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.elective.activity.HomeElectiveActivity;
import com.evnotra.nurseforshulan.training.elective.fragment.TrainingSortFragment;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.TrainClassifyRespVO;

import java.util.ArrayList;
import java.util.List;

public class PopupTrainSortAdapter extends BaseAdapter {
    /**
     * Starts as a new empty list and stays so when the constructor's list is empty. Otherwise the
     * caller's own list object is held.
     */
    private List<TrainClassifyRespVO> data = new ArrayList<>();
    private HomeElectiveActivity activity;
    private TrainingSortFragment fragment;

    public PopupTrainSortAdapter(HomeElectiveActivity activiy, TrainingSortFragment fragment, List<TrainClassifyRespVO> data) {
        this.activity = activiy;
        this.fragment = fragment;
        if(!BaseUtil.isEmpty(data)){
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public TrainClassifyRespVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder tag;
        final TrainClassifyRespVO vo = getItem(position);
        if (convertView == null) {
            tag = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_popup_course_train_type0, null);
            tag.tvTitle0 = (TextView) convertView.findViewById(R.id.tv_title0);
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        tag.tvTitle0.setText(vo.getName());
        // The listener is replaced on each bind so it uses the current position and vo, not those
        // of a recycled row.
        tag.tvTitle0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setCurrentPopupTrainIndex(position);
                // The fragment gets the id and code before the popup closes and before getData is
                // called.
                fragment.setClassifyInfo(vo.getId(), vo.getCode());
                activity.getPwCourseTrainSort().dismiss();
                fragment.getData();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle0;
    }

}
