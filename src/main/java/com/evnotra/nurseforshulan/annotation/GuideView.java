package com.evnotra.nurseforshulan.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能引导图，由 AnnotationScanner.inject 在界面第一次打开时盖在界面上，点击翻页直至关闭。
 * <p>Either drawable (optionally followed by drawableNext) or a sequence in drawables; -1 means
 * none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GuideView {

    /** 第一张引导图 */
    int drawable() default -1;

    /** 点击第一张后显示的第二张引导图 */
    int drawableNext() default -1;

    /** 依次显示的引导图 */
    int[] drawables() default {-1};
}
