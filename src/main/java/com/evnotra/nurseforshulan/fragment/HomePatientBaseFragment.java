/*
 * Base for the ward-patient fragments hosted by HomePatientActivity, holding the shared views and
 * the line/block display mode. clickSwitchBlockOrLine flips LINE_OR_BLOCK and updates the switcher
 * icon. It then calls the subclass's switchBlockOrLine, which rebuilds its view in the new mode.
 */
package com.evnotra.nurseforshulan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomePatientActivity;
import com.evnotra.nurseforshulan.ui.xlistview.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * 病人Fragment的基类
 */
public abstract class HomePatientBaseFragment extends BaseFragment {

    public View selectBedsBg;
    protected XListView xListView;
    protected PullToRefreshGridView gridView;
    protected GridView gvRightNav;
    protected HomePatientActivity activity;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomePatientActivity, or this cast throws ClassCastException.
        activity = (HomePatientActivity) getActivity();
    }

    public static final String LINE="LINE";
    public static final String BLOCK="BLOCK";
    //默认是块视图
    public String LINE_OR_BLOCK=BLOCK;
    /**
     * 点击线或者块转换的时候，改变切换按钮的图标
     */
    public void clickSwitchBlockOrLine(){
        if (LINE_OR_BLOCK.equals(LINE)) {
            activity.getLineBlockSwitcher().setImageResource(R.drawable.block_icon);
            // The icon set matches the new mode. The field is updated before switchBlockOrLine is
            // called, so the subclass reads the new value.
            LINE_OR_BLOCK=BLOCK;
        } else {
            activity.getLineBlockSwitcher().setImageResource(R.drawable.line_icon);
            LINE_OR_BLOCK=LINE;
        }
        switchBlockOrLine();
    }

    public abstract void switchBlockOrLine();

    /**
     * 切换床位选择或取消的状态
     */
    abstract public void selectOrCancel();

    abstract public void clearPageStatus();

}
