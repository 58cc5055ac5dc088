/*
 * Exercises the supply-management screen of a signed-in farmer: own goods listed by status, the
 * detail screen with its sales, taking goods down and deleting them, publishing and editing a
 * product, and setting the shop's postage. open() sets the home and supply fields that every
 * helper reads, so it must run first in each test. status() switches the list through its popup
 * and waits for the progress dialog to close; details() then taps a row and picks up the detail
 * screen. Outcomes are checked both on screen and by querying the backend's GoodsInter list
 * through goods().
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.gfsb.caigou.ClassifyActivity;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.store.GoodsGridActivity;
import com.mh.gfsb.store.ProductsDescActivity;
import com.mh.gfsb.store.StoreActivity;
import com.mh.gfsb.supply.SupplyActivity;
import com.mh.gfsb.supply.SupplyDetailsActivity;
import com.mh.gfsb.supply.productpostageActivity;

public class SupplyTest extends Host {
	/**
	 * Set by open(); null until then.
	 */
	private HomeActivity home;
	private SupplyActivity supply;

	/** Logs {@code user} in and opens 供求管理 from the home page's tile (its first list: on sale). */
	private void open(String user, String passwd) throws Exception {
		signIn(user, passwd, "1");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_index_supply).performClick();
		supply = next(home, SupplyActivity.class);
		// The supply screen opens on the goods on sale, and this waits for that first list.
		loaded();
	}

	/** Waits until the list asked for has come (its progress dialog is gone). */
	private static void loaded() throws Exception {
		// Loaded means the latest dialog is no longer showing, so the list request must have shown
		// one.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The shown row of the status list named {@code name} (tapped when {@code tap}), or null. */
	private View row(String name, boolean tap) {
		ListView list = (ListView) supply.findViewById(R.id.lv_supply_status);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView is called with no convertView, so each row is built afresh from the
			// adapter's data; the tap below uses that built view.
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.tv_supply_product_name).equals(name)) {
				if (tap) {
					list.performItemClick(row, i, i);
				}
				return row;
			}
		}
		// null when no row has the name, which tests use to assert that goods left a list.
		return null;
	}

	private View row(String name) {
		return row(name, false);
	}

	/** Picks {@code button} in the 供求状态 popup and waits until the list shows {@code name}. */
	private View status(int button, final String name) throws Exception {
		supply.findViewById(R.id.rb_supply_status).performClick();
		// The status buttons live in the latest popup window, opened by the click above.
		shadowOf(supply.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		loaded();
		return row(name);
	}

	/** Opens the detail of goods {@code name} from the list of status {@code button}. */
	private SupplyDetailsActivity details(int button, String name) throws Exception {
		status(button, name);
		row(name, true);
		return next(supply, SupplyDetailsActivity.class);
	}

	/** Hands the result of {@code to} back to {@code from}, which started it for a result. */
	private static void result(Activity from, Activity to) {
		// Hands over the target's own intent, result code and result data, so the caller's
		// onActivityResult sees exactly what the target set before finishing.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		idle();
	}

	private JSONObject goods(String status, String name) throws Exception {
		// Queries the backend directly for user 1's goods of the given status, then scans the list
		// by name; returns null when the name is absent.
		JSONArray list = backend.answer("GoodsInter", form("flag", "1", "uid", "1", "status", status)).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("name").equals(name)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void myProductsByStatus() throws Exception {
		open("13800000001", "123456");
		View row = row("红富士苹果");
		assertEquals("售卖中", text(row, R.id.tv_supply_status_classify));
		assertEquals("35", text(row, R.id.tv_supply_views_nums));
		// Amount and unit are separate views, joined here as 800斤.
		assertEquals("800斤", text(row, R.id.tv_supply_status_nums) + text(row, R.id.tv_supply_status_numnuit));
		assertTrue(row("优质马铃薯") != null);

		row = status(R.id.btn_supply_refuse, "复合肥");
		assertEquals("拒绝", text(row, R.id.tv_supply_status_classify));
		// Refused rows are tinted red and carry the reject reason.
		assertEquals(Color.RED, ((TextView) row.findViewById(R.id.tv_supply_status_classify)).getCurrentTextColor());
		assertEquals("图片不清晰", text(row, R.id.rejectreason));
		// A status list holds only goods of that status, so the on-sale apple is absent.
		assertNull(row("红富士苹果"));
		assertEquals("待审核", text(status(R.id.btn_supply_wait_examine, "小麦种子"), R.id.tv_supply_status_classify));
		assertEquals("已下架", text(status(R.id.btn_supply_under, "二手拖拉机"), R.id.tv_supply_status_classify));
	}

	@Test
	public void emptyStatusShowsItsToast() throws Exception {
		// This second account has no refused goods, so choosing that list shows a toast instead of
		// rows.
		open("13800000002", "654321");
		supply.findViewById(R.id.rb_supply_status).performClick();
		shadowOf(supply.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_supply_refuse).performClick();
		toast("您还没有产品被拒绝！！");
	}

	@Test
	public void supplyDetailListsSalesAndTakesDown() throws Exception {
		open("13800000001", "123456");
		final SupplyDetailsActivity details = details(R.id.btn_supply_sailing, "优质马铃薯");
		final ListView sales = (ListView) details.findViewById(R.id.lv_supply_details);
		// The detail lists three sales, each with its time, amount and shipping state.
		waitFor(() -> sales.getAdapter().getCount() == 3);
		String[] expected = { "2015-07-12 09:30:00 100 未发货", "2015-07-13 08:10:10 200 已发货", "2015-07-14 16:45:00 300 已收货" };
		for (int i = 0; i < 3; i++) {
			View row = sales.getAdapter().getView(i, null, sales);
			assertEquals(expected[i], text(row, R.id.tv_supply_details_time) + " " + text(row, R.id.tv_supply_details_nums)
					+ " " + text(row, R.id.tv_supply_status_status));
		}
		assertEquals("售卖中", text(details.getWindow().getDecorView(), R.id.tv_supply_details_status));
		assertEquals("12", text(details.getWindow().getDecorView(), R.id.views_num));

		// On this screen the same button takes goods on sale down; for goods already taken down it
		// deletes them, as the next test shows.
		details.findViewById(R.id.btn_fabuxuqiu).performClick();
		toast("下架成功！！");
		idle();
		assertEquals("已下架", text(details.getWindow().getDecorView(), R.id.tv_supply_details_status));
		assertEquals(View.GONE, details.findViewById(R.id.btn_fabuxuqiu).getVisibility());
		assertNull(row("优质马铃薯")); // the data_completed broadcast took it off the list
		// The backend record changed too, not only the screen.
		assertEquals(5, goods("5", "优质马铃薯").getInt("status"));

		details(R.id.btn_supply_sailing, "红富士苹果");
		// Goods with no sales show this toast in place of rows.
		toast("还没有人购买您的产品！！");
	}

	@Test
	public void supplyDetailDeletes() throws Exception {
		open("13800000001", "123456");
		SupplyDetailsActivity details = details(R.id.btn_supply_under, "二手拖拉机");
		assertEquals("删除", ((TextView) details.findViewById(R.id.btn_fabuxuqiu)).getText().toString());
		details.findViewById(R.id.btn_fabuxuqiu).performClick();
		toast("删除成功！！");
		// A successful delete closes the detail and removes the goods from the list and the
		// backend.
		waitFor(() -> details.isFinishing());
		assertNull(row("二手拖拉机"));
		assertNull(goods("5", "二手拖拉机"));

		SupplyDetailsActivity refused = details(R.id.btn_supply_refuse, "复合肥");
		backend.answer("GoodsInter", form("flag", "7", "id", "104")); // gone meanwhile
		refused.findViewById(R.id.btn_fabuxuqiu).performClick();
		toast("删除失败！！");
		// A failed delete keeps the detail open.
		assertFalse(refused.isFinishing());
	}

	/** Shows the publish form (page 2) and returns it. */
	private View publishForm() {
		supply.findViewById(R.id.rb_publish_goods).performClick();
		idle();
		// The publish form is a header view within the supply screen itself, not a separate
		// activity.
		return supply.findViewById(R.id.rl_publish_product_header);
	}

	/** Adds a photo through the chooser: 0 the camera, 1 the gallery (the host's part is played here). */
	private void photo(View form, int way) throws Exception {
		form.findViewById(R.id.iv_productpublish_desc_upload1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		Intent asked = shadowOf(supply).getNextStartedActivity();
		Intent data = new Intent();
		// Way 0 returns a small bitmap in the data extra, as camera captures return thumbnails;
		// way 1 registers a PNG under a content Uri that the screen reads through the content
		// resolver.
		if (way == 0) {
			assertEquals("android.media.action.IMAGE_CAPTURE", asked.getAction());
			data.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
			Uri uri = Uri.parse("content://media/external/images/media/7");
			// The file path is relative to the test's working directory.
			shadowOf(supply.getContentResolver()).registerInputStream(uri, new FileInputStream("stubs/img/goods.png"));
			data.setData(uri);
		}
		shadowOf(supply).receiveResult(asked, Activity.RESULT_OK, data);
		idle();
	}

	@Test
	public void publishAProduct() throws Exception {
		open("13800000001", "123456");
		View form = publishForm();
		assertEquals("产品发布", text(supply.getWindow().getDecorView(), R.id.tv_title));
		form.findViewById(R.id.btn_productpublish_commit).performClick();
		// An empty form stops at the first check, the category.
		assertEquals("请选择产品分类！", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.rl_productpublish_classify).performClick();
		ClassifyActivity classify = next(supply, ClassifyActivity.class);
		classify.findViewById(R.id.tv_classify_nongfuchanpiin).performClick();
		// The chosen category is set in the form only once the result is handed back.
		result(supply, classify);
		assertEquals("农副产品", text(form, R.id.tv_productpublish_classify));

		form.findViewById(R.id.fabu_addadress_area).performClick();
		final ProviceSelectActivity province = next(supply, ProviceSelectActivity.class);
		// This action tells the province picker it was started from publishing.
		assertEquals("com.mh.gfsb.fabu", province.getIntent().getAction());
		final ListView provinces = (ListView) province.findViewById(R.id.lv_provice_selcet);
		waitFor(() -> provinces.getAdapter().getCount() > 0);
		// The first entry is picked at each of the three levels, and the form joins them into one
		// area.
		provinces.performItemClick(null, 0, 0);
		final CitySelectActivity city = next(province, CitySelectActivity.class);
		final ListView cities = (ListView) city.findViewById(R.id.lv_city_selcet);
		waitFor(() -> cities.getAdapter().getCount() > 0);
		cities.performItemClick(null, 0, 0);
		final CountySelectActivity county = next(city, CountySelectActivity.class);
		final ListView counties = (ListView) county.findViewById(R.id.lv_county_selcet);
		waitFor(() -> counties.getAdapter().getCount() > 0);
		counties.performItemClick(null, 0, 0);
		idle();
		assertEquals("山东省济南市历城区", text(form, R.id.fabu_address_zoon));

		type(form, R.id.et_productpublic_name, "紫薯");
		type(form, R.id.et_productpublish_nums, "300");
		type(form, R.id.et_productpublish_price, "2.5");
		type(form, R.id.et_productpublish_desc, "富硒紫薯");
		form.findViewById(R.id.ll_product_publish).performClick();
		// Item 1 of the unit dialog sets the price unit to 元/公斤.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("元/公斤", text(form, R.id.tv_productpublish_priceunit));
		form.findViewById(R.id.btn_productpublish_commit).performClick();
		assertEquals("请至少上传一张产品图片！", ShadowToast.getTextOfLatestToast());

		photo(form, 0);
		photo(form, 1);
		// One photo from each way gives two grid entries.
		assertEquals(2, ((GridView) form.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		form.findViewById(R.id.btn_productpublish_commit).performClick();
		toast("发布成功，请等待审核！");
		// A successful publish clears the form.
		assertEquals("", text(form, R.id.et_productpublic_name));

		assertEquals("待审核", text(status(R.id.btn_supply_wait_examine, "紫薯"), R.id.tv_supply_status_classify));
		JSONObject added = goods("1", "紫薯");
		// categoryid 5 matches 农副产品, the fifth store button in StoreTest.
		assertEquals("山东省济南市历城区 公斤 元/公斤 农副产品 5 300 2.5", added.getString("goodsarea") + " " + added.getString("numunit") + " "
				+ added.getString("priceunit") + " " + added.getString("categoryname") + " " + added.getInt("categoryid") + " "
				+ added.getInt("num") + " " + added.getDouble("price"));
		assertTrue(added.getString("imgurl2").startsWith("http://server.example:8080/fsb/img/"));
		assertTrue(added.getString("imgurl3").startsWith("http://server.example:8080/fsb/img/"));
		// Two photos fill imgurl2 and imgurl3, so the next slot stays an empty string.
		assertEquals("", added.getString("imgurl4"));

		backend.answer("GoodsInter", form("flag", "2", "status", "2", "id", added.getString("id"))); // approved
		assertEquals("售卖中", text(status(R.id.btn_supply_sailing, "紫薯"), R.id.tv_supply_status_classify));

		home.findViewById(R.id.iv_index_store).performClick();
		StoreActivity store = next(home, StoreActivity.class);
		store.findViewById(R.id.ibtn_nongfuchanpin).performClick();
		GoodsGridActivity grid = next(store, GoodsGridActivity.class);
		assertEquals("紫薯", ((Goods) StoreTest.rows(grid, R.id.pull_refresh_grid).getItem(0)).getName()); // newest first
		ProductsDescActivity desc = StoreTest.detail(grid, R.id.pull_refresh_grid, 0);
		assertEquals("紫薯", text(desc.getWindow().getDecorView(), R.id.tv_products_desc_name));
		// The two uploaded photos become the detail's two image pages.
		assertEquals(2, ((ViewPager) desc.findViewById(R.id.vp_product)).getAdapter().getCount());
	}

	@Test
	public void editAProduct() throws Exception {
		open("13800000001", "123456");
		SupplyDetailsActivity details = details(R.id.btn_supply_refuse, "复合肥");
		assertEquals("图片不清晰", text(details.getWindow().getDecorView(), R.id.rejectreason_detail));
		details.findViewById(R.id.button_update).performClick();
		idle();
		View form = details.findViewById(R.id.rl_publish_product_header);
		assertEquals("肥料", text(form, R.id.tv_productpublish_classify));
		assertEquals("50", text(form, R.id.et_productpublish_nums));
		assertEquals("保存修改", text(form, R.id.btn_productpublish_commit));
		// A single space counts as empty, so the name is trimmed before the check.
		type(form, R.id.et_productpublic_name, " ");
		form.findViewById(R.id.btn_productpublish_commit).performClick();
		assertEquals("产品名称不能为空！", ShadowToast.getTextOfLatestToast());

		type(form, R.id.et_productpublic_name, "有机复合肥");
		type(form, R.id.et_productpublish_price, "110");
		form.findViewById(R.id.btn_productpublish_commit).performClick();
		toast("修改成功，请等待审核！");
		waitFor(() -> details.isFinishing());
		assertNull(row("复合肥"));
		assertEquals("待审核", text(status(R.id.btn_supply_wait_examine, "有机复合肥"), R.id.tv_supply_status_classify));
		JSONObject edited = goods("1", "有机复合肥");
		// Editing keeps id 104 rather than creating a new record, and sends it back for review.
		assertEquals(104, edited.getInt("id"));
		assertEquals(110.0, edited.getDouble("price"), 0);
		assertEquals("http://server.example:8080/fsb/img/goods.png", edited.getString("imgurl2")); // photos kept
	}

	@Test
	public void setTheShopsPostage() throws Exception {
		open("13800000001", "123456");
		View form = publishForm();
		assertEquals("包邮", text(form, R.id.tv_productpublic_postage1));
		form.findViewById(R.id.bt_product_post).performClick();
		final productpostageActivity post = next(supply, productpostageActivity.class);
		View screen = post.getWindow().getDecorView();
		// A shop with no postage set starts at 0.00.
		assertEquals("0.00", text(screen, R.id.et_productpostage));
		post.findViewById(R.id.rb_products_post2).performClick();
		post.findViewById(R.id.btn_post_commit).performClick();
		// The checks run in order: the postage amount first, then the free-postage threshold.
		assertEquals("请输入您的最低邮费！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_productpostage, "8");
		post.findViewById(R.id.btn_post_commit).performClick();
		assertEquals("请输入购买您的商品多少元时包邮！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_tv_product_postnum, "99");
		post.findViewById(R.id.btn_post_commit).performClick();
		waitFor(() -> post.isFinishing());
		// The postage screen has finished with a result, which is handed back to the form.
		result(supply, post);
		assertEquals("邮费8元，满99元包邮", text(form, R.id.tv_productpublic_postage1) + text(form, R.id.tv_productpublic_postage2));
		// The postage is stored for the shop and shows on its goods, here one on sale, with two
		// decimals.
		assertEquals("8.00", goods("2", "红富士苹果").getString("postprice"));

		open("13800000001", "123456"); // read back from the backend
		final View again = publishForm();
		// The reloaded form shows the stored amount with two decimals, after it arrives from the
		// backend.
		waitFor(() -> text(again, R.id.tv_productpublic_postage1).equals("邮费8.00元，"));
	}
}
