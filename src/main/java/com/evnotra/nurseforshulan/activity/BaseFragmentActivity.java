package com.evnotra.nurseforshulan.activity;

/**
 * 承载 Fragment 页面的基类：与 BaseActivity 相同的标题栏、加载框与提示。
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
