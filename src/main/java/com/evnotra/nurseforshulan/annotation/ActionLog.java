package com.evnotra.nurseforshulan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户行为统计编号。
 * <p>On a screen class, AnnotationScanner.inject logs a page view with this id. On a View field
 * of a screen, inject logs a click with this id each time the view is clicked (the field must
 * already hold the view when inject runs). In list adapters the id is only a marker: the adapter
 * logs the click itself through AliyunLogUtil.sendBrowseActionInAdapter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ActionLog {

    /** 页面或按钮的统计编号 */
    String currentId();
}
