/*
 * Binds a list of article attachments to rows and routes each row tap to a viewer chosen by the
 * URL's file extension. PDFs first go through a licence-key request, Office files open in an
 * online viewer page, videos open in a player, images open in a zoomable image screen, and
 * anything else opens in a web view. For PDFs, the row compares the server's update time with a
 * locally cached record from CacheUtil's PDF list. When they differ it shows a right-hand icon
 * that either downloads the newer server copy or uploads the local file to cloud storage and
 * registers it with the server. The cached list is read at construction and reread by
 * updateItemsData after a download or a successful upload, so the icons are recomputed. uploadPdf
 * and checkKey cast the context to ArticleFileActivity, so those paths need the adapter to be
 * built with that activity.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleFileActivity;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.PinchImageActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.activity.pdfreader.App;
import com.evnotra.nurseforshulan.activity.pdfreader.PDFReaderActivity;
import com.evnotra.nurseforshulan.ui.standard.UISingleLineItem;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.NetworkConfigUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpAsStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.LocalPdfVO;
import com.evnotra.nurseforshulan.vo.MenuArticleFileVO;
import com.evnotra.nurseforshulan.vo.ReadPdfKeyVO;
import com.foxit.uiextensions.utils.UIToast;
import com.lidroid.xutils.exception.HttpException;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class MenuArticleFileAdapter extends BaseAdapter {

    /**
     * Used for inflation, HTTP calls and starting activities, and cast to ArticleFileActivity for
     * toasts and progress dialogs.
     */
    private Context context;
    private List<MenuArticleFileVO> list = new ArrayList<>();
    /**
     * downloadPdf creates this directory before saving; it must match the prefix used to build
     * each PDF path in getView and downloadPdf.
     */
    private String pdfFolderName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf";
    /**
     * Snapshot of cached PDF records taken at construction. getView reads it to decide the icon's
     * visibility, so it stays stale until updateItemsData rereads it.
     */
    private List<LocalPdfVO> localPdf = CacheUtil.getPdfList();

    public MenuArticleFileAdapter(Context context, List<MenuArticleFileVO> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The item is captured as final so the click listeners act on this row. Both listeners are
        // reassigned on every bind, so a recycled view never keeps a previous row's handlers.
        final MenuArticleFileVO vo = list.get(position);

        if (convertView == null) {
            // First use inflates the row and stores the holder in the view's tag; recycled views
            // reuse it instead of looking the child up again.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_article_file, null);
            holder.sliFileItem = (UISingleLineItem) convertView.findViewById(R.id.sli_file_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is the text after the last slash, so ".../files/Care Guide.PDF" gives "Care
        // Guide.PDF", and the lowercase tests below still match "PDF". A URL with no slash gives
        // lastIndexOf -1, so the whole URL is used.
        String fileName = vo.getUrl().substring(vo.getUrl().lastIndexOf("/") + 1);

        holder.sliFileItem.getTvTitle().setText(vo.getFile_name());
        // Every non-PDF branch hides the right icon, so only PDF rows can offer the sync action.
        if (fileName.toLowerCase().endsWith("mp4") || fileName.toLowerCase().endsWith("avi")) {
            holder.sliFileItem.getLeftImageView().setImageResource(R.drawable.file_video);
            holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
        } else if (fileName.toLowerCase().endsWith("ppt") || fileName.toLowerCase().endsWith("pptx")) {
            holder.sliFileItem.getLeftImageView().setImageResource(R.drawable.file_ppt);
            holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
        } else if (fileName.toLowerCase().endsWith("doc") || fileName.toLowerCase().endsWith("docx")) {
            holder.sliFileItem.getLeftImageView().setImageResource(R.drawable.file_doc);
            holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
        } else if (fileName.toLowerCase().endsWith("xls") || fileName.toLowerCase().endsWith("xlsx")) {
            holder.sliFileItem.getLeftImageView().setImageResource(R.drawable.file_xls);
            holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
        } else if (fileName.toLowerCase().endsWith("pdf")) {
            holder.sliFileItem.getLeftImageView().setImageResource(R.drawable.file_pdf);
            // A cached record with the same id and the same stored time hides the icon, while a
            // differing time shows it and ends the loop. A record with another id hides the icon
            // and the loop continues, so unless the loop broke, the last record visited decides.
            // For example, server 200 against stored 150 shows the icon. Ids and times go through
            // Integer.parseInt, so a non-numeric cached value throws NumberFormatException here.
            if (!BaseUtil.isEmpty(localPdf)) {
                for (LocalPdfVO pdf : localPdf) {
                    if (vo.getId() == Integer.parseInt(pdf.getId())) {
                        if (vo.getApp_updatetime() == Integer.parseInt(pdf.getLocal_ime())) {
                            holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
                        } else {
                            LogUtils.e("服务器时间：" + vo.getApp_updatetime() + "本地时间：" + Integer.parseInt(pdf.getLocal_ime()) + "时间一样？");
                            holder.sliFileItem.getRightIcon().setVisibility(View.VISIBLE);
                            break;
                        }
                    } else {
                        LogUtils.e("id不一样 ");
                        holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
                    }
                }
            } else {
                holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
            }
        } else {
            holder.sliFileItem.getLeftImageView().setImageResource(R.drawable.file_others);
            holder.sliFileItem.getRightIcon().setVisibility(View.GONE);
        }


        holder.sliFileItem.getRightIcon().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // '%' is replaced first so the '%' signs added by later replacements are
                        // not escaped again: "a b+c.pdf" becomes "a%20b%2Bc.pdf", not
                        // "a%2520b%252Bc.pdf".
                        final String FileURL = list.get(position).getUrl()
                                .replace("%", "%25").replace(" ", "%20").replace("+", "%2B").replace("?", "%3F")
                                .replace("#", "%23").replace("&", "%26").replace("=", "%3D");
                        LogUtils.i("===FileURL======" + FileURL);

                        // Same naming rule as downloadPdf: keep the last URL segment and append
                        // ".pdf" when it is missing, so ".../notes" becomes "notes.pdf". The two
                        // rules must agree, or this path would not find the downloaded file.
                        String pdfName;
                        if (FileURL.toLowerCase().endsWith(".pdf")) {
                            pdfName = FileURL.substring(FileURL.lastIndexOf("/") + 1);
                        } else {
                            pdfName = FileURL.substring(FileURL.lastIndexOf("/") + 1) + ".pdf";
                        }
                        final String pathName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/" + pdfName;

                        final File pdfFloder = new File(pathName);
                        // For the record with this item's id, a server time greater than the
                        // stored time means the server copy is newer. The local file and its
                        // record are then deleted (only when the file exists) and the item is
                        // downloaded again. If the stored time is equal or greater, the local file
                        // is uploaded when present.
                        for (final LocalPdfVO pdf : localPdf) {
                            if (vo.getId() == Integer.parseInt(pdf.getId())) {
                                if (vo.getApp_updatetime() > Integer.parseInt(pdf.getLocal_ime())) {
                                    LogUtils.e("服务器文件新，删除本地文件，删除本地列表记录，可打开新pdf");
                                    if (pdfFloder.exists()) {
                                        pdfFloder.delete();
                                        CacheUtil.delPdf(pdf);
                                    }
                                    //下载新Pdf文件
                                    downloadPdf(FileURL, vo.getFile_name(), vo.getId());
                                } else {
                                    LogUtils.e("本地新上传");
                                    //将Pdf文件重新上传
                                    if (pdfFloder.exists()) {
                                        uploadPdf(pathName, String.valueOf(vo.getId()), pdf);
                                    }
                                }
                            }
                        }
                    }
                }
        );


        // A row tap dispatches on the escaped URL's extension. PDFs first fetch a reader key
        // through checkKey, while the other types open directly.
        holder.sliFileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将字符串中的特殊字符转义，%-》%25,空格 -》%20,+ ->%2B, ? -》%3F, # -》%23, & -》%26, = -》%3D
                final String FileURL = list.get(position).getUrl()
                        .replace("%", "%25").replace(" ", "%20").replace("+", "%2B").replace("?", "%3F")
                        .replace("#", "%23").replace("&", "%26").replace("=", "%3D");
                LogUtils.i("===FileURL======" + FileURL);

                if (FileURL.toLowerCase().endsWith(".pdf")) {
                    checkKey(vo.getFile_name(), FileURL, vo.getId());
                } else if (
                        FileURL.toLowerCase().endsWith(".xls") || FileURL.toLowerCase().endsWith(".xlsx")
                                || FileURL.toLowerCase().endsWith(".doc") || FileURL.toLowerCase().endsWith(".docx")
                                || FileURL.toLowerCase().endsWith(".ppt") || FileURL.toLowerCase().endsWith(".pptx")) {
                    Bundle bundle = new Bundle();
                    // Office documents are shown through the public online Office viewer, with the
                    // escaped file URL as its src parameter.
                    bundle.putString("webUrl", "https://view.officeapps.live.com/op/view.aspx?src=" + FileURL);
                    bundle.putBoolean("goBackEnable", false);
                    bundle.putString("title", vo.getFile_name());
                    TransitionUtil.startActivity(context, WebViewActivity.class, bundle);
                } else if (FileURL.toLowerCase().endsWith(".mp4") || FileURL.toLowerCase().endsWith(".avi")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("media_type", "videoondemand");
                    bundle.putString("decode_type", "hardware");
                    bundle.putString("videoPath", FileURL);
                    // The video is passed as an on-demand stream with hardware decoding and
                    // started for a result with request code 100.
                    TransitionUtil.startActivityForResult(context, NEVideoPlayerActivity.class, bundle, 100);
                } else if (FileURL.toLowerCase().endsWith(".png") || FileURL.toLowerCase().endsWith(".jpg") || FileURL.toLowerCase().endsWith(".jpeg")) {
                    List<String> imageUrls = new ArrayList<>();
                    imageUrls.add(FileURL);
                    Bundle bundle = new Bundle();
                    // The cast holds because imageUrls was constructed as an ArrayList.
                    bundle.putStringArrayList("imgUrls", (ArrayList<String>) imageUrls);
                    bundle.putString("title", vo.getFile_name());
                    TransitionUtil.startActivity(context, PinchImageActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", FileURL);
                    bundle.putBoolean("goBackEnable", false);
                    bundle.putString("title", vo.getFile_name());
                    TransitionUtil.startActivity(context, WebViewActivity.class, bundle);
                }
            }
        });

        return convertView;
    }

    /**
     * Opens the PDF reader on a file already at the derived path, or downloads to that path first.
     * It is reached from the right icon when the server copy is newer, and from checkKey once the
     * licence is valid.
     */
    private void downloadPdf(String downloadUrl, final String Name, final int pdfId) {
        File totalPdfFloder = new File(pdfFolderName);
        // mkdirs guarantees the download target's parent directory exists.
        if (!totalPdfFloder.exists()) {
            totalPdfFloder.mkdirs();
        }

        String pdfName;
        if (downloadUrl.toLowerCase().endsWith(".pdf")) {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        } else {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1) + ".pdf";
        }

        final String pathName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/" + pdfName;
        File pdfFloder = new File(pathName);

        // An existing file opens without any network call, so the right-icon path deletes an
        // outdated copy before calling here.
        if (pdfFloder.exists()) {
            Bundle bundle = new Bundle();
            bundle.putString("name", Name);
            bundle.putString("filePath", pathName);
            bundle.putInt("pdfId", pdfId);
            TransitionUtil.startActivity(context, PDFReaderActivity.class, bundle);
        } else {
            LogUtils.e(downloadUrl + "下载链接");
            HttpUtil.downloadFile(context, downloadUrl, pathName, new HttpFileCallback<File>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    UIToast.getInstance(context).show("文档下载失败，请稍后重试");
                }

                @Override
                public void onSucceed(File result) {
                    // After the download, the cached record for this id is dropped using a
                    // LocalPdfVO that carries only the id. The adapter is then refreshed so the
                    // row's icon is recomputed from the updated cache, and the reader opens the
                    // saved file's absolute path.
                    String filePath = result.getAbsolutePath();
                    LocalPdfVO delPdf = new LocalPdfVO();
                    delPdf.setId(String.valueOf(pdfId));
                    CacheUtil.delPdf(delPdf);
                    updateItemsData(list);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", Name);
                    bundle.putString("filePath", filePath);
                    bundle.putInt("pdfId", pdfId);
                    TransitionUtil.startActivity(context, PDFReaderActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Chains an upload token request, the storage upload, the server save call, deletion of the
     * cache record and a refresh. Each step runs only after the previous one succeeded, and any
     * failure shows a toast and stops the chain.
     */
    public void uploadPdf(String pdfPath, final String id, final LocalPdfVO pdfDel) {
        final File file = new File(pdfPath);
        // The storage key is a random UUID without dashes (32 hex characters) plus ".pdf", so
        // repeated uploads of the same local file get distinct keys.
        final String uploadName = UUID.randomUUID().toString().replaceAll("-", "") + ".pdf";

        NetworkConfigUtil.getQiniuImageToken(context, new HttpAsStringCallback() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                ((ArticleFileActivity) context).showToast(msg);
            }

            @Override
            public void onSucceed(String result) {
                // The token is read from the "uptoken" field of the returned JSON.
                String token = JSON.parseObject(result).getString("uptoken");
                NurseApplicationContext.getContext().getUploadManager().put(file, uploadName, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload returns before the loading dialog is shown, so that path
                        // has nothing to dismiss.
                        if (!info.isOK()) {
                            ((ArticleFileActivity) context).showToast("上传失败，请稍后重试");
                            return;
                        }
                        ((ArticleFileActivity) context).showLoading2("");
                        Map<String, String> params = new HashMap<>();
                        params.put("api", "article.savepdf");
                        params.put("attach_id", id);
                        params.put("url", "http://image.cdn.example/" + key);
                        // Sent in seconds (lastModified milliseconds / 1000, so 12,345,678 ms
                        // becomes 12,345). This is the same unit that getView compares against the
                        // item's update time.
                        params.put("app_updatetime", String.valueOf(file.lastModified() / 1000));
                        HttpUtil.sendPostRequest(context, Constants.HTTP_YGY_PREFIX, params, false,
                                new HttpStringCallback<String>() {
                                    @Override
                                    public void onFailed(HttpException exception, String msg) {
                                        ((ArticleFileActivity) context).dismissProgressDialog();
                                        ((ArticleFileActivity) context).showToast(msg);
                                    }

                                    @Override
                                    public void onSucceed(BaseResult result) {
                                        ((ArticleFileActivity) context).dismissProgressDialog();
                                        // Only a successful save removes the cached record and
                                        // refreshes the rows; an unsuccessful result just closes
                                        // the dialog.
                                        if (result.isSuccess()) {
                                            //删除pdf记录，重新赋值
                                            CacheUtil.delPdf(pdfDel);
                                            updateItemsData(list);
                                            ((ArticleFileActivity) context).showToast("上传成功！");
                                        }
                                    }
                                });
                    }
                }, null);
            }
        });
    }

    /**
     * Replaces the list reference, rereads the PDF cache and redraws, so getView recomputes every
     * row's icon from current data.
     */
    public void updateItemsData(List<MenuArticleFileVO> list) {
        this.list = list;
        this.localPdf = CacheUtil.getPdfList();
        this.notifyDataSetChanged();
    }

    /**
     * Requests the PDF reader's serial and key, then either downloads and opens the file in the
     * licensed reader or falls back to PdfViewerActivity with the remote URL.
     */
    public void checkKey(final String fileName, final String url, final int pdfId) {
        ((ArticleFileActivity) context).showLoading2("");
        final Map<String, String> params = new HashMap<>();
        params.put("api", "article.pdfsn");
        HttpUtil.sendPostRequest(context, Constants.HTTP_YGY_PREFIX, params, false,
                new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        ((ArticleFileActivity) context).dismissProgressDialog();
                        ((ArticleFileActivity) context).showToast(msg);
                        // On a request failure, LATEST_SERVER_TIME falls back to the device clock.
                        DateUtil.LATEST_SERVER_TIME = new Date().getTime();
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        ((ArticleFileActivity) context).dismissProgressDialog();
                        if (result.isSuccess()) {
                            //服务器网络时间和本地时间对比，检查时间可靠性，不正确时提示
                            if (App.checkLicense()) {
                                ReadPdfKeyVO vo = result.toObject(ReadPdfKeyVO.class);
                                // The server time arrives in seconds; multiplying by 1000L keeps
                                // the product in long arithmetic.
                                DateUtil.LATEST_SERVER_TIME = vo.getServer_time() * 1000L;
                                // The device clock must be within five minutes of the server time,
                                // bounds inclusive. A device 3 minutes ahead passes; one 6 minutes
                                // off gets the toast and no download.
                                int timeBetween = DateUtil.minutesBetween(new Date(DateUtil.LATEST_SERVER_TIME), new Date());
                                if (timeBetween <= 5 && timeBetween >= -5) {
                                    // The serial and key are saved to the cache and read back to
                                    // initialise App. The licence is checked again before
                                    // downloading, so if that second check fails no screen opens.
                                    CacheUtil.savePdfSn(vo.getSn());
                                    CacheUtil.savePdfKey(vo.getKey());
                                    App.getInstance(CacheUtil.getPdfSn(), CacheUtil.getPdfKey()).setApplicationContext(context);
                                    App.getInstance(CacheUtil.getPdfSn(), CacheUtil.getPdfKey());
                                    if (App.checkLicense()) {
                                        downloadPdf(url, fileName, pdfId);
                                    }
                                } else {
                                    ((ArticleFileActivity) context).showToast("您手机的时间不准确,请设置正确时间之后再进行查看");
                                }
                            } else {
                                // When the licence check fails, or the server result is
                                // unsuccessful, the remote URL is opened in PdfViewerActivity
                                // instead of downloading.
                                DateUtil.LATEST_SERVER_TIME = new Date().getTime();
                                Bundle bundle = new Bundle();
                                bundle.putString("name", fileName);
                                bundle.putString("url", url);
                                TransitionUtil.startActivity(context, PdfViewerActivity.class, bundle);
                            }

                        } else {
                            DateUtil.LATEST_SERVER_TIME = new Date().getTime();
                            Bundle bundle = new Bundle();
                            bundle.putString("name", fileName);
                            bundle.putString("url", url);
                            TransitionUtil.startActivity(context, PdfViewerActivity.class, bundle);
                        }
                    }
                });
    }

    /**
     * Caches the row's single-line item so recycled views skip findViewById.
     */
    class ViewHolder {
        UISingleLineItem sliFileItem;
    }
}
