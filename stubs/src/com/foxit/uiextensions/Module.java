// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// A feature module registered with UIExtensionsManager.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions;

public interface Module {
}
