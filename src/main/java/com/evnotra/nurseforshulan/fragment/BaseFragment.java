package com.evnotra.nurseforshulan.fragment;

import android.support.v4.app.Fragment;

/**
 * 患者与消息列表 Fragment 的基类，视图由子类自行创建。
 */
public class BaseFragment extends Fragment {
}
