package com.evnotra.nurseforshulan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 无数据时显示的占位视图(图片 + 提示文字)，由 AbstractNoDataHandler.ViewHelper.show/hide 控制。
 * <p>On an Activity the view covers the content area under the title bar; on a Fragment it is
 * added to the fragment's root view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NoData {

    /** 占位图片 */
    int drawable();

    /** 提示文字(字符串资源) */
    int tips();

    /** 点击占位视图时调用的无参方法名，为空则点击无反应 */
    String refreshMethod() default "";

    /** 占位视图放在此 id 的视图下方，使其保持可见；0 表示占满 */
    int topViewId() default 0;

    /** 占位内容的底部内边距(dp)，使图片和文字上移 */
    int paddingBottom() default 0;
}
