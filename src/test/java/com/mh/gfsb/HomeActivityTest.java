/*
 * Checks the farmer's home screen: the banner pager and its indicator dots, the three message
 * titles, and that each tile on the index, expert, user and more tabs starts the expected
 * activity. Each tab switch is a click followed by idle, so the page change is handled before its
 * tiles are tapped. At the end, one title row is deleted and a new home is built to check that the
 * third title slot stays empty.
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.gfsb.caigou.RequirementActivity;
import com.mh.gfsb.expert.ExpertActivity;
import com.mh.gfsb.finance.FinanceActivity;
import com.mh.gfsb.message.MessageActivity;
import com.mh.gfsb.more.AboutSoftActivity;
import com.mh.gfsb.more.AboutUsActivity;
import com.mh.gfsb.more.AdviseActivity;
import com.mh.gfsb.person.ModifyPasswordActivity;
import com.mh.gfsb.person.MyAllOrderActivity;
import com.mh.gfsb.person.MyInformationActivity;
import com.mh.gfsb.person.MyZhanghuActivity;
import com.mh.gfsb.person.MyshangjiaOrderActivity;
import com.mh.gfsb.person.PersonMessageActivity;
import com.mh.gfsb.policy.AgricultureActivity;
import com.mh.gfsb.store.ShoppingCartActivity;
import com.mh.gfsb.store.StoreActivity;
import com.mh.gfsb.supply.SupplyActivity;

public class HomeActivityTest extends Host {

	/** Taps {@code id} and checks that it asked for {@code target}; returns the intent. */
	private static Intent opens(Activity home, int id, Class<?> target) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees
		// only the intent its own tap produced.
		home.findViewById(id).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeShowsBannersTitlesAndOpensEachPage() throws Exception {
		signIn("13800000001", "123456", "1");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The banners and the titles are both filled from replies, so the test waits until both
		// the adapter and the third title have been set.
		waitFor(() -> ((ViewPager) home.findViewById(R.id.viewpage)).getAdapter() != null
				&& ((TextView) home.findViewById(R.id.thirdmessage)).length() > 0);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpage)).getAdapter().getCount());
		// Two banners give two indicator dots.
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.indicator)).getChildCount());
		assertEquals("春季小麦病虫害防治通知", ((TextView) home.findViewById(R.id.firstmessage)).getText().toString());
		assertEquals("本周农产品价格行情", ((TextView) home.findViewById(R.id.thirdmessage)).getText().toString());

		opens(home, R.id.iv_index_policy, AgricultureActivity.class);
		opens(home, R.id.iv_index_purchase, RequirementActivity.class);
		opens(home, R.id.iv_index_supply, SupplyActivity.class);
		opens(home, R.id.iv_index_store, StoreActivity.class);
		opens(home, R.id.jishi_image_view, JishiActivity.class);
		opens(home, R.id.iv_index_loan, FinanceActivity.class);
		// The message tile must also pass messageType systemMessage, which the message screen uses
		// to pick its tab.
		assertEquals("systemMessage", opens(home, R.id.iv_index_message, MessageActivity.class).getStringExtra("messageType"));

		home.findViewById(R.id.expert).performClick();
		// Running the looper after the tab click handles the page change before the field tiles
		// are tapped.
		idle();
		int[] fields = { R.id.rl_expert_zhongzhi, R.id.rl_expert_xumu, R.id.rl_expert_yuanlin, R.id.rl_expert_nongchanpin };
		for (int i = 0; i < fields.length; i++) {
			// The four field tiles pass typeid values 1 to 4 in this order.
			assertEquals(i + 1, opens(home, fields[i], ExpertActivity.class).getIntExtra("typeid", 0));
		}

		home.findViewById(R.id.user).performClick();
		idle();
		assertTrue(home.findViewById(R.id.ll_user_myorder).isShown()); // only the chosen page shows
		assertFalse(home.findViewById(R.id.viewpage).isShown());
		opens(home, R.id.ll_user_person_message, PersonMessageActivity.class);
		opens(home, R.id.ll_user_myorder, MyAllOrderActivity.class);
		opens(home, R.id.ll_shangjia_myorder, MyshangjiaOrderActivity.class);
		opens(home, R.id.ll_user_gouwuche, ShoppingCartActivity.class);
		opens(home, R.id.ll_user_zhanghu, MyZhanghuActivity.class);
		opens(home, R.id.ll_user_myinformation, MyInformationActivity.class);
		opens(home, R.id.ll_user_modifypsw, ModifyPasswordActivity.class);

		home.findViewById(R.id.more).performClick();
		idle();
		opens(home, R.id.more_linearLayout1, AboutSoftActivity.class);
		opens(home, R.id.more_linearLayout2, AboutUsActivity.class);
		opens(home, R.id.more_linearLayout3, AdviseActivity.class);

		backend.delete("messagetitles", "title", "本周农产品价格行情"); // two titles only
		HomeActivity fewer = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> text(fewer, R.id.secondmessage).length() > 0);
		// With only two titles stored, the third slot is left as an empty string.
		assertEquals("", text(fewer, R.id.thirdmessage));
	}
}
