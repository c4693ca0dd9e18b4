// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// The document view controller; this stand-in renders nothing.
// Written for this project from its callers; not the library's code.
package com.foxit.sdk;

import android.content.Context;

import com.foxit.uiextensions.UIExtensionsManager;

public class PDFViewCtrl {

    private final Context context;
    private UIExtensionsManager uiExtensionsManager;

    public PDFViewCtrl(Context context) {
        this.context = context;
    }

    public void setUIExtensionsManager(UIExtensionsManager uiExtensionsManager) {
        this.uiExtensionsManager = uiExtensionsManager;
    }
}
