/*
 * Loads the news of one category page by page from the "news.list" API into an XListView.
 * newInstance stores the category id in the arguments and onCreate reads it back. onCreateView
 * builds the list once and asks for page 1. Pull to refresh resets page to 1, load more increments
 * it, and the getData callback either replaces the list (page 1) or appends to it, stepping page
 * back when a request fails. listData is shared by the adapter, the click handler and the
 * callback.
 */
package com.evnotra.nurseforshulan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.FindNewsDetailActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现-某一新闻分类下的新闻列表，点击进入新闻详情
 */
public class FindNewsFragment extends BaseFragment {

    private static final String ARG_CID = "cid";

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private long cid;
    /**
     * 1-based number of the page last requested; getData sends it as is.
     */
    private int page = 1;
    /**
     * Also the end marker: a reply shorter than this is taken as the last page.
     */
    private int pageSize = 20;
    private View rootView;
    private XListView lvNews;
    private TextView tvEmpty;
    private List<JSONObject> listData = new ArrayList<>();
    /**
     * Reads listData directly, so listData changes only need notifyDataSetChanged.
     */
    private NewsAdapter adapter = new NewsAdapter();

    public static FindNewsFragment newInstance(long cid) {
        FindNewsFragment fragment = new FindNewsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CID, cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cid = getArguments().getLong(ARG_CID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, listeners and first load are set up only once; a fragment re-attached later
        // returns the same view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find_news, container, false);
            lvNews = (XListView) rootView.findViewById(R.id.lv_news);
            tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
            lvNews.setAdapter(adapter);
            lvNews.setPullRefreshEnable(true);
            lvNews.setPullLoadEnable(true);
            lvNews.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    // A short page may have switched load more off earlier; a refresh starts over,
                    // so it is switched back on.
                    lvNews.setPullLoadEnable(true);
                    getData();
                }

                @Override
                public void onLoadMore() {
                    // Page is raised before the request, and the callback lowers it again if the
                    // request fails.
                    page++;
                    getData();
                }
            });
            lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position counts the list's header views, so they are subtracted; the
                    // bounds check drops taps on headers and footers.
                    int index = position - lvNews.getHeaderViewsCount();
                    if (index < 0 || index >= listData.size()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // getLongValue gives 0 when the item has no "id".
                    bundle.putLong("id", listData.get(index).getLongValue("id"));
                    TransitionUtil.startActivity(getActivity(), FindNewsDetailActivity.class, bundle);
                }
            });
            getData();
        }
        return rootView;
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("api", "news.list");
        params.put("cid", String.valueOf(cid));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        HttpUtil.sendPostRequest(getActivity(), Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                // Undoes the increment from onLoadMore: if page 3 fails, page drops back to 2 and
                // the next load more asks for 3 again. Page 1 is never lowered.
                if (page > 1) page--;
                lvNews.stopRefresh();
                lvNews.stopLoadMore();
                // The toast is shown only when the host is a BaseActivity; a detached fragment has
                // no activity and shows nothing.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showToast(msg);
                }
            }

            @Override
            public void onSucceed(BaseResult result) {
                lvNews.stopRefresh();
                lvNews.stopLoadMore();
                if (!result.isSuccess()) {
                    if (page > 1) page--;
                    if (getActivity() instanceof BaseActivity) {
                        ((BaseActivity) getActivity()).showToast(result.getErrMsg());
                    }
                    return;
                }
                // A missing "list" leaves news empty, which the code handles like a last page.
                JSONArray array = result.getAsJsonObject().getJSONArray("list");
                List<JSONObject> news = new ArrayList<>();
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        news.add(array.getJSONObject(i));
                    }
                }
                // With 20 per page, a reply of 7 ends paging. A last page of exactly 20 keeps load
                // more on, and the next empty reply switches it off.
                if (news.size() < pageSize) {
                    lvNews.setPullLoadEnable(false);
                }
                // Page 1 replaces the old items; any later page is appended.
                if (page == 1) {
                    listData.clear();
                }
                listData.addAll(news);
                adapter.notifyDataSetChanged();
                // The empty text shows only when the whole list is empty, not just the latest
                // page.
                tvEmpty.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_news, parent, false);
            }
            JSONObject news = listData.get(position);
            // No holder here, so the three views are looked up again on every bind.
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tvPublisher = (TextView) convertView.findViewById(R.id.tv_publisher);
            tvTitle.setText(news.getString("title"));
            tvDate.setText(news.getString("date_update"));
            tvPublisher.setText(news.getString("publisher"));
            return convertView;
        }
    }
}
