package com.evnotra.nurseforshulan.vo.enums;

/**
 * 是/否，toString() 即常量名 "YES" / "NO"
 */
public enum YesNoType {
    YES, NO
}
