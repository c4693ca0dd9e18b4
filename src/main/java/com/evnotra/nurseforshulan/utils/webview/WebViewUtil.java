/*
 * Gives the app's in-app browser pages their shared helpers: WebView setup, an HTML shell for
 * displaying fragments, scanners that pull image and video URLs out of page markup, and loading of
 * asset scripts as inline tags. Page scripts call back into native code through one shared
 * JavaScriptInterface instance. getJavaScriptInterface rebinds that instance's context, picture
 * list and key on each call, so the most recent caller's values serve every later callback. Media
 * and file links are sorted by the Content-Type from an HTTP HEAD request, then handed to the
 * image gallery, audio player, video player, PDF viewer or a browser page. The interface records
 * scroll positions in the static CURRENT_KV.
 */
package com.evnotra.nurseforshulan.utils.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.IjkAudioPlayerActivity;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.education_course.activity.CourseImageGalleryActivity;
import com.evnotra.nurseforshulan.education_course.activity.PublicCourseDetailActivity;
import com.evnotra.nurseforshulan.education_course.fragment.PublicCourseDetailFragment;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义WebView 工具类，提取公用方法
 */
public class WebViewUtil {

    public static final String JS_INTERFACE_ALIAS = "dealJsListner";
    /**
     * Shared across the process: receiveTopInJava overwrites both its key and value on every call,
     * so it holds only the latest report from any page.
     */
    public static KeyValueVO CURRENT_KV = new KeyValueVO();//当前课程详情对象

    // 显示WebView内容的时候用的字符串拼接
    public static final String WEBWIEW_HEAD_STRING="<!DOCTYPE html><html><head lang='en'><meta charset='UTF-8'>"
            + "<title></title><style>body{width:100%;}"
            +"*{max-width:100%!important;margin:0;padding:0;box-sizing:border-box!important;word-wrap:break-word!important;word-break:break-all}"
            +".guidance-class-item_subject_detail{margin:0 20px 15px}"
            + "p{clear:both;padding:0;margin:0;min-height:1em;white-space:normal}img,video{max-width:100%!important;height:auto!important}"
            + "blockquote{margin:0;padding-left:10px;border-left:3px solid #dbdbdb}"
            + "ol,ul,dl{*margin-right:0;padding:0 0 0 30px}hr{border:0;border-top:1px solid #ccc}"
            +"td, th{word-wrap: break-word;word-break: break-all;border: 1px solid #DDD;}"+"</style></head>"
            + "<body><div class='guidance-class-item_subject_detail' style='position:relative;'>";
    public static final String WEBWIEW_TAIL_STRING="</div></body></html>";
    /**
     * Lazily created single instance reused by getJavaScriptInterface; null until the first call.
     */
    private static JavaScriptInterface javascriptInterface;

    /**
     * 初始化WebView属性
     */
    public static void initWebSetting(WebView mWebView){
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript has to be on for page scripts to reach the @JavascriptInterface methods
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setAppCacheEnabled(true);//启用应用程序缓存
    }

    /**
     * 获取网页中的图片路径
     */
    public static List<String> getImgStr(String htmlStr) {
        String img = "";
        List<String> pics = new ArrayList<>();
        Pattern p_image;
        Matcher m_image;

        // Matches a whole img tag, case-insensitively; each tag found is scanned again below for
        // its src value.
        String regEx_img = "<img[^>]*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);

        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<img />数据
            img = img + "," + m_image.group();
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(m_image.group());
            while (m.find()) {
                pics.add(m.group(1));
                LogUtils.e("网页中图片地址", "============url==" + m.group(1));
            }
        }
        return pics;
    }

    /**
     * 获取网页中的视频路径
     */
    public static List<String> getVideoStr(String htmlStr) {
        String video = "";
        List<String> pics = new ArrayList<>();
        Pattern p_image;
        Matcher m_image;
        String regEx_img="";

        // The greedy .* can stretch one match across several video tags on the same line, so each
        // match is scanned for every src it contains.
        regEx_img = "<video.*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<video>()数据
            video = video + "," + m_image.group();
            // 匹配<video>中的src数据
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(m_image.group());
            while (m.find()) {
                pics.add(m.group(1));
                Log.e("网页中视频url地址", "============videoUrl==" + m.group(1));
            }
        }
        return pics;
    }


    /**
     * 自定义的js回调方法
     */
    public static JavaScriptInterface getJavaScriptInterface(Context context,List<String> picsList,String key){
        // Creates the interface once; later calls reuse it and only swap its state below.
        if(javascriptInterface == null){
            javascriptInterface = new JavaScriptInterface(context);
        }
        // Rebinding here means activities started from callbacks launch from the most recent
        // caller's context.
        javascriptInterface.context = context;
        javascriptInterface.setPicsList(picsList);
        javascriptInterface.setKey(key);

        return javascriptInterface;
    }

    /**
     * 设置自己的WebViewCilent
     */
    public static MyWebViewClient getWebViewClicent() {
        return new MyWebViewClient();
    }

    /**
     * 设置自己的WebViewCilent
     */
    public static MyWebViewClient getWebViewClicent(BaseActivity activity) {
        return new MyWebViewClient(activity);
    }

    /**
     * 从assets读取js文件并包装成script标签
     */
    public static String getJSFromAssets(String path) {
        String script="";
        InputStream is;
        try {
            try {
                script = "<script type='text/javascript'>";
                is = NurseApplicationContext.getContext().getAssets().open(path);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String jsContent = "";
                String contentLine;
                try {
                    while ((contentLine = br.readLine()) != null)
                        jsContent += contentLine;
                } finally {
                    br.close();
                }
                script += jsContent + "</script>";
            } catch (IOException e) {
                LogUtils.e(e);
                script = "";
            }
        } finally {
            // Returning from finally hands back whatever script holds: the full tag on success,
            // the empty string after an IOException.
            return script;
        }
    }

    /**
     * 自定义JS和Java的交互回调接口
     */
    public static final class JavaScriptInterface {
        private Context context;
        /**
         * Starts empty so openImage never sees null.
         */
        private List<String> picsList = new ArrayList<>();//图片的所有路径
        private String key;//课程详情对应的接口参数

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        //设置图片路径
        public void setPicsList(List<String> picsList){
            // A null or empty argument becomes a fresh list owned here, which openImage may then
            // add to; a non-empty list is kept as given and has to be an ArrayList, because
            // openImage casts it when building the Bundle.
            this.picsList = BaseUtil.isEmpty(picsList) ? new ArrayList<String>() : picsList;
        }

        //设置键
        public void setKey(String key){
            this.key = key;
        }

        /**
         * 点击图片
         * @param img
         */
        @JavascriptInterface
        public void openImage(String img) {
            // Defaults to the first picture when the tapped URL is not in the list.
            int position = 0;
            Log.e("点击的图片地址=======", "====" + img);
            // A page that handed over no pictures shows the tapped one alone.
            if (picsList.isEmpty()) {
                picsList.add(img);
            }

            //判断该图片在所有图片里面的位置
            for (int i = 0; i < picsList.size(); i++) {
                if (img.equals(picsList.get(i))) {
                    position = i;
                }
            }

            Bundle bundle = new Bundle();
            Log.e("图片=======", "picsList====" + picsList.get(position));
            bundle.putStringArrayList("picsList", (ArrayList<String>) picsList);
            bundle.putInt("position", position);
            // The gallery receives the whole list plus the start index, so it can page through
            // every picture on the page.
            TransitionUtil.startActivity(context, CourseImageGalleryActivity.class, bundle);

        }

        /**
         * 点击视频
         * @param videoUrl
         */
        @JavascriptInterface
        public void callVideoPlayer(String videoUrl) {
            LogUtils.e("====videoUrl====" + videoUrl);
            String contentType = "";

            // A HEAD request fetches only headers, which is enough to read the media type without
            // downloading the file.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(videoUrl)
                    .head()
                    .build();


            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }

                Headers responseHeaders = response.headers();
                // Stops at the first Content-Type header. The comparisons below check the whole
                // header value, so a value carrying parameters, such as audio/mp4 with a codecs
                // suffix, counts as video.
                for (int i = 0; i < responseHeaders.size(); i++) {
                    if (responseHeaders.name(i).equalsIgnoreCase("Content-Type")) {
                        contentType = responseHeaders.value(i);
                        break;
                    }
                }
            } catch (IOException e) {
                // On any failure contentType stays empty, which matches no audio type and sends
                // the URL down the video path.
                e.printStackTrace();
            }

            /*判断是音频还是视频
            audio/mp3             mp3
            audio/wav             wav
            application/ogg      ogg
            audio/mp4             m4a
            audio/mid             mid
            audio/x-flac          flac    音频流
             */
            LogUtils.i("http===" + contentType);

            // Only these six exact types open the native audio player; every other value,
            // including an empty one, is treated as video.
            if (contentType.equalsIgnoreCase("audio/mp3") || contentType.equalsIgnoreCase("audio/wav")
                    || contentType.equalsIgnoreCase("application/ogg") || contentType.equalsIgnoreCase("audio/mp4")
                    || contentType.equalsIgnoreCase("audio/mid") || contentType.equalsIgnoreCase("audio/x-flac")) {
                //跳转到原生的音频播放页面
                Bundle bundle = new Bundle();
                bundle.putString("url", videoUrl);
                TransitionUtil.startActivity(context, IjkAudioPlayerActivity.class, bundle);
            }else{
                // 判断网络是否可用
                if (CommonUtil.isNetworkOpened()) {
                    if (CommonUtil.isWifiConnected(context)) {
                        LogUtils.e("wifi下观看");
                        Bundle bundle = new Bundle();
                        bundle.putString("media_type", "videoondemand");
                        bundle.putString("decode_type", "hardware");
                        bundle.putString("videoPath", videoUrl);
                        TransitionUtil.startActivity(context, NEVideoPlayerActivity.class, bundle);

                    } else {
                        LogUtils.i("http===" + "非Wi-Fi" + "===" + contentType);
                        //直接播放
                        Bundle bundle = new Bundle();
                        bundle.putString("media_type", "videoondemand");
                        bundle.putString("decode_type", "hardware");
                        bundle.putString("videoPath", videoUrl);
                        TransitionUtil.startActivity(context, NEVideoPlayerActivity.class, bundle);
                    }
                } else {
                    Toast.makeText(context, "网络断开，请检查网络！", Toast.LENGTH_LONG).show();
                }
            }
        }

        //获取当前webView的top
        @JavascriptInterface
        public void receiveTopInJava(int top) {
            // Stores the page's reported scroll offset under the key set by
            // getJavaScriptInterface; for key k and top 120 the pair becomes (k, "120").
            CURRENT_KV.setKey(key);
            CURRENT_KV.setValue(String.valueOf(top));
        }

        @JavascriptInterface
        public void scrollTopInJavaMixed(){
            if(context instanceof PublicCourseDetailActivity){
                //得到课程详情下第一个fragment
                Fragment publicCourseDetailFragment = (Fragment) ((PublicCourseDetailActivity) context).getListFragment().get(0);
                PublicCourseDetailFragment courseDetailFragment = (PublicCourseDetailFragment)publicCourseDetailFragment;
            }
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        public void callTelephone(String phoneNumberUrl) {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call; the
            // argument has to be a full URI such as tel:123.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumberUrl));
            context.startActivity(intent);

        }

        //输出网页源码
        @JavascriptInterface
        public void showSource(String html) {
            LogUtils.i("WebView html content：" + html);
        }

        @JavascriptInterface
        public void jsFinishWebView() {
            // Closes the screen only when the bound context is an Activity; with any other context
            // the call does nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

        /**
         * 打开文件
         */
        @JavascriptInterface
        public void openFileByNative(String url) {
            // Empty or blank URLs are ignored.
            if (BaseUtil.isEmptyTrim(url)) {
                return;
            }
            // The tel: prefix is checked case-insensitively, and the dialer is started as a new
            // task. A URL that is neither tel: nor accepted by BaseUtil.isURL is ignored.
            if (url.toLowerCase().startsWith("tel:")) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(phoneIntent);
            } else if (BaseUtil.isURL(url)) {
                //通过HEAD请求获取文件类型
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .head()
                        .build();

                String contentType = "";

                try {
                    Response response = client.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    Headers responseHeaders = response.headers();
                    // With no break, the last Content-Type header wins when a response carries
                    // several.
                    for (int i = 0; i < responseHeaders.size(); i++) {
                        if (responseHeaders.name(i).equalsIgnoreCase("Content-Type")) {
                            contentType = responseHeaders.value(i);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //pdf
                if (contentType.equalsIgnoreCase("application/pdf")) {
                    String name = url.substring(url.lastIndexOf("/") + 1);

                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("url", url);
                    TransitionUtil.startActivity(context, PdfViewerActivity.class, bundle);

                    //Office文档
                } else if (contentType.equalsIgnoreCase("application/x-xls") || contentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                        || contentType.equalsIgnoreCase("application/msword") || contentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                        || contentType.equalsIgnoreCase("application/vnd.ms-powerpoint") || contentType.equalsIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                    Bundle bundle = new Bundle();
                    // Office files open in a browser page through an online document viewer; the
                    // file URL is percent-encoded so it survives as a single query parameter.
                    bundle.putString("webUrl", "https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(url));
                    bundle.putBoolean("goBackEnable", false);
                    TransitionUtil.startActivity(context, WebViewActivity.class, bundle);

                    //播放视频
                } else if (contentType.equalsIgnoreCase("video/mp4") || contentType.equalsIgnoreCase("video/mpeg4")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("media_type", "videoondemand");
                    bundle.putString("decode_type", "hardware");
                    bundle.putString("videoPath", url);
                    // Request code 100 lets the calling activity tell this player's result apart
                    // from others.
                    TransitionUtil.startActivityForResult(context, NEVideoPlayerActivity.class, bundle, 100);

                } else {
                    // Any other type, or an empty one after a failed HEAD request, opens the URL
                    // itself in a browser page.
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", url);
                    bundle.putBoolean("goBackEnable", false);
                    TransitionUtil.startActivity(context, WebViewActivity.class, bundle);
                }
            }
        }

    }


}
