/*
 * Exercises the main screen's Mine tab. One test registers, logs in, logs out and restarts,
 * building each login or register screen from the intent the previous screen started and handing
 * results back by hand. The other test saves favourite rows straight into the app's FinalDb and
 * deletes them through the page's edit mode. showsProfile and assertLoggedOut check together the
 * name label, the login prompt and the page's own top-right button, which switch with the login
 * state.
 */
package com.jalterel.yoyo.custom.dota.fragment;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterel.yoyo.custom.dota.AppConfig;
import com.jalterel.yoyo.custom.dota.AppTestBase;
import com.jalterel.yoyo.custom.dota.R;
import com.jalterel.yoyo.custom.dota.YoYoDotaApplication;
import com.jalterel.yoyo.custom.dota.activity.LoginWinActivity;
import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.activity.RegisterActivity;
import com.jalterel.yoyo.custom.dota.downloader.VideoFileInfo;
import com.jy.library.db.FinalDb;

public class MineFragmentTest extends AppTestBase {

	private MainActivity openMine() {
		// Each call starts a new main screen. A second call therefore acts as a restart that must
		// pick up the stored login.
		MainActivity main = startMain();
		main.findViewById(R.id.main_bottom_tab_4).performClick();
		idle();
		return main;
	}

	/** The Mine page's own top-right button (every page of the main screen has one). */
	private static View logoutButton(Activity main) {
		// Climbs from the name label to the first ancestor holding a topbar_right_btn, so the
		// button found belongs to the Mine page rather than to another page with the same id.
		View v = main.findViewById(R.id.of_activity_mine_textview_name);
		while (v.findViewById(R.id.topbar_right_btn) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(R.id.topbar_right_btn);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static boolean showsProfile(Activity main, String name) {
		TextView tv = (TextView) main.findViewById(R.id.of_activity_mine_textview_name);
		// Returns false instead of asserting, so waitFor can poll it.
		return tv.isShown() && name.equals(tv.getText().toString())
				&& main.findViewById(R.id.of_activity_mine_textview_click_login).getVisibility() == View.GONE
				&& logoutButton(main).getVisibility() == View.VISIBLE;
	}

	private static void assertLoggedOut(Activity main) {
		assertEquals(View.GONE, main.findViewById(R.id.of_activity_mine_textview_name).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.of_activity_mine_textview_click_login).getVisibility());
		assertEquals(View.GONE, logoutButton(main).getVisibility());
	}

	/** Taps the login prompt and starts the login screen it asks for. */
	private static LoginWinActivity openLogin(MainActivity main) {
		main.findViewById(R.id.of_activity_mine_textview_click_login).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
		// Confirms the Mine page started the login screen for a result with its own request code.
		assertEquals(AppConfig.REQUEST_CODE_MINE_TO_LOGIN, request.requestCode);
		return Robolectric.buildActivity(LoginWinActivity.class, request.intent).setup().get();
	}

	/** Hands a finished screen's result to the screen that started it, as Android does. */
	private static void deliverResult(Activity from, Activity to) {
		ShadowActivity shadow = Shadows.shadowOf(from);
		// The finished screen's own intent, result code and result intent are handed over, as if
		// Android returned them.
		Shadows.shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void registerLogInLogOutAndSeeTheProfileAgainAfterARestart() {
		final MainActivity main = openMine();
		assertLoggedOut(main);

		LoginWinActivity login = openLogin(main);
		login.findViewById(R.id.of_login_win_btn_reg).performClick();
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				Shadows.shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		type(register, R.id.of_regist_et_eml, "newbie@mail.example");
		type(register, R.id.of_regist_et_uname, "newbie");
		type(register, R.id.of_regist_et_pwd, "secret1");
		type(register, R.id.of_regist_et_pwdConfirm, "secret2");
		register.findViewById(R.id.of_regist_btn_sub).performClick();
		// Mismatched passwords are refused locally with a toast, and the screen stays open.
		assertEquals(register.getString(R.string.not_equal_in_two_pw_inputs), ShadowToast.getTextOfLatestToast());
		type(register, R.id.of_regist_et_pwdConfirm, "secret1");
		register.findViewById(R.id.of_regist_btn_sub).performClick();
		// Finishing is the only sign of a successful registration.
		waitFor("the registration", register::isFinishing);
		// a registration counts as a login: the register, then the login screen close with RESULT_OK
		deliverResult(register, login);
		// The login screen passes the registration's RESULT_OK on to the main screen.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		deliverResult(login, main);
		waitFor("the new user's profile", () -> showsProfile(main, "newbie"));

		logoutButton(main).performClick();
		assertLoggedOut(main);

		final LoginWinActivity login2 = openLogin(main);
		type(login2, R.id.of_login_win_et_uname, "newbie");
		type(login2, R.id.of_login_win_et_pwd, "secret9");
		login2.findViewById(R.id.of_login_win_btn_sub).performClick();
		// A wrong password is refused by the server, so the toast arrives asynchronously and the
		// screen stays open.
		waitFor("the server's refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login2, R.id.of_login_win_et_pwd, "secret1");
		login2.findViewById(R.id.of_login_win_btn_sub).performClick();
		waitFor("the login", login2::isFinishing);
		deliverResult(login2, main);
		waitFor("the profile after the login", () -> showsProfile(main, "newbie"));

		// the app started again while logged in shows the profile, and can log out
		final MainActivity again = openMine();
		// Polled because the stored login is shown only after the page reads it.
		waitFor("the stored login's profile", () -> showsProfile(again, "newbie"));
		logoutButton(again).performClick();
		assertLoggedOut(again);
	}

	@Test
	public void favouritesAreListedAndDeletedInEditMode() {
		MainActivity main = startMain();
		FinalDb db = YoYoDotaApplication.getInstance().getmFinalDb();
		for (String id : new String[] { "XNjk2ODg3ODM2", "XNzAxMjM0NTY3" }) {
			// the row the player's favourite button saves (MainActivity.playVideo's VideoFileInfo)
			VideoFileInfo info = new VideoFileInfo();
			info.setTitle("video " + id);
			info.setImg("http://img.gameportal.example/video.png");
			info.setVid("301");
			info.setYoukuid(id);
			info.setUrl("http://v.youku.com/v_show/id_" + id + ".html");
			// Saved before the tab opens, so the list reads both rows when the page is shown.
			db.save(info);
		}
		main.findViewById(R.id.main_bottom_tab_4).performClick();
		idle();
		ListView list = (ListView) main.findViewById(R.id.fragment_mine_listview_favorite);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("video XNjk2ODg3ODM2", ((TextView) list.getChildAt(0)
				.findViewById(R.id.item_favorite_vedio_listview_textview_name)).getText().toString());

		Button edit = (Button) main.findViewById(R.id.fragment_mine_button_favoriate_edit_or_del);
		assertEquals("编辑", edit.getText().toString());
		// The first tap enters edit mode, the item click marks a row, and the second tap deletes
		// the marked rows and restores the button's label.
		edit.performClick();
		idle();
		list.performItemClick(list.getChildAt(1), 1, 1);
		edit.performClick();
		idle();
		assertEquals("编辑", edit.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		// The deletion reaches both the adapter and the database, and the first saved row
		// survives.
		assertEquals(1, db.findAll(VideoFileInfo.class).size());
		assertEquals("XNjk2ODg3ODM2", db.findAll(VideoFileInfo.class).get(0).getYoukuid());

		edit.performClick();
		idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		edit.performClick();
		idle();
		// Deleting the last row shows the empty view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_mine_textview_favorite_empty).getVisibility());
		assertEquals(0, db.findAll(VideoFileInfo.class).size());

		// the page's view made again: the app's local broadcasts reach one receiver of the page
		for (Fragment page : main.getSupportFragmentManager().getFragments()) {
			if (page instanceof MineFragment) {
				remake(main, page);
			}
		}
		// LocalBroadcastManager's private mReceivers map is keyed by registered receiver. Exactly
		// one DssDownLoadReceiver must remain after the remake, so the old view's receiver must
		// have been unregistered.
		Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(main), "mReceivers");
		int mine = 0;
		for (Object receiver : receivers.keySet()) {
			mine += receiver instanceof MineFragment.DssDownLoadReceiver ? 1 : 0;
		}
		assertEquals(1, mine);
	}
}
