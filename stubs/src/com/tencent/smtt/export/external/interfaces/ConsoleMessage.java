// Stand-in for the Tencent X5 (TBS) web view: a page's console message as the app reads it.
// Written for this project from its callers; not the library's code.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    int lineNumber();

    String sourceId();
}
