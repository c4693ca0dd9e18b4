package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import standin.BackEnd.Failure;

/**
 * Endpoints of home menu, news and articles (the /ygy/api article operations), PDFs and
 * attachments, the article Q&A page, the server clock and the upload token. Articles, their
 * attachments and files come from seed-home.json (articles, articleAttachments, homeFiles).
 */
final class HomeRoutes {

	private HomeRoutes() {
	}

	static void register(BackEnd app) {
		final Store store = app.store;

		// The files of the articles, served under /image/{key}; "base64,..." holds binary content.
		JSONObject files = store.record("homeFiles");
		for (String key : files == null ? new JSONObject().keySet() : files.keySet()) {
			String text = files.getString(key);
			store.files.put(key, text.startsWith("base64,") ? Base64.getDecoder().decode(text.substring(7))
					: text.getBytes(StandardCharsets.UTF_8));
		}

		// 发现：新闻详情 {id} -> {title, date_update, publisher, content}
		app.api("news.detail", r -> {
			r.nurse();
			JSONObject news = store.find("news", r.getLong("id"));
			if (news == null) {
				throw new Failure("404", "该新闻不存在");
			}
			return news;
		});

		// 二级菜单：某一子分类下的文章 {cid, pagesize, page} -> {list}, 新的在前
		app.api("article.list", r -> {
			r.nurse();
			JSONArray list = new JSONArray();
			for (JSONObject article : newestFirst(store.where("articles", "cid", r.getLong("cid")))) {
				list.add(row(store, article));
			}
			return pageOf(list, r);
		});

		// 按关键字搜索文章 {s, cid (0: 全部分类), pagesize, page} -> {list}; 标题、摘要或正文含关键字
		app.api("article.search", r -> {
			r.nurse();
			String word = r.get("s").trim().toLowerCase();
			if (word.isEmpty()) {
				throw new Failure("400", "搜索内容不能为空");
			}
			long cid = Long.parseLong(r.opt("cid", "0"));
			JSONArray list = new JSONArray();
			for (JSONObject article : newestFirst(rows(store.table("articles")))) {
				if ((cid == 0 || article.getLongValue("cid") == cid) && (contains(article, "title", word)
						|| contains(article, "summary", word) || contains(article, "content", word))) {
					list.add(row(store, article));
				}
			}
			return pageOf(list, r);
		});

		// 文章详情 {id} -> MenuArticleDetailVO: HTML 正文 (content_url_status 0; "{files}key" in the
		// seed becomes this server's address of that file) 或 PDF 地址 (9)
		app.api("article.detail", r -> {
			r.nurse();
			JSONObject article = article(store, r.getLong("id"));
			JSONObject detail = row(store, article);
			detail.put("content_url_status", article.getIntValue("content_url_status"));
			String content = article.getString("content");
			detail.put("content", content == null ? "" : content.replace("{files}", Routes.base(r) + "/image/"));
			detail.put("content_url", Routes.imageUrl(r, article.getString("content_url")));
			detail.put("content_url_src", Routes.imageUrl(r, article.getString("content_url_src")));
			return detail;
		});

		// 文章附件（扩展阅读） {id} -> {list: [{id, file_name, url, app_updatetime}]}
		app.api("article.attachment", r -> {
			r.nurse();
			JSONArray list = new JSONArray();
			for (JSONObject file : store.where("articleAttachments", "articleId", article(store, r.getLong("id")).getLong("id"))) {
				JSONObject o = new JSONObject(true);
				o.put("id", file.getIntValue("id"));
				o.put("file_name", file.getString("file_name"));
				o.put("url", Routes.imageUrl(r, file.getString("url")));
				o.put("app_updatetime", file.getIntValue("app_updatetime"));
				list.add(o);
			}
			JSONObject reply = new JSONObject(true);
			reply.put("list", list);
			return reply;
		});

		// PDF 阅读器的授权 (sn, key): the licence server is outside and this stand-in always refuses.
		app.api("article.pdfsn", r -> {
			r.nurse();
			throw new Failure("4030", "暂无PDF阅读器授权");
		});

		// 保存批注后的 PDF {attach_id, url (上传后的地址), app_updatetime (秒), [attach_type, url_src]}:
		// the file must have reached the upload host; the attachment (or, attach_type 3, the
		// article's own PDF) then points at it.
		app.api("article.savepdf", r -> {
			r.nurse();
			String type = r.opt("attach_type", "");
			long id = r.getLong("attach_id");
			JSONObject target = "3".equals(type) ? store.find("articles", id)
					: type.isEmpty() ? store.find("articleAttachments", id) : null;
			if (target == null) {
				throw new Failure("404", "没有该文档");
			}
			String url = r.get("url");
			String key = url.substring(url.lastIndexOf('/') + 1);
			if (!store.files.containsKey(key)) {
				throw new Failure("404", "文件未上传");
			}
			target.put("3".equals(type) ? "content_url" : "url", key);
			target.put("app_updatetime", Integer.parseInt(r.get("app_updatetime")));
			return new BackEnd.Message(null, "保存成功");
		});

		// 应知应会 {id, pagesize, page, session} -> {list: [{question, answer}], total}; called by
		// the Q&A page, which carries the gateway session instead of the app's token header.
		app.api("article.qa", r -> {
			if (store.nurseByToken(r.headers.get("token")) == null && store.nurseByToken(r.opt("session", "")) == null) {
				throw new Failure("-1", "请重新登录！");
			}
			JSONArray qa = article(store, r.getLong("id")).getJSONArray("qa");
			qa = qa == null ? new JSONArray() : qa;
			JSONObject reply = pageOf(qa, r);
			reply.put("total", qa.size());
			return reply;
		});

		// 应知应会网页: loads api=article.qa with its own query fields, scrolls to setPage/scrollT
		// and reports the reading position to the app (dealJsListner.saveState).
		app.route("/yzyh.html", r -> new BackEnd.Raw(QA_PAGE, "text/html;charset=utf-8"));

		// 服务器时间 -> {serverTime: 毫秒}
		app.route("/care-nurse/app/serverTime", r -> {
			JSONObject reply = new JSONObject(true);
			reply.put("serverTime", System.currentTimeMillis());
			return reply;
		});

		// 七牛上传凭证: the raw body {"uptoken": ...} for the upload host (BackEnd.serveUpload)
		app.route("/care-nurse/qiniu/image/uptoken", r -> {
			JSONObject reply = new JSONObject(true);
			if (store.nurseByToken(r.headers.get("token")) == null) {
				reply.put("error", "请重新登录！");
			} else {
				reply.put("uptoken", store.issueUploadToken());
			}
			return new BackEnd.Raw(reply.toJSONString(), "application/json;charset=utf-8");
		});
	}

	private static JSONObject article(Store store, long id) {
		JSONObject article = store.find("articles", id);
		if (article == null) {
			throw new Failure("404", "该文章不存在");
		}
		return article;
	}

	/** An article as a list row (MenuArticleVO). */
	private static JSONObject row(Store store, JSONObject article) {
		JSONObject o = new JSONObject(true);
		o.put("id", article.getLongValue("id"));
		o.put("title", article.getString("title"));
		o.put("summary", article.getString("summary"));
		o.put("date_update", article.getString("date_update"));
		o.put("is_star", article.getBooleanValue("is_star"));
		o.put("is_attachment", !store.where("articleAttachments", "articleId", article.getLongValue("id")).isEmpty());
		JSONArray qa = article.getJSONArray("qa");
		o.put("is_qa", qa != null && !qa.isEmpty());
		return o;
	}

	private static List<JSONObject> rows(JSONArray table) {
		return table.toJavaList(JSONObject.class);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort((a, b) -> b.getString("date_update").compareTo(a.getString("date_update")));
		return rows;
	}

	private static boolean contains(JSONObject row, String field, String word) {
		String text = row.getString(field);
		return text != null && text.toLowerCase().contains(word);
	}

	/** {list: one page}, by the gateway's page fields (page from 1, pagesize). */
	private static JSONObject pageOf(JSONArray rows, BackEnd.Request r) {
		JSONObject reply = new JSONObject(true);
		reply.put("list", Routes.page(rows, Integer.parseInt(r.opt("page", "1")), Integer.parseInt(r.opt("pagesize", "20"))));
		return reply;
	}

	private static final String QA_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>应知应会</title>"
			+ "<style>body{margin:0;padding:12px;color:#333;font-family:sans-serif}.q{font-weight:bold;margin-top:16px}"
			+ ".a{margin-top:6px;color:#555}</style></head><body><div id=\"list\">加载中…</div><script>\n"
			+ "var q={};location.search.substring(1).split('&').forEach(function(p){var i=p.indexOf('=');"
			+ "if(i>0)q[decodeURIComponent(p.substring(0,i))]=decodeURIComponent(p.substring(i+1));});\n"
			+ "var page=parseInt(q.setPage)||1,timer=null;\n"
			+ "function esc(s){var d=document.createElement('div');d.textContent=s;return d.innerHTML;}\n"
			+ "var x=new XMLHttpRequest();x.open('POST','/ygy/api');"
			+ "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');\n"
			+ "x.onload=function(){var r=JSON.parse(x.responseText),el=document.getElementById('list');"
			+ "if(!r.success){el.textContent=r.errMsg;return;}var h='';\n"
			+ "r.data.list.forEach(function(e,i){h+='<div class=\"q\">'+(i+1)+'. '+esc(e.question)+'</div>"
			+ "<div class=\"a\">'+esc(e.answer)+'</div>';});\n"
			+ "el.innerHTML=h||'暂无问答';window.scrollTo(0,parseInt(q.scrollT)||0);};\n"
			+ "x.send(['api=article.qa','id='+q.id,'pagesize='+q.pagesize,'page='+page,"
			+ "'session='+encodeURIComponent(q.session||'')].join('&'));\n"
			+ "window.addEventListener('scroll',function(){clearTimeout(timer);timer=setTimeout(function(){"
			+ "if(window.dealJsListner)dealJsListner.saveState(String(page),String(Math.round(window.scrollY)));},300);});\n"
			+ "</script></body></html>";
}
