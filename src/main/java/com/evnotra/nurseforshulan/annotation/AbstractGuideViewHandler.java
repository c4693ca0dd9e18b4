package com.evnotra.nurseforshulan.annotation;

import android.app.Activity;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.CacheUtil;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 引导图处理器的公共部分。
 * <p>The overlay is layout_render_guide: a full-screen RelativeLayout rl_render_guide holding the
 * full-screen ImageView iv_render_guide. Each screen's guide is shown once; the screens already
 * guided are kept through CacheUtil.saveGuideId / getGuideId.
 */
public abstract class AbstractGuideViewHandler implements AnnotationScanner.Handler {

    private static final String GUIDE_ID_SEPARATOR = ";";

    /** 引导图资源，由子类从 @GuideView 读入 */
    protected int drawable = -1;
    protected int drawableNext = -1;
    protected int[] drawables;

    protected int layoutRenderGuide = R.layout.layout_render_guide;
    protected int rlRenderGuideId = R.id.rl_render_guide;
    protected int ivRenderGuideId = R.id.iv_render_guide;

    private AnnotationScanner.Handler handler;

    @Override
    public abstract boolean handle(Object target, Annotation[] annotations);

    /** 下一个处理器 */
    public AnnotationScanner.Handler getHandler() {
        return handler;
    }

    public void setHandler(AnnotationScanner.Handler handler) {
        this.handler = handler;
    }

    /**
     * Whether this screen's guide was shown before.
     */
    protected boolean isShowed(Activity activity) {
        String showed = CacheUtil.getGuideId();
        if (showed == null) {
            return false;
        }
        return (GUIDE_ID_SEPARATOR + showed).contains(GUIDE_ID_SEPARATOR + guideId(activity) + GUIDE_ID_SEPARATOR);
    }

    /**
     * Records that this screen's guide has been shown.
     */
    protected void setShowedInfo(Activity activity) {
        CacheUtil.saveGuideId(guideId(activity) + GUIDE_ID_SEPARATOR);
    }

    private static String guideId(Activity activity) {
        return activity.getClass().getName();
    }

    /**
     * The guide overlays added to each screen.
     */
    public static class ViewHelper {

        private static final Map<Object, List<WeakReference<View>>> GUIDES = new WeakHashMap<Object, List<WeakReference<View>>>();

        public static void add(Object target, View guide) {
            List<WeakReference<View>> views = GUIDES.get(target);
            if (views == null) {
                views = new ArrayList<WeakReference<View>>();
                GUIDES.put(target, views);
            }
            views.add(new WeakReference<View>(guide));
        }

        /**
         * Brings the target's guide overlays in front of everything added to the screen since,
         * and makes them visible.
         */
        public static void show(Object target) {
            List<WeakReference<View>> views = GUIDES.get(target);
            if (views == null) {
                return;
            }
            for (WeakReference<View> ref : views) {
                View guide = ref.get();
                if (guide != null) {
                    guide.setVisibility(View.VISIBLE);
                    guide.bringToFront();
                }
            }
        }
    }
}
