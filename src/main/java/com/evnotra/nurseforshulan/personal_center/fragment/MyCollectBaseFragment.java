/*
 * Base for the collection list fragments. It holds the host activity, a local broadcast manager, a
 * list view, 1-based paging state and an edit flag for subclasses to use. The activity and
 * broadcast manager are assigned in onCreate, so they are null before it runs.
 */
package com.evnotra.nurseforshulan.personal_center.fragment;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.evnotra.nurseforshulan.fragment.BaseFragment;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;

/**
 * 我的收藏列表基类Fragment
 */
public class MyCollectBaseFragment extends BaseFragment {

    /**
     * The host must be MyCollectionActivity; the cast in onCreate fails for any other activity.
     */
    protected MyCollectionActivity activity;
    protected View rootView;
    /**
     * Created from the host activity in onCreate.
     */
    protected LocalBroadcastManager manager;
    protected XListView xListView;
    /**
     * Pages are 1-based.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;//每页展示数量
    /**
     * setInEdit only stores this flag. Updating the rows to match is left to the caller.
     */
    protected boolean isInEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MyCollectionActivity) getActivity();
        manager = LocalBroadcastManager.getInstance(activity);
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
    }
}
