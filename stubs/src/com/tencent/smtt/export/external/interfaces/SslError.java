// Stand-in for the Tencent X5 (TBS) web view: a certificate error. The app calls nothing on it.
// Written for this project from its callers; not the library's code.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
