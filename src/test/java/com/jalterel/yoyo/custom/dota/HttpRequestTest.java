package com.jalterel.yoyo.custom.dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalterel.yoyo.custom.dota.bean.InfoDetailBean;
import com.jalterel.yoyo.custom.dota.bean.InfoListBean;

/** HttpRequest against the replacement server: what each family of calls hands to the caller's Handler. */
public class HttpRequestTest extends AppTestBase {

	private final List<Message> replies = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	private Message reply(int what) {
		waitFor("reply " + what, () -> !replies.isEmpty());
		Message msg = replies.remove(0);
		assertEquals(what, msg.what);
		return msg;
	}

	@Test
	public void infoListPagesDetailAndServerError() throws Exception {
		HttpRequest http = HttpRequest.getInstance();
		// the server's 23 info articles (news/articles.json, _site info), newest first, 20 a page
		http.getInfoList(handler, 1);
		InfoListBean page1 = (InfoListBean) reply(HttpConfig.GET_INFO_LIST_SUCCESS).obj;
		http.getInfoList(handler, 2);
		InfoListBean page2 = (InfoListBean) reply(HttpConfig.GET_INFO_LIST_SUCCESS).obj;
		assertEquals(23, page1.getCount());
		assertEquals(20, page1.getData().size());
		assertEquals("1001", page1.getData().get(0).getId());
		assertEquals(3, page2.getData().size());
		assertEquals("1021", page2.getData().get(0).getId());
		assertNotEquals(page1.getData().get(0).getTitle(), page2.getData().get(0).getTitle());

		http.getArticleDetail(handler, "1021", HttpConfig.VALUE_FROM_INFO);
		InfoDetailBean detail = (InfoDetailBean) reply(HttpConfig.GET_ARTICLE_DETAIL_SUCCESS).obj;
		assertEquals(page2.getData().get(0).getTitle(), detail.getData().getTitle());
		assertTrue(detail.getData().getContent().contains("<p>"));

		server.failRequests("syappapi03.gameportal.example/list.ashx");
		try {
			http.getInfoList(handler, 1);
			assertEquals("获取数据失败", reply(HttpConfig.GET_INFO_LIST_FAILURE).obj);
		} finally {
			server.failRequests(null);
		}
	}

	@Test
	public void loginWithWrongPasswordFailsAndWithRightOneStoresUid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// users.json: yoyo / yoyo123 is uid 10001
		HttpRequest.getInstance().getLogin(app, handler, "yoyo", "wrong");
		assertEquals("用户名或密码错误", reply(HttpConfig.OF_LOGIN_FAILURE).obj);
		assertFalse(UIHelper.isLogin(app));

		HttpRequest.getInstance().getLogin(app, handler, "yoyo", "yoyo123");
		assertEquals("10001", reply(HttpConfig.OF_LOGIN_SUCCESS).obj);
		assertTrue(UIHelper.isLogin(app));
		assertEquals("10001", UIHelper.getUid(app));
		assertEquals("yoyo", UIHelper.getUserName(app));
	}
}
