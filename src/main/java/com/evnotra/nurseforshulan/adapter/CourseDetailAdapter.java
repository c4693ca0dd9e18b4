/*
 * Shows each guidance item's HTML content in a list row, rendering it in an embedded web view. The
 * constructor keeps the given list only when it is non-empty; otherwise the adapter starts with an
 * empty list and reports zero rows. getView reuses the holder stored in the row's tag when a
 * recycled view arrives.
 */
package com.evnotra.nurseforshulan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.CourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.GuidanceItemVO;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailAdapter extends BaseAdapter{

    private CourseDetailActivity activity;
    private List<GuidanceItemVO> data = new ArrayList<>();

    public CourseDetailAdapter(CourseDetailActivity activity, List<GuidanceItemVO> data) {
        this.activity = activity;
        if(!BaseUtil.isEmpty(data)){
            this.data = data;
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        GuidanceItemVO vo = data.get(i);
        if(v == null){
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(activity).inflate(R.layout.item_course_detail, null);
            viewHolder.title = (TextView) v.findViewById(R.id.title);
            viewHolder.webView = (WebView) v.findViewById(R.id.web_view);
            viewHolder.img = (ImageView) v.findViewById(R.id.img);
            v.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) v.getTag();
        }

        // A null base URL and a null history URL load the content string as inline UTF-8 HTML.
        // JavaScript is enabled and a default chrome client attached on every bind, recycled rows
        // included, and only after the load call.
        viewHolder.webView.loadDataWithBaseURL(null, vo.getContent(), "text/html", "utf-8", null);
        viewHolder.webView.getSettings().setJavaScriptEnabled(true);
        viewHolder.webView.setWebChromeClient(new WebChromeClient());
        return v;
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        public TextView title;
        public WebView webView;
        public ImageView img;
    }
}
