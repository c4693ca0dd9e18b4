// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// The local-file module an app registers with UIExtensionsManager.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.modules.local;

import android.content.Context;

import com.foxit.uiextensions.Module;

public class LocalModule implements Module {

    public LocalModule(Context context) {
    }
}
