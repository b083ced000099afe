package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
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
import com.jy.chatroomsdk.ChatRoomService;
import com.jy.chatroomsdk.bean.MessageBean;

public class ChatRoomFragment2Test extends AppTestBase {

	@Test
	public void tab2ShowsTheRoomSendsTextAndRefusesEmptyText() throws Exception {
		MainActivity main = startMain();
		// the chat fragment started the service (U9Chat.initialize); Robolectric only records that
		Intent started;
		do {
			started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started != null && !ChatRoomService.class.getName().equals(started.getComponent().getClassName()));
		assertNotNull(started);
		// created as Android does on that start (the controller's create() would idle the main looper)
		ChatRoomService service = Robolectric.buildService(ChatRoomService.class, started).get();
		service.onCreate();
		service.onStartCommand(started, 0, 1);
		final List<String> sends = new ArrayList<String>();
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
		final List<Object> seed = Json.list(Json.read("chat/messages.json"));
		waitFor("the room's messages", () -> list.getAdapter().getCount() == seed.size());
		for (int i = 0; i < seed.size(); i++) {
			assertEquals(Json.obj(seed.get(i)).get("msg"), ((MessageBean) list.getAdapter().getItem(i)).getMsg());
		}
		Map<String, Object> second = Json.obj(seed.get(1));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(second.get("msg"), ((TextView) row.findViewById(R.id.u9_chat_item_des)).getText().toString());
		assertEquals(second.get("name"), ((TextView) row.findViewById(R.id.u9_chat_item_name)).getText().toString());

		// a text and a face go to the server and come back as the user's own message
		EditText edit = (EditText) main.findViewById(R.id.u9_chat_edittext);
		edit.setText("  九点见 ");
		edit.setSelection(edit.length());
		main.findViewById(R.id.u9_chat_face).performClick();
		GridView faces = (GridView) main.findViewById(R.id.u9_chat_faces);
		assertEquals(View.VISIBLE, faces.getVisibility());
		// a face goes in as the number of the picture its cell shows
		ImageView face = (ImageView) faces.getAdapter().getView(65, null, faces);
		String picture = main.getResources().getResourceEntryName(Shadows.shadowOf(face.getDrawable()).getCreatedFromResId());
		faces.performItemClick(face, 65, 65);
		final String text = "九点见 #" + picture.substring("u9_f".length());
		assertEquals("  " + text, edit.getText().toString());
		main.findViewById(R.id.u9_chat_send).performClick();
		final long sent = System.currentTimeMillis();
		assertEquals("", edit.getText().toString());
		final ListAdapter adapter = list.getAdapter();
		waitFor("the sent message", () -> adapter.getCount() == seed.size() + 1);
		assertEquals(Arrays.asList(text), sends);
		assertEquals(text, ((MessageBean) adapter.getItem(seed.size())).getMsg());
		View mine = adapter.getView(seed.size(), null, list);
		assertEquals("我", ((TextView) mine.findViewById(R.id.u9_chat_item_name)).getText().toString());
		assertNotNull(mine.findViewById(R.id.u9_chat_item_icon));

		// an empty text, once the fragment's 5 s between sends are over: its hint, nothing sent
		waitFor("the 5 s between sends", () -> System.currentTimeMillis() - sent > 5000);
		main.findViewById(R.id.u9_chat_send).performClick();
		assertEquals("请输入..", ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(1, sends.size());
		assertEquals(seed.size() + 1, adapter.getCount());
	}
}
