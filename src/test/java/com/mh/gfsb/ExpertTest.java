/*
 * Drives the expert-consultation flows end to end: an expert logs in and leaves with two presses
 * of back, a farmer pages through the experts of a field, lists show a retry image when loading
 * fails and recover afterwards, a farmer's question reaches an expert, and the two of them chat,
 * along with the expert profile, the Wifi check before a class video and the technology and atlas
 * tabs. The static helpers at the top read the texts of list rows, count data rows, build the
 * activity that an earlier tap asked for, and sign in as a farmer (type "1") or an expert (type
 * "2"). ExpertMessageTest reuses shown, farmerHome and settle. Each test starts against a fresh
 * backend built in Host's @Before method.
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mh.gfsb.chat.ChatActivity;
import com.mh.gfsb.chat.ExpertChatActivity;
import com.mh.gfsb.expert.AdviseExpertActivity;
import com.mh.gfsb.expert.ExpertActivity;
import com.mh.gfsb.expert.ExpertInformActivity;
import com.mh.gfsb.expert.ExpertMainActivity;
import com.mh.gfsb.expert.ExpertPersonActivity;
import com.mh.gfsb.expert.MicroClassActivity;
import com.mh.gfsb.expert.TechnologyActivity;
import com.mh.gfsb.expert.TechnologyDescActivity;
import com.mh.gfsb.person.MyInformationActivity;
import com.mh.gfsb.person.QuestionActivity;

import backend.Backend;

public class ExpertTest extends Host {

	/** The texts the list's rows show in view {@code textId} (header rows left out). */
	static List<String> shown(ListView list, int textId) {
		// A list without an adapter yields an empty result. Otherwise each row is inflated anew
		// through getView with a null convertView, so the texts come straight from the adapter's
		// data, whether or not the row is currently on screen.
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter; taking the wrapped
		// adapter leaves the header rows out of the count and out of the indices.
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	static int rows(ListView list) {
		// Counts data rows only: for example, a list with one header, no footer and getCount of 21
		// yields 20.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the actual ListView, and getRefreshableView returns
		// that inner list.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		// Unlike Host.next, this returns the controller, so a test can later pause the chat
		// screens it opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static ExpertActivity field(int typeid) {
		// Builds the field menu directly, with the typeid extra that the home's field tiles send
		// (HomeActivityTest expects 1 to 4).
		return Robolectric.buildActivity(ExpertActivity.class, new Intent().putExtra("typeid", typeid)).setup().get();
	}

	static HomeActivity farmerHome(int tab) throws Exception {
		signIn("13800000001", "123456", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioGroup) home.findViewById(R.id.rg_main_menu)).check(tab);
		return home;
	}

	static ExpertMainActivity expertHome(String username) throws Exception {
		signIn(username, "123456", "2");
		return Robolectric.buildActivity(ExpertMainActivity.class).setup().get();
	}

	static void send(Activity chat, String message) throws Exception {
		// Clearing the toasts first stops the wait below from matching an older success toast;
		// without this, a second send in the same test would pass at once.
		ShadowToast.reset();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(message);
		chat.findViewById(R.id.btn_send).performClick();
		toast("发送成功！");
	}

	@Test
	public void expertLogsInToTheQuestionListAndLeavesWithTwoBacks() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.rbtn_login_expert).performClick();
		((EditText) login.findViewById(R.id.auto_login_username)).setText("13900000001");
		((EditText) login.findViewById(R.id.et_login_userpassword)).setText("123456");
		login.findViewById(R.id.btn_login_log).performClick();
		LoadingActivity loading = next(login, LoadingActivity.class);
		// LoadingActivity finishes only after it has handled the login reply, and it has started
		// the next screen by then.
		waitFor(() -> loading.isFinishing());
		ExpertMainActivity main = next(loading, ExpertMainActivity.class);
		ListView questions = (ListView) main.findViewById(R.id.lv_expert_information);
		waitFor(() -> shown(questions, R.id.tv_myinform_expertname).equals(Arrays.asList("张农")));
		assertEquals(Arrays.asList("0"), shown(questions, R.id.tv_person_myinformnums));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the "press again to exit" toast and leaves the screen
		// open; the second press finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void farmerPagesThroughTheExpertsOfAField() throws Exception {
		HomeActivity home = farmerHome(R.id.expert);
		home.findViewById(R.id.rl_expert_zhongzhi).performClick();
		ExpertActivity menu = next(home, ExpertActivity.class);
		menu.findViewById(R.id.expert_relativeLayout1).performClick();
		ExpertInformActivity inform = next(menu, ExpertInformActivity.class);
		ListView experts = list(inform, R.id.pull_refresh_list);
		// The first page holds 20 experts, and pulling up loads page 2, which adds one more row,
		// making 21.
		waitFor(() -> rows(experts) == 20);
		assertEquals("种植业", shown(experts, R.id.tv_expert_type).get(0));
		PullToRefreshListView pull = (PullToRefreshListView) inform.findViewById(R.id.pull_refresh_list);
		inform.new innerOnRefreshListener().onPullUpToRefresh(pull);
		waitFor(() -> rows(experts) == 21);
		assertEquals("王专家", shown(experts, R.id.tv_expert_name).get(20));
		inform.new innerOnRefreshListener().onPullUpToRefresh(pull);
		// The second pull up is checked without waiting, so the last-page toast is shown right
		// away, within the listener call itself.
		assertEquals("已到达最后一页！", ShadowToast.getTextOfLatestToast());
		// ListView positions include the pull-to-refresh header, so position 21 is data row 20,
		// the expert added by page 2; the advise screen must receive that expert's id.
		experts.performItemClick(null, 21, 0);
		assertEquals(1, next(inform, AdviseExpertActivity.class).getIntent().getIntExtra("expertId", 0));
	}

	@Test
	public void failedListsShowTheRetryImageUntilALoadSucceeds() throws Exception {
		backend.stop();
		ExpertActivity menu = field(1);
		menu.findViewById(R.id.expert_relativeLayout1).performClick();
		ExpertInformActivity inform = next(menu, ExpertInformActivity.class);
		menu.findViewById(R.id.expert_relativeLayout2).performClick();
		MicroClassActivity micro = next(menu, MicroClassActivity.class);
		// Both screens fail to load while the backend is down, and the test then expects each one
		// to replace its list with the retry image.
		toast("加载数据失败，请检查网络设置或者稍后加载！");
		for (Activity a : new Activity[] { inform, micro }) {
			waitFor(() -> a.findViewById(R.id.iv_load_faile).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, a.findViewById(R.id.listrelative).getVisibility());
		}
		// The new backend listens on a different free port, so the proxy port has to follow it
		// before the retry taps are made.
		backend = new Backend(0);
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		for (Activity a : new Activity[] { inform, micro }) {
			// Tapping the retry image reloads the list, which must show the list layout again and
			// hide the image.
			a.findViewById(R.id.iv_load_faile).performClick();
			waitFor(() -> a.findViewById(R.id.listrelative).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, a.findViewById(R.id.iv_load_faile).getVisibility());
		}
		assertEquals(20, rows(list(inform, R.id.pull_refresh_list)));
		// After the retry, each list holds a full first page: 20 experts and the 3 seed classes.
		assertEquals(3, rows(list(micro, R.id.pull_refresh_list)));
	}

	@Test
	public void aRetryAfterAFailedPullUpPagesOnFromPageTwo() throws Exception {
		for (int i = 0; i < 19; i++) { // 21 classes and 21 technology entries of the field: a second page of one
			if (i < 18) {
				// Each copy is a new JSONObject parsed from the row with id 1. The seed holds 3
				// classes and 2 technology entries, so 3 + 18 = 21 and 2 + 19 = 21.
				backend.insert("microclasses", new JSONObject(backend.find("microclasses", "id", 1).toString()));
			}
			backend.insert("knowledge", new JSONObject(backend.find("knowledge", "id", 1).toString()));
		}
		ExpertActivity menu = field(1);
		menu.findViewById(R.id.expert_relativeLayout2).performClick();
		MicroClassActivity micro = next(menu, MicroClassActivity.class);
		menu.findViewById(R.id.expert_relativeLayout3).performClick();
		TechnologyActivity tech = next(menu, TechnologyActivity.class);
		for (PullToRefreshListView pull : new PullToRefreshListView[] { (PullToRefreshListView) micro.findViewById(R.id.pull_refresh_list),
				(PullToRefreshListView) tech.findViewById(R.id.pull_refresh_list_technology) }) {
			// Both screens use the same id for the retry image, so it is looked up from the root
			// view of each list.
			View retry = pull.getRootView().findViewById(R.id.iv_load_faile);
			waitFor(() -> rows(pull.getRefreshableView()) == 20);
			unreachable(() -> { // page 2 fails
				pull(pull, true);
				waitFor(() -> retry.getVisibility() == View.VISIBLE);
			});
			// By now unreachable has pointed the proxy back at the backend, so this retry succeeds
			// and hides the image again.
			retry.performClick();
			waitFor(() -> retry.getVisibility() == View.GONE);
			// The pull after the retry must ask for page 2 again, not page 3, which is why the
			// list ends up with exactly 21 rows.
			pull(pull, true);
			waitFor(() -> rows(pull.getRefreshableView()) == 21);
		}
	}

	/** Runs the main looper for a second, long enough for replies still on their way to land. */
	static void settle() throws Exception {
		// Runs the looper every 20 ms until one second of wall time has passed, so replies
		// arriving on other threads get handled.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
	}

	@Test
	public void screensLeftBeforeTheirRepliesArriveStayQuiet() throws Exception {
		// ExpertMainActivity needs a signed-in expert before its request can be made.
		signIn("13900000001", "123456", "2");
		synchronized (backend) { // the backend answers once both screens are left
			// Both screens go through their whole lifecycle while the lock is held. The following
			// settle lets their replies arrive after they have been destroyed, and the test passes
			// if nothing throws.
			Robolectric.buildActivity(TechnologyActivity.class, new Intent().putExtra("typeid", 1)).setup().pause().stop().destroy();
			Robolectric.buildActivity(ExpertMainActivity.class).setup().pause().stop().destroy();
		}
		settle();
	}

	@Test
	public void farmersQuestionReachesTheExpert() throws Exception {
		signIn("13800000001", "123456", "1");
		// Field typeid 2 lists exactly one expert in the seed data.
		ExpertInformActivity inform = Robolectric.buildActivity(ExpertInformActivity.class,
				new Intent().putExtra("typeid", 2)).setup().get();
		ListView experts = list(inform, R.id.pull_refresh_list);
		waitFor(() -> shown(experts, R.id.tv_expert_name).equals(Arrays.asList("赵专家")));
		ListAdapter rows = ((HeaderViewListAdapter) experts.getAdapter()).getWrappedAdapter();
		// The tap goes to the row's consult view rather than to the row, and it must open
		// AdviseExpertActivity.
		rows.getView(0, null, experts).findViewById(R.id.expert_online_relative2).performClick();
		AdviseExpertActivity advise = next(inform, AdviseExpertActivity.class);
		EditText content = (EditText) advise.findViewById(R.id.et_expertadvise_content);
		// An empty field and a field holding only spaces lead to two different toasts, and only a
		// real text is sent.
		advise.findViewById(R.id.btn_expert_advise_commit).performClick();
		assertEquals("留言不能为空！！", ShadowToast.getTextOfLatestToast());
		content.setText("   ");
		advise.findViewById(R.id.btn_expert_advise_commit).performClick();
		toast("留言内容不能为空");
		content.setText("猪不吃食怎么办？");
		advise.findViewById(R.id.btn_expert_advise_commit).performClick();
		toast("恭喜你，留言成功！！");
		// After a successful send, the input field is cleared.
		assertEquals("", content.getText().toString());

		// The question goes to the expert listed under typeid 2, so that expert's account has to
		// be the one that logs in to see it.
		ExpertMainActivity main = expertHome("13900000002");
		ListView questions = (ListView) main.findViewById(R.id.lv_expert_information);
		// The question count of 1 shows that the question just sent has reached this expert.
		waitFor(() -> shown(questions, R.id.tv_person_myinformnums).equals(Arrays.asList("1")));
		questions.performItemClick(null, 0, 0);
		ActivityController<ExpertChatActivity> chat = open(main, ExpertChatActivity.class);
		assertEquals("张农", text(chat.get(), R.id.tv_title));
		ListView talk = (ListView) chat.get().findViewById(R.id.overScrollListView1);
		waitFor(() -> shown(talk, R.id.messge_to).equals(Arrays.asList("猪不吃食怎么办？")));
		chat.pause();
	}

	@Test
	public void farmerAndExpertChatAndEachSeesTheOthersMessages() throws Exception {
		HomeActivity home = farmerHome(R.id.user);
		home.findViewById(R.id.ll_user_myinformation).performClick();
		MyInformationActivity info = next(home, MyInformationActivity.class);
		ListView experts = (ListView) info.findViewById(R.id.lv_person_information);
		waitFor(() -> shown(experts, R.id.tv_myinform_expertname).equals(Arrays.asList("王专家")));
		assertEquals(Arrays.asList("1"), shown(experts, R.id.tv_person_myinformnums));
		experts.performItemClick(null, 0, 0);
		ActivityController<ChatActivity> farmer = open(info, ChatActivity.class);
		assertEquals("王专家", text(farmer.get(), R.id.tv_title));
		ListView farmerTalk = (ListView) farmer.get().findViewById(R.id.overScrollListView1);
		// The seed conversation holds two messages, and the second is the expert's answer.
		waitFor(() -> shown(farmerTalk, R.id.messge_to).size() == 2);
		assertEquals("可能缺氮，建议追施尿素。", shown(farmerTalk, R.id.messge_to).get(1));
		send(farmer.get(), "谢谢，还需要浇水吗？");
		// The farmer's own sent message is appended to the list, which makes three.
		waitFor(() -> shown(farmerTalk, R.id.messge_to).size() == 3);

		ExpertMainActivity main = expertHome("13900000001");
		ListView questions = (ListView) main.findViewById(R.id.lv_expert_information);
		waitFor(() -> shown(questions, R.id.tv_person_myinformnums).equals(Arrays.asList("1")));
		questions.performItemClick(null, 0, 0);
		ActivityController<ExpertChatActivity> expert = open(main, ExpertChatActivity.class);
		ListView expertTalk = (ListView) expert.get().findViewById(R.id.overScrollListView1);
		// The expert's chat shows the same three messages as the farmer's.
		waitFor(() -> shown(expertTalk, R.id.messge_to).size() == 3);
		send(expert.get(), "需要，保持土壤湿润。");
		// the farmer's open chat picks the answer up by itself within its 5-second refresh
		waitFor(() -> shown(farmerTalk, R.id.messge_to).size() == 4);
		ListAdapter bubbles = ((HeaderViewListAdapter) farmerTalk.getAdapter()).getWrappedAdapter();
		// The fourth bubble (index 3) is the expert's new answer, and the test expects it to be
		// inflated with a left_container.
		View answer = bubbles.getView(3, null, farmerTalk);
		assertEquals("需要，保持土壤湿润。", ((TextView) answer.findViewById(R.id.messge_to)).getText().toString());
		assertNotNull(answer.findViewById(R.id.left_container));
		farmer.pause();
		expert.pause();
	}

	@Test
	public void questionListReplyOpensTheChat() throws Exception {
		QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		ListView rows = (ListView) question.findViewById(R.id.lv_question_resolver);
		// The five rows are checked right after setup without waiting, so this list does not
		// depend on a backend reply.
		assertEquals(5, shown(rows, R.id.tv_question_name).size());
		// The reply view inside the first row must start ChatActivity.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_question_huifu).performClick();
		open(question, ChatActivity.class).pause();
	}

	@Test
	public void expertsPageShowsTheProfile() throws Exception {
		ExpertMainActivity main = expertHome("13900000001");
		((RadioGroup) main.findViewById(R.id.rg_main_menu)).check(R.id.rbtn_expert_person);
		assertEquals("王专家", text(main, R.id.tv_username));
		assertEquals("13900000001", text(main, R.id.tv_user_phone));
		assertEquals("种植业", text(main, R.id.tv_user_leadingesta));
		main.findViewById(R.id.ll_user_person_message).performClick();
		ExpertPersonActivity person = next(main, ExpertPersonActivity.class);
		assertEquals("王专家", text(person, R.id.tv_user_name2));
		assertEquals("13900000001", text(person, R.id.tv_user_phone));
		assertEquals("种植业", text(person, R.id.tv_user_leadingesta));
	}

	@Test
	public void microClassOpensOnlyOnWifi() throws Exception {
		ExpertActivity menu = field(1);
		menu.findViewById(R.id.expert_relativeLayout2).performClick();
		MicroClassActivity micro = next(menu, MicroClassActivity.class);
		ListView classes = list(micro, R.id.pull_refresh_list);
		waitFor(() -> shown(classes, R.id.tv_micro_item_title).size() == 3);
		assertEquals("小麦春季管理", shown(classes, R.id.tv_micro_item_title).get(0));
		// Three classes fit on one page, so a pull up shows the last-page toast immediately.
		micro.new innerOnRefreshListener().onPullUpToRefresh((PullToRefreshListView) micro.findViewById(R.id.pull_refresh_list));
		assertEquals("已到达最后一页！", ShadowToast.getTextOfLatestToast());
		// Position 1 is the first class because the header counts as a position. With no Wifi
		// connection, tapping it offers a dialog instead of playing the video.
		classes.performItemClick(null, 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wifi连接不可用,是否进行设置?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the looper lets the handler of the positive button start the Wifi settings
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(micro).getNextStartedActivity().getAction());
		ConnectivityManager cm = (ConnectivityManager) micro.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marking Wifi as connected in the shadow ConnectivityManager makes the next tap skip the
		// dialog.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Position 2 is the second class, and the tap must open its video address with
		// ACTION_VIEW.
		classes.performItemClick(null, 2, 0);
		Intent view = shadowOf(micro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://video.example/class/2", view.getDataString());
	}

	@Test
	public void technologyAndAtlasTabsOpenTheirItems() throws Exception {
		ExpertActivity menu = field(1);
		menu.findViewById(R.id.expert_relativeLayout3).performClick();
		TechnologyActivity tech = next(menu, TechnologyActivity.class);
		ListView knowledge = list(tech, R.id.pull_refresh_list_technology);
		waitFor(() -> shown(knowledge, R.id.tv_technology_item_title).equals(Arrays.asList("小麦测土配方施肥", "玉米合理密植")));
		((RadioGroup) tech.findViewById(R.id.rg_technology)).check(R.id.rb_tupu);
		ListView atlas = list(tech, R.id.pull_refresh_list_tupu);
		waitFor(() -> shown(atlas, R.id.tv_technology_item_title).equals(Arrays.asList("小麦锈病图谱", "玉米螟图谱")));
		// Position 1 is the first atlas row once the header is counted, which is why the detail
		// shows the first atlas title.
		atlas.performItemClick(null, 1, 0);
		TechnologyDescActivity desc = next(tech, TechnologyDescActivity.class);
		assertEquals("小麦锈病图谱", text(desc, R.id.tv_technology_title));
		assertEquals("    叶片出现橙黄色孢子堆。", text(desc, R.id.tv_technology_content));
		// The "more" link starts a view of the site's address.
		desc.findViewById(R.id.tv_policy_more).performClick();
		assertEquals("http://chinesefarmer.cn/", shadowOf(desc).getNextStartedActivity().getDataString());

		// Field 2 has no technology entries, so its technology screen reports that with a toast
		// instead of showing rows.
		ExpertActivity breeding = field(2);
		breeding.findViewById(R.id.expert_relativeLayout3).performClick();
		next(breeding, TechnologyActivity.class);
		toast("暂时没有技术知识！");
	}
}
