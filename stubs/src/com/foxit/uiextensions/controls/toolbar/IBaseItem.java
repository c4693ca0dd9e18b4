// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// An item of a toolbar.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.controls.toolbar;

public interface IBaseItem {
}
