/*
 * Base fragment for message-list screens. onCreate takes the host as a MessageCenterActivity and
 * gets its LocalBroadcastManager, and subclasses share the root view, list, paging defaults (page
 * 1, 10 per page), edit flag and popup-menu items.
 */
package com.evnotra.nurseforshulan.fragment;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.evnotra.nurseforshulan.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表基类Fragment
 */
public class MyMessageBaseFragment extends BaseFragment {

    protected MessageCenterActivity activity;
    protected View rootView;
    protected LocalBroadcastManager manager;
    protected XListView xListView;
    protected int pageNum = 1;
    protected int pageSize = 10;//每页展示数量
    protected boolean isInEdit;
    protected List<String> popupMenuItemList = new ArrayList<>();//弹出菜单的内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (MessageCenterActivity) getActivity();
        manager = LocalBroadcastManager.getInstance(activity);
    }

    /**
     * Lets the host reach the list that a subclass has assigned.
     */
    public XListView getxListView() {
        return xListView;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
    }


}
