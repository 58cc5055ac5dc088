/*
 * Exercises the signed-in user's pages: changing the password, editing personal data with a
 * cropped avatar, returning an edited name, picking an area through the province, city and county
 * lists, and the about and feedback screens of the more tab. home signs in the seeded account and
 * opens a bottom tab, and tapFirst waits for a list to have rows before clicking row 0. Checks
 * read both the app's user preferences and the backend rows, so each change must reach the local
 * copy and the server.
 */
package com.mh.gfsb;

import static com.mh.gfsb.AccountRegisterTest.choose;
import static com.mh.gfsb.AccountRegisterTest.pickArea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.more.AboutSoftActivity;
import com.mh.gfsb.more.AboutUsActivity;
import com.mh.gfsb.more.AdviseActivity;
import com.mh.gfsb.person.ModifyNameActivity;
import com.mh.gfsb.person.ModifyPasswordActivity;
import com.mh.gfsb.person.PersonMessageActivity;
import com.mh.gfsb.store.EditAddressActivity;

import backend.Backend;

public class AccountUserTest extends Host {

	/** The seed farmer's home page on tab {@code tab}, after logging in. */
	private static HomeActivity home(int tab) throws Exception {
		// The seeded account. The tab click only switches the page, and idling the main looper
		// runs the work it posted before the caller inspects the page.
		signIn("13800000001", "123456", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Taps the list's first row once the list has arrived. */
	private static void tapFirst(Activity a, int list) throws Exception {
		ListView lv = (ListView) a.findViewById(list);
		// Lists load over the network, so a click before the adapter has a row would hit nothing.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		shadowOf(lv).performItemClick(0);
	}

	@Test
	public void changePasswordFromTheUserPage() throws Exception {
		HomeActivity home = home(R.id.user);
		home.findViewById(R.id.ll_user_modifypsw).performClick();
		ModifyPasswordActivity modify = next(home, ModifyPasswordActivity.class);
		// The old-password row shows the phone number, which serves as the username.
		assertEquals("13800000001", text(modify, R.id.tv_oldpassword));
		// A wrong old password is rejected with a toast and changes nothing.
		type(modify, R.id.et_oldpassword, "000000");
		type(modify, R.id.et_newpassword, "abc123");
		type(modify, R.id.et_confirmpassword, "abc123");
		modify.findViewById(R.id.bn_mp_commit).performClick();
		assertEquals("您的原密码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.et_oldpassword, "123456");
		modify.findViewById(R.id.bn_mp_commit).performClick();
		toast("恭喜你，修改成功");
		// Success updates both the local passwd preference and the server's vipusers row.
		assertEquals("abc123", modify.getSharedPreferences("user", 0).getString("passwd", null));
		assertEquals("abc123", backend.find("vipusers", "id", 1).getString("passwd"));
	}

	@Test
	public void editPersonalInfoFromTheUserPage() throws Exception {
		HomeActivity home = home(R.id.user);
		home.findViewById(R.id.ll_user_person_message).performClick();
		PersonMessageActivity person = next(home, PersonMessageActivity.class);
		assertEquals("张农", text(person, R.id.tv_user_name2));
		assertEquals("山东省济南市历城区", text(person, R.id.tv_user_city));
		person.findViewById(R.id.rl_person_header).performClick(); // hides the keyboard
		// Saving with an empty name is expected to show both 请输入您的姓名！ and 请输入姓名！.
		type(person, R.id.tv_user_name2, "");
		person.findViewById(R.id.tv_user_save).performClick();
		assertEquals("请输入您的姓名！", ShadowToast.getTextOfLatestToast());
		toast("请输入姓名！");

		type(person, R.id.tv_user_name2, "张大农");
		// A blank age is saved as 0, as the age preference check below shows.
		type(person, R.id.et_user_age, "");
		person.findViewById(R.id.person_relativeLayout5).performClick();
		// Multi-choice items 1 and 3 become farmtype " 农药 农用机械", with a space before each name.
		choose(1, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		person.findViewById(R.id.person_relativeLayout6).performClick();
		choose(2);
		pickArea(person, R.id.person_relativeLayout7, "河南省郑州市中原区");
		type(person, R.id.et_user_address, "建设路2号");
		person.findViewById(R.id.relativeLayout1).performClick();
		// For the avatar, the gallery answers with a content URI and the screen starts the system
		// crop action on it. The crop then answers with a 200 by 200 bitmap in the data extra.
		choose(1); // from the gallery, then the host crops it
		Intent gallery = shadowOf(person).getNextStartedActivity();
		shadowOf(person).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(person).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		person.findViewById(R.id.tv_user_save).performClick();

		SharedPreferences sp = person.getSharedPreferences("user", 0);
		// The test waits until the screen has finished, the name preference is updated and the
		// image preference no longer ends in avatar.png.
		waitFor(() -> person.isFinishing() && "张大农".equals(sp.getString("truename", null))
				&& !sp.getString("image", "").endsWith("avatar.png"));
		// 564 is the result code this screen finishes with after a save.
		assertEquals(564, shadowOf(person).getResultCode());
		assertEquals(0, sp.getInt("age", -1));
		JSONObject user = backend.find("vipusers", "id", 1);
		assertEquals("河南省郑州市中原区", user.getString("areaid"));
		assertEquals(" 农药 农用机械", user.getString("farmtype"));
		assertEquals("农贸服务业", user.getString("mark"));
		assertEquals(sp.getString("image", null), user.getString("image"));
		// The stored image URL must serve a non-empty file, which shows the upload reached the
		// backend.
		assertTrue(new URL(user.getString("image")).openConnection().getContentLength() > 0);
		// Receiver 101, the user's address, is rewritten with the new area, street and name.
		JSONObject address = backend.find("receivers", "id", 101);
		assertEquals("河南省郑州市中原区", address.getString("address1"));
		assertEquals("建设路2号", address.getString("address2"));
		assertEquals("张大农", address.getString("consignee"));
	}

	@Test
	public void modifyNameReturnsTheName() {
		Intent intent = new Intent().putExtra("username", "张农");
		ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, intent).setup().get();
		assertEquals("张农", text(modify, R.id.lineEditText1));
		type(modify, R.id.lineEditText1, "张大农");
		modify.findViewById(R.id.btn_fabuxuqiu).performClick();
		// The name screen returns result code 291, with the edited text under the name extra.
		assertEquals(291, shadowOf(modify).getResultCode());
		assertEquals("张大农", shadowOf(modify).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void pickAnAreaFromTheListsForAnAddress() throws Exception {
		// The address screen receives a Consignee through the customer extra. Only id and isdef
		// are set, because the test uses only its area picker.
		Consignee consignee = new Consignee();
		consignee.setId(101);
		consignee.setIsdef(1);
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
				new Intent().putExtra("customer", consignee)).setup().get();
		// Stopping the backend makes the province list fail its first load and show the retry
		// image. A new Backend on the same port is reachable where the app already points, so the
		// retry tap then succeeds.
		int port = backend.port();
		backend.stop();
		edit.findViewById(R.id.rl_addadress_area).performClick();
		ProviceSelectActivity provinces = next(edit, ProviceSelectActivity.class);
		toast("加载失败，请检查网络设置或稍后加载！");
		assertEquals(View.VISIBLE, provinces.findViewById(R.id.iv_load_faile).getVisibility());
		backend = new Backend(port);
		provinces.findViewById(R.id.iv_load_faile).performClick(); // retry
		tapFirst(provinces, R.id.lv_provice_selcet);
		CitySelectActivity cities = next(provinces, CitySelectActivity.class);
		tapFirst(cities, R.id.lv_city_selcet);
		CountySelectActivity counties = next(cities, CountySelectActivity.class);
		// The county screen's heading joins the province and city from the first row of each list.
		assertEquals("山东省济南市", text(counties, R.id.tv_county_select));
		ListView lv = (ListView) counties.findViewById(R.id.lv_county_selcet);
		// The county list holds two entries, and index 1 is 历下区. The picker finishes and gives the
		// edit screen the full area text.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		shadowOf(lv).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(counties.isFinishing());
		assertEquals("山东省济南市历下区", text(edit, R.id.tv_address_zoon));
	}

	@Test
	public void aboutAndFeedbackFromTheMorePage() throws Exception {
		HomeActivity home = home(R.id.more);
		home.findViewById(R.id.more_linearLayout1).performClick();
		AboutSoftActivity soft = next(home, AboutSoftActivity.class);
		// The about-software text is read at once, while the about-us text is awaited, as it
		// arrives later.
		assertTrue(text(soft, R.id.tv_aboutsoft_content).startsWith("本软件是面向农户的综合服务平台。"));
		home.findViewById(R.id.more_linearLayout2).performClick();
		AboutUsActivity us = next(home, AboutUsActivity.class);
		waitFor(() -> text(us, R.id.tv_aboutus_content).contains("我们是一家服务农村的信息公司"));

		home.findViewById(R.id.more_linearLayout3).performClick();
		AdviseActivity advise = next(home, AdviseActivity.class);
		// An empty opinion is refused with a toast.
		advise.findViewById(R.id.advise_commit).performClick();
		assertEquals("您的意见不能为空！！", ShadowToast.getTextOfLatestToast());
		type(advise, R.id.advise_content, "希望多发布一些果树管理的技术文章");
		advise.findViewById(R.id.advise_commit).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您的意见已经提交成功"));
		// The opinion is stored under the signed-in phone number.
		assertEquals("希望多发布一些果树管理的技术文章", backend.find("opinions", "username", "13800000001").getString("content"));
	}
}
