/*
 * Shows one article, fetched by id from the server, either as HTML in an embedded WebView or as a
 * PDF that is downloaded to local storage and shown inline. setUpUI inflates the layout,
 * configures the WebView, restores the saved text-size level, then reads the "id" extra and calls
 * getData. The success callback of getData fills the header, picks the content mode from
 * content_url_status and wires the bottom bar. PDF files are cached under pdfFolderName, named
 * after the URL's last path segment, so a second open reuses the file. Tapping the PDF label runs
 * checkKey, which either downloads into PDFReaderActivity or hands off to PdfViewerActivity.
 */
package com.evnotra.nurseforshulan.activity;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.pdfreader.App;
import com.evnotra.nurseforshulan.activity.pdfreader.PDFReaderActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleDetailVO;
import com.evnotra.nurseforshulan.vo.ReadPdfKeyVO;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener,OnDrawListener,
        OnLoadCompleteListener, OnPageChangeListener {

    /**
     * Article id read from the launching bundle in setUpUI and sent as the "id" parameter of
     * article.detail; Bundle.getLong yields 0 when the key is absent.
     */
    private long id;

    private TextView tvTitle, tvUpdateTime, tvSummary, tvFile, tvQa,tvStar;
    private WebView wvContent;
    private RelativeLayout rlFile, rlQa;
    private ImageView ivFile, ivQa;

    private ImageView ivRightTextSize;
    private RelativeLayout rlOldFile, rlPdf;  // 老文件的布局和pdf布局
    private PDFView pdfView;
    private TextView tvPdf;


    /**
     * Detail from the last successful getData. It stays null until that callback runs, and onClick
     * plus the bottom-bar listeners read it at click time.
     */
    private MenuArticleDetailVO vo;
    /**
     * Settings object of wvContent, captured in initViews. setTextSize writes to it, so initViews
     * has to run before initTextSize, which is the order setUpUI uses.
     */
    private WebSettings webSettings;
    /**
     * Created on demand by initPdf and downloadPdf; the pathName both of them build sits directly
     * inside this folder.
     */
    private String pdfFolderName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME+"/pdf";

    @Override
    public void setUpUI(Bundle arg0) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_article_detail, null);
        setContentView(view);
        initViews();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 设置默认的文本"详情"
        setTitle("详情");
        initTextSize();
        // The id is read only after the views and text size are ready, and just before getData,
        // which needs it for the request.
        id = getBundle().getLong("id");
        getData();
    }

    public void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        wvContent = (WebView) findViewById(R.id.wv_content);

        rlFile = (RelativeLayout) findViewById(R.id.rl_file);
        tvFile = (TextView) findViewById(R.id.tv_file);
        rlQa = (RelativeLayout) findViewById(R.id.rl_qa);
        tvQa = (TextView) findViewById(R.id.tv_qa);
        ivFile = (ImageView) findViewById(R.id.iv_file);
        ivQa = (ImageView) findViewById(R.id.iv_qa);
        tvStar = (TextView) findViewById(R.id.tv_star);

        tvPdf = (TextView)findViewById(R.id.tv_pdf);

        pdfView = (PDFView)findViewById(R.id.pdf_view);
        rlOldFile = (RelativeLayout)findViewById(R.id.rl_old_file);
        rlPdf = (RelativeLayout)findViewById(R.id.rl_pdf);



        wvContent.setWebChromeClient(new WebChromeClient());
        // Exposed to page scripts under the name dealJsListner, which is the name page JavaScript
        // must use to reach it.
        wvContent.addJavascriptInterface(WebViewUtil.getJavaScriptInterface(ArticleDetailActivity.this, null, null), "dealJsListner");
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.removeJavascriptInterface("dealJsListner");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
                super.onPageFinished(view, url);
            }
        });
        wvContent.setScrollContainer(false);
        wvContent.setScrollbarFadingEnabled(false);
        wvContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //得到设置属性的对象
        webSettings = wvContent.getSettings();
        //把图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the width=device-width viewport written by getHtmlData, these fit the page
        // to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置WebView属性
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        tvPdf.setOnClickListener(this);

    }

    public void initTextSize() {
        // The right-hand title text is hidden and its image slot becomes the text-size toggle.
        setRightTextGone();
        ivRightTextSize = getRightImageView();
        setRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap advances the level cyclically: a stored 2 gives (2+1)%3 = 0, so the
                // text returns to NORMAL.
                setTextSize((CacheUtil.getArticleTextSize() + 1) % 3);
            }
        });
        setTextSize(CacheUtil.getArticleTextSize());
    }

    public void getData() {
        // The progress dialog is closed by whichever callback runs, success or failure.
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("api", "article.detail");
        params.put("id", String.valueOf(id));
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    vo = result.toObject(MenuArticleDetailVO.class);
                    tvTitle.setText(vo.getTitle());
                    tvUpdateTime.setText(DateUtil.formatDate(null, vo.getDate_update()));
                    tvSummary.setText(vo.getSummary());
                    // Clears the "详情" placeholder once the real title is shown in tvTitle.
                    setTitle("");
                    if (vo.is_star()) {
                        tvStar.setVisibility(View.VISIBLE);
                    }
                    //判断是 老文件，还是pdf文档
                    if(vo.getContent_url_status()==9){//pdf
                        // Status 9 hides the HTML area and the text-size button, since the text
                        // size only affects the WebView.
                        rlOldFile.setVisibility(View.GONE);
                        rlPdf.setVisibility(View.VISIBLE);
                        getRightImageView().setVisibility(View.GONE);
                        //获取pdf 文档链接
                        String url = vo.getContent_url();
                        // Reserved characters are escaped, with % handled first so the % signs
                        // added by later replacements are not escaped again. For example, "a
                        // b%.pdf" becomes "a b%25.pdf" and then "a%20b%25.pdf".
                        String FileURL = url.replace("%", "%25")
                                .replace(" ", "%20")
                                .replace("+", "%2B")
                                .replace("?", "%3F")
                                .replace("#", "%23")
                                .replace("&", "%26")
                                .replace("=", "%3D");
                        LogUtils.i("===FileURL======" + FileURL);
                        initPdf(FileURL);
                    }else if (vo.getContent_url_status()==0){
                        // Status 0 shows the WebView and the text-size button.
                        rlOldFile.setVisibility(View.VISIBLE);
                        rlPdf.setVisibility(View.GONE);
                        getRightImageView().setVisibility(View.VISIBLE);
                        // Turns escaped quotes into plain ones before the body is wrapped; for
                        // example, <img src=\"x\"> becomes <img src="x">.
                        String html = vo.getContent().replace("\\\"", "\"");
                        wvContent.loadDataWithBaseURL(null, getHtmlData(html), "text/html", "utf-8", null);
                    }else {
                        // Any other status shows only a "conversion in progress" toast and leaves
                        // both layouts in their inflated state.
                        showToast("文档转换中");
                    }


                    // Runs for every successful result, whatever the content status.
                    setBottomBar();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    //    读取PDF文件
    private void initPdf(String downloadUrl) {
        // The local name is the last path segment of the already escaped URL, with ".pdf" added
        // when missing. For example, ".../doc%20a" gives "doc%20a.pdf", while ".../b.PDF" is kept
        // because the suffix check is case-insensitive.
        File totalPdfFloder = new File(pdfFolderName);
        if(!totalPdfFloder.exists()) {
            totalPdfFloder.mkdirs();
        }
        String pdfName = "";
        if(downloadUrl.toLowerCase().endsWith(".pdf")){
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }else {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)+".pdf";
        }
        String pathName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME+"/pdf/"+pdfName;//从网址截取pdf名字
        File pdfFloder = new File(pathName);
        // A file already at pathName is opened without a request, so two URLs ending in the same
        // segment share one cached file.
        if (pdfFloder.exists()) {
            openPdf(pdfFloder);
        } else {
            // On success the downloaded file is opened; on failure a toast is shown and the PDF
            // area stays empty.
            HttpUtil.downloadFile(this, downloadUrl, pathName, new HttpFileCallback<File>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    showToast("文档下载失败，请稍后重试");
                }
                @Override
                public void onSucceed(File result) {
                    String filePath = result.getAbsolutePath();
                    File f = new File(filePath);
                    openPdf(f);
                }
            });
        }
    }

    /**
     * Does nothing when the file is missing. Otherwise it loads from page 0 with annotation
     * rendering and a scroll handle, registers this activity for load and page-change callbacks,
     * and turns any exception thrown while loading into a toast.
     */
    private void openPdf(File file) {
        if (file.exists()) {
            try {
                Uri path = Uri.fromFile(file);
                pdfView.fromUri(path)
                        .defaultPage(0)
                        .onLoad(ArticleDetailActivity.this)
                        .onPageChange(ArticleDetailActivity.this)
                        .enableAnnotationRendering(true)
                        .scrollHandle(new DefaultScrollHandle(ArticleDetailActivity.this))
                        .load();
            } catch (Exception ex) {
                showToast("文件打开失败");
            }
        }
    }
    /**
     * 检验key值
     */
    public void checkKey(final String fileName,final String url,final int pdfId,final String url_src) {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("api", "article.pdfsn");
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
                DateUtil.LATEST_SERVER_TIME = new Date().getTime();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // This first App.checkLicense() call runs before the sn and key from this
                    // response are stored.
                    if (App.checkLicense()) {
                        ReadPdfKeyVO vo = result.toObject(ReadPdfKeyVO.class);
                        // server_time is multiplied by 1000, so a value of 1000 becomes 1,000,000
                        // milliseconds.
                        DateUtil.LATEST_SERVER_TIME = vo.getServer_time()*1000L;
                        int minutesBetween = DateUtil.minutesBetween(new Date(DateUtil.LATEST_SERVER_TIME), new Date());
                        // The bounds are symmetric and inclusive, so skews of -5 through 5 minutes
                        // pass, whichever clock is ahead; a 6-minute skew shows the clock warning.
                        if (minutesBetween <= 5&&minutesBetween >= -5) {//大约5分钟server_time与手机时间的差
                            CacheUtil.savePdfSn(vo.getSn());
                            CacheUtil.savePdfKey(vo.getKey());
                            // The stored sn and key are read back and passed to App.getInstance,
                            // the context is set, and the license is checked again. Only a true
                            // result reaches downloadPdf; a false result ends silently.
                            App.getInstance(CacheUtil.getPdfSn(), CacheUtil.getPdfKey()).setApplicationContext(ArticleDetailActivity.this);
                            App.getInstance(CacheUtil.getPdfSn(), CacheUtil.getPdfKey());
                            if (App.checkLicense()) {//再次验证权限
                                downloadPdf(url,fileName,pdfId,url_src);
                            }
                        }else {
                            showToast("您手机的时间不准确,请设置正确时间之后再进行查看");
                        }
                    } else {//无权限
                        DateUtil.LATEST_SERVER_TIME = new Date().getTime();
                        Bundle bundle = new Bundle();
                        bundle.putString("name",fileName);
                        bundle.putString("url",url);
                        TransitionUtil.startActivity(ArticleDetailActivity.this,PdfViewerActivity.class,bundle);
                    }
                } else {//自定义err
                    DateUtil.LATEST_SERVER_TIME = new Date().getTime();
                    Bundle bundle = new Bundle();
                    bundle.putString("name",fileName);
                    bundle.putString("url",url);
                    TransitionUtil.startActivity(ArticleDetailActivity.this,PdfViewerActivity.class,bundle);
                }
            }
        });
    }

    /**
     * Names and caches the file exactly as initPdf does. It opens PDFReaderActivity directly when
     * the file exists, or after a download, and passes name, filePath, pdfId, attach_type "3" and
     * url_src.
     */
    private void downloadPdf(String downloadUrl,final String Name,final int pdfId,final String url_src){
        File totalPdfFloder = new File(pdfFolderName);
        if(!totalPdfFloder.exists()) {
            totalPdfFloder.mkdirs();
        }
        String pdfName = "";
        if(downloadUrl.toLowerCase().endsWith(".pdf")) {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }else {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)+".pdf";
        }
        String pathName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME+"/pdf/"+pdfName;
        File pdfFloder = new File(pathName);
        if(pdfFloder.exists()){
            Bundle bundle = new Bundle();
            bundle.putString("name",Name);
            // For a cached file, the constructed pathName is passed; after a download, the
            // absolute path of the returned file is passed instead.
            bundle.putString("filePath",pathName);
            bundle.putInt("pdfId",pdfId);
            bundle.putString("attach_type","3");
            bundle.putString("url_src",url_src);
            TransitionUtil.startActivity(this, PDFReaderActivity.class,bundle);
        }else{
            LogUtils.e(downloadUrl+"下载链接");
            HttpUtil.downloadFile(ArticleDetailActivity.this, downloadUrl, pathName, new HttpFileCallback<File>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    showToast("文档下载失败，请稍后重试");
                }
                @Override
                public void onSucceed(File result) {
                    String filePath = result.getAbsolutePath();
                    Bundle bundle = new Bundle();
                    bundle.putString("name",Name);
                    bundle.putString("filePath",filePath);
                    bundle.putInt("pdfId",pdfId);
                    bundle.putString("attach_type","3");
                    bundle.putString("url_src",url_src);
                    TransitionUtil.startActivity(ArticleDetailActivity.this, PDFReaderActivity.class,bundle);
                }
            });
        }
    }

    /**
     * Maps level 0, 1 or 2 to an icon and to NORMAL, LARGER or LARGEST. Any other value falls back
     * to NORMAL, keeps the current icon and stores 0, so a stored 5 is saved back as 0.
     */
    private void setTextSize(int type) {
        switch (type) {
            case 0:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_0));
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
            case 1:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_1));
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
                break;
            case 2:
                ivRightTextSize.setImageDrawable(getResources().getDrawable(R.drawable.icon_text_size_2));
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                break;
            default:
                type = 0;
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                break;
        }
        CacheUtil.saveArticleTextSize(type);
    }

    /**
     * A saturation of 0 turns icons grey for a missing attachment or QA. Rows that are available
     * clear the filter, turn blue and open their screen with id, title, summary and a yyyy-MM-dd
     * date; rows that are unavailable only show a toast.
     */
    private void setBottomBar() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        final ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);

        // The listeners read vo when tapped, not when they are set.
        if (vo.is_attachment()) {
            ivFile.setColorFilter(null);
            tvFile.setTextColor(getResources().getColor(R.color.article_blue));
            rlFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", vo.getId());
                    bundle.putString("title", vo.getTitle());
                    bundle.putString("summary", vo.getSummary());
                    bundle.putString("date", DateUtil.formatDate("yyyy-MM-dd", vo.getDate_update()));
                    TransitionUtil.startActivity(ArticleDetailActivity.this, ArticleFileActivity.class, bundle);
                }
            });
        } else {
            ivFile.setColorFilter(grayColorFilter);
            tvFile.setTextColor(getResources().getColor(R.color.c3_color));
            rlFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("暂无附件");
                }
            });

        }
        if (vo.is_qa()) {
            ivQa.setColorFilter(null);
            tvQa.setTextColor(getResources().getColor(R.color.article_blue));
            rlQa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", vo.getId());
                    bundle.putString("title", vo.getTitle());
                    bundle.putString("summary", vo.getSummary());
                    bundle.putString("date", DateUtil.formatDate("yyyy-MM-dd", vo.getDate_update()));
                    TransitionUtil.startActivity(ArticleDetailActivity.this, ArticleQaActivity.class, bundle);
                }
            });
        } else {
            ivQa.setColorFilter(grayColorFilter);
            tvQa.setTextColor(getResources().getColor(R.color.c3_color));
            rlQa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("暂无问答");
                }
            });
        }

    }

    /**
     * Builds a full page whose viewport disables zoom, caps images, iframes and videos at 100%
     * width, and colours links. The body is wrapped in a paragraph with break-all, so long
     * unbroken strings wrap.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}iframe{max-width: 100%; width:auto; height:auto;}video{max-width: 100%; width:auto; height:auto;}" +
                "a:link{color:#1A9188;}+" +
                "</style></head>";
        String content = "<html>" + head + "<body><p style=\"word-break:break-all\">" + bodyHTML + "</p></body></html>";
        StringBuilder contentBuilder = new StringBuilder(content);
        // The head built above always contains "</head>", which is where decorateHtml inserts the
        // scripts.
        return decorateHtml(contentBuilder).toString();
    }

    /**
     * Splits at the first "</head>" and places the three asset scripts, in the order listed, just
     * before it. A null builder yields an empty one.
     */
    private StringBuilder decorateHtml(StringBuilder builder) {

        StringBuilder builder1;
        if (builder != null) {
            String content = builder.toString();
            int headIndex = content.indexOf("</head>");
            String part1 = content.substring(0, headIndex);
            String part2 = getJSFromAssets("jquery-2.1.4.min.js");
            part2 += getJSFromAssets("href-caller.min.js");
            part2 += getJSFromAssets("call-video.min.js");

            String part3 = content.substring(headIndex);
            builder1 = new StringBuilder(part1 + part2 + part3);
        } else {
            builder1 = new StringBuilder();
        }
        return builder1;
    }
    /**
     * Reads an asset line by line and wraps it in a script tag. The lines are joined without
     * separators, so the inline script is a single line.
     */
    private String getJSFromAssets(String path) {

        String script = "";

        try {
            script = "<script type='text/javascript'>";
            InputStream is = getAssets().open(path);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line, jsContent = "";
            while ((line = br.readLine()) != null) {
                jsContent += line;
            }
            script += jsContent + "</script>";
            is.close();
        } catch (IOException e) {
            // An IOException is logged, and any other error is silently ignored; in both cases the
            // partly built string is returned.
            LogUtils.e(e);
        } catch (Throwable e) {
            // 其他异常忽略，返回已拼接的内容
        }

        return script;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setTextSize(CacheUtil.getArticleTextSize());
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown runs.
        wvContent.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_pdf:
                String url = vo.getContent_url();
                String FileURL = url.replace("%", "%25")
                        .replace(" ", "%20")
                        .replace("+", "%2B")
                        .replace("?", "%3F")
                        .replace("#", "%23")
                        .replace("&", "%26")
                        .replace("=", "%3D");
                LogUtils.i("===FileURL======" + FileURL);
                checkKey(vo.getTitle(),FileURL,Integer.parseInt(String.valueOf(vo.getId())),vo.getContent_url_src());
                break;
        }
    }

    /**
     * Required by OnDrawListener; openPdf does not register this activity as a draw listener, so
     * nothing calls this.
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
    @Override
    public void loadComplete(int nbPages) {
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    }

}
