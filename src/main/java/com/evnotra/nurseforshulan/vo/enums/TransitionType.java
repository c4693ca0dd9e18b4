/*
 * Six transition kinds: fade, explode, and slides in four directions.
 */
package com.evnotra.nurseforshulan.vo.enums;

/**
 * 显示或隐藏控件时的过渡动画类型
 */
public enum TransitionType {
    FADE, EXPLODE, SLIDE_LEFT, SLIDE_RIGHT, SLIDE_TOP, SLIDE_BOTTOM
}
