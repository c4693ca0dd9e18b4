// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// A toolbar and the positions of its items.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.controls.toolbar;

public interface BaseBar {

    enum TB_Position {
        Position_RB
    }
}
