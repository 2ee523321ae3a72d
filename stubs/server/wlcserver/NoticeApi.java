/*
 * Part of the backend stand-in (see StubServer): notices from the seed, the help centre's
 * questions and the rules pages of red packets and rate coupons.
 */
package wlcserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class NoticeApi {

	static void register(final StubServer server) {
		final Store store = server.store;
		// code=question: notice_list [{id, title, state}] a page at a time; any other code (the rules
		// of red packets hbgz, of rate coupons jxqgz): the notices themselves as a page
		server.route("notice/list.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				List<JsonObject> notices = new ArrayList<JsonObject>();
				for (JsonObject notice : store.notices) {
					if (notice.get("code").getAsString().equals(request.get("code"))) {
						notices.add(notice);
					}
				}
				notices = Store.page(notices, request.get("page"));
				if (!"question".equals(request.get("code"))) {
					StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
					for (JsonObject notice : notices) {
						html.append("<h3>").append(notice.get("title").getAsString()).append("</h3>")
								.append(notice.get("content").getAsString());
					}
					return new StubServer.Html(html.append("</body></html>").toString());
				}
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject notice : notices) {
					JsonObject item = new JsonObject();
					item.add("id", notice.get("id"));
					item.add("title", notice.get("title"));
					item.add("state", notice.get("state"));
					items.add(item);
				}
				return RecordApi.list(items, "notice_list");
			}
		});
		// content {id, title, content (HTML), addtime}
		server.route("notice/getcontent.html", new StubServer.Api() {

			@Override
			public Object handle(StubServer.Request request) {
				for (JsonObject notice : store.notices) {
					if (notice.get("id").getAsString().equals(request.get("id"))) {
						JsonObject content = new JsonObject();
						for (String field : new String[] { "id", "title", "content", "addtime" }) {
							content.add(field, notice.get(field));
						}
						JsonObject json = Json.ok("");
						json.add("content", content);
						return json;
					}
				}
				return Json.fail("公告不存在");
			}
		});
	}
}
