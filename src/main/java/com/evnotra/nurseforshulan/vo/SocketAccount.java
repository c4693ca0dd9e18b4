package com.evnotra.nurseforshulan.vo;

import java.io.Serializable;

/**
 * The account sent with the LOGIN message of the push socket.
 */
public class SocketAccount implements Serializable {

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
