/*
 * Flattens a two-level list of dictionary entries into one list for a popup ListView, with each
 * parent followed by its children. Parents get layout type 0 and children type 1, and getView
 * picks one of two row layouts from that type. Tapping either kind of row does the same thing. It
 * stores the tapped position on the activity, passes the entry's id and code to the fragment,
 * closes the activity's popup and asks the fragment to load data.
 */
package com.evnotra.nurseforshulan.training.elective.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.elective.activity.HomeElectiveActivity;
import com.evnotra.nurseforshulan.training.elective.fragment.CourseSortFragment;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.DataDictionaryRespAdapterVO;
import com.evnotra.nurseforshulan.vo.DataDictionaryRespVO;

import java.util.ArrayList;
import java.util.List;

public class PopupCourseSortAdapter extends BaseAdapter {
    /**
     * Holds the flattened rows. When BaseUtil.isEmpty reports the constructor's list empty,
     * nothing is added and getCount returns 0.
     */
    private List<DataDictionaryRespAdapterVO> data = new ArrayList<>();
    private HomeElectiveActivity activity;
    private CourseSortFragment fragment;

    public PopupCourseSortAdapter(HomeElectiveActivity activiy, CourseSortFragment fragment, List<DataDictionaryRespVO> respData) {
        this.activity = activiy;
        this.fragment = fragment;
        if (!BaseUtil.isEmpty(respData)) {
            copyData(respData);
        }
    }

    /**
     * 转换数据格式
     *
     * @param respData
     */
    private void copyData(List<DataDictionaryRespVO> respData) {
        // Parent order is kept, and each parent's children follow it directly. Example: A with
        // children A1 and A2, then B with child B1, becomes A, A1, A2, B, B1 with types 0, 1, 1,
        // 0, 1.
        for (DataDictionaryRespVO vo : respData) {
            DataDictionaryRespAdapterVO adapterVO = new DataDictionaryRespAdapterVO();
            // Type 0 marks a parent row. getItemViewType and getView read this field to choose the
            // layout.
            adapterVO.setLayoutType(0);
            adapterVO.setId(vo.getId());
            adapterVO.setCode(vo.getCode());
            adapterVO.setName(vo.getName());
            adapterVO.setType(vo.getType());
            adapterVO.setGroupId(vo.getGroupId());
            adapterVO.setRemark(vo.getRemark());
            adapterVO.setValidFlag(vo.getValidFlag());
            adapterVO.setParentId(vo.getParentId());
            data.add(adapterVO);
            for (DataDictionaryRespVO vo1 : vo.getDataDictionaryRespDTOList()) {
                DataDictionaryRespAdapterVO adapterVO1 = new DataDictionaryRespAdapterVO();
                // Type 1 marks a child row. The child's fields are copied the same way as the
                // parent's.
                adapterVO1.setLayoutType(1);
                adapterVO1.setId(vo1.getId());
                adapterVO1.setCode(vo1.getCode());
                adapterVO1.setName(vo1.getName());
                adapterVO1.setType(vo1.getType());
                adapterVO1.setGroupId(vo1.getGroupId());
                adapterVO1.setRemark(vo1.getRemark());
                adapterVO1.setValidFlag(vo1.getValidFlag());
                adapterVO1.setParentId(vo1.getParentId());
                data.add(adapterVO1);
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DataDictionaryRespAdapterVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, the ListView hands getView only recycled views inflated for the
        // same type. So a reused holder always has the title field this row needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, which lies in the 0 to getViewTypeCount() - 1 range that BaseAdapter
        // requires.
        return getItem(position).getLayoutType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder tag;
        final DataDictionaryRespAdapterVO vo = data.get(position);
        // Only the title view matching this row's type is looked up. The holder's other field
        // stays null.
        if (convertView == null) {
            tag = new ViewHolder();
            if (vo.getLayoutType() == 0) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_popup_course_train_type0, null);
                tag.tvTitle0 = (TextView) convertView.findViewById(R.id.tv_title0);
            } else if (vo.getLayoutType() == 1) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_popup_course_train_type1, null);
                tag.tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title1);
            }
            convertView.setTag(tag);
        } else {
            tag = (ViewHolder) convertView.getTag();
        }
        if (vo.getLayoutType() == 0) {
            tag.tvTitle0.setText(vo.getName());
            // The listener is set again on every bind so that it captures this row's position and
            // vo rather than those of the row the view was recycled from.
            tag.tvTitle0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.setCurrentPopupCourseIndex(position);
                    loadFragmentData(vo);
                }
            });
        } else if (vo.getLayoutType() == 1) {
            tag.tvTitle1.setText(vo.getName());
            tag.tvTitle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.setCurrentPopupCourseIndex(position);
                    loadFragmentData(vo);
                }
            });
        }
        return convertView;
    }

    private void loadFragmentData(DataDictionaryRespAdapterVO vo) {
        // Order here: show loading, give the fragment the chosen id and code, close the popup,
        // then call getData last so it runs after the classification is set.
        activity.showLoading2("");
        fragment.setClassifyInfo(vo.getId(), vo.getCode());
        // The popup is dismissed only when the activity returns one.
        if (activity.getPwCourseTrainSort() != null) {
            activity.getPwCourseTrainSort().dismiss();
        }
        fragment.getData();
    }

    class ViewHolder {
        TextView tvTitle0;
        TextView tvTitle1;
    }

}
