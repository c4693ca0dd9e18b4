/*
 * Lists course names from a search result, one name per row. BaseUtil.matchTextShow fills each row
 * from the name, the search text and the main_bule colour. Rows have no click handling here.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.elective.activity.SearchCourseByContentActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.ElectiveCouserRespVO;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private SearchCourseByContentActivity activity;
    private List<ElectiveCouserRespVO> data = new ArrayList<>();
    private String searchContent;
    public SearchAdapter(BaseActivity activity, List<ElectiveCouserRespVO> data, String searchContent) {
        // The caller must pass a SearchCourseByContentActivity; any other BaseActivity makes this
        // cast throw ClassCastException.
        this.activity = (SearchCourseByContentActivity) activity;
        // Set once here, so every row is matched against this same search text.
        this.searchContent = searchContent;
        if(!BaseUtil.isEmpty(data)){
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        // data can only be null if the caller passed a non-empty list that later became null. The
        // guard then returns 0 instead of throwing.
        return data == null ? 0 : data.size();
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
        ElectiveCouserRespVO vo = data.get(position);
        ViewHolder tag;
        if(convertView == null){
            tag = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_train_search, null);
            tag.tvContent = (TextView) convertView.findViewById(R.id.tv_serach_content);
            convertView.setTag(tag);
        }else {
            tag = (ViewHolder) convertView.getTag();
        }
        // Matching and colouring are done by BaseUtil.matchTextShow, which writes into tvContent.
        // The colour is read from the activity's resources on each bind.
        BaseUtil.matchTextShow(tag.tvContent, vo.getCourseName(), searchContent, activity.getResources().getColor(R.color.main_bule));
        return convertView;
    }

    private class ViewHolder{
        TextView tvContent;
    }
}
