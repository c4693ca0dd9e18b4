/*
 * Keeps a grid of bed-number cells in step with a pull-to-refresh patient grid. Selection is a
 * flag on each RightNavVO. A tap clears every flag, sets the tapped one and redraws so the blue
 * colour moves. findPatientPosition then reads the patient grid's own adapter, and the grid
 * scrolls there with setSelection. Beds on both sides are compared by their leading digits through
 * parseBedNumber, so the first match is the nearest bed only when the patient grid is in ascending
 * bed order.
 */
package com.evnotra.nurseforshulan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.vo.PatientInhospitalInfoVO;
import com.evnotra.nurseforshulan.vo.RightNavVO;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧床位导航
 * Each cell is a bed number. Tapping one marks it as the only selected cell and scrolls the
 * patient grid to the first bed whose number is at least the tapped one.
 */
public class RightNavGridAdapter extends BaseAdapter {

    private Activity activity;
    private List<RightNavVO> data = new ArrayList<>();
    /**
     * The patient grid to scroll; its adapter is read at tap time, so it may be set or replaced
     * after this adapter is built.
     */
    private PullToRefreshGridView gridView;

    public RightNavGridAdapter(Activity activity, List<RightNavVO> data, PullToRefreshGridView gridView) {
        this.activity = activity;
        if (data != null) {
            this.data = data;
        }
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RightNavVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final RightNavVO vo = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_right_nav_grid, null);
            holder.tvBedNo = (TextView) convertView.findViewById(R.id.tv_bed_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvBedNo.setText(vo.getBedNo());
        if (vo.isSelect()) {
            holder.tvBedNo.setTextColor(activity.getResources().getColor(R.color.main_bule));
        } else {
            holder.tvBedNo.setTextColor(activity.getResources().getColor(R.color.black_font3));
        }
        // The listener is replaced on every bind, so a recycled cell always acts on the VO it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RightNavVO nav : data) {
                    nav.setSelect(false);
                }
                vo.setSelect(true);
                notifyDataSetChanged();
                int target = findPatientPosition(vo.getBedNo());
                // With no match the grid stays where it is, e.g. a tap on 40 when the highest
                // patient bed is 38.
                if (target >= 0) {
                    gridView.getRefreshableView().setSelection(target);
                }
            }
        });
        return convertView;
    }

    /**
     * Position in the patient grid of the first bed numbered bedNo or higher, or -1 when there is
     * none.
     */
    private int findPatientPosition(String bedNo) {
        GridView grid = gridView.getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        if (adapter == null) {
            return -1;
        }
        // A tapped number with no leading digits gives -1, which every parsed patient bed meets,
        // so the first patient item is chosen.
        int target = parseBedNumber(bedNo);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items of other types are skipped; e.g. patient beds 3, 8 and 12 with a tap on 10
            // give position 2.
            if (item instanceof PatientInhospitalInfoVO
                    && parseBedNumber(((PatientInhospitalInfoVO) item).getBedName()) >= target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The leading digits of a bed name as a number ("12+" gives 12); -1 when it has none.
     */
    private int parseBedNumber(String bedName) {
        if (bedName == null) {
            return -1;
        }
        int end = 0;
        // The scan stops at the first non-digit, e.g. 12+ stops at index 2 and A3 at index 0.
        while (end < bedName.length() && Character.isDigit(bedName.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return -1;
        }
        // Only the digit run reaches parseInt, but a run too long for an int makes it throw
        // NumberFormatException.
        return Integer.parseInt(bedName.substring(0, end));
    }

    class ViewHolder {
        TextView tvBedNo;
    }
}
