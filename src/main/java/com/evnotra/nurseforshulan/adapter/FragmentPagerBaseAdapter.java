/*
 * Serves a fixed list of fragments to a ViewPager by position, with an optional title for each
 * page; the two-argument constructor passes no titles.
 */
package com.evnotra.nurseforshulan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，可带各页标题(供 TabLayout 显示)。
 */
public class FragmentPagerBaseAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private String[] titles;

	public FragmentPagerBaseAdapter(FragmentManager fm, List<Fragment> fragments) {
		this(fm, fragments, null);
	}

	public FragmentPagerBaseAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles array, or a position past its end, the title is null, e.g. three titles
		// and four fragments leave page 3 untitled.
		return titles != null && position < titles.length ? titles[position] : null;
	}
}
