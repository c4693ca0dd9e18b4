// Stand-in for the Foxit PDF SDK (com.foxit.*), which needs a licence this project cannot have.
// The reader screen. This stand-in renders nothing: its content view is empty and its toolbars
// hold no items.
// Written for this project from its callers; not the library's code.
package com.foxit.uiextensions.pdfreader.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.foxit.sdk.PDFViewCtrl;
import com.foxit.uiextensions.controls.toolbar.BaseBar;
import com.foxit.uiextensions.controls.toolbar.IBarsHandler;
import com.foxit.uiextensions.controls.toolbar.IBaseItem;

import java.io.File;

public class PDFReader {

    /** The reader's settings bar; items are switched by a type flag. */
    public interface SettingBar {
        void setVisibility(int itemType, int visibility);
    }

    private final IBarsHandler barManager = new IBarsHandler() {
        @Override
        public IBaseItem getItem(BarName bar, BaseBar.TB_Position position, int tag) {
            return null;
        }

        @Override
        public boolean removeItem(BarName bar, BaseBar.TB_Position position, IBaseItem item) {
            return false;
        }
    };

    private final SettingBar settingBar = new SettingBar() {
        @Override
        public void setVisibility(int itemType, int visibility) {
        }
    };

    private RelativeLayout contentView;
    private LibInterface libInterface;
    private String path;

    public void onCreate(Activity activity, PDFViewCtrl pdfViewCtrl, Bundle savedInstanceState) {
        contentView = new RelativeLayout(activity);
    }

    public void openDocument(String path, byte[] password) {
        this.path = path;
    }

    public void closeAllDocuments() {
        path = null;
    }

    public void initInterFace(LibInterface libInterface) {
        this.libInterface = libInterface;
    }

    public IBarsHandler getBarManager() {
        return barManager;
    }

    public SettingBar getSettingBar() {
        return settingBar;
    }

    /** File name of the open document, or null. */
    public String getName() {
        return path == null ? null : new File(path).getName();
    }

    public RelativeLayout getContentView() {
        return contentView;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
