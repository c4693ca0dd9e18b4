/*
 * Shows a PDF whose address and title arrive as intent extras. setUpUI reads the extras and calls
 * init. init maps the address to a file under the app's download folder, opens that file at once
 * if it is already on disk, and otherwise downloads it there first. openPdf hands the file to
 * PDFView and registers this activity for the load and page-change callbacks, which only log.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;

public class PdfViewerActivity extends BaseActivity implements OnDrawListener ,
        OnLoadCompleteListener,OnPageChangeListener{

	/**
	 * Same directory that init uses for pathName; init creates it before any download so the
	 * target path has a parent.
	 */
	private String pdfFolderName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME
			+ "/pdf";
	private PDFView pdfView;
	private String downloadUrl = "";
	private String name = "";
	public void setUpUI(Bundle arg0) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_pdf_viewer, null);
		setContentView(view);
		pdfView = (PDFView) findViewById(R.id.pdf_view);
		Bundle bundle = getIntent().getExtras();
		// Without extras nothing is loaded and the viewer stays empty.
		if (bundle != null) {
			downloadUrl = bundle.getString("url", "");
			name = bundle.getString("name", "");
			setTitle(name);
			init();
		}
	}

	private void init() {
		File totalPdfFloder = new File(pdfFolderName);
		if (!totalPdfFloder.exists()) {
			totalPdfFloder.mkdirs();
		}
		String pdfName = "";
		// The file name is the text after the last slash, with .pdf added unless it already ends
		// that way in any letter case; for example .../docs/Guide.PDF keeps Guide.PDF, while
		// .../view?id=7 becomes view?id=7.pdf.
		if (downloadUrl.toLowerCase().endsWith(".pdf")) {
			pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		} else {
			pdfName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)
					+ ".pdf";
		}

		String pathName = Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME
				+ "/pdf/" + pdfName;
		File pdfFloder = new File(pathName);
		// A file already at this path is reused, so each address is downloaded only once while its
		// file stays on disk.
		if (pdfFloder.exists()) {
			openPdf(pdfFloder);
		} else {
			HttpUtil.downloadFile(this, downloadUrl,
					pathName, new HttpFileCallback<File>() {
						@Override
						public void onFailed(HttpException exception,
								String msg) {
							showToast("文件下载失败");
						}

						@Override
						public void onSucceed(File result) {
							// The downloaded file is opened through the same openPdf path as a
							// cached one.
							String filePath = result.getAbsolutePath();
							File f = new File(filePath);
							openPdf(f);

						}

					});

		}
	}

	private void openPdf(File file) {
		// A file that does not exist is ignored with no message; an exception thrown while
		// building or starting the load shows a toast instead.
		if (file.exists()) {

			try {
				Uri path = Uri.fromFile(file);
				pdfView.fromUri(path).defaultPage(0).onLoad(this)
						.onPageChange(this)
						.enableAnnotationRendering(true)
						.scrollHandle(new DefaultScrollHandle(this)).load();
			} catch (Exception e) {
				showToast("文件打开失败");
			}

		}
	}



	@Override
	public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight,
			int displayedPage) {


	}

	@Override
	public void loadComplete(int nbPages) {
		LogUtils.e("加载完成" + nbPages);

	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		LogUtils.e("page= "+page+"/ pageCount= "+pageCount);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
