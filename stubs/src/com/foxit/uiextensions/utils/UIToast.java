// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// A short toast; a new message replaces the one still showing.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.utils;

import android.content.Context;
import android.widget.Toast;

public class UIToast {

    private static UIToast instance;

    private final Context context;
    private Toast toast;

    private UIToast(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UIToast getInstance(Context context) {
        if (instance == null) {
            instance = new UIToast(context);
        }
        return instance;
    }

    public void show(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
