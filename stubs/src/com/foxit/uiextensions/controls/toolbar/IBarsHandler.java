// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// Finds and removes toolbar items.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.controls.toolbar;

public interface IBarsHandler {

    enum BarName {
        TOP_BAR
    }

    /** The item with this tag at this position, or null. */
    IBaseItem getItem(BarName bar, BaseBar.TB_Position position, int tag);

    /** False when the item is not there. */
    boolean removeItem(BarName bar, BaseBar.TB_Position position, IBaseItem item);
}
