// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// The licence check: no serial number and key unlock this stand-in, so it always answers
// Constants.e_ErrInvalidLicense, as the SDK does for a licence it does not accept.
// Written for this project from its callers; not the library's code.
package com.foxit.sdk.common;

public final class Library {

    private Library() {
    }

    public static int initialize(String sn, String key) {
        return Constants.e_ErrInvalidLicense;
    }
}
