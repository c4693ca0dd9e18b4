// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// The reader UI manager. The stand-in has no reader: Config.isLoadDefaultReader() is false.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.foxit.sdk.PDFViewCtrl;
import com.foxit.uiextensions.pdfreader.impl.PDFReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UIExtensionsManager {

    /** The reader configuration an app reads from its raw resources. */
    public static class Config {

        public Config(InputStream stream) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // nothing of it is used
                }
            }
        }

        /** False: this stand-in SDK ships no default reader. */
        public boolean isLoadDefaultReader() {
            return false;
        }
    }

    private final List<Module> modules = new ArrayList<>();
    private final PDFReader pdfReader = new PDFReader();
    private Activity attachedActivity;

    public UIExtensionsManager(Context context, ViewGroup parent, PDFViewCtrl pdfViewCtrl, Config config) {
    }

    public void setAttachedActivity(Activity activity) {
        this.attachedActivity = activity;
    }

    public boolean registerModule(Module module) {
        return modules.add(module);
    }

    public PDFReader getPDFReader() {
        return pdfReader;
    }
}
