/*
 * Shows one-time tutorial images over an Activity that carries a GuideView annotation, then hands
 * the same target and annotations to the next handler in the chain. The annotation supplies either
 * a single image with an optional second image (drawable, drawableNext) or an array of images,
 * which are copied into inherited fields. Nothing is added if the baseContent frame is missing, an
 * overlay is already attached, or isShowed reports the guide was seen. Otherwise the inflated
 * overlay is recorded with setShowedInfo, added full-screen with addContentView and registered
 * with ViewHelper. Taps step through the images and then hide the overlay. For
 * InpatientAreaActivity and HomeMeActivity, MainActivity's static tab views are changed while the
 * guide is up and put back when it is dismissed.
 */
package com.evnotra.nurseforshulan.annotation;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeMeActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.home_patient.activity.InpatientAreaActivity;
import com.evnotra.nurseforshulan.utils.CommonUtil;

import java.lang.annotation.Annotation;

public class GuideViewActivityHandler extends AbstractGuideViewHandler {

    /**
     * Set by the first tap once drawableNext has been shown, so that the next tap hides the
     * overlay; it lives on this handler instance and nothing in this class resets it.
     */
    private boolean secondViewShow = false;

    @Override
    public boolean handle(final Object target, final Annotation[] annotations) {
        // Guide overlays are never shown on VIVO and OPPO devices
        if (Build.BRAND.equalsIgnoreCase("VIVO") || Build.BRAND.equalsIgnoreCase("OPPO")) {
            // Returning here also skips getHandler(), so no later handler in the chain runs on
            // these brands.
            return false;
        }
        if (target instanceof Activity) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof GuideView) {
                    GuideView guideView = (GuideView) annotation;
                    if (guideView != null) {
                        drawable = guideView.drawable();
                        drawableNext = guideView.drawableNext();
                        drawables = guideView.drawables();
                    }
                    final Activity activity = (Activity) target;
                    FrameLayout contentGroup = (FrameLayout) ((ViewGroup) activity.getWindow().getDecorView())
                            .findViewById(R.id.baseContent);
                    // Single-image mode wins whenever drawable is positive; the drawables array is
                    // only used when drawable is 0 or less and its first entry is positive.
                    if (contentGroup != null && drawable > 0) {
                        // An overlay already inside the content frame means the guide is on
                        // screen, so a second copy is not stacked on top.
                        if (contentGroup.findViewById(rlRenderGuideId) != null) {
                            break;
                        }
                        // setShowedInfo is called below before each overlay is added, so isShowed
                        // is what keeps the guide from returning once it has been shown.
                        boolean find = isShowed(activity);
                        if (find) {
                            break;
                        }
                        View guide = LayoutInflater.from(activity).inflate(layoutRenderGuide, null);
                        final ImageView ivGuide = (ImageView) guide.findViewById(ivRenderGuideId);
                        ivGuide.setImageResource(drawable);
                        ivGuide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tap sequence with drawable=A and drawableNext=B: the first tap
                                // swaps A for B and sets secondViewShow, and the second tap hides
                                // the overlay. With drawableNext=-1 the first tap hides it
                                // straight away.
                                if (secondViewShow) {
                                    ivGuide.setVisibility(View.GONE);
                                    if (activity instanceof InpatientAreaActivity || activity instanceof HomeMeActivity) {
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                                        // Puts back the 46dp bottom margin and the top group that
                                        // were cleared when the guide was added; the static
                                        // MainActivity views are touched only when all three are
                                        // non-null.
                                        lp.bottomMargin = CommonUtil.dip2px(activity, 46.0f);
                                        if (MainActivity.MAIN_ACTIVITY != null && MainActivity.flTabContent != null && MainActivity.group_top != null) {
                                            MainActivity.flTabContent.setLayoutParams(lp);
                                            MainActivity.group_top.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (drawableNext != -1) {
                                    ivGuide.setImageResource(drawableNext);
                                    secondViewShow = true;
                                } else {
                                    if (activity instanceof InpatientAreaActivity || activity instanceof HomeMeActivity) {
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                                        lp.bottomMargin = CommonUtil.dip2px(activity, 46.0f);
                                        if (MainActivity.MAIN_ACTIVITY != null && MainActivity.flTabContent != null && MainActivity.group_top != null) {
                                            MainActivity.flTabContent.setLayoutParams(lp);
                                            MainActivity.group_top.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    ivGuide.setVisibility(View.GONE);
                                }
                            }
                        });
                        // While the guide is up, the tab content is stretched to the bottom
                        // (margin 0) and the top group is hidden so the overlay covers the whole
                        // screen; the click handler above reverses this.
                        if (activity instanceof InpatientAreaActivity || activity instanceof HomeMeActivity) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            lp.bottomMargin = 0;
                            if (MainActivity.MAIN_ACTIVITY != null && MainActivity.flTabContent != null && MainActivity.group_top != null) {
                                MainActivity.flTabContent.setLayoutParams(lp);
                                MainActivity.group_top.setVisibility(View.GONE);
                            }
                        }
                        setShowedInfo(activity);
                        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // addContentView places the overlay above the activity's existing content,
                        // filling the window, so it takes the taps until it is hidden.
                        activity.addContentView(guide, lps);
                        // Keys the overlay to the target activity in ViewHelper.
                        ViewHelper.add(target, guide);
                    } else if (contentGroup != null && drawables != null && drawables[0] > 0) {
                        if (contentGroup.findViewById(rlRenderGuideId) != null) {
                            break;
                        }
                        boolean find = isShowed(activity);
                        if (find) {
                            break;
                        }
                        View guide = LayoutInflater.from(activity).inflate(layoutRenderGuide, null);
                        final ImageView ivGuide = (ImageView) guide.findViewById(ivRenderGuideId);
                        // The image's tag holds the index of the picture on screen, starting at 0.
                        // With three images, taps move 0→1→2, and the third tap computes 3, which
                        // is not below count, so the overlay is hidden.
                        final int count = drawables.length;
                        ivGuide.setImageResource(drawables[0]);
                        ivGuide.setTag(0);
                        ivGuide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int index = (Integer) ivGuide.getTag();
                                index = index + 1;
                                if (index < count) {
                                    ivGuide.setImageResource(drawables[index]);
                                    ivGuide.setTag(index);
                                } else {
                                    if (activity instanceof InpatientAreaActivity || activity instanceof HomeMeActivity) {
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);
                                        lp.bottomMargin = CommonUtil.dip2px(activity, 46.0f);
                                        if (MainActivity.MAIN_ACTIVITY != null && MainActivity.flTabContent != null && MainActivity.group_top != null) {
                                            MainActivity.flTabContent.setLayoutParams(lp);
                                            MainActivity.group_top.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    ivGuide.setVisibility(View.GONE);
                                }

                            }
                        });
                        // The shown flag is recorded before the overlay is attached, as in the
                        // single-image branch.
                        setShowedInfo(activity);
                        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        activity.addContentView(guide, lps);
                        ViewHelper.add(target, guide);
                    }
                    // Only the first GuideView annotation is acted on, even when it added nothing.
                    break;
                }
            }
        }
        // The next handler's result is returned as is; with no next handler this method returns
        // false, whether or not an overlay was added.
        if (getHandler() != null) {
            return getHandler().handle(target, annotations);
        }
        return false;
    }
}
