/*
 * Builds a PDF viewing and annotating screen from a raw configuration resource, opens the file
 * returned by getPath(), and reacts to the reader's save callbacks. A callback code of "1" marks
 * the document as pending locally. A code of "2" drops that pending record and runs uploadPdf,
 * which fetches an upload token, pushes the file to cloud storage under a random name, then posts
 * the stored URL to the server. Every failure branch along that chain falls back to keepLocalPdf,
 * so the document stays marked as unsynced. CacheUtil's static pdfId, attach_type and url_src are
 * read at save time, so they must already be set for the current document.
 */
package com.evnotra.nurseforshulan.activity.pdfreader.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.pdfreader.App;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.NetworkConfigUtil;
import com.evnotra.nurseforshulan.utils.http.HttpAsStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.LocalPdfVO;
import com.foxit.sdk.PDFViewCtrl;
import com.foxit.uiextensions.UIExtensionsManager;
import com.foxit.uiextensions.controls.toolbar.BaseBar;
import com.foxit.uiextensions.controls.toolbar.IBarsHandler;
import com.foxit.uiextensions.controls.toolbar.IBaseItem;
import com.foxit.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.foxit.uiextensions.pdfreader.impl.LibInterface;
import com.foxit.uiextensions.pdfreader.impl.PDFReader;
import com.foxit.uiextensions.utils.UIToast;
import com.lidroid.xutils.exception.HttpException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PDFReaderFragment extends BaseFragment {
    private static final String TAG = PDFReaderFragment.class.getSimpleName();

    private String pdfFolderName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME+"/pdf";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stays null when the configuration refuses the default reader, so the fragment then
        // returns no view and only the dialog is shown.
        RelativeLayout layout = null;
        InputStream stream = getActivity().getApplicationContext().getResources().openRawResource(
                R.raw.uiextensions_config);
        UIExtensionsManager.Config config = new UIExtensionsManager.Config(stream);
        // When the config disables the default reader, a dialog that cannot be dismissed by
        // touching outside closes the host activity instead of building a viewer.
        if (!config.isLoadDefaultReader()) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(
                    "Default reader could not be loaded.").setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            PDFViewCtrl pdfViewerCtrl = new PDFViewCtrl(getActivity().getApplicationContext());
            // The view control and manager are built on the application context, while
            // setAttachedActivity ties the UI to the current activity; the control is given its
            // manager before the reader is fetched from it.
            UIExtensionsManager uiExtensionsManager = new UIExtensionsManager(getActivity().getApplicationContext(), null,
                    pdfViewerCtrl, config);
            pdfViewerCtrl.setUIExtensionsManager(uiExtensionsManager);
            uiExtensionsManager.setAttachedActivity(getActivity());
            // Registers the local module of the App instance built from the cached serial and key,
            // before the reader is obtained from the manager.
            uiExtensionsManager.registerModule(App.getInstance(CacheUtil.getPdfSn(),CacheUtil.getPdfKey()).getLocalModule());

            mPDFReader = (PDFReader) uiExtensionsManager.getPDFReader();
            // onCreate runs before openDocument, so the document is opened in a reader already
            // bound to pdfViewerCtrl and the saved state.
            mPDFReader.onCreate(getActivity(), pdfViewerCtrl, savedInstanceState);

            mPDFReader.openDocument(getPath(), null);

            // The reader reports saves through this callback with the saved file's path and a
            // string code; codes other than "1" and "2" are ignored.
            mPDFReader.initInterFace(new LibInterface() {
                @Override
                public void reception(String pathName,String pdfid) {
                    if(pdfid.equals("1")){
                        keepLocalPdf();
                        UIToast.getInstance( getContext()).show("本地保存成功！ ");
                    }else if(pdfid.equals("2")){
                        LocalPdfVO localpdf = new LocalPdfVO();
                        localpdf.setId(String.valueOf(CacheUtil.pdfId));
                        // The pending record is removed before uploading, and every failed step of
                        // the upload saves it again, so the record reflects only the latest
                        // attempt.
                        CacheUtil.delPdf(localpdf);
                        uploadPdf(pathName, String.valueOf(CacheUtil.pdfId));
                    }
                }
            });
            // Finds the top bar's "more" item at the right-bottom position by its tag and removes
            // it from that bar.
            IBaseItem moreItem = mPDFReader.getBarManager().getItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, ToolbarItemConfig.ITEM_TOPBAR_MORE_TAG);
            mPDFReader.getBarManager().removeItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_RB, moreItem);
            // Hides seven setting-bar entries, each addressed by its own flag value.
            mPDFReader.getSettingBar().setVisibility(8, View.GONE);
            mPDFReader.getSettingBar().setVisibility(16, View.GONE);
            mPDFReader.getSettingBar().setVisibility(32, View.GONE);
            mPDFReader.getSettingBar().setVisibility(2, View.GONE);
            mPDFReader.getSettingBar().setVisibility(4, View.GONE);
            mPDFReader.getSettingBar().setVisibility(256, View.GONE);
            mPDFReader.getSettingBar().setVisibility(64, View.GONE);


            setName(mPDFReader.getName());

            // The reader's content view becomes the fragment's root view.
            layout = mPDFReader.getContentView();
        }
        return layout;
    }

    /**
     * Uploads the file at pdfPath, then links it to attachment id on the server. A modal progress
     * dialog stays up until the token request fails or the storage upload completes.
     */
    public void uploadPdf(String pdfPath, final String id) {
        final File file = new File(pdfPath);

        LogUtils.e( pdfPath +"文件路径");
        // The key is a UUID with its dashes removed plus ".pdf", so 32 hex characters followed by
        // ".pdf"; each upload lands under a fresh name.
        final String fileKey = UUID.randomUUID().toString().replaceAll("-", "") + ".pdf";
        final Context context = getContext();
        final ProgressDialog dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("文件上传中...");
        dialog.setCancelable(false);
        // Back dismisses the dialog on key down even though it is not cancelable, while the upload
        // keeps running. Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    dialogInterface.dismiss();
                }
                return false;
            }
        });
        dialog.show();
        NetworkConfigUtil.getQiniuImageToken(context, new HttpAsStringCallback() {
            @Override
            public void onSucceed(String result) {
                String uptoken;
                // The token response is JSON carrying the token in its "uptoken" field.
                uptoken = JSON.parseObject(result).getString("uptoken");
                NurseApplicationContext.getContext().getUploadManager().put(file, fileKey, uptoken,
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                LogUtils.e( key + "文件名字---------------------------------");
                                LogUtils.e( info.toString() + "responseInfo---------------------------------");
                                // A failed storage upload marks the PDF unsynced again and skips
                                // the server call.
                                if (!info.isOK()) {
                                    keepLocalPdf();
                                    return;
                                }
                                final Map<String, String> params = new HashMap<>();
                                params.put("api", "article.savepdf");
                                params.put("attach_id", id);
                                // The saved URL is a fixed storage host prefix plus the key the
                                // upload completed under.
                                params.put("url", "http://image.hospital.example/" + key);
                                // Update time is in whole seconds, e.g. 1,700,000,123,456 ms
                                // becomes 1,700,000,123.
                                params.put("app_updatetime", String.valueOf(System.currentTimeMillis() / 1000));
                                // For attachment types "2" and "3" the source URL and type are
                                // sent as well; any other type sends neither.
                                if (CacheUtil.attach_type.equals("2")) {
                                    params.put("url_src", CacheUtil.url_src);
                                    params.put("attach_type", "2");
                                } else if (CacheUtil.attach_type.equals("3")) {
                                    params.put("url_src", CacheUtil.url_src);
                                    params.put("attach_type", "3");
                                }
                                HttpUtil.sendPostRequest(context, Constants.HTTP_YGY_PREFIX, params, false,
                                        new HttpStringCallback<String>() {
                                            @Override
                                            public void onFailed(HttpException exception, String msg) {
                                                //请求失败
                                                keepLocalPdf();
                                            }
                                            @Override
                                            public void onSucceed(BaseResult result) {
                                                //请求成功
                                                if (result.isSuccess()) {
                                                    UIToast.getInstance( context).show("上传成功！");
                                                    // Only a success result closes the open documents; a
                                                    // failed or unsuccessful post marks the PDF unsynced
                                                    // instead.
                                                    mPDFReader.closeAllDocuments();
                                                } else {
                                                    keepLocalPdf();
                                                }
                                            }
                                        });
                            }
                        }, null);
            }

            @Override
            public void onFailed(HttpException exception, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                keepLocalPdf();
            }
        });
    }

    /**
     * Records the annotated PDF as not yet synced, so a later visit can upload it again.
     */
    private void keepLocalPdf() {
        LocalPdfVO localpdfvo = new LocalPdfVO();
        localpdfvo.setId(String.valueOf( CacheUtil.pdfId));
        // The timestamp is in seconds, and the id is the same one that the "2" branch deletes
        // before uploading.
        localpdfvo.setLocal_ime(String.valueOf(System.currentTimeMillis() / 1000));
        CacheUtil.savePdf(localpdfvo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped when no reader was created, for example when the default reader was refused.
        if(mPDFReader != null) {
            mPDFReader.onConfigurationChanged(getActivity(),newConfig);
        }
    }
}
