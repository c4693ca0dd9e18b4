// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// Tags of the reader's built-in toolbar items.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.controls.toolbar;

public final class ToolbarItemConfig {
    public static final int ITEM_TOPBAR_MORE_TAG = 1;

    private ToolbarItemConfig() {
    }
}
