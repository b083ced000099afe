/*
 * Runs the chat tab end to end against the stub chat server. It checks that the room's seed
 * messages are listed, that a typed text with a face is sent once and shown as the user's own, and
 * that an empty text is refused once the send gap is over. After Back, OK and a new start, the
 * list must hold the seed plus the earlier text once, a new text must be added once, and another
 * user's message must arrive by poll. A local receiver records each send request the fragment
 * broadcasts to the chat service.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import stubs.Json;

import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jy.chatroomsdk.bean.MessageBean;

public class ChatRoomFragment2Test extends AppTestBase {

	@Test
	public void tab2ShowsTheRoomSendsTextRefusesEmptyTextAndListsOnceAfterAReopen() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		MainActivity main = first.get();
		// the chat fragment started the service (U9Chat.initialize)
		runServices();
		final List<String> sends = new ArrayList<String>();
		// Keeps only send requests from the chat service's action, so sends counts exactly what
		// the fragment asked the service to send.
		LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("CR_TYPE_SEND_CHAT".equals(intent.getStringExtra("TYPE"))) {
					sends.add(intent.getStringExtra("CR_TYPE_CONTENT"));
				}
			}
		}, new IntentFilter("com.jy.action.CHAT_ROOM_SERVICE_RECEIVER"));

		main.findViewById(R.id.main_bottom_tab_2).performClick();
		final ListView list = (ListView) main.findViewById(R.id.u9_chat_listview);
		// The same seed file the server serves; rows are compared with it in order by the msg
		// field.
		final List<Object> seed = Json.list(Json.read("chat/messages.json"));
		waitFor("the room's messages", () -> list.getAdapter().getCount() == seed.size());
		for (int i = 0; i < seed.size(); i++) {
			assertEquals(Json.obj(seed.get(i)).get("msg"), ((MessageBean) list.getAdapter().getItem(i)).getMsg());
		}
		Map<String, Object> second = Json.obj(seed.get(1));
		// getView with no recycled view builds a fresh row, so the test reads the texts the
		// adapter binds.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(second.get("msg"), ((TextView) row.findViewById(R.id.u9_chat_item_des)).getText().toString());
		assertEquals(second.get("name"), ((TextView) row.findViewById(R.id.u9_chat_item_name)).getText().toString());

		// a text and a face go to the server and come back as the user's own message
		EditText edit = (EditText) main.findViewById(R.id.u9_chat_edittext);
		// The surrounding spaces check that the box keeps them while the text that is sent is
		// trimmed.
		edit.setText("  九点见 ");
		// With the cursor at the end, the face is inserted after the typed text.
		edit.setSelection(edit.length());
		main.findViewById(R.id.u9_chat_face).performClick();
		GridView faces = (GridView) main.findViewById(R.id.u9_chat_faces);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// a face goes in as the number of the picture its cell shows
		ImageView face = (ImageView) faces.getAdapter().getView(65, null, faces);
		String picture = main.getResources().getResourceEntryName(Shadows.shadowOf(face.getDrawable()).getCreatedFromResId());
		faces.performItemClick(face, 65, 65);
		// For a resource named u9_fN the text ends in "#N", after the typed text's trailing space.
		final String text = "九点见 #" + picture.substring("u9_f".length());
		// The box keeps the two leading spaces in front of the text that will be sent.
		assertEquals("  " + text, edit.getText().toString());
		main.findViewById(R.id.u9_chat_send).performClick();
		// The send time is taken right after the click and starts the five-second gap, measured in
		// wall time.
		final long sent = System.currentTimeMillis();
		// Sending clears the box at once, before any reply arrives.
		assertEquals("", edit.getText().toString());
		// The adapter is kept so that later counts use this same instance.
		final ListAdapter adapter = list.getAdapter();
		waitFor("the sent message", () -> adapter.getCount() == seed.size() + 1);
		// Exactly one request, carrying the trimmed text.
		assertEquals(Arrays.asList(text), sends);
		assertEquals(text, ((MessageBean) adapter.getItem(seed.size())).getMsg());
		View mine = adapter.getView(seed.size(), null, list);
		assertEquals("我", ((TextView) mine.findViewById(R.id.u9_chat_item_name)).getText().toString());
		assertNotNull(mine.findViewById(R.id.u9_chat_item_icon));

		// an empty text, once the fragment's 5 s between sends are over: its hint, nothing sent
		waitFor("the 5 s between sends", () -> System.currentTimeMillis() - sent > 5000);
		main.findViewById(R.id.u9_chat_send).performClick();
		// The empty text gets its hint toast, and neither a send request nor a row follows.
		assertEquals("请输入..", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(1, sends.size());
		assertEquals(seed.size() + 1, adapter.getCount());

		// Back, then OK: the app finishes and stops the chat service; opened again, a new text is listed once
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// OK in the exit dialog finishes the activity; the controller then runs the lifecycle to
		// destroy, and runServices destroys the stopped chat service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		first.pause().stop().destroy();
		runServices();
		main = startMain();
		runServices();
		main.findViewById(R.id.main_bottom_tab_2).performClick();
		final ListView again = (ListView) main.findViewById(R.id.u9_chat_listview);
		// After the reopen, the earlier text must be listed once, not twice.
		waitFor("the room's messages again", () -> again.getAdapter().getCount() == seed.size() + 1);
		((EditText) main.findViewById(R.id.u9_chat_edittext)).setText("bars 又回来了");
		main.findViewById(R.id.u9_chat_send).performClick();
		// The wait ends as soon as the new text appears; the exact count is checked after the
		// other user's poll.
		waitFor("the new text", () -> again.getAdapter().getCount() > seed.size() + 1);
		// another user comes in and speaks two lines: the notice and the text come in one poll
		String conn = get("http://chat.example/?type=conn&auth=" + URLEncoder.encode("近卫军团", "UTF-8"));
		String key = Json.obj(Json.parse((String) Json.obj(Json.list(Json.parse(conn)).get(0)).get("msg"))).get("msg").toString();
		get("http://chat.example/?type=send&key=" + key + "&msg=" + URLEncoder.encode("欢迎\n回来", "UTF-8"));
		// The emulated clock does not run by itself here; moving it three seconds on lets delayed
		// main-looper work, such as a timed poll, come due.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		waitFor("the other user's text", () -> again.getAdapter().getCount() > seed.size() + 2);
		idle();
		// Exactly three rows beyond the seed: the user's two texts and the other user's one. The
		// join notice adds no row.
		assertEquals(seed.size() + 3, again.getAdapter().getCount());
		assertEquals("bars 又回来了", ((MessageBean) again.getAdapter().getItem(seed.size() + 1)).getMsg());
		assertEquals("欢迎\n回来", ((MessageBean) again.getAdapter().getItem(seed.size() + 2)).getMsg());
		View other = again.getAdapter().getView(seed.size() + 2, null, again);
		assertEquals("欢迎\n回来", ((TextView) other.findViewById(R.id.u9_chat_item_des)).getText().toString());
	}

}
