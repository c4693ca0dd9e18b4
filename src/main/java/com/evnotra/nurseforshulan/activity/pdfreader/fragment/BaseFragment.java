/*
 * Base for the PDF reader fragments: it keeps the reader, reads the file path from the "filePath"
 * argument, and can set the host's title.
 */
package com.evnotra.nurseforshulan.activity.pdfreader.fragment;

import android.support.v4.app.Fragment;

import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.foxit.uiextensions.pdfreader.impl.PDFReader;

/**
 * PDF 阅读页 Fragment 的基类：要打开的文件路径由参数 "filePath" 传入。
 */
public class BaseFragment extends Fragment {

	protected PDFReader mPDFReader;

	/** 要打开的 PDF 文件路径 */
	public String getPath() {
		// Returns null when the fragment was given no arguments.
		return getArguments() == null ? null : getArguments().getString("filePath");
	}

	/** 用文档名作为页面标题 */
	public void setName(String name) {
		// Only a BaseActivity host gets the title; a null name or any other host leaves the title
		// as it is.
		if (getActivity() instanceof BaseActivity && name != null) {
			((BaseActivity) getActivity()).setTitle(name);
		}
	}
}
