/*
 * Tests the wallet screens: the balance, the paged transaction list and its detail view,
 * withdrawals and their checks, binding an Alipay account with an SMS code, the account info and
 * update screens, and the older fragment-based balance screen. balance signs in and reaches
 * MyZhanghuActivity through the user page, loaded waits for the latest progress dialog to close,
 * and rows returns the list's own rows without the pull-to-refresh header. Request bodies are
 * encrypted with ThreeDES, so the test uses the same encrypt to queue extra withdrawals before
 * opening the screen.
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mh.gfsb.person.MyJiaoyiJiLu;
import com.mh.gfsb.person.MyZhanghuActivity;
import com.mh.gfsb.person.MyZhanghuActivity_before;
import com.mh.gfsb.person.MyZhanghuQuery;
import com.mh.gfsb.person.MyZhanghuUpdate;
import com.mh.gfsb.person.My_zhanghu_tixian;
import com.mh.gfsb.person.MyzhanghuBangding;
import com.mh.gfsb.utils.ThreeDES;

public class BalanceTest extends Host {

	/** Waits until the screen's progress dialog is gone. */
	private static void loaded() throws Exception {
		// This checks whichever dialog was shown last. It only marks the current load as finished
		// if that load showed a dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Signs in and opens 我的余额 from the user page, as a user does. */
	private ActivityController<MyZhanghuActivity> balance(String user, String passwd) throws Exception {
		signIn(user, passwd, "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.ll_user_zhanghu).performClick();
		// The balance activity is built from the intent the user page started, so it gets the
		// extras a real tap would give. The controller is returned so that tests can pause and
		// resume it.
		ActivityController<MyZhanghuActivity> c = Robolectric.buildActivity(MyZhanghuActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		loaded();
		return c;
	}

	/** The transaction list's rows, without the pull-to-refresh header. */
	private static ListAdapter rows(Activity a) {
		// PullToRefreshListView adds a header, so getAdapter returns a HeaderViewListAdapter.
		// Unwrapping it makes index 0 the first transaction.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.zhanghu_jilu_list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void pullUp(Activity a) throws Exception {
		// Passing true pulls from the bottom, which the screen answers by asking for the next
		// page.
		pull((PullToRefreshListView) a.findViewById(R.id.zhanghu_jilu_list), true);
	}

	@Test
	public void userPageShowsTheBalance() throws Exception {
		MyZhanghuActivity zh = balance("13800000001", "123456").get();
		assertEquals("我的余额", text(zh, R.id.tv_title));
		assertEquals("1280.50", text(zh, R.id.yue_tv_yue));
	}

	@Test
	public void transactionsComeInPagesOfTwentyAndOpenTheirDetail() throws Exception {
		// Each answer posts a 1-yuan withdrawal in the encrypted json form, with flag 1. With the
		// 9 seeded transactions that makes 21, one more than a page of 20.
		for (int i = 0; i < 12; i++) { // 12 more withdrawals of 1 yuan: 21 transactions in all
			Map<String, String> f = new HashMap<String, String>();
			f.put("flag", "1");
			f.put("json", ThreeDES.encrypt(new JSONObject().put("uid", 1).put("charge", "1").put("tel", "13800000001")
					.put("name", "张农").put("alipay", "zhangnong@example.com").toString()));
			backend.answer("BalanceItemInter", f);
		}
		MyZhanghuActivity zh = balance("13800000001", "123456").get();
		zh.findViewById(R.id.rbtn_qianbao_jiaoyi).performClick();
		loaded();
		assertEquals("我的交易", text(zh, R.id.tv_title));
		ListAdapter rows = rows(zh);
		// Page 1 holds 20 rows: the 12 new withdrawals, then 8 of the 9 seeded entries.
		assertEquals(20, rows.getCount());
		unreachable(() -> { // a pull that fails on the network: the next one asks for page 2 again
			pullUp(zh);
			toast("数据加载失败，请检查网络设置或者稍后加载！");
		});
		// After the failed pull, this pull brings page 2 with the one remaining row: 20 + 1 = 21.
		// A third pull finds no further page.
		pullUp(zh);
		loaded();
		assertEquals(21, rows.getCount());
		pullUp(zh);
		assertEquals("已到达最后一页！", ShadowToast.getTextOfLatestToast());

		// the seed, newest first after the 12 new ones; top-up, payment and income show their time only
		String[][] seen = { { "退款处理中", "+ 12.50" }, { "退款失败", "+ 18.00" }, { "退款成功", "+ 35.00" }, { "提现处理中", "- 20.00" },
				{ "提现失败", "- 80.00" }, { "提现成功", "- 60.00" }, { "", "" }, { "", "" }, { "", "" } };
		for (int i = 0; i < seen.length; i++) {
			// Row 12 + i is the i-th seeded transaction, after the 12 new ones at rows 0 to 11.
			View row = rows.getView(12 + i, null, null);
			assertEquals(seen[i][0], text(row, R.id.tv_jiaoyi_title));
			assertEquals(seen[i][1], text(row, R.id.tv_jiaoyi_money));
		}
		// Row 20, the last and oldest seeded entry, shows its time even though its title and
		// amount are blank.
		assertEquals("2024-03-01 09:12:00", text(rows.getView(20, null, null), R.id.tv_jiaoyi_time));
		// Row 16, 12 + 4, is the failed withdrawal, and its amount is drawn in red.
		assertEquals(Color.RED, ((TextView) rows.getView(16, null, null).findViewById(R.id.tv_jiaoyi_money)).getCurrentTextColor());

		ListView list = ((PullToRefreshListView) zh.findViewById(R.id.zhanghu_jilu_list)).getRefreshableView();
		list.performItemClick(null, 16 + 1, 0); // the failed withdrawal (position 0 is the header)
		MyJiaoyiJiLu detail = next(zh, MyJiaoyiJiLu.class);
		assertEquals("交易详情", text(detail, R.id.tv_title));
		assertEquals("提现失败", text(detail, R.id.jiaoyi_detail_title));
		// The detail shows the amount without its sign, the transaction id 5, the target account
		// and the failure reason.
		assertEquals("80.00", text(detail, R.id.jiaoyi_detail_money2));
		assertEquals("5", text(detail, R.id.jiaoyi_detail_Id2));
		assertEquals("zhangnong@example.com", text(detail, R.id.jiaoyi_detail_object));
		assertEquals("支付宝账户与姓名不符", text(detail, R.id.jiaoyi_description));

		zh.findViewById(R.id.rbtn_qianbao_yu_e).performClick(); // back to 余额 and again to 交易记录: page 1 anew
		zh.findViewById(R.id.rbtn_qianbao_jiaoyi).performClick();
		loaded();
		// Switching tabs restarts at page 1 with 20 rows, and one pull again gives 21, so the page
		// counter starts over instead of continuing past page 2.
		assertEquals(20, rows(zh).getCount());
		pullUp(zh);
		loaded();
		assertEquals(21, rows(zh).getCount());
	}

	@Test
	public void withdrawalLowersTheBalanceAndIsListedAsPending() throws Exception {
		ActivityController<MyZhanghuActivity> c = balance("13800000001", "123456");
		MyZhanghuActivity zh = c.get();
		zh.findViewById(R.id.bt_yue_tixian).performClick();
		My_zhanghu_tixian t = next(zh, My_zhanghu_tixian.class);
		loaded();
		// The withdrawal screen loads the current balance and the account already bound for this
		// user.
		assertEquals("1280.50", text(t, R.id.tixian_yu2));
		assertEquals("zhangnong@example.com", text(t, R.id.editZfb));
		type(t, R.id.editmoney, "100");
		t.findViewById(R.id.bt_yue_tixian).performClick();
		waitFor(() -> t.isFinishing());
		assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());

		c.pause().resume(); // back on the balance screen
		loaded();
		// The balance screen reloads on resume: 1280.50 − 100 = 1180.50.
		assertEquals("1180.50", text(zh, R.id.yue_tv_yue));
		zh.findViewById(R.id.rbtn_qianbao_jiaoyi).performClick();
		loaded();
		// The new withdrawal comes first, still pending, with its amount shown as typed: "- 100",
		// without decimals.
		View row = rows(zh).getView(0, null, null);
		assertEquals("提现处理中", text(row, R.id.tv_jiaoyi_title));
		assertEquals("- 100", text(row, R.id.tv_jiaoyi_money));
	}

	@Test
	public void withdrawalChecksAmountBalanceAndAccount() throws Exception {
		// The second seeded user has 36.80 and no bound account, so the top button offers binding.
		MyZhanghuActivity zh = balance("13800000002", "654321").get();
		assertEquals("36.80", text(zh, R.id.yue_tv_yue));
		zh.findViewById(R.id.bt_yue_tixian).performClick();
		My_zhanghu_tixian t = next(zh, My_zhanghu_tixian.class);
		loaded();
		assertEquals("绑定支付宝", text(t, R.id.bt_tixian_update));
		// The tries are checked in order: empty, below the 1-yuan minimum, 40 above the 36.80
		// balance, and 20, which passes the amount checks and fails only on the missing account.
		String[][] tries = { { "", "请输入提现金额！" }, { "0.5", "您输入的金额不得少于1元，请重新输入！" }, { "40", "您的余额不足！" },
				{ "20", "支付宝账户不能为空" } };
		for (String[] attempt : tries) {
			type(t, R.id.editmoney, attempt[0]);
			t.findViewById(R.id.bt_yue_tixian).performClick();
			assertEquals(attempt[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused tries closes the screen.
		assertFalse(t.isFinishing());
		t.findViewById(R.id.bt_tixian_update).performClick(); // 绑定支付宝
		next(t, MyzhanghuBangding.class);
		// Opening the binding screen closes the withdrawal screen.
		assertTrue(t.isFinishing());
	}

	/** The code the backend replacement "sent" by SMS to {@code phone}. */
	private String smsCode(String phone) throws Exception {
		return backend.find("codes", "phone", phone).getString("code");
	}

	@Test
	public void bindAlipayWithTheSmsCode() throws Exception {
		MyZhanghuActivity zh = balance("13800000002", "654321").get();
		zh.findViewById(R.id.zhanghu_bangding).performClick();
		MyzhanghuBangding b = next(zh, MyzhanghuBangding.class);
		loaded();
		assertEquals("账户管理", text(b, R.id.tv_title));
		assertTrue(b.findViewById(R.id.bangdingeditkahao).isEnabled());
		// lishang is refused as an account, while the phone number typed below is accepted.
		type(b, R.id.bangdingeditkahao, "lishang");
		type(b, R.id.bangdingeditname, "李商");
		b.findViewById(R.id.bt_zhanghu_baocun).performClick();
		assertEquals("您输入的支付宝账户有错误，请重新输入！", ShadowToast.getTextOfLatestToast());

		type(b, R.id.bangdingeditkahao, "13800000002");
		b.findViewById(R.id.btn_tixian_identify).performClick();
		// The send-code toast is awaited rather than read at once.
		waitFor(() -> "已发送，请稍等！".equals(ShadowToast.getTextOfLatestToast()));
		type(b, R.id.edityanzhengma, "000000"); // sent codes have 6 digits from 100000
		b.findViewById(R.id.bt_zhanghu_baocun).performClick();
		waitFor(() -> "您输入的验证码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		type(b, R.id.edityanzhengma, smsCode("13800000002"));
		b.findViewById(R.id.bt_zhanghu_baocun).performClick();
		waitFor(() -> b.isFinishing());
		assertEquals("恭喜您！绑定成功！", ShadowToast.getTextOfLatestToast());

		zh.findViewById(R.id.zhanghu_bangding).performClick(); // the account now reads back, locked
		MyzhanghuBangding again = next(zh, MyzhanghuBangding.class);
		loaded();
		// Once the account is bound, the screen reads it back, disables the account field,
		// relabels the top button 修改 and hides the save button.
		assertEquals("13800000002", text(again, R.id.bangdingeditkahao));
		assertEquals("李商", text(again, R.id.bangdingeditname));
		assertFalse(again.findViewById(R.id.bangdingeditkahao).isEnabled());
		assertEquals("修改", text(again, R.id.btn_fabuxuqiu));
		assertEquals(View.GONE, again.findViewById(R.id.bt_zhanghu_baocun).getVisibility());
	}

	@Test
	public void accountInfoOpensTheUpdateWhichReportsSuccess() {
		// The account info and update screens need no waiting: the update's toast, with its
		// leading space, and its finishing both follow the submit tap at once.
		MyZhanghuQuery query = Robolectric.buildActivity(MyZhanghuQuery.class).setup().get();
		assertEquals("账户信息", text(query, R.id.tv_title));
		query.findViewById(R.id.btn_fabuxuqiu).performClick();
		MyZhanghuUpdate update = next(query, MyZhanghuUpdate.class);
		assertEquals("账户管理", text(update, R.id.tv_title));
		type(update, R.id.update_editcart, "6222020200001234");
		update.findViewById(R.id.bt_update_tijiao).performClick();
		assertEquals(" 恭喜您修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
	}

	@Test
	public void olderBalanceScreenShowsThePlainBalanceInItsFragment() throws Exception {
		signIn("13800000001", "123456", "1");
		ActivityController<MyZhanghuActivity_before> c = Robolectric.buildActivity(MyZhanghuActivity_before.class).setup();
		// The older screen shows the balance in a fragment inside container, so the value is read
		// from that view once it has loaded.
		View yue = c.get().findViewById(R.id.container);
		waitFor(() -> text(yue, R.id.yue_tv_yue).equals("1280.50"));
		yue.findViewById(R.id.bt_yue_tixian).performClick();
		My_zhanghu_tixian t = next(c.get(), My_zhanghu_tixian.class);
		loaded();
		// Its withdrawal button opens the same withdrawal screen, which shows the same balance.
		assertEquals("1280.50", text(t, R.id.tixian_yu2));
		c.pause().stop().destroy(); // closing it unregisters MyYuE's receiver
		assertTrue(c.get().isDestroyed());
	}
}
