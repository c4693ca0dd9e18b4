// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// Told when the reader has saved a document (pdfid "1": kept locally, "2": to upload).
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.pdfreader.impl;

public interface LibInterface {
    void reception(String pathName, String pdfid);
}
