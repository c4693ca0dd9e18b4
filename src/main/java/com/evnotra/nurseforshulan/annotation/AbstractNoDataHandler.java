/*
 * Shared base for the handlers in the annotation chain (holding only the next handler), plus a
 * static helper that manages one no-data view per Activity or support Fragment. On first show the
 * helper reads the target's @NoData and inflates the view into the target's host with layout
 * params that fit the host type. It caches the view weakly and reuses it only while it still sits
 * inside the current host. show makes the view visible, raises it above its siblings in overlay
 * hosts and, in FrameLayout hosts, offsets it below a top view. hide never builds a view, and a
 * click on the view can call a named refresh method by reflection.
 */
package com.evnotra.nurseforshulan.annotation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 无数据视图处理器的公共部分，以及按 @NoData 显示/隐藏无数据视图的 ViewHelper。
 * <p>The view is layout_render_no_data: ImageView iv_render_no_data above TextView
 * tv_render_no_data, centred in a full-size root.
 */
public abstract class AbstractNoDataHandler implements AnnotationScanner.Handler {

    /**
     * Only stored and returned here; nothing in this class calls it.
     */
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
     * Shows and hides the @NoData view of an Activity or a support Fragment. The view is built on
     * first use from the class's @NoData; targets without it are ignored.
     */
    public static class ViewHelper {

        /**
         * Keys are held weakly and values are weak references, so this map keeps neither a screen
         * nor its view alive. A collected view is rebuilt on the next show.
         */
        private static final Map<Object, WeakReference<View>> NO_DATA_VIEWS = new WeakHashMap<Object, WeakReference<View>>();

        public static void show(Object target) {
            View view = obtain(target, true);
            if (view == null) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            ViewGroup parent = (ViewGroup) view.getParent();
            // bringToFront only changes drawing order in overlay-style parents; in a LinearLayout
            // it would move the view to the end of the row or column.
            if (parent instanceof FrameLayout || parent instanceof RelativeLayout) {
                view.bringToFront();
            }
            placeBelowTopView(target, view);
        }

        public static void hide(Object target) {
            // Passing false means hiding a screen that never showed the view adds nothing to it.
            View view = obtain(target, false);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        /** Builds the view (hidden) if the target has none yet. */
        static void prepare(Object target) {
            obtain(target, true);
        }

        private static View obtain(Object target, boolean create) {
            // The annotation is read from the target's runtime class, so the concrete class is
            // what is checked.
            NoData noData = target.getClass().getAnnotation(NoData.class);
            ViewGroup host = hostOf(target);
            if (noData == null || host == null) {
                return null;
            }
            WeakReference<View> ref = NO_DATA_VIEWS.get(target);
            View view = ref == null ? null : ref.get();
            // After a Fragment's view is recreated or the content is replaced, the cached view
            // fails this check, and a new one is built and cached over it.
            if (view != null && isInside(view, host)) {
                return view;
            }
            if (!create) {
                return null;
            }
            view = createView(target, noData, host);
            NO_DATA_VIEWS.put(target, new WeakReference<View>(view));
            return view;
        }

        /**
         * The content area under the title bar for an Activity, the root view for a Fragment.
         * Null when there is nowhere to put the view yet.
         */
        private static ViewGroup hostOf(Object target) {
            View host = null;
            if (target instanceof Activity) {
                Activity activity = (Activity) target;
                // baseContent is preferred so the view sits under the title bar;
                // android.R.id.content is the fallback.
                host = activity.findViewById(R.id.baseContent);
                if (host == null) {
                    host = activity.findViewById(android.R.id.content);
                }
            } else if (target instanceof Fragment) {
                // A Fragment with no view yet gives a null host, and the helper then does nothing.
                host = ((Fragment) target).getView();
            }
            // A list or a scroll view cannot take the view as an extra child.
            if (host instanceof ViewGroup && !(host instanceof AdapterView)
                    && !(host instanceof ScrollView) && !(host instanceof NestedScrollView)) {
                return (ViewGroup) host;
            }
            return null;
        }

        private static boolean isInside(View view, ViewGroup host) {
            Object parent = view.getParent();
            // The walk ends at the view root, whose parent is not a View.
            while (parent instanceof View) {
                if (parent == host) {
                    return true;
                }
                parent = ((View) parent).getParent();
            }
            return false;
        }

        private static View createView(final Object target, NoData noData, ViewGroup host) {
            // Passing host lets the layout's root attributes resolve, while attachToRoot false
            // leaves the adding to the code below with explicit params.
            View view = LayoutInflater.from(host.getContext()).inflate(R.layout.layout_render_no_data, host, false);
            ImageView ivNoData = (ImageView) view.findViewById(R.id.iv_render_no_data);
            TextView tvNoData = (TextView) view.findViewById(R.id.tv_render_no_data);
            ivNoData.setImageResource(noData.drawable());
            tvNoData.setText(noData.tips());
            // The dp value is converted by CommonUtil.dip2px and added to the layout's own bottom
            // padding.
            if (noData.paddingBottom() > 0) {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                        view.getPaddingBottom() + CommonUtil.dip2px(host.getContext(), noData.paddingBottom()));
            }
            final String refreshMethod = noData.refreshMethod();
            // With an empty refreshMethod the view gets no click listener.
            if (!BaseUtil.isEmpty(refreshMethod)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeRefresh(target, refreshMethod);
                    }
                });
            }
            // Starts hidden, so prepare only builds the view and never shows it.
            view.setVisibility(View.GONE);

            if (host instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View topView = noData.topViewId() != 0 ? host.findViewById(noData.topViewId()) : null;
                // RelativeLayout rules only resolve ids of siblings, so BELOW is added only when
                // the top view is a direct child of host.
                if (topView != null && topView.getParent() == host) {
                    lp.addRule(RelativeLayout.BELOW, noData.topViewId());
                }
                host.addView(view, lp);
            } else if (host instanceof FrameLayout) {
                host.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (host instanceof LinearLayout
                    && ((LinearLayout) host).getOrientation() == LinearLayout.VERTICAL) {
                // Height 0 with weight 1 fills whatever space the siblings leave in a vertical
                // LinearLayout.
                host.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            } else {
                host.addView(view, new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return view;
        }

        /**
         * In a FrameLayout host, starts the view under the @NoData topViewId by a top margin,
         * measured once the screen has been laid out.
         */
        private static void placeBelowTopView(Object target, final View view) {
            NoData noData = target.getClass().getAnnotation(NoData.class);
            final ViewGroup host = (ViewGroup) view.getParent();
            // RelativeLayout hosts already use the BELOW rule from createView, so only FrameLayout
            // hosts need this margin.
            if (noData == null || noData.topViewId() == 0 || !(host instanceof FrameLayout)) {
                return;
            }
            final View topView = host.findViewById(noData.topViewId());
            if (topView == null) {
                return;
            }
            Runnable place = new Runnable() {
                @Override
                public void run() {
                    int[] hostLocation = new int[2];
                    int[] topLocation = new int[2];
                    host.getLocationInWindow(hostLocation);
                    topView.getLocationInWindow(topLocation);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Example: host top at y 100 and top view at y 100 with height 120 gives a
                    // margin of 120. A top view that ends above the host gives 0.
                    int topMargin = Math.max(0, topLocation[1] + topView.getHeight() - hostLocation[1]);
                    // The layout is changed only when the margin differs, so repeated show calls
                    // cause no extra layout pass.
                    if (lp.topMargin != topMargin) {
                        lp.topMargin = topMargin;
                        view.setLayoutParams(lp);
                    }
                }
            };
            // A height of 0 means the top view has not been laid out yet, so the measurement is
            // posted to run later on the UI thread.
            if (topView.getHeight() > 0) {
                place.run();
            } else {
                host.post(place);
            }
        }

        private static void invokeRefresh(Object target, String methodName) {
            // getDeclaredMethod sees only methods declared in that exact class, private ones
            // included, so the search climbs the superclasses. Only a method with no parameters
            // matches.
            for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                try {
                    Method method = clazz.getDeclaredMethod(methodName);
                    method.setAccessible(true);
                    method.invoke(target);
                    return;
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                } catch (Exception e) {
                    // Any failure other than a missing method, including one thrown by the refresh
                    // method itself, is printed and ends the search.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
