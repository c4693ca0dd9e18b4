/*
 * Splits fragment setup into two hooks: initView builds the root view once and initData fills it
 * each time the activity is created. context is the host activity, taken in onCreate.
 */
package com.evnotra.nurseforshulan.education_course.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：子类在 initView 中创建视图，在 initData 中填充数据。
 */
public abstract class BaseFragment extends Fragment {

	public Context context;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null until onCreate runs, so subclasses can use it from then on.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 视图只创建一次，Fragment 重新挂上时复用
		if (rootView == null) {
			rootView = initView(inflater);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs again whenever the activity is recreated, even when the root view is reused, so
		// initData may meet an already filled view.
		initData(savedInstanceState);
	}

	/**
	 * 初始化视图 所有运用Fragment的类必须实现,返回自定义View
	 */
	public abstract View initView(LayoutInflater inflater);

	/**
	 * 初始化界面中显示数据 所有运用Fragment的类必须实现
	 */
	public abstract void initData(Bundle savedInstanceState);
}
