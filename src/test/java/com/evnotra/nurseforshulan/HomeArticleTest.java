/*
 * Runs the app's home, discover and article screens end to end under Robolectric against backEnd.
 * Each step taps a view, catches the intent that tap starts with waitForStart, and launches the
 * screen from that intent. The helpers build on one another: home signs in and opens the first
 * tab, and cell binds one grid cell of a home-menu category. basicCare taps the first cell to
 * reach an article list, and firstArticle and attachments each go one screen further. Lists are
 * read through rows, which first waits for the expected count. Some tests change backEnd's data or
 * api handlers and then refresh a screen to see the change.
 */
package com.evnotra.nurseforshulan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.activity.ArticleDetailActivity;
import com.evnotra.nurseforshulan.activity.ArticleFileActivity;
import com.evnotra.nurseforshulan.activity.ArticleQaActivity;
import com.evnotra.nurseforshulan.activity.FindNewsDetailActivity;
import com.evnotra.nurseforshulan.activity.HomeFindActivity;
import com.evnotra.nurseforshulan.activity.HomeMainActivityNew;
import com.evnotra.nurseforshulan.activity.IjkAudioPlayerActivity;
import com.evnotra.nurseforshulan.activity.MainMenuMoreActivity;
import com.evnotra.nurseforshulan.activity.MainSecondaryMenuActivity;
import com.evnotra.nurseforshulan.activity.PdfViewerActivity;
import com.evnotra.nurseforshulan.activity.PinchImageActivity;
import com.evnotra.nurseforshulan.activity.SearchContentByKeyWordActivity;
import com.evnotra.nurseforshulan.activity.WebViewActivity;
import com.evnotra.nurseforshulan.activity.pdfreader.App;
import com.evnotra.nurseforshulan.activity.pdfreader.PDFReaderActivity;
import com.evnotra.nurseforshulan.fragment.FindNewsFragment;
import com.evnotra.nurseforshulan.ui.standard.UISearchBarView;
import com.evnotra.nurseforshulan.ui.standard.UISingleLineItem;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.webview.WebViewUtil;
import com.evnotra.nurseforshulan.vo.LocalPdfVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home menu, discover, articles with their attachments, Q&A, PDFs, images, audio and web pages. */
public class HomeArticleTest extends AppTestBase {

	/**
	 * Unwraps a HeaderViewListAdapter so callers see only the data rows, without header or footer
	 * views; a plain adapter is returned as it is.
	 */
	private static Adapter adapter(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	/** Waits for a list to hold the number of rows, and returns their views. */
	private static List<View> rows(final ListView list, final int count) {
		// Polls until the adapter exists and reports exactly count rows, so the loop below never
		// asks for a position the data does not yet have.
		waitFor(count + " rows", () -> adapter(list) != null && adapter(list).getCount() == count);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Passing a null convertView makes the adapter bind a fresh view for each position, so
			// the rows come back even if the list has not laid them out on screen.
			rows.add(adapter(list).getView(i, null, list));
		}
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static android.webkit.WebView web(Activity screen, int id) {
		// The id names a container whose first child is the WebView, so the shadow's recorded
		// loads can be read from it.
		return (android.webkit.WebView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
	}

	private static HomeMainActivityNew home() {
		// Home always starts from a signed-in session; tab 0 is the home menu.
		StartTest.startSignedIn();
		return (HomeMainActivityNew) StartTest.openTab(0);
	}

	/** The cell of a category's grid on the home menu. */
	private static View cell(HomeMainActivityNew home, int category, int position) {
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		// rows waits for the three top-level categories, and category then picks one of them. Each
		// category row carries its own grid of entries.
		GridView grid = (GridView) rows(menu, 3).get(category).findViewById(R.id.gv_menu_child);
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_item_text);
	}

	/** From the start to the article list of 护理规范 / 基础护理 (three articles). */
	private static MainSecondaryMenuActivity basicCare() {
		// Cell 0 of category 0 is the first entry of the first category, the one the javadoc
		// names.
		cell(home(), 0, 0).performClick();
		return launch(MainSecondaryMenuActivity.class, waitForStart(MainSecondaryMenuActivity.class));
	}

	private static <T extends Activity> T open(View row, int id, Class<T> screen) {
		row.findViewById(id).performClick();
		return launch(screen, waitForStart(screen));
	}

	/** The detail of 静脉输液操作规范, the first article of 基础护理. */
	private static ArticleDetailActivity firstArticle() {
		// Reuses basicCare, so this path rebuilds the whole chain from sign-in to the list. The
		// first of the three rows is the article opened here.
		View first = rows((ListView) basicCare().findViewById(R.id.lv_article), 3).get(0);
		ArticleDetailActivity detail = open(first, R.id.ll_article, ArticleDetailActivity.class);
		// The detail loads asynchronously; an empty title means the article has not arrived yet.
		waitFor("detail", () -> text(detail.getWindow().getDecorView(), R.id.tv_title).length() > 0);
		return detail;
	}

	/** The attachments of an article, opened from its detail; waits for the four rows. */
	private static List<View> attachments(ArticleDetailActivity detail) {
		// The attachment screen is reached from the detail's rl_file view. Its list is expected to
		// settle at exactly four rows.
		ArticleFileActivity files = open(detail.getWindow().getDecorView(), R.id.rl_file, ArticleFileActivity.class);
		return rows((ListView) files.findViewById(R.id.lv_file), 4);
	}

	private static View syncIcon(View row) {
		return ((UISingleLineItem) row.findViewById(R.id.sli_file_item)).getRightIcon();
	}

	private static void pull(ListView list) {
		// All three events share one down time t, with event times 0, 50 and 100 ms after it. This
		// makes them one gesture: a drag from y=100 to y=600 that the list treats as a pull to
		// refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void homeMenuOpensCategoriesMoreAndRefreshes() {
		HomeMainActivityNew home = home();
		ListView menu = (ListView) home.findViewById(R.id.lv_menu);
		List<View> categories = rows(menu, 3);
		assertEquals("护理规范", text(categories.get(0), R.id.tv_menu_title));
		assertEquals("青禾健康中心", home.getTitleTV().getText().toString());
		// each category's cells keep its own colour
		View care = cell(home, 0, 0);
		// Binding a cell of the second category after the first one shows that it does not
		// recolour the first cell's background.
		cell(home, 1, 0);
		assertEquals(Color.parseColor("#55A3E6"), ((GradientDrawable) care.getBackground()).getColor().getDefaultColor());
		waitFor("banner", () -> visibleTexts(menu).contains("用心护理，守护健康"));

		cell(home, 1, 2).performClick();
		Intent category = waitForStart(MainSecondaryMenuActivity.class);
		// The third cell of the second category carries cid 423 and its name as the title extras
		// of the secondary menu.
		assertEquals(423, category.getExtras().getLong("cid"));
		assertEquals("康复锻炼", category.getExtras().getString("title"));

		// 护理规范 shows three of its four entries, then "more"
		assertEquals("更多 ▶", ((TextView) cell(home, 0, 3)).getText().toString());
		cell(home, 0, 3).performClick();
		Intent more = waitForStart(MainMenuMoreActivity.class);
		// The "more" screen receives the category's colour as a string, the same colour checked on
		// the cell above.
		assertEquals("#55A3E6", more.getExtras().getString("bgColor"));
		MainMenuMoreActivity all = launch(MainMenuMoreActivity.class, more);
		GridView grid = (GridView) all.findViewById(R.id.gv_menu);
		waitFor("all entries", () -> grid.getAdapter().getCount() == 4);
		// Position 3 (id 3) is the fourth entry, the one hidden behind "more"; it opens cid 414.
		grid.performItemClick(null, 3, 3);
		assertEquals(414, waitForStart(MainSecondaryMenuActivity.class).getExtras().getLong("cid"));

		// a category added on the server shows after pulling to refresh
		JSONObject added = new JSONObject();
		added.put("id", 404);
		added.put("name", "护理科研");
		added.put("children", new ArrayList<>());
		// The row goes straight into backEnd's menuCategories table, so only a reload can show it.
		backEnd.store.table("menuCategories").add(added);
		pull(menu);
		// After the pull, rows waits for four categories; the new one comes last, at index 3.
		assertEquals("护理科研", text(rows(menu, 4).get(3), R.id.tv_menu_title));
	}

	@Test
	public void discoverTabsListNewsAndOpenTheDetail() {
		HomeMainActivityNew home = home();
		// a refresh whose app info fails keeps the discover tabs
		backEnd.api("app.info", r -> {
			throw new standin.BackEnd.Failure("500", "服务器繁忙");
		});
		pull((ListView) home.findViewById(R.id.lv_menu));
		waitForToast("服务器繁忙");
		HomeFindActivity find = (HomeFindActivity) StartTest.openTab(4);
		ViewPager pager = (ViewPager) find.findViewById(R.id.view_pager);
		// Despite the failed refresh, the discover tab still builds three pages.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("护理前沿", pager.getAdapter().getPageTitle(1));
		assertTrue(visibleTexts(find.findViewById(R.id.rl_banner_bottom)).contains("护理资讯"));
		// Idling the main looper lets the pager attach its fragments, so the first fragment has a
		// view to read the list from.
		shadowOf(Looper.getMainLooper()).idle();
		FindNewsFragment first = (FindNewsFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		List<View> news = rows((ListView) first.getView().findViewById(R.id.lv_news), 3);
		assertEquals("我院召开2026年度护理质量持续改进会", text(news.get(0), R.id.tv_title));

		ListView list = (ListView) first.getView().findViewById(R.id.lv_news);
		// Position 2 is the third news item; its id extra is 3102.
		list.performItemClick(null, 2, 0);
		Intent intent = waitForStart(FindNewsDetailActivity.class);
		assertEquals(3102, intent.getExtras().getLong("id"));
		FindNewsDetailActivity detail = launch(FindNewsDetailActivity.class, intent);
		View page = detail.getWindow().getDecorView();
		waitFor("news", () -> text(page, R.id.tv_title).length() > 0);
		assertEquals("心内科一病区获评优质护理示范病区", text(page, R.id.tv_title));
		assertEquals("日期：2026-12-02", text(page, R.id.tv_update_time));
		assertEquals("宣传科", text(page, R.id.tv_publisher));
		// The news body is loaded as HTML data into the WebView, not from a URL.
		assertTrue(shadowOf(web(detail, R.id.wv_content)).getLastLoadDataWithBaseURL().data.contains("优质护理示范病区"));
	}

	@Test
	public void articlesOfACategoryAndSearchByKeyword() {
		MainSecondaryMenuActivity list = basicCare();
		assertEquals("基础护理", list.getTitleTV().getText().toString());
		List<View> articles = rows((ListView) list.findViewById(R.id.lv_article), 3);
		assertEquals("静脉输液操作规范", text(articles.get(0), R.id.tv_title));
		assertEquals(View.VISIBLE, articles.get(0).findViewById(R.id.tv_star).getVisibility());
		assertEquals(View.GONE, articles.get(2).findViewById(R.id.tv_star).getVisibility());
		articles.get(2).findViewById(R.id.rl_file).performClick();
		assertEquals("暂无附件", ShadowToast.getTextOfLatestToast());

		list.getRightImageView().performClick();
		Intent intent = waitForStart(SearchContentByKeyWordActivity.class);
		assertEquals(411, intent.getExtras().getLong("cid"));
		SearchContentByKeyWordActivity search = launch(SearchContentByKeyWordActivity.class, intent);
		UISearchBarView bar = (UISearchBarView) search.findViewById(R.id.ui_search_bar);
		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		bar.getChildAt(1).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		bar.setSearchContent("护理");
		bar.getChildAt(1).performClick();
		List<View> found = rows(results, 2);
		assertEquals("压力性损伤预防护理", text(found.get(0), R.id.tv_title));
		assertEquals("口腔护理操作流程", text(found.get(1), R.id.tv_title));
		// 心肺复苏 is an article of another category
		bar.setSearchContent("心肺复苏");
		bar.getChildAt(1).performClick();
		waitFor("no result", () -> results.getVisibility() == View.GONE);
	}

	@Test
	public void articleDetailAsHtmlOrPdfKeepsTheTextSize() throws Exception {
		MainSecondaryMenuActivity list = basicCare();
		List<View> articles = rows((ListView) list.findViewById(R.id.lv_article), 3);
		ArticleDetailActivity html = open(articles.get(0), R.id.ll_article, ArticleDetailActivity.class);
		View page = html.getWindow().getDecorView();
		// The detail is ready once the WebView has received its HTML through loadDataWithBaseURL.
		waitFor("html", () -> shadowOf(web(html, R.id.wv_content)).getLastLoadDataWithBaseURL() != null);
		assertEquals("静脉输液操作规范", text(page, R.id.tv_title));
		assertEquals("2026-12-11", text(page, R.id.tv_update_time));
		String content = shadowOf(web(html, R.id.wv_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(content.contains("透明敷料无张力固定"));
		// the scripts from the assets: jQuery, links and media through the app
		assertEquals(content.split("<script type=").length, content.split("</script>").length);
		// These markers show that jQuery and the two bridge calls, one for files and one for
		// media, were put into the page.
		assertTrue(content.contains("jQuery v2.1.4") && content.contains("dealJsListner.openFileByNative(") && content.contains("dealJsListner.callVideoPlayer("));
		html.getRightImageView().performClick();
		html.getRightImageView().performClick();
		// Two taps of the title bar's right button end at a text zoom of 200.
		assertEquals(200, web(html, R.id.wv_content).getSettings().getTextZoom());

		// the size is kept for the next article
		ArticleDetailActivity pdf = open(articles.get(1), R.id.ll_article, ArticleDetailActivity.class);
		// The zoom is already 200 on a new detail screen, so the chosen size outlives the activity
		// that set it.
		assertEquals(200, web(pdf, R.id.wv_content).getSettings().getTextZoom());
		File file = new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/pressure-injury.pdf");
		// The second article is a PDF; the detail downloads it into the app's download folder
		// before showing the rl_pdf view.
		waitFor("pdf downloaded", file::exists);
		assertEquals(View.VISIBLE, pdf.findViewById(R.id.rl_pdf).getVisibility());
		assertEquals(View.GONE, pdf.findViewById(R.id.rl_old_file).getVisibility());

		// the annotating reader stays locked: the licence server refuses, the plain viewer opens
		pdf.findViewById(R.id.tv_pdf).performClick();
		Intent viewer = waitForStart(PdfViewerActivity.class);
		// checkLicense returns false, so the tap opens PdfViewerActivity and not the annotating
		// reader.
		assertFalse(App.checkLicense());
		assertEquals("压力性损伤预防护理", viewer.getExtras().getString("name"));
		PdfViewerActivity shown = launch(PdfViewerActivity.class, viewer);
		assertEquals("压力性损伤预防护理", shown.getTitleTV().getText().toString());
		// No toast at all, so opening the plain viewer raised no error message.
		assertNull(ShadowToast.getTextOfLatestToast());

		open(articles.get(2), R.id.ll_article, ArticleDetailActivity.class);
		// The third article gets no detail content; only this toast about the document being
		// converted appears.
		waitForToast("文档转换中");
	}

	@Test
	public void attachmentsOpenByTheirType() {
		ArticleDetailActivity detail = firstArticle();
		ArticleFileActivity files = open(detail.getWindow().getDecorView(), R.id.rl_file, ArticleFileActivity.class);
		assertEquals("静脉输液操作规范", files.getIntent().getExtras().getString("title"));
		assertEquals("2026-12-11", files.getIntent().getExtras().getString("date"));
		// The summary stays hidden until tv_show_summary is tapped.
		files.findViewById(R.id.tv_show_summary).performClick();
		assertEquals(View.VISIBLE, files.findViewById(R.id.tv_summary).getVisibility());
		List<View> rows = rows((ListView) files.findViewById(R.id.lv_file), 4);

		rows.get(0).findViewById(R.id.sli_file_item).performClick();
		PdfViewerActivity pdf = launch(PdfViewerActivity.class, waitForStart(PdfViewerActivity.class));
		assertEquals("静脉输液操作评分标准", pdf.getTitleTV().getText().toString());
		// Opening a PDF attachment also stores the file under its name in the pdf folder.
		waitFor("pdf", () -> new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf/iv-scoring.pdf").exists());

		rows.get(1).findViewById(R.id.sli_file_item).performClick();
		Intent office = waitForStart(WebViewActivity.class);
		// A docx attachment opens in WebViewActivity through an online Office viewer address whose
		// src is the file's http address.
		assertTrue(office.getExtras().getString("webUrl").startsWith("https://view.officeapps.live.com/op/view.aspx?src=http://"));
		assertTrue(office.getExtras().getString("webUrl").endsWith("/image/iv-checklist.docx"));

		rows.get(2).findViewById(R.id.sli_file_item).performClick();
		PinchImageActivity image = launch(PinchImageActivity.class, waitForStart(PinchImageActivity.class));
		assertEquals("穿刺部位示意图", image.getTitleTV().getText().toString());
		// With a single image there is nothing to page to, so the next control stays hidden.
		assertEquals(View.GONE, image.findViewById(R.id.tv_next).getVisibility());

		rows.get(3).findViewById(R.id.sli_file_item).performClick();
		Intent intent = waitForStart(WebViewActivity.class);
		WebViewActivity web = launch(WebViewActivity.class, intent);
		assertEquals("输液常见问题", web.getTitleTV().getText().toString());
		assertTrue(shadowOf(web(web, R.id.web_view)).getLastLoadedUrl().endsWith("/image/iv-faq.html"));
		web.onBackPressed();
		// Back from the attachment's web page finishes the activity.
		assertTrue(web.isFinishing());
	}

	@Test
	public void annotatedPdfSyncsWithTheServer() throws Exception {
		// an annotated copy the reader saved on this phone, newer than the server's
		File folder = new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/pdf");
		folder.mkdirs();
		byte[] annotated = "%PDF-1.4 annotated".getBytes("UTF-8");
		File local = new File(folder, "iv-scoring.pdf");
		Files.write(local.toPath(), annotated);
		LocalPdfVO record = new LocalPdfVO();
		record.setId("6101");
		record.setLocal_ime("1796000500");
		CacheUtil.savePdf(record);

		ArticleDetailActivity detail = firstArticle();
		List<View> rows = attachments(detail);
		// Only the attachment with a saved local record shows the sync icon; the second row has
		// none.
		assertEquals(View.VISIBLE, syncIcon(rows.get(0)).getVisibility());
		assertEquals(View.GONE, syncIcon(rows.get(1)).getVisibility());
		syncIcon(rows.get(0)).performClick();
		waitForToast("上传成功！");
		// A successful upload removes the local record from CacheUtil's list.
		assertTrue(CacheUtil.getPdfList().isEmpty());
		JSONObject attachment = backEnd.store.find("articleAttachments", 6101);
		assertTrue(attachment.getString("url").endsWith(".pdf"));
		// The server stores the file's modification time in seconds. For example, a lastModified
		// of 1796000500123 ms is stored as 1796000500.
		assertEquals(local.lastModified() / 1000, attachment.getLongValue("app_updatetime"));

		// the next list points at the uploaded copy
		rows = attachments(detail);
		// The list rebuilt after the upload shows no sync icon for this attachment and links to
		// the uploaded file.
		assertEquals(View.GONE, syncIcon(rows.get(0)).getVisibility());
		rows.get(0).findViewById(R.id.sli_file_item).performClick();
		String url = waitForStart(PdfViewerActivity.class).getExtras().getString("url");
		assertTrue(url.endsWith("/image/" + attachment.getString("url")));

		// a newer copy on the server replaces the one on the phone
		record.setLocal_ime(String.valueOf(attachment.getLongValue("app_updatetime") - 100));
		CacheUtil.savePdf(record);
		File stale = new File(folder, attachment.getString("url"));
		// A stale file is placed under the server file's name. Its later content shows whether the
		// download replaced it.
		Files.write(stale.toPath(), "%PDF-1.4 stale".getBytes("UTF-8"));
		syncIcon(attachments(detail).get(0)).performClick();
		PDFReaderActivity reader = launch(PDFReaderActivity.class, waitForStart(PDFReaderActivity.class));
		// The stale file now holds the annotated bytes uploaded earlier, so the newer server copy
		// was downloaded over it before the reader opened.
		assertArrayEquals(annotated, Files.readAllBytes(stale.toPath()));
		// the PDF SDK stand-in has no reader to show: the screen says so and closes
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's click handling, which finishes the reader.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void articleQaKeepsTheReadingPosition() {
		View first = rows((ListView) basicCare().findViewById(R.id.lv_article), 3).get(0);
		first.findViewById(R.id.rl_qa).performClick();
		// A controller is kept instead of using launch so the test can drive pause, stop and
		// destroy itself.
		ActivityController<ArticleQaActivity> qa = Robolectric.buildActivity(ArticleQaActivity.class,
				waitForStart(ArticleQaActivity.class)).setup();
		String url = shadowOf(web(qa.get(), R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + standin.BackEnd.HTTP_PORT + "/yzyh.html?ver=2.0&"));
		// The reading position travels in the setPage and scrollT query parameters; a first visit
		// uses page 1 and scroll 0.
		assertTrue(url, url.contains("&id=5101&pagesize=500&page=1&api=article.qa&setPage=1&scrollT=0&session="));
		// The session parameter must carry a value, not end the URL empty.
		assertFalse(url, url.endsWith("session="));
		assertEquals("应知应会", qa.get().getTitleTV().getText().toString());
		// left before the page reported a position, then again after it did
		qa.pause().stop().destroy();
		for (int visit = 0; visit < 2; visit++) {
			first.findViewById(R.id.rl_qa).performClick();
			qa = Robolectric.buildActivity(ArticleQaActivity.class, waitForStart(ArticleQaActivity.class)).setup();
			assertTrue(shadowOf(web(qa.get(), R.id.web_view)).getLastLoadedUrl().contains(visit == 0 ? "&setPage=1&scrollT=0&" : "&setPage=2&scrollT=640&"));
			// Saving page 2 at scroll 640 here makes the second visit of the loop open with
			// exactly those values.
			qa.get().saveState("2", "640");
			qa.pause().stop().destroy();
		}
	}

	@Test
	public void audioInAnArticlePlaysInTheAudioPlayer() {
		ArticleDetailActivity detail = firstArticle();
		String html = shadowOf(web(detail, R.id.wv_content)).getLastLoadDataWithBaseURL().data;
		// Takes the first http address in the page up to and including ".wav"; the + 4 is the
		// length of that suffix.
		String audio = html.substring(html.indexOf("http://"), html.indexOf(".wav") + 4);
		// the page's script hands the audio to the app
		((WebViewUtil.JavaScriptInterface) shadowOf(web(detail, R.id.wv_content))
				.getJavascriptInterface("dealJsListner")).callVideoPlayer(audio);
		// The bridge method launches the audio player with the same address as its url extra.
		Intent intent = waitForStart(IjkAudioPlayerActivity.class);
		assertEquals(audio, intent.getExtras().getString("url"));
		IjkAudioPlayerActivity player = launch(IjkAudioPlayerActivity.class, intent);
		assertEquals("音频播放", player.getTitleTV().getText().toString());
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		// A loading dialog stays up until the player reports the stream prepared.
		assertTrue(loading.isShowing());
		// the platform player (Robolectric's video view) plays the stream and reports it ready
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.getMVideoView());
		assertEquals(audio, video.getVideoPath());
		// onPrepared is called by hand with a null player; that alone closes the loading dialog
		// and starts playback.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(loading.isShowing());
		assertTrue(player.getMVideoView().isPlaying());
	}
}
