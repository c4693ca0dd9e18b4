// Stand-in for the Tencent X5 (TBS) web view: decides a load that hit a certificate error.
// Written for this project from its callers; not the library's code.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /** Stops the load. */
    void cancel();
}
