/*
 * Shows an article's title, date and collapsible summary taken from the launching intent's extras,
 * then posts an "article.attachment" request for that article's id and lists the returned
 * attachment entries in a ListView. setUpUI binds the views before reading the extras, so the text
 * views exist when they are filled. getData replaces listFile and builds a fresh adapter on each
 * successful response, and onResume pushes the current listFile back into that adapter once it
 * exists.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.MenuArticleFileAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleFileVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章扩展阅读界面
 */
public class ArticleFileActivity extends BaseActivity {

    private TextView tvTitle, tvDate, tvShowSummary, tvSummary;
    private ListView lvFile;

    private String title, date, summary;
    /**
     * Filled from the "id" extra; Bundle.getLong returns 0 when the key is absent, so the request
     * would then carry id "0".
     */
    private long id;

    private MenuArticleFileAdapter menuArticleFileAdapter;
    private List<MenuArticleFileVO> listFile = new ArrayList<>();
    /**
     * Only the click handler flips this flag, and the flag rather than the view's actual
     * visibility decides what the next tap does.
     */
    private boolean isShowSummary;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_article_file, null);
        setContentView(view);
        setTitleVisibility(View.GONE);

        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            date = bundle.getString("date");
            id = bundle.getLong("id");
            summary = bundle.getString("summary");

            tvTitle.setText(title);
            tvSummary.setText(summary);
            tvDate.setText(date);
        }

        // Because the flag starts false, the first tap on tvShowSummary always sets the summary
        // VISIBLE, whatever visibility the layout gave it.
        isShowSummary = false;
        getData();
    }

    public void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        lvFile = (ListView) findViewById(R.id.lv_file);
        tvShowSummary = (TextView) findViewById(R.id.tv_show_summary);
        tvSummary = (TextView) findViewById(R.id.tv_summary);

        tvShowSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowSummary) {
                    tvSummary.setVisibility(View.GONE);
                } else {
                    tvSummary.setVisibility(View.VISIBLE);
                }
                isShowSummary = !isShowSummary;
            }
        });
    }

    public void getData() {
        showLoading2("");
        // The list is emptied before the request, so a failed request leaves listFile empty and
        // the next onResume pushes an empty list.
        listFile.clear();
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "article.attachment");
        params.put("id", String.valueOf(id));
        HttpUtil.sendPostRequest(ArticleFileActivity.this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // Replaces listFile with a new list parsed from the result's "list" key
                    // instead of filling the cleared one.
                    listFile = result.toArray(MenuArticleFileVO.class, "list");

                    // An empty result still gets an adapter below, so the list view is cleared
                    // after the toast.
                    if (BaseUtil.isEmpty(listFile)) {
                        showToast("无数据");
                    }

                    menuArticleFileAdapter = new MenuArticleFileAdapter(ArticleFileActivity.this, listFile);
                    lvFile.setAdapter(menuArticleFileAdapter);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }


    @Override
    protected void onResume() {
        // The adapter stays null until the first successful response, so a resume before that does
        // nothing here.
        if (menuArticleFileAdapter != null) {
            menuArticleFileAdapter.updateItemsData(listFile);
        }
        super.onResume();
    }
}
