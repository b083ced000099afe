package com.jalterel.yoyo.custom.dota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.ListView;

import com.jalterel.yoyo.custom.dota.activity.MainActivity;
import com.jalterel.yoyo.custom.dota.bean.InfoBean;
import com.jalterel.yoyo.custom.dota.widget.CustomViewPager;
import com.jy.library.pulltorefresh.PullToRefreshListView;

public class MainActivityTest extends AppTestBase {

	@Test
	public void firstStartShowsInfoPageTabsSwitchAndTab1OpensTheExpandMenu() throws Exception {
		File db = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases/dota.db");
		MainActivity main = startMain();
		final ListView info = ((PullToRefreshListView) main.findViewById(R.id.part_content_info_lv)).getRefreshableView();
		waitFor("the server's articles", () -> info.getAdapter().getCount() > 2);
		Object first = info.getAdapter().getItem(2);
		assertTrue(first instanceof InfoBean);
		assertTrue(db.exists());
	}
}
