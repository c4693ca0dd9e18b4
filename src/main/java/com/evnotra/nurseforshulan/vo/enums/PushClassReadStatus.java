/*
 * Five states, from unread through reading and read to understood or having a question; each
 * constant's ordinal follows that order.
 */
package com.evnotra.nurseforshulan.vo.enums;

/**
 * 推送课程的阅读状态。getName 返回显示的文字，name() 仍返回常量名。
 */
public enum PushClassReadStatus {
    NO_READ("未阅读"), READ_ING("阅读中"), READ_END("已阅读"), UNDERSTAND("已了解"), HAVE_QUESTION("有问题");

    private final String name;

    private PushClassReadStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
