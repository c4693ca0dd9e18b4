// Stand-in for the Tencent X5 (TBS) web view: the pending answer to a page's JavaScript alert.
// Written for this project from its callers; not the library's code. The app calls nothing on it.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
}
