// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the answer WeChat returns to the app.
// Written for this project from its callers; not the library's code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 success, -1 failure, -2 cancelled by the user. */
    public int errCode;

    /** Which kind of request this answers (5: payment). */
    public abstract int getType();
}
