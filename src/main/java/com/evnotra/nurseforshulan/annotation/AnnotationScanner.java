package com.evnotra.nurseforshulan.annotation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.evnotra.nurseforshulan.utils.AliyunLogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取界面类上的注解并执行：@GuideView 引导图，@NoData 无数据视图，@ActionLog 行为统计。
 * <p>Call inject once the screen's views exist (after setContentView and the findViewById calls).
 */
public class AnnotationScanner {

    private static final String LOG_PROJECT = "android_browse_action";
    private static final String LOG_STORE = "app_browse_action";

    /**
     * One link of the handler chain: handles what it knows among the class annotations, then
     * passes them on to the next handler.
     */
    public interface Handler {
        boolean handle(Object target, Annotation[] annotations);
    }

    public static void inject(Object target) {
        Annotation[] annotations = target.getClass().getAnnotations();

        AbstractGuideViewHandler guideViewHandler = new GuideViewActivityHandler();
        guideViewHandler.setHandler(new NoDataHandler());
        guideViewHandler.handle(target, annotations);

        injectActionLog(target);
    }

    /**
     * Logs a page view for a class-level @ActionLog, and hooks a click log onto every View field
     * carrying @ActionLog.
     */
    private static void injectActionLog(Object target) {
        ActionLog pageLog = target.getClass().getAnnotation(ActionLog.class);
        if (pageLog != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("browse_in_page_id", pageLog.currentId());
            params.put("browse_in_page_type", "view");
            AliyunLogUtil.sendBrowseActionLog(contextOf(target), LOG_PROJECT, LOG_STORE, params);
        }

        for (Class<?> clazz = target.getClass(); clazz != null && !isFrameworkClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ActionLog clickLog = field.getAnnotation(ActionLog.class);
                if (clickLog == null || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    View view = (View) field.get(target);
                    if (view != null) {
                        view.setAccessibilityDelegate(new ClickLogDelegate(clickLog.currentId()));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Context contextOf(Object target) {
        if (target instanceof Context) {
            return (Context) target;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return null;
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    /**
     * View.performClick reports every click to the view's accessibility delegate, after (or,
     * on old versions, before) the click listener runs; the listener itself is left untouched.
     */
    private static class ClickLogDelegate extends View.AccessibilityDelegate {

        private final String currentId;

        ClickLogDelegate(String currentId) {
            this.currentId = currentId;
        }

        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("browse_in_page_id", currentId);
                params.put("browse_in_page_type", "click");
                AliyunLogUtil.sendBrowseActionLog(host.getContext(), LOG_PROJECT, LOG_STORE, params);
            }
            super.sendAccessibilityEvent(host, eventType);
        }
    }

    /**
     * Builds the @NoData view of the target right away (hidden), so that ViewHelper.show only
     * has to reveal it.
     */
    private static class NoDataHandler extends AbstractNoDataHandler {

        @Override
        public boolean handle(Object target, Annotation[] annotations) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof NoData) {
                    ViewHelper.prepare(target);
                    break;
                }
            }
            if (getHandler() != null) {
                return getHandler().handle(target, annotations);
            }
            return false;
        }
    }
}
