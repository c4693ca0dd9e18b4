package com.evnotra.nurseforshulan.activity.pdfreader;

import android.os.Bundle;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.pdfreader.fragment.PDFReaderFragment;
import com.evnotra.nurseforshulan.utils.CacheUtil;

/**
 * The annotating PDF reader for a downloaded file. Extras: name (title), filePath (the local PDF),
 * pdfId, attach_type and url_src. The last three go to CacheUtil, where the reader fragment reads
 * them when it saves or uploads the annotated file; all extras are handed to the fragment as its
 * arguments.
 */
public class PDFReaderActivity extends BaseActivity {

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pdf_reader);
		setTitle(getBundle().getString("name", ""));
		CacheUtil.pdfId = getBundle().getInt("pdfId", 0);
		CacheUtil.attach_type = getBundle().getString("attach_type", "");
		CacheUtil.url_src = getBundle().getString("url_src", "");

		if (savedInstanceState == null) {
			PDFReaderFragment fragment = new PDFReaderFragment();
			fragment.setArguments(getBundle());
			getSupportFragmentManager().beginTransaction().add(R.id.fl_pdf_reader, fragment).commit();
		}
	}
}
