package com.evnotra.nurseforshulan.vo.enums;

/**
 * 数据有效标志
 */
public enum ValidFlag {
    /** 有效 */
    VALID,
    /** 无效 */
    INVALID
}
