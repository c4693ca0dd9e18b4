/*
 * Backs the list of course files on the training detail screen and drives what each file row does
 * when tapped. getView shows each row's learning status, its position in the list and, for videos,
 * a percentage worked out from a cached play position; it also attaches a click handler chosen by
 * file type. Every handler first calls saveVideoProgress to record the file that was current, then
 * moves the current index in the activity to the tapped row. Videos start in the activity's
 * player. PDFs pass through a license-key request, a URL refresh request and a cached download
 * before the reader opens. Office files open in a web view. Status changes go through
 * studySubjectItem to the server, and the overridden notifyDataSetChanged recomputes the
 * course-complete flag before the list redraws.
 */
package com.evnotra.nurseforshulan.training.adapter;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.pdfreader.App;
import com.evnotra.nurseforshulan.activity.pdfreader.PDFReaderActivity;
import com.evnotra.nurseforshulan.training.TrainCourseDetailActivity;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.CouserDetailRespForAppVO;
import com.evnotra.nurseforshulan.vo.CouserDetailRespVO;
import com.evnotra.nurseforshulan.vo.KeyValueVO;
import com.evnotra.nurseforshulan.vo.PdfRenewVO;
import com.evnotra.nurseforshulan.vo.ReadPdfKeyVO;
import com.foxit.uiextensions.utils.UIToast;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectDetailAdapter extends BaseAdapter {
    private TrainCourseDetailActivity activity;
    private CouserDetailRespForAppVO appVO;
    /**
     * Replaced in the constructor by the list from appVO, so the initial empty list only exists
     * until construction finishes.
     */
    private List<CouserDetailRespVO> data =new ArrayList<>();
    private String pdfFolderName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf"; // pdf路径
    /**
     * Endpoint that studySubjectItem posts each file's status change to.
     */
    private String STUDY_SUBJECT_ITEM = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/course/write/enter/preview";
    private String TRAIN_VIDEO_CACHE_DIR = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/train/video";

    /**
     * appVO must be non-null here, because its detail list is read at once and getCount calls
     * size() on that list.
     */
    public SubjectDetailAdapter(TrainCourseDetailActivity activity,CouserDetailRespForAppVO appVO) {
        this.activity=activity;
        this.appVO=appVO;
        this.data=appVO.getCouserDetailRespDTOList();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CouserDetailRespVO getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call rebinds every view and replaces the click listener, because recycled rows
        // arrive with the previous row's state still set.
        final CouserDetailRespVO vo = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent skips the parent's layout params, so the row's root
            // layout attributes are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_train_course_detail, null);
            holder.tvFileType = (TextView) convertView.findViewById(R.id.tv_file_type);
            holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.llLearnStatus = (LinearLayout) convertView.findViewById(R.id.ll_learn_status);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Status 0 hides the badge but keeps progress, 1 shows the "在学" badge with progress, and 2
        // shows the "已学" badge and hides progress. Any other value leaves the recycled row's
        // visibility as it was.
        if (vo.getStatus() == 0) {
            holder.llLearnStatus.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.VISIBLE);
        } else if (vo.getStatus() == 1) {
            holder.llLearnStatus.setVisibility(View.VISIBLE);
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("在学");
            holder.tvStatus.setBackground(ActivityCompat.getDrawable(activity, R.drawable.bg_course_file_learning));
        } else if (vo.getStatus() == 2) {
            holder.llLearnStatus.setVisibility(View.VISIBLE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.tvStatus.setText("已学");
            holder.tvStatus.setBackground(ActivityCompat.getDrawable(activity, R.drawable.bg_course_file_learned));
        }

        // A join flag of 100 on the activity overrides the status branch above and hides both the
        // badge and the progress.
        if(activity.getJoinLearnFlag() == 100 ){
            holder.llLearnStatus.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
        }
        holder.tvDate.setText(DateUtil.formatDate(null,vo.getLastLearnTime()));
        // Rows are numbered from 1, so position 0 shows as "1.name".
        holder.tvFileName.setText(position + 1 + "." + vo.getFileName());
        holder.tvFileType.setText(vo.getFileType().toLowerCase());
        // indexOf returns the first element equal to vo. This is normally the row's own position,
        // and it is highlighted when it matches the activity's current file index.
        if (data.indexOf(vo) == activity.getCurrentBoardFile()) {
            holder.tvFileName.setTextColor(ActivityCompat.getColor(activity, R.color.blue_text));
        } else {
            holder.tvFileName.setTextColor(ActivityCompat.getColor(activity, R.color.gray3));
        }
        // The type check ignores case, so "MP4" also takes the video branch and its label is
        // replaced with "视频".
        if ("mp4".equalsIgnoreCase(vo.getFileType())) {
            holder.tvFileType.setText("视频");
            // The cache key is "userId:resourceId", the same key saveVideoProgress writes. Its
            // value is the last saved play position.
            final KeyValueVO keyValueVO = CacheUtil.getUserTrainVideoProgress(CacheUtil.getUserId() + ":" + vo.getResourceId());
            // A non-numeric video time shows 0%, and so does a time of 0, which would otherwise
            // divide by zero.
            if(StringUtils.isNumber(vo.getVideoTime())){
                if(Integer.valueOf(vo.getVideoTime())==0){
                    holder.tvProgress.setText("0%");
                }else {
                    // Saved position divided by total time, capped at 1. For example, 45000 over
                    // 60000 gives 0.75, which the percent formatter below shows as "75%" with no
                    // decimals.
                    double percentage = Double.valueOf(keyValueVO.getValue()) / Double.valueOf(vo.getVideoTime());
                    if(percentage>1){
                        percentage =1;
                    }
                    NumberFormat num = NumberFormat.getPercentInstance();//获取百分比格式对象
                    num.setMaximumIntegerDigits(3);//百分比前数值最大整数位数（到百）
                    num.setMaximumFractionDigits(0);//百分比后小数最大位数（没有小数）
                    holder.tvProgress.setText(num.format(percentage));
                }
            }else {
                holder.tvProgress.setText("0%");
            }

            // Taps that fail the join check do nothing more than show a toast.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (haveJoined()) {
                        if (activity.mVideoView != null) {
                            activity.mVideoView.showMediaControllerVisibility(false);
                        }
                        // Progress is saved before setCurrentBoardFile changes the index, because
                        // saveVideoProgress reads that index to find the video that was playing.
                        saveVideoProgress();
                        activity.setCurrentBoardFile(position);
                        // Redraws so the new current row turns blue, and also recomputes the
                        // completion flag.
                        notifyDataSetChanged();
                        // 直接采用 vo.getReturnUrl()
                        if (!BaseUtil.isEmpty(vo.getReturnUrl()) && vo.getReturnUrl().startsWith("http")) {
                            // Only a URL starting with "http" reaches here; anything else is
                            // treated as still transcoding. Playback starts only on wifi, resuming
                            // from the cached position. Other network types call showVideoView(0)
                            // and do not load the player.
                            if (CommonUtil.isNetworkOpened()) {
                                if ("wifi".equalsIgnoreCase(CommonUtil.getNetworkType(activity))) {
                                    activity.showVideoView(1);
                                    activity.setUpVideoPlayer(vo.getReturnUrl(), Integer.valueOf(keyValueVO.getValue()));
                                } else {
                                    activity.showVideoView(0);
                                }
                            } else {
                                activity.showToast("网络断开，请检查网络");
                            }

                        } else {
                            activity.showToast("视频正在转码中，请稍候…");
                        }
                    }
                }
            });
        }else if ("pdf".equalsIgnoreCase(vo.getFileType())){
            // PDF and office rows never show a percentage.
            holder.tvProgress.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (haveJoined())  {
                    if(activity.mVideoView!=null){
                        activity.mVideoView.showMediaControllerVisibility(false);
                    }
                        // Saves the old video's progress and pauses it before the view switches to
                        // mode 2, so the player does not keep playing behind the document.
                        saveVideoProgress();
                        if(activity.mVideoView!=null){
                            if (activity.mVideoView.isPlaying()) {
                                activity.mVideoView.pause();
                            }
                        }
                        activity.setCurrentBoardFile(position);
                        activity.showVideoView(2);
                        // Opening a document marks it learned right away. This status is the value
                        // studySubjectItem then sends.
                        vo.setStatus(2);
                        notifyDataSetChanged();
                    studySubjectItem(vo);
                    //阿里云日志上传
                    AliyunLogUtil.sendBrowseActionInAdapter("4010102");
                    //FileURL编码
                    String url = vo.getUrl()
                            .replace("%", "%25")
                            .replace(" ", "%20")
                            .replace("+", "%2B")
                            .replace("?", "%3F")
                            .replace("#", "%23")
                            .replace("&", "%26")
                            .replace("=", "%3D");
                    // Escaping replaces "%" first. For "a b%", that gives "a b%25" and then
                    // "a%20b%25". If "%" were replaced last, the "%20" would turn into "%2520".
                    LogUtils.i("===FileURL======" + url);

                    // The resource id is narrowed to an int here to serve as the PDF id in the
                    // later requests and in the reader bundle.
                    checkKey(vo.getFileName(), url,new Long(vo.getResourceId()).intValue());
                    }
                }
            });
        }else if ("doc".equalsIgnoreCase(vo.getFileType()) ||
                "docx".equalsIgnoreCase(vo.getFileType()) ||
                "ppt".equalsIgnoreCase(vo.getFileType()) ||
                "pptx".equalsIgnoreCase(vo.getFileType()) ||
                "xls".equalsIgnoreCase(vo.getFileType()) ||
                "xlsx".equalsIgnoreCase(vo.getFileType())) {
            // Office documents follow the same save, pause and mark-learned steps as PDFs, then
            // open in a web view. The view uses a remote document viewer given the raw, unescaped
            // file URL as its src parameter.
            holder.tvProgress.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (haveJoined()) {
                        if (activity.mVideoView != null) {
                            activity.mVideoView.showMediaControllerVisibility(false);
                        }
                        saveVideoProgress();

                        if (activity.mVideoView != null) {
                            if (activity.mVideoView.isPlaying()) {
                                activity.mVideoView.pause();
                            }
                        }
                        activity.setCurrentBoardFile(position);
                        activity.showVideoView(2);
                        vo.setStatus(2);
                        notifyDataSetChanged();
                        studySubjectItem(vo);

                        Bundle bundle = new Bundle();// 创建Bundle对象
                        bundle.putString("webUrl", "https://view.officeapps.live.com/op/view.aspx?src=" + vo.getUrl());
                        bundle.putString("title", vo.getFileName());
                        bundle.putBoolean("goBackEnable",false);
                        TransitionUtil.startActivity(activity, WebViewActivity.class,bundle);
                    }
                }
            });
        } else {
            // Other file types get no listener, which also clears any listener left on a recycled
            // row.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }
    /**
     * 检查校验码
     */
    public void checkKey(final String fileName, final String url, final int pdfId) {
        // Every exit of both callbacks dismisses this loading dialog.
        activity.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("api", "article.pdfsn");
        // The server reply drives the choice of reader. The licensed reader path needs a valid key
        // and a matching clock; otherwise the plain PdfViewerActivity is used.
        HttpUtil.sendPostRequest(activity, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                activity.dismissProgressDialog();
                activity.showToast(msg);
                // On failure the shared server time falls back to the device clock.
                DateUtil.LATEST_SERVER_TIME = new Date().getTime();
            }

            @Override
            public void onSucceed(BaseResult result) {
                activity.dismissProgressDialog();
                if (result.isSuccess()) {
                        // The license is checked before the key is fetched and again after App is
                        // rebuilt with the new sn and key. Only the second check leads on to
                        // isRenewPdf.
                        if (App.checkLicense()) {
                            ReadPdfKeyVO vo = result.toObject(ReadPdfKeyVO.class);
                            // The server time comes in seconds and is stored in milliseconds. For
                            // example, 100 becomes 100000.
                            DateUtil.LATEST_SERVER_TIME = vo.getServer_time() * 1000L;
                            // 比较手机时间与服务器时间(相差5分钟以内都可浏览)
                            int minutes = DateUtil.minutesBetween(new Date(DateUtil.LATEST_SERVER_TIME), new Date());
                            // Any gap of more than 5 minutes in either direction blocks viewing.
                            // Exactly 5 or -5 still passes.
                            if (minutes > 5 || minutes < -5) {
                                activity.showToast("您手机的时间不准确,请设置正确时间之后再进行查看");
                            } else {
                                // sn and key are cached first, and App is then built from the
                                // cached values. The first getInstance call also sets the context.
                                CacheUtil.savePdfSn(vo.getSn());
                                CacheUtil.savePdfKey(vo.getKey());
                                App.getInstance(CacheUtil.getPdfSn(), CacheUtil.getPdfKey()).setApplicationContext(activity);
                                App.getInstance(CacheUtil.getPdfSn(), CacheUtil.getPdfKey());
                                // If the license still fails after the new key is applied, nothing
                                // opens and no message is shown.
                                if (App.checkLicense()) {
                                    LogUtils.e(url + "url------------------------1");
                                    isRenewPdf(url, fileName,pdfId);
                                }
                            }
                        } else {
                            // With no license the file opens in the plain viewer, and the server
                            // time is set from the device clock.
                            DateUtil.LATEST_SERVER_TIME = new Date().getTime();
                            Bundle bundle = new Bundle();
                            bundle.putString("name", fileName);
                            bundle.putString("url", url);
                            TransitionUtil.startActivity(activity, PdfViewerActivity.class, bundle);
                        }
                } else {
                    // A non-success reply also falls back to the plain viewer with the escaped
                    // URL.
                    DateUtil.LATEST_SERVER_TIME = new Date().getTime();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", fileName);
                    bundle.putString("url", url);
                    TransitionUtil.startActivity(activity, PdfViewerActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 检查pdf是否更新
     */
    private void isRenewPdf(final String url_src, final String fileName,final int pdfId) {
        // Asks the server for the current download URL of this PDF. Only a success reply leads on
        // to the download; a non-success reply just closes the dialog.
        activity.showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("api", "article.fetchpdf");
        // attach_type "2" is sent again in the reader bundle in downloadPdf.
        params.put("attach_type", "2");//播报计划 1 课程 2
        params.put("attach_id", String.valueOf(pdfId));
        params.put("url_src", url_src);
        HttpUtil.sendPostRequest(activity, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                activity.dismissProgressDialog();
                activity.showToast(msg);
                DateUtil.LATEST_SERVER_TIME = new Date().getTime();
            }

            @Override
            public void onSucceed(BaseResult result) {
                activity.dismissProgressDialog();
                // The returned URL is escaped the same way as in getView, with "%" replaced first,
                // before it is used for the download.
                if (result.isSuccess()) {
                    PdfRenewVO vo = result.toObject(PdfRenewVO.class);
                    //FileURL编码
                    String url = vo.getUrl()
                            .replace("%", "%25")
                            .replace(" ", "%20")
                            .replace("+", "%2B")
                            .replace("?", "%3F")
                            .replace("#", "%23")
                            .replace("&", "%26")
                            .replace("=", "%3D");
                    LogUtils.i("===FileURL======" + url);
                    // url_src, the URL sent in this request, is carried through to the reader
                    // rather than the new download URL.
                    downloadPdf(url, fileName,pdfId,url_src);
                }
            }
        });
    }

    /**
     * 下载PDF文件，存到sd卡内，成功功后跳转阅读器
     *
     * @param downloadUrl PDF下载路径
     */
    private void downloadPdf(String downloadUrl, final String Name, final int pdfId, final String url_src) {
        // 创建PDF主文件夹
        File totalPdfFloder = new File(pdfFolderName);
        // The folder is created before the download so HttpUtil has a place to write the file.
        if (!totalPdfFloder.exists()) {
            totalPdfFloder.mkdirs();
        }
        final String pdfName;
        // The local name is the last path segment, with ".pdf" added when the URL doesn't already
        // end with it, in any case. "…/files/abc" gives "abc.pdf", while "…/x.PDF" stays "x.PDF".
        if (downloadUrl.toLowerCase().endsWith(".pdf")) {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        } else {
            pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1) + ".pdf";
        }

        // This is the same folder as pdfFolderName, so the existence check below looks where the
        // download writes.
        String pdfPath = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/" + pdfName;
        File pdfFloder = new File(pdfPath);
        // 如果之前已经下载过的就不再去下载
        if (pdfFloder.exists()) {
            // The file name alone decides whether a PDF is reused. A stored file with that name
            // opens without another download.
            Bundle bundle = new Bundle();
            bundle.putString("name", Name);
            bundle.putString("filePath", pdfPath);
            bundle.putInt( "pdfId", pdfId);
            bundle.putString("attach_type", "2");
            bundle.putString("url_src", url_src);
            LogUtils.e(url_src+"*****************");
            TransitionUtil.startActivity(activity, PDFReaderActivity.class, bundle);
        } else {
            LogUtils.e(downloadUrl + "下载链接");
            // The reader opens only after a successful download. A failed download shows a toast
            // and stops there.
            HttpUtil.downloadFile(activity, downloadUrl, pdfPath, new HttpFileCallback<File>() {
                @Override
                public void onFailed(HttpException exception, String msg) {
                    UIToast.getInstance(activity).show("文档下载失败，请稍后重试");
                }

                @Override
                public void onSucceed(File result) {
                    // The path passed on is taken from the File the callback returns, not from
                    // pdfPath.
                    String filePath = result.getAbsolutePath();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", Name);
                    bundle.putString("filePath", filePath);
                    bundle.putInt( "pdfId", pdfId);
                    bundle.putString("attach_type", "2");
                    bundle.putString("url_src", url_src);
                    LogUtils.e(url_src+"*****************");
                    TransitionUtil.startActivity(activity, PDFReaderActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Only train type 2 requires joining. There, a join flag of 0 on appVO blocks the tap and
     * shows a prompt.
     */
    private boolean haveJoined() {
        boolean joined = true;
        if (activity.getTrainType() == 2 && appVO.getJoinLearnFlag() == 0) {
            activity.showToast("请先加入学习，加入后才能学习该课程");
            joined = false;
        }
        return joined;
    }


    /**
     * 保存视频播放进度
     */
    public void saveVideoProgress() {
        // This acts on the item at activity.getCurrentBoardFile(), the video being played: the
        // row taps call it before they change that index. With no video started there is nothing
        // to save. An index outside data throws; the null check only covers a null element.
        if (activity.getMVideoView() == null
                || (!activity.getMVideoView().isPlaying() && activity.getMVideoView().getCurrentPosition() <= 0)) return;
        // getCurrentBoardFile must be a valid index into data here, since get throws otherwise.
        CouserDetailRespVO voBoardFile = data.get(activity.getCurrentBoardFile());
        if(voBoardFile!=null && "mp4".equalsIgnoreCase(voBoardFile.getFileType())){
            // The null branch can't run after the guard above, so pausePostion is always the
            // player's current position.
            int pausePostion=0;
            if(activity.getMVideoView()==null){
                pausePostion=0;
            }else {
                pausePostion=activity.getMVideoView().getCurrentPosition();
            }
            if (StringUtils.isNumber(voBoardFile.getVideoTime())) {
                // videoTime is compared directly with the player position, so both must use the
                // same unit. If less than 1000 remains the file counts as learned; for example,
                // 60000 minus 59500 leaves 500, giving status 2.
                if (Integer.valueOf(voBoardFile.getVideoTime()) - pausePostion < 1000) {
                    voBoardFile.setStatus(2);
                } else {
                    // A file already at status 2 is never set back to 1 when it is replayed and
                    // stopped early.
                    if (voBoardFile.getStatus() == 0 || voBoardFile.getStatus() == 1) {
                        voBoardFile.setStatus(1);
                    }
                }
            } else {
                // A non-numeric time with a return URL counts as learned, and with no return URL
                // the status resets to 0.
                if (!BaseUtil.isEmpty(voBoardFile.getReturnUrl()) && !StringUtils.isNumber(voBoardFile.getVideoTime())) {
                    // 转码未成功 时间为空的情况
                    voBoardFile.setStatus(2);
                } else {
                    voBoardFile.setStatus(0);
                }
            }

            // The status is reported even when it has not changed.
            studySubjectItem(voBoardFile);

            // Writes the position under the key getView reads for the percentage and for resuming
            // playback.
            KeyValueVO keyValueVO = new KeyValueVO();
            keyValueVO.setKey(CacheUtil.getUserId() + ":" + voBoardFile.getResourceId());
            keyValueVO.setValue(String.valueOf(pausePostion));
            CacheUtil.saveUserTrainVideoProgress(keyValueVO);
        }
    }

    /**
     * 是否学习完所有的课程内容
     *
     * @return
     */
    public boolean haveStudiedAll() {
        // Statuses 0 and 1 count as unfinished, so an empty list counts as fully learned.
        boolean learnedAll = true;
        for (CouserDetailRespVO vo : data) {
            if (vo.getStatus() == 0 || vo.getStatus() == 1) {
                learnedAll = false;
                break;
            }
        }
        return learnedAll;
    }

    /**
     * 学习单个课程内容
     *
     * @param vo
     */
    public void studySubjectItem(final CouserDetailRespVO vo) {
        //appVO.getReleaseId()：数据来源  课程ID
        Map<String, String> params = ImmutableMap.of("releaseId", String.valueOf(appVO.getReleaseId()),
                "resourceId", String.valueOf(vo.getResourceId()), "status", String.valueOf(vo.getStatus()),
                "accountId", CacheUtil.getUserId());
        // The time is set before the request so the date shown updates at once. The request result
        // does not change it back.
        vo.setLastLearnTime(new Date());
        // Failures are ignored, so the local status and the server can differ until the next
        // report. ImmutableMap rejects null values, so a null user id throws before sending.
        HttpUtil.sendPostRequest(activity, STUDY_SUBJECT_ITEM, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
            }

            @Override
            public void onSucceed(BaseResult result) {
                // Only a success reply refreshes the list and asks the activity to redraw the
                // study board.
                if (result.isSuccess()) {
                    vo.setLastLearnTime(new Date());
                    notifyDataSetChanged();
                    activity.showStudyBoardContent(appVO);
                }
            }
        });
    }

    /**
     * Holds the row's views so recycled rows skip repeated findViewById lookups.
     */
    class ViewHolder {
        TextView tvFileType;
        TextView tvFileName;
        LinearLayout llLearnStatus;
        TextView tvStatus;
        TextView tvProgress;
        TextView tvDate;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every status change in this class ends here, so the completion flag and the bottom bar
        // stay in step with the statuses.
        if (appVO != null) {
            boolean learnedAll = true;
            // This scans appVO's list rather than data, using the same rule as haveStudiedAll: any
            // 0 or 1 makes the course unfinished.
            for (CouserDetailRespVO detailVO : appVO.getCouserDetailRespDTOList()) {
                if (detailVO.getStatus() == 0 || detailVO.getStatus() == 1) {
                    learnedAll = false;
                    break;
                }
            }
            // The flag is stored as 1 or 0, and an empty list gives 1.
            if (learnedAll) {
                appVO.setLearnedAllCourses(1);
            } else {
                appVO.setLearnedAllCourses(0);
            }
            activity.showBottom(appVO);
        }
        // The parent call comes last, so the list redraws only after the activity has updated the
        // bottom bar.
        super.notifyDataSetChanged();
    }
}
