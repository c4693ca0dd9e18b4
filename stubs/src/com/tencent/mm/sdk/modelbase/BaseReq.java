// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a request WeChat sends to the app.
// Written for this project from its callers; not the library's code. No WeChat app is present,
// so none is ever delivered.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
