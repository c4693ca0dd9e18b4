/*
 * Sends HTTP requests through the xUtils x.http() client after checking connectivity, and returns
 * null without ever calling the callback when no network is active. The POST and GET senders copy
 * the caller's parameters into a RequestParams, then fill in shared defaults only where the caller
 * left a name empty: device id, a fresh GUID, the cached token, nurse and hospital ids, version,
 * platform and several unsigned extras. While adding these defaults, the helpers record the signed
 * values in a sorted map. addHeaderSign turns that map and the static SALT into an MD5 "sign"
 * header, so defaults must be added before signing. File upload and download skip both defaults
 * and signing. getSSLContext builds a TLS context that trusts one certificate read from the app
 * assets, and caches it.
 */
package com.evnotra.nurseforshulan.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {

    /**
     * Holds the TLS context after the first successful build by getSSLContext, so later calls
     * reuse it instead of reading the certificate again.
     */
    private static SSLContext SSL_CONTEXT = null;

    // 签名用的密钥
    public static String SALT = "";

    /**
     * Reports whether the active network is available. A toast appears only when there is no
     * active network at all; an active but unavailable network returns false silently.
     */
    public static boolean isNetworkOpened() {
        boolean isOpened = false;
        ConnectivityManager manager = (ConnectivityManager) NurseApplicationContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null) {
            isOpened = manager.getActiveNetworkInfo().isAvailable();
        } else {
            Toast.makeText(NurseApplicationContext.getContext(), "网络断开，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return isOpened;
    }

    /**
     * Posts the caller's params as body parameters together with the common defaults and a
     * signature header. It returns the xUtils cancelable, or null when offline.
     */
    public static Callback.Cancelable sendPostRequest(Context ctx, String url, Map<String, String> params, boolean showProgressDialog, HttpStringCallback<String> callback) {
        if (!isNetworkOpened()) {
            return null;
        }

        // Sorted by key so the signature string has a fixed order, whatever order the defaults
        // were added in.
        SortedMap<String, String> signParams = new TreeMap<>();

        // 设置密钥
        NurseApplicationContext.getContext().setSalt();
        // Only the caller's params are appended to this log line; the defaults added later are not
        // logged.
        String logString = "HTTP/1.1 POST " + url;
        RequestParams requestParams = new RequestParams(url);
        if (null != params) {
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = params.get(key);
                requestParams.addBodyParameter(key, value);
                logString += "[" + key + "=" + value + "]";
            }
        }

        // Must run after the caller's params are copied, because each default is added only when
        // getStringParameter finds that name still empty. A caller-supplied value wins and is then
        // left out of signParams.
        addHeaderAndBodyCommonParams(signParams, requestParams, ctx);
        LogUtils.i("http-request: " + logString);
        callback.setShowDialog(showProgressDialog);
        callback.setCtx(ctx);

        // 添加加密后的签名头
        addHeaderSign(signParams, requestParams);
        callback.setRequestParams(requestParams);
        return x.http().post(requestParams, callback);
    }

    /**
     * Joins the sorted entries as key=value pairs, with "&" between pairs, then appends the salt
     * and hashes the result with MD5. For example, with devicenumber=D, guid=G, platform=Aph and
     * SALT=S it hashes "devicenumber=D&guid=G&platform=Aph&salt=S". The caller's own params never
     * enter the hash.
     */
    private static void addHeaderSign(SortedMap<String, String> signParams, RequestParams requestParams) {
        Iterator iterator = signParams.keySet().iterator();
        String sign = "";
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = signParams.get(key);
            // An empty sign marks the first pair, which gets no leading "&". If signParams is
            // empty, the hashed string starts with "&salt=".
            if (TextUtils.isEmpty(sign)) {
                sign += key + "=" + value;
            } else {
                sign += "&" + key + "=" + value;
            }
        }
        sign += "&salt=" + SALT;
        sign = MD5Util.getMD5Str(sign);
        requestParams.addHeader("sign", sign);
    }

    /**
     * Each signed name is stored in signParams in lower case, so TreeMap ordering is plain
     * alphabetical. A full POST set signs in this order: devicenumber, guid, hospitalid, nurseid,
     * platform, submittoken, token, version.
     */
    private static RequestParams addHeaderAndBodyCommonParams(SortedMap signParams, RequestParams params, Context ctx) {
        if (BaseUtil.isEmpty(params.getStringParameter("deviceNumber"))) {
            String deviceId = CommonUtil.getDeviceId(ctx);
            params.addHeader("deviceNumber", deviceId);
            signParams.put("deviceNumber".toLowerCase(), deviceId);
        }
        if (BaseUtil.isEmpty(params.getStringParameter("guid"))) {
            // A new random UUID for every request, so two identical calls still produce different
            // signatures.
            String guid = UUID.randomUUID().toString();
            params.addHeader("guid", guid);
            signParams.put("guid".toLowerCase(), guid);
        }
        if (BaseUtil.isEmpty(params.getStringParameter("token"))) {
            String token = CacheUtil.getToken();
            // The token and submitToken headers are sent and signed only when the cache holds a
            // non-empty value; otherwise they are absent from both.
            if (!BaseUtil.isEmpty(token)) {
                params.addHeader("token", token);
                signParams.put("token".toLowerCase(), token);
            }
        }
        if (BaseUtil.isEmpty(params.getStringParameter("submitToken"))) {
            String submitToken = CacheUtil.getSubmitToken();
            if (!BaseUtil.isEmpty(submitToken)) {
                params.addHeader("submitToken", submitToken);
                signParams.put("submitToken".toLowerCase(), submitToken);
            }
        }

        if (BaseUtil.isEmpty(params.getStringParameter("version"))) {
            String version = CommonUtil.getVersionName(ctx);     // 版本名
            // Falls back to "2.5.1" when the version name cannot be read, so the check below
            // always passes and a version is always sent and signed.
            if (BaseUtil.isEmpty(version)) {
                version = "2.5.1";
            }
            if (!BaseUtil.isEmpty(version)) {
                params.addBodyParameter("version", version);
                signParams.put("version".toLowerCase(), version);
            }
        }

        if (BaseUtil.isEmpty(params.getStringParameter("platform"))) {
            String platform = "Aph";
            params.addBodyParameter("platform", platform);
            signParams.put("platform".toLowerCase(), platform);
        }
        if (BaseUtil.isEmpty(params.getStringParameter("nurseId"))) {
            String userId = CacheUtil.getUserId();
            params.addBodyParameter("nurseId", userId);
            signParams.put("nurseId".toLowerCase(), userId);
        }

        if (BaseUtil.isEmpty(params.getStringParameter("hospitalId"))) {
            String hospitalId = CacheUtil.getHospitalId();
            params.addBodyParameter("hospitalId", hospitalId);
            signParams.put("hospitalId".toLowerCase(), hospitalId);
        }

        // 公共参数
        if (BaseUtil.isEmpty(params.getStringParameter("ver"))) {
            String _ver = "2.0";
            params.addBodyParameter("ver", _ver);
        }

        if (BaseUtil.isEmpty(params.getStringParameter("v1"))) {
            // Unlike version above, v1 has no fallback and is sent as whatever getVersionName
            // returns.
            String _v1 = CommonUtil.getVersionName(ctx); // 护理端版本
            params.addBodyParameter("v1", _v1);
        }
        if (BaseUtil.isEmpty(params.getStringParameter("format"))) {
            String _format = "json";
            params.addBodyParameter("format", _format);
        }
        if (BaseUtil.isEmpty(params.getStringParameter("device_no"))) {
            String _device_no = CommonUtil.getDeviceId(ctx); // 设备号
            params.addBodyParameter("device_no", _device_no);
        }
        if (BaseUtil.isEmpty(params.getStringParameter("uid"))) {
            String _uid = CacheUtil.getUserId(); // 用户id
            params.addBodyParameter("uid", _uid);
        }
        if (BaseUtil.isEmpty(params.getStringParameter("session"))) {
            String _session = CacheUtil.getYgySession();
            params.addBodyParameter("session", _session);
        }

        return params;
    }

    /**
     * Sends a GET request with no caller parameters. Only the common defaults are placed in the
     * query string, and cacheExpiry is passed to xUtils as the cache max age.
     */
    public static Callback.Cancelable sendGetRequest(Context ctx, String url, long cacheExpiry, boolean showProgressDialog, HttpStringCallback<String> callback) {
        if (!isNetworkOpened()) {
            return null;
        }

        SortedMap<String, String> signParams = new TreeMap<>();

        // 设置密钥
        NurseApplicationContext.getContext().setSalt();

        String logString = "HTTP/1.1 GET " + url;
        RequestParams requestParams = new RequestParams(url);
        requestParams.setCacheMaxAge(cacheExpiry);
        addHeaderAndQueryCommonParameters(signParams, requestParams, ctx);
        LogUtils.i("http-request: " + logString);
        callback.setShowDialog(showProgressDialog);
        callback.setCtx(ctx);

        // 添加加密后的签名头
        addHeaderSign(signParams, requestParams);

        callback.setRequestParams(requestParams);
        return x.http().get(requestParams, callback);
    }

    // params可能为空
    public static Callback.Cancelable sendGetRequest(Context ctx, String url, Map<String, String> params, boolean showProgressDialog, HttpStringCallback<String> callback) {
        if (!isNetworkOpened()) {
            return null;
        }

        SortedMap<String, String> signParams = new TreeMap<>();

        // 设置密钥
        NurseApplicationContext.getContext().setSalt();

        String logString = "HTTP/1.1 GET " + url;
        RequestParams requestParams = new RequestParams(url);
        if (null != params) {
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = params.get(key);
                requestParams.addQueryStringParameter(key, value);
                logString += "[" + key + "=" + value + "]";
            }
        }

        // The helper returns the same RequestParams it was given, so this reassignment keeps the
        // same object.
        requestParams = addHeaderAndQueryCommonParameters(signParams, requestParams, ctx);
        LogUtils.i("http-request: " + logString);
        callback.setShowDialog(showProgressDialog);
        callback.setCtx(ctx);

        // 添加加密后的签名头
        addHeaderSign(signParams, requestParams);

        callback.setRequestParams(requestParams);
        return x.http().get(requestParams, callback);
    }

    /**
     * Same defaults as addHeaderAndBodyCommonParams, but the signed values go into the query
     * string rather than the body, and there is no submitToken header. The signed set, in order,
     * is devicenumber, guid, hospitalid, nurseid, platform, token, version.
     */
    private static RequestParams addHeaderAndQueryCommonParameters(SortedMap signParams, RequestParams requestParams, Context ctx) {
        if (BaseUtil.isEmpty(requestParams.getStringParameter("deviceNumber"))) {
            String deviceId = CommonUtil.getDeviceId(ctx);
            requestParams.addHeader("deviceNumber", deviceId);
            signParams.put("deviceNumber".toLowerCase(), deviceId);
        }

        if (BaseUtil.isEmpty(requestParams.getStringParameter("guid"))) {
            String guid = UUID.randomUUID().toString();
            requestParams.addHeader("guid", guid);
            signParams.put("guid".toLowerCase(), guid);
        }

        if (BaseUtil.isEmpty(requestParams.getStringParameter("token"))) {
            String token = CacheUtil.getToken();
            if (!BaseUtil.isEmpty(token)) {
                requestParams.addHeader("token", token);
                signParams.put("token".toLowerCase(), token);
            }
        }

        // 公共参数
        if (BaseUtil.isEmpty(requestParams.getStringParameter("nurseId"))) {
            String nurseId = CacheUtil.getUserId();
            requestParams.addQueryStringParameter("nurseId", nurseId);
            signParams.put("nurseId".toLowerCase(), nurseId);
        }

        if (BaseUtil.isEmpty(requestParams.getStringParameter("hospitalId"))) {
            String hospitalId = CacheUtil.getHospitalId();
            requestParams.addQueryStringParameter("hospitalId", hospitalId);
            signParams.put("hospitalId".toLowerCase(), hospitalId);
        }

        if (BaseUtil.isEmpty(requestParams.getStringParameter("version"))) {
            String version = CommonUtil.getVersionName(ctx);
            if (BaseUtil.isEmpty(version)) {
                version = "2.5.1";
            }
            if (!BaseUtil.isEmpty(version)) {
                requestParams.addQueryStringParameter("version", version);
                signParams.put("version".toLowerCase(), version);
            }
        }

        if (BaseUtil.isEmpty(requestParams.getStringParameter("platform"))) {
            String platform = "Aph";
            requestParams.addQueryStringParameter("platform", platform);
            signParams.put("platform".toLowerCase(), platform);
        }

        // The parameters below are query-only and are not signed.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("ver"))) {
            String _ver = "2.0";
            requestParams.addQueryStringParameter("ver", _ver);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("v1"))) {
            String _v1 = CommonUtil.getVersionName(ctx); // 护理端版本
            requestParams.addQueryStringParameter("v1", _v1);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("format"))) {
            String _format = "json";
            requestParams.addQueryStringParameter("format", _format);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("device_no"))) {
            String _device_no = CommonUtil.getDeviceId(ctx); // 设备号
            requestParams.addQueryStringParameter("device_no", _device_no);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("uid"))) {
            String _uid = CacheUtil.getUserId(); // 用户id
            requestParams.addQueryStringParameter("uid", _uid);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("session"))) {
            String session = CacheUtil.getYgySession();
            requestParams.addQueryStringParameter("session", session);
        }

        return requestParams;
    }

    /**
     * Adds the same defaults and signature as the GET senders but hands the request to a plain
     * CommonCallback. Unlike the others, it sets no dialog, context or request params on the
     * callback.
     */
    public static Callback.Cancelable sendGetRequestAsStringResult(Context ctx, String url, Callback.CommonCallback<String> callback) {
        if (!isNetworkOpened()) {
            return null;
        }

        SortedMap<String, String> signParams = new TreeMap<>();

        // 设置密钥
        NurseApplicationContext.getContext().setSalt();

        String logString = "HTTP/1.1 GET " + url;
        RequestParams requestParams = new RequestParams(url);
        addHeaderAndQueryCommonParameters(signParams, requestParams, ctx);
        LogUtils.i("http-request: " + logString);

        // 添加签名加密头
        addHeaderSign(signParams, requestParams);

        return x.http().get(requestParams, callback);
    }

    /**
     * Downloads into path with resume turned on and the progress dialog always shown. No common
     * parameters or signature are added.
     */
    public static Callback.Cancelable downloadFile(Context ctx, String url, String path, HttpFileCallback<File> callback) {
        if (!isNetworkOpened()) {
            return null;
        }

        callback.setCtx(ctx);
        callback.setShowDialog(true);

        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoResume(true); // 自动断点续传
        requestParams.setSaveFilePath(path);
        return x.http().get(requestParams, callback);
    }

    /**
     * Sends a multipart POST. String values become text parts; every other value is cast to File,
     * so any other type throws ClassCastException. Files are added with an empty content type
     * string. No defaults or signature are added here.
     */
    public static Callback.Cancelable uploadFile(Context ctx, String url, Map<String, Object> params, boolean showProgressDialog, HttpFileCallback<String> callback) {
        if (!isNetworkOpened()) {
            return null;
        }

        String logString = "HTTP/1.1 POST " + url;
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        if (null != params) {
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                if (params.get(key) instanceof String) {
                    String value = (String) params.get(key);
                    requestParams.addBodyParameter(key, value);
                    logString += "[" + key + "=" + value + "]";
                } else {
                    String value = ((File) params.get(key)).toString();
                    logString += "[" + key + "=" + value + "]";
                    requestParams.addBodyParameter(key, (File) params.get(key), "");
                }
            }
        }
        LogUtils.i("http-request: " + logString);
        callback.setShowDialog(showProgressDialog);
        callback.setCtx(ctx);
        return x.http().post(requestParams, callback);
    }

    // 创建安全url请求
    private static SSLContext getSSLContext(Context context) {
        SSLContext sslContext = null;
        if (SSL_CONTEXT != null) {
            sslContext = SSL_CONTEXT;
        } else {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                InputStream inputStream = context.getAssets().open("uat.service.example.key");
                Certificate ca = certificateFactory.generateCertificate(inputStream);
                KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null arguments creates an empty keystore, which then holds only the
                // single asset certificate.
                keystore.load(null, null);
                keystore.setCertificateEntry("ca", ca);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keystore);
                SSL_CONTEXT = SSLContext.getInstance("TLS");
                // The null key managers mean no client certificate is presented. The null
                // SecureRandom lets the platform choose the default.
                SSL_CONTEXT.init(null, trustManagerFactory.getTrustManagers(), null);
                sslContext = SSL_CONTEXT;
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sslContext;
    }
}
