/*
 * Exercises the message screens against the in-process backend that Host starts: the system list
 * opened from the home tile and its detail page, a failed load, a screen left before its reply,
 * personal messages stored from pushed notifications and deleted by a long press, and the push
 * binding together with notification taps. Each test builds activities with Robolectric and then
 * runs the main looper through waitFor until the asynchronous replies have been handled. The
 * helpers shown and farmerHome come from ExpertTest, while next, text, toast and backend come from
 * Host.
 */
package com.mh.gfsb;

import static com.mh.gfsb.ExpertTest.farmerHome;
import static com.mh.gfsb.ExpertTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mh.gfsb.baidupush.MyPushMessage;
import com.mh.gfsb.message.MessageActivity;
import com.mh.gfsb.message.MessageDescActivity;

public class ExpertMessageTest extends Host {

	/**
	 * Signs the seed farmer in, opens the home on its index tab and taps the message tile. next
	 * then asserts that MessageActivity was asked for and builds it from that same intent, so the
	 * screen gets the extras the home sent.
	 */
	private static MessageActivity messages() throws Exception {
		HomeActivity home = farmerHome(R.id.index);
		home.findViewById(R.id.iv_index_message).performClick();
		return next(home, MessageActivity.class);
	}

	@Test
	public void homeTileShowsTheSystemMessages() throws Exception {
		MessageActivity messages = messages();
		assertTrue(((RadioButton) messages.findViewById(R.id.rb_systemmessage)).isChecked());
		ListView list = (ListView) messages.findViewById(R.id.lv_system_message);
		// The rows appear only after the backend reply is handled on the main looper, so the test
		// waits until both descriptions are present in this order instead of asserting at once.
		waitFor(() -> shown(list, R.id.tv_system_message_desc).equals(Arrays.asList("春耕农资补贴发放通知", "农业技术培训报名")));
		// Position 1 is the second row, so the detail screen must show the second message's title,
		// date, content and contact line.
		list.performItemClick(null, 1, 0);
		MessageDescActivity desc = next(messages, MessageDescActivity.class);
		assertEquals("农业技术培训报名", text(desc, R.id.tv_message_title));
		assertEquals("2024-03-05", text(desc, R.id.tv_message_date));
		assertEquals("县农技站将举办小麦栽培培训。", text(desc, R.id.tv_message_content));
		assertEquals("咨询电话 0531-00000000", text(desc, R.id.tv_mingpian));
	}

	@Test
	public void systemMessagesWithoutNetworkSayNetworkError() throws Exception {
		// With the backend stopped before the screen is built, its first request fails and the
		// screen must report this with the network-error toast.
		backend.stop();
		Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("messageType", "systemMessage")).setup();
		toast("网络异常");
	}

	@Test
	public void systemMessagesLeftBeforeTheReplyArrivesStayQuiet() throws Exception {
		synchronized (backend) { // the backend answers once the screen is left
			Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("messageType", "systemMessage")).setup().pause().stop().destroy();
		}
		// settle keeps the looper running for a second after the lock is released, so the late
		// reply reaches a destroyed screen; the test passes as long as nothing throws.
		ExpertTest.settle();
	}

	@Test
	public void pushedPersonalMessagesAreListedAndDeleted() throws Exception {
		MessageActivity messages = messages();
		Application app = RuntimeEnvironment.getApplication();
		MyPushMessage push = new MyPushMessage();
		// The first title is plain, while the second starts with the app's system prefix; the
		// count of 1 below expects only the plain one to be listed as a personal message.
		push.onNotificationArrived(app, "贷款审核通过", "您的贷款申请已通过", null);
		push.onNotificationArrived(app, prefix() + "系统维护", "今晚系统维护", null);
		((RadioButton) messages.findViewById(R.id.rb_mymessage)).performClick();
		ExpandableListView list = (ExpandableListView) messages.findViewById(R.id.exlv_mymessage);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(1, groups.getGroupCount());
		Thread.sleep(2); // stored messages are keyed by their millisecond
		push.onNotificationArrived(app, "保险受理", "您的投保已受理", null);
		// The third push arrives while the screen is open, and the adapter that was already read
		// must grow to two groups without the screen being rebuilt.
		waitFor(() -> groups.getGroupCount() == 2);
		list.expandGroup(0);
		// a long press on the first message's body offers to delete that message
		list.getOnItemLongClickListener().onItemLongClick(list, groups.getChildView(0, 0, true, null, list), 1, 0);
		// Item 0 of the dialog deletes group 0, the first plain message, so the only group left,
		// now at index 0, is the message pushed last.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, groups.getGroupCount());
		assertEquals("保险受理", ((TextView) groups.getGroupView(0, false, null, list)
				.findViewById(R.id.tv_mymessage_parent)).getText().toString());
	}

	@Test
	public void pushBindingIsStoredAndATappedNotificationOpensItsMessages() throws Exception {
		farmerHome(R.id.index);
		Application app = RuntimeEnvironment.getApplication();
		new MyPushMessage().onBind(app, 0, "app1", "device-42", "4321", "r1");
		Map<String, String> login = new HashMap<String, String>();
		login.put("flag", "1");
		login.put("type", "1");
		login.put("username", "13800000001");
		login.put("passwd", "123456");
		// The binding reaches the backend asynchronously, so the test polls the stored user record
		// through the login query until it carries the device id, then checks the channel id in a
		// fresh read.
		waitFor(() -> "device-42".equals(backend.answer("VipUserInter", login).getJSONObject("vipuser").getString("deviceid")));
		JSONObject user = backend.answer("VipUserInter", login).getJSONObject("vipuser");
		assertEquals("4321", user.getString("channelId"));

		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.clearNextStartedActivities();
		new MyPushMessage().onNotificationClicked(app, "贷款审核通过", "您的贷款申请已通过", null);
		Intent open = shadowApp.getNextStartedActivity(); // the newest first: the message screen over the home
		// The next started intent after the message screen is the home that sits beneath it.
		assertEquals(HomeActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// The intent built from a tapped plain notification must open the screen with the
		// personal-message tab already checked.
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		assertTrue(((RadioButton) messages.findViewById(R.id.rb_mymessage)).isChecked());

		new MyPushMessage().onNotificationClicked(app, prefix() + "系统维护", "今晚系统维护", null);
		// A title that carries the prefix opens the message screen with messageType set to
		// systemMessage instead.
		assertEquals("systemMessage", shadowApp.getNextStartedActivity().getStringExtra("messageType"));
	}

	/** The title prefix that marks the app's own system notifications. */
	private static String prefix() throws Exception {
		// Reads the private field from a fresh instance by reflection, so the tests use whatever
		// prefix the class holds rather than a copy of it.
		Field field = MyPushMessage.class.getDeclaredField("mZnbString");
		field.setAccessible(true);
		return (String) field.get(new MyPushMessage());
	}
}
