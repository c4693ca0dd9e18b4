/*
 * Shows the Find screen: a banner image with an optional caption, and a tab strip with one
 * news-list page per news category. It keeps no data of its own. onResume rebuilds both from the
 * static fields that HomeMainActivityNew's app.info request fills, so they show the last
 * successful reply each time the screen comes back. initViews runs in setUpUI before onResume,
 * because both builders use the views it finds.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.fragment.FindNewsFragment;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeFindActivity extends BaseActivity {
    private FragmentPagerBaseAdapter fragmentPagerBaseAdapter;
    private List<Fragment> listFragment = new ArrayList<>();
    private List<MenuIdNameVO> listIdName = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FindNewsFragment findNewsFragment;
    private ImageView ivFind;
    private TextView tvFindTitle;
    private RelativeLayout rlBannerBottom;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_find_main, null);
        setContentView(view);
        disableSlideBack();

        setTitle("发现");
        setBackViewGone();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initBanner();
        initViewPager();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ivFind = (ImageView) findViewById(R.id.iv_find);
        tvFindTitle = (TextView) findViewById(R.id.tv_find_title);
        rlBannerBottom = (RelativeLayout) findViewById(R.id.rl_banner_bottom);
    }

    private void initViewPager() {
        // All three lists are cleared first; without this, each resume would add a second set of
        // pages and titles.
        listIdName.clear();
        listFragment.clear();
        pageTitles.clear();

        // Copies the shared list. If app.info has not succeeded yet, the list is empty and no tabs
        // are created.
        listIdName.addAll(HomeMainActivityNew.NEWS_TITLE_LIST);

        for (int i = 0; i < listIdName.size(); i++) {
            // Each category id becomes a FindNewsFragment, and the title at the same index comes
            // from the same entry, so fragments and titles stay aligned.
            listFragment.add(FindNewsFragment.newInstance(Long.valueOf(listIdName.get(i).getId())));
            pageTitles.add(listIdName.get(i).getName());
        }

        fragmentPagerBaseAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), listFragment, pageTitles.toArray(new String[0]));
        viewPager.setAdapter(fragmentPagerBaseAdapter);
        // The limit equals the page count, so every page stays created instead of being destroyed
        // when swiped away; with 5 categories, all 5 fragments stay alive.
        viewPager.setOffscreenPageLimit(fragmentPagerBaseAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initBanner() {
        // This is null until app.info has succeeded, and then the banner views keep their layout
        // defaults.
        if (HomeMainActivityNew.BANNER_INFO_VO != null) {
            if (BaseUtil.isEmpty(HomeMainActivityNew.BANNER_INFO_VO.getNews_pic())) {
                // A blank news_pic falls back to a fixed default image address.
                Glide.with(this).load("http://images.example/907_IMG_3667@2x.png").placeholder(R.drawable.default_video_img).error(R.drawable.default_video_img).into(ivFind);
            } else {
                Glide.with(this).load(HomeMainActivityNew.BANNER_INFO_VO.getNews_pic()).placeholder(R.drawable.default_video_img).error(R.drawable.default_video_img).into(ivFind);
            }
            // The caption bar is hidden when no news_text is given.
            if (BaseUtil.isEmpty(HomeMainActivityNew.BANNER_INFO_VO.getNews_text())) {
                rlBannerBottom.setVisibility(View.GONE);
            } else {
                rlBannerBottom.setVisibility(View.VISIBLE);
                tvFindTitle.setText(HomeMainActivityNew.BANNER_INFO_VO.getNews_text());
            }
        }
    }

}
