/*
 * Starts activities with a shared extra and animates changes to view visibility. Every start
 * method first runs filter, which calls NetworkConfigUtil.getServerTime() when the target is one
 * of the two exam activities. It then builds an explicit Intent whose extras always carry
 * FROM_CLASS, the caller's canonical class name. The visibility helpers wrap single views in an
 * array, take a shared Transition from TRANSITION_MAP, begin a delayed transition on the parent
 * and then change visibility; some overloads also run a callback later through a Handler.
 */
package com.evnotra.nurseforshulan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evnotra.nurseforshulan.training.exam.DoExaminationActivity;
import com.evnotra.nurseforshulan.training.exam.HomeExamnationActivity;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.transitionseverywhere.Explode;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面跳转工具类
 *
 */
public class TransitionUtil {

    /**
     * Targets that cause the server-time call when started by Class; the parallel array below is
     * used by the String overloads.
     */
    private static Class[] NEED_SERVER_TIME_CLASS_ARRAY = {DoExaminationActivity.class, HomeExamnationActivity.class};
    /**
     * Matching uses exact string equality, so a className argument causes the server-time call
     * only when it is the canonical name.
     */
    private static String[] NEED_SERVER_TIME_CLASS_NAME_ARRAY = {DoExaminationActivity.class.getCanonicalName(), HomeExamnationActivity.class.getCanonicalName()};


    public static void startActivity(Context ctx, Class<?> clazz) {
        filter(clazz);
        Bundle bundle = new Bundle();
        // The target receives the starter's canonical class name under FROM_CLASS.
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        Intent intent = new Intent();
        intent.setClass(ctx, clazz);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public static void startActivity(Context ctx, String className) {
        filter(className);
        Bundle bundle = new Bundle();
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        Intent intent = new Intent();
        // setClassName resolves the target by name inside the caller's own package, so no
        // compile-time class reference is needed.
        intent.setClassName(ctx, className);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public static void startActivity(Context ctx, Class<?> clazz, Bundle bundle, int flagActivity) {
        filter(clazz);
        // A null bundle is replaced with a new one; a non-null bundle is the caller's own object
        // and gets FROM_CLASS written into it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        Intent intent = new Intent();
        intent.setClass(ctx, clazz);
        intent.putExtras(bundle);
        // addFlags ORs flagActivity into the intent flags, so passing 0 keeps the default launch
        // behaviour.
        intent.addFlags(flagActivity);
        ctx.startActivity(intent);
    }

    public static void startActivity(Context ctx, Class<?> clazz, Bundle bundle) {
        filter(clazz);
        Intent intent = new Intent();
        intent.setClass(ctx, clazz);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public static void startActivity(Context ctx, String className, Bundle bundle) {
        filter(className);
        Intent intent = new Intent();
        intent.setClassName(ctx, className);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public static void startActivityForResult(Context ctx, Class<?> clazz, int requestCode) {
        filter(clazz);
        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // before the intent is built.
        Activity activity = (Activity) ctx;
        Intent intent = new Intent();
        intent.setClass(ctx, clazz);
        Bundle bundle = new Bundle();
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Context ctx, String className, int requestCode) {
        filter(className);
        Activity activity = (Activity) ctx;
        Intent intent = new Intent();
        intent.setClassName(ctx, className);
        Bundle bundle = new Bundle();
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Context ctx, Class<?> clazz, Bundle bundle, int requestCode) {
        filter(clazz);
        Activity activity = (Activity) ctx;
        Intent intent = new Intent();
        intent.setClass(ctx, clazz);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Context ctx, String className, Bundle bundle, int requestCode) {
        filter(className);
        Activity activity = (Activity) ctx;
        Intent intent = new Intent();
        intent.setClassName(ctx, className);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("FROM_CLASS", ctx.getClass().getCanonicalName());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void filter(Class<?> clazz) {
        // contains compares with Class.equals, which is identity, over the two listed activities.
        if (Arrays.asList(NEED_SERVER_TIME_CLASS_ARRAY).contains(clazz)) {
            NetworkConfigUtil.getServerTime();
        }
    }

    private static void filter(String className) {
        if (Arrays.asList(NEED_SERVER_TIME_CLASS_NAME_ARRAY).contains(className)) {
            NetworkConfigUtil.getServerTime();
        }
    }

    private static void setVisibility(ViewGroup viewGroup, View[] subViews, int visibility) {
        setVisibility(viewGroup, subViews, visibility, TransitionType.FADE, -1);
    }

    private static void setVisibility(ViewGroup viewGroup, View[] subViews, int visibility, TransitionType type) {
        setVisibility(viewGroup, subViews, visibility, type, -1);
    }

    private static void setVisibility(ViewGroup viewGroup, View[] subViews, int visibility, int duration) {
        setVisibility(viewGroup, subViews, visibility, TransitionType.FADE, duration);
    }

    private static void setVisibility(ViewGroup viewGroup, View[] subViews, int visibility, TransitionType type, int duration) {
        // A null subViews array makes the call do nothing, and a null type falls back to FADE.
        if (subViews != null) {
            Transition transition;
            if (type == null) {
                transition = TRANSITION_MAP.get(TransitionType.FADE);
            } else {
                transition = TRANSITION_MAP.get(type);
            }
            // setDuration changes the shared instance in TRANSITION_MAP, so that duration stays on
            // the type for later calls that pass -1 or 0.
            if (duration > 0) {
                transition.setDuration(duration);
            }
            // beginDelayedTransition records the current state of viewGroup before the visibility
            // loop below, so the change animates from the old state to the new one.
            TransitionManager.beginDelayedTransition(viewGroup, transition);
            for (View subView : subViews) {
                subView.setVisibility(visibility);
            }
        }
    }

    /**
     * Changes visibility on each view, then starts the transition, and posts a message delivered
     * after duration ms that runs trigger if it is non-null; Handler treats a negative delay such
     * as -1 as zero.
     */
    private static void setVisibility(ViewGroup viewGroup, View[] subViews, int visibility, TransitionType type, int duration, final TransitionDoneTrigger trigger) {
        if (subViews != null) {

            for (int i = 0; i < subViews.length; i++) {
                subViews[i].setVisibility(visibility);
            }
            Transition transition = TRANSITION_MAP.get(type);
            if (duration > 0) {
                transition.setDuration(duration);
            }
            TransitionManager.beginDelayedTransition(viewGroup, transition);
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (trigger != null) {
                    trigger.exec();
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, duration);

    }

    public static void setVisibility(ViewGroup viewGroup, View subView, int visibility) {
        // Wraps the single view in a one-element array for the array-based overload; -1 keeps the
        // transition's current duration.
        View[] subViews = new View[]{subView};
        setVisibility(viewGroup, subViews, visibility, TransitionType.FADE, -1);
    }

    public static void setVisibility(ViewGroup viewGroup, View subView, int visibility, TransitionType type) {
        View[] subViews = new View[]{subView};
        setVisibility(viewGroup, subViews, visibility, type, -1);
    }

    public static void setVisibility(ViewGroup viewGroup, View subView, int visibility, int duration) {
        View[] subViews = new View[]{subView};
        setVisibility(viewGroup, subViews, visibility, TransitionType.FADE, duration);
    }

    public static void setVisibility(ViewGroup viewGroup, View subView, int visibility, TransitionType type, int duration) {
        View[] subViews = new View[]{subView};
        setVisibility(viewGroup, subViews, visibility, type, duration);
    }

    /**
     * Runs the animated change, then schedules trigger on the calling thread's Looper.
     */
    public static void setVisibility(ViewGroup viewGroup, View subView, int visibility, TransitionType type, int duration, final TransitionDoneTrigger trigger) {
        View[] subViews = new View[]{subView};
        setVisibility(viewGroup, subViews, visibility, type, duration);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (trigger != null) {
                    trigger.exec();
                }
            }
        };
        // The callback fires duration + 300 ms after the call: 500 gives 800 ms, and -1 gives 299
        // ms.
        handler.sendEmptyMessageDelayed(1, duration + 300);
    }


    /**
     * One Transition object per type, shared by every visibility call and filled once by the
     * static block below when the class loads.
     */
    private static Map<TransitionType, Transition> TRANSITION_MAP = new HashMap<TransitionType, Transition>();

    static {
        TRANSITION_MAP.put(TransitionType.FADE, new Fade());
        TRANSITION_MAP.put(TransitionType.EXPLODE, new Explode());
        // The Slide gravities set the edge each view slides from or to.
        TRANSITION_MAP.put(TransitionType.SLIDE_LEFT, new Slide(Gravity.LEFT));
        TRANSITION_MAP.put(TransitionType.SLIDE_RIGHT, new Slide(Gravity.RIGHT));
        TRANSITION_MAP.put(TransitionType.SLIDE_TOP, new Slide(Gravity.TOP));
        TRANSITION_MAP.put(TransitionType.SLIDE_BOTTOM, new Slide(Gravity.BOTTOM));
    }

    /**
     * Callback run by the Handler-delayed setVisibility overload after the scheduled time has
     * passed.
     */
    public interface TransitionDoneTrigger {
        public void exec();
    }

}
