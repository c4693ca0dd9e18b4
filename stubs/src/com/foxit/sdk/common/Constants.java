// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// Result codes of Library.initialize.
// Written for this project from its callers; not the library's code.
package com.foxit.sdk.common;

public final class Constants {
    public static final int e_ErrSuccess = 0;
    public static final int e_ErrInvalidLicense = 1;

    private Constants() {
    }
}
