package com.talsarel.personreadbean.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talsarel.personreadbean.MainActivity;
import com.talsarel.personreadbean.common.util.UserUtil;

import host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginJobTest {

	@BeforeClass
	public static void server() {
		AppHost.startServer();
	}

	@Test
	public void parentWithTwoChildrenLogsInAndChoosesTheSecond() {
		AppHost host = new AppHost(System.out);
		Activity a = host.login("13800000001", "123456", 1);
		host.print();
		assertTrue(a instanceof MainActivity);
		assertEquals(2, UserUtil.getUserList().size());
		assertEquals(UserUtil.getUserList().get(1).getBaby_id(), UserUtil.getmUser().getBaby_id());
	}
}
