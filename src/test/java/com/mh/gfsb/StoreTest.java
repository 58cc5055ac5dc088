/*
 * Drives the store screens end to end under Robolectric against a test backend. A signed-in home
 * screen opens the store, then a category grid or list, a product detail, the image viewer and the
 * cart. Static helpers chain these steps. home signs in and builds the home screen, next picks up
 * the activity a click started, rows waits for an adapter to fill, and detail opens a row and
 * waits for its name; SupplyTest reuses rows and detail. Tests that stop the backend do so only in
 * their last section, so every check before it runs online.
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.more.CustomDialog;
import com.mh.gfsb.store.GoodsActivity;
import com.mh.gfsb.store.GoodsGridActivity;
import com.mh.gfsb.store.ProductsDescActivity;
import com.mh.gfsb.store.ShoppingCartActivity;
import com.mh.gfsb.store.StoreActivity;
import com.mh.gfsb.supply.imageActivity;
import com.mrwujay.cascade.activity.MainActivity;

/**
 * Extends Host, whose sign-in, backend, text, toast and waiting helpers every test here calls.
 */
public class StoreTest extends Host {

	/** Signs in and opens the home screen. */
	static HomeActivity home(String user, String passwd) throws Exception {
		signIn(user, passwd, "1");
		// setup() runs create, start and resume, so the home screen's views exist and are laid out
		// before any caller clicks them.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Taps a row of the home screen's user page and starts the screen it asks for. */
	static <T extends Activity> T userPage(HomeActivity home, int row, Class<T> type) {
		home.findViewById(R.id.user).performClick();
		// idle() sits between the two clicks so the row is tapped only after the tab switch has
		// been processed.
		idle();
		home.findViewById(row).performClick();
		return next(home, type);
	}

	/** An adapter view (a pull-to-refresh view's inner view). */
	static AdapterView<?> list(Activity a, int id) {
		View v = a.findViewById(id);
		// A PullToRefreshBase wraps the real list or grid, so its refreshable view is unwrapped;
		// any other view is cast as it is and must already be an AdapterView.
		return (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	/** Taps the row at {@code position} of an adapter view. */
	static void click(Activity a, int id, int position) {
		// The item view is passed as null and the position doubles as the id, which is enough for
		// item listeners that read only the position or id.
		list(a, id).performItemClick(null, position, position);
	}

	/** The seed farmer opens the store from the home tile, then the seeds category, and waits for its goods. */
	static GoodsGridActivity seedsGrid() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		home.findViewById(R.id.iv_index_store).performClick();
		StoreActivity store = next(home, StoreActivity.class);
		store.findViewById(R.id.ibtn_zhongzi).performClick();
		GoodsGridActivity grid = next(store, GoodsGridActivity.class);
		// Waiting here means every caller starts from a grid whose first page has arrived.
		rows(grid, R.id.pull_refresh_grid);
		return grid;
	}

	/** The rows of an adapter view, once it has some. */
	static ListAdapter rows(Activity a, int id) throws Exception {
		final AdapterView<?> list = list(a, id);
		// An adapter that is set but still empty does not count as loaded; both checks must hold
		// before the cast and return.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return (ListAdapter) list.getAdapter();
	}

	/**
	 * Joins item names with commas in adapter order: rows A and B give "A,B", and no rows give an
	 * empty string. Every item must be a Goods, or the cast fails.
	 */
	static String names(ListAdapter rows) {
		String names = "";
		for (int i = 0; i < rows.getCount(); i++) {
			names += (i > 0 ? "," : "") + ((Goods) rows.getItem(i)).getName();
		}
		return names;
	}

	/** Plays a pull up (or down) of a pull-to-refresh view. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(Activity a, int id, boolean up) throws Exception {
		PullToRefreshBase view = (PullToRefreshBase) a.findViewById(id);
		// The listener is a private field of the library view, so reflection reads it and calls it
		// directly instead of playing a touch gesture. The screen must have registered an
		// OnRefreshListener2, or the cast or call fails.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
	}

	/** Taps a button of the CustomDialog on screen. */
	static void dialog(int button) throws Exception {
		// Both conditions guard against tapping an older dialog or one already dismissed.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** The product detail of the goods at {@code position} of a grid, once loaded. */
	static ProductsDescActivity detail(Activity from, int grid, int position) throws Exception {
		click(from, grid, position);
		final ProductsDescActivity desc = next(from, ProductsDescActivity.class);
		// A non-empty name field is taken as the sign that the detail finished loading.
		waitFor(() -> text(desc, R.id.tv_products_desc_name).length() > 0);
		return desc;
	}

	@Test
	public void storeShowsItsBannersAndSixCategories() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		home.findViewById(R.id.iv_index_store).performClick();
		final StoreActivity store = next(home, StoreActivity.class);
		assertEquals("我的商城", text(store, R.id.tv_title));
		waitFor(() -> ((ViewPager) store.findViewById(R.id.vp_store)).getAdapter() != null);
		// The banner pager holds two pages once loaded.
		assertEquals(2, ((ViewPager) store.findViewById(R.id.vp_store)).getAdapter().getCount());
		int[] buttons = { R.id.ibtn_zhongzi, R.id.ibtn_nongyao, R.id.ibtn_feiliao, R.id.ibtn_nongyongqjju,
				R.id.ibtn_nongfuchanpin, R.id.ibtn_shenghuobaihuo };
		String[] names = { "种子", "农药", " 肥料", "农用机具", "农副产品", "生活百货" };
		for (int i = 0; i < buttons.length; i++) {
			store.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent of its own button.
			Intent intent = shadowOf(store).getNextStartedActivity();
			assertEquals(GoodsGridActivity.class.getName(), intent.getComponent().getClassName());
			// Category ids run from 1 to 6 in button order, for example the fifth button sends 5.
			assertEquals(i + 1, intent.getIntExtra("categoryid", 0));
			assertEquals(names[i], intent.getStringExtra("categoryname"));
		}

		// A second StoreActivity is built so its lifecycle can be driven to destroy without
		// touching the first screen.
		ActivityController<StoreActivity> left = Robolectric.buildActivity(StoreActivity.class).setup();
		final ViewPager pager = (ViewPager) left.get().findViewById(R.id.vp_store);
		// Waiting for the adapter starts the sleep below from the moment the banners are in place.
		waitFor(() -> pager.getAdapter() != null);
		left.pause().stop().destroy();
		Thread.sleep(1500); // the carousel's first turn was due a second after the banners
		idle();
		assertEquals(0, pager.getCurrentItem()); // the screen is gone: its carousel stopped with it
	}

	@Test
	public void goodsGridPagesSortsSearchesAndFiltersByArea() throws Exception {
		final GoodsGridActivity grid = seedsGrid();
		assertEquals("种子", text(grid, R.id.tv_title));
		final ListAdapter rows = rows(grid, R.id.pull_refresh_grid);
		assertEquals("玉米种子,小麦良种,大豆种子,西瓜种子", names(rows)); // newest first, four a page
		View first = rows.getView(0, null, null);
		assertEquals("25.5", text(first, R.id.tv_seedadapter_price));
		assertEquals("元/袋", text(first, R.id.tv_goodsadapter_item_unit));
		assertEquals("河南省郑州市金水区", text(first, R.id.tv_goods_item_area));
		assertEquals("浏览量：12", text(first, R.id.tv_goods_item_liulanliang));
		unreachable(() -> { // a pull that fails on the network: the next one asks for page 2 again
			pull(grid, R.id.pull_refresh_grid, true);
			toast("数据加载失败，请检查网络设置或者稍后加载！");
		});
		ShadowToast.reset(); // the failure toast further down must be a new one
		pull(grid, R.id.pull_refresh_grid, true);
		// The fifth row comes from page 2. If the failed pull had moved the page counter on, a
		// different item would land here.
		waitFor(() -> rows.getCount() == 5);
		assertEquals("花生种子", ((Goods) rows.getItem(4)).getName());

		grid.findViewById(R.id.btn_fabuxuqiu).performClick(); // 排序: price from low to high
		PopupWindow popup = shadowOf(grid.getApplication()).getLatestPopupWindow();
		((RadioButton) popup.getContentView().findViewById(R.id.sort_rb_ltoh)).setChecked(true);
		// Checking a sort option dismisses the popup by itself.
		assertFalse(popup.isShowing());
		// The sort reloads from the first page, so four rows come back although five were loaded.
		waitFor(() -> names(rows).equals("西瓜种子,大豆种子,花生种子,小麦良种"));

		((EditText) grid.findViewById(R.id.commodity_actv)).setText("种子");
		grid.findViewById(R.id.search_button).performClick();
		waitFor(() -> names(rows).equals("西瓜种子,大豆种子,花生种子,玉米种子"));

		grid.findViewById(R.id.filtrate_area_button1).performClick();
		Intent picker = shadowOf(grid).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), picker.getComponent().getClassName());
		// Delivers the picker's answer to the grid with request code 1 and an areaid extra, which
		// the grid's result handling reads.
		shadowOf(grid).receiveResult(picker, 1, new Intent().putExtra("areaid", "河南省郑州市金水区"));
		waitFor(() -> names(rows).equals("玉米种子"));

		ProductsDescActivity desc = detail(grid, R.id.pull_refresh_grid, 0);
		// fromType is 2 for details opened from the store grid; the market test below expects 1.
		assertEquals(2, desc.getIntent().getIntExtra("fromType", 0));
		assertEquals("玉米种子", text(desc, R.id.tv_products_desc_name));

		backend.stop(); // a new sort that can't load shows no rows of the old one
		((RadioButton) popup.getContentView().findViewById(R.id.sort_rb_htol)).setChecked(true);
		toast("数据加载失败，请检查网络设置或者稍后加载！");
		// getChildCount counts the views the grid has laid out, so zero means the old rows were
		// cleared, not just left in place.
		assertEquals(0, list(grid, R.id.pull_refresh_grid).getChildCount());
	}

	@Test
	public void goodsListShowsTheWholeCategoryAndSaysWhenTheNetworkFails() throws Exception {
		signIn("13800000001", "123456", "1");
		Intent intent = new Intent().putExtra("categoryname", "种子").putExtra("categoryid", 1);
		GoodsActivity list = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		ListAdapter rows = rows(list, R.id.pull_refresh_list); // the list's own header row comes first
		waitFor(() -> rows.getCount() == 7);
		// Position 1 holds the first goods because the header takes position 0.
		assertEquals("玉米种子", text(rows.getView(1, null, null), R.id.tv_seed_name));
		assertEquals("￥25.5", text(rows.getView(1, null, null), R.id.tv_seed_price));
		assertEquals("100", text(rows.getView(1, null, null), R.id.tv_seed_nums));
		pull(list, R.id.pull_refresh_list, true); // five goods are one local page of ten: nothing more
		assertEquals(7, rows.getCount());
		// Position 2 is the second goods, so the detail receives 小麦良种 as its serializable goods
		// extra.
		click(list, R.id.pull_refresh_list, 2);
		assertEquals("小麦良种", ((Goods) next(list, ProductsDescActivity.class).getIntent().getSerializableExtra("goods")).getName());

		backend.stop();
		GoodsActivity offline = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		toast("数据加载失败，请检查网络设置或者稍后加载！");
		// iv_load_faile is shown when the first load of the list fails.
		assertEquals(View.VISIBLE, offline.findViewById(R.id.iv_load_faile).getVisibility());
	}

	@Test
	public void marketPagesAcrossCategoriesSortsSearchesAndOpensTheDetail() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		home.findViewById(R.id.jishi_image_view).performClick();
		final JishiActivity market = next(home, JishiActivity.class);
		assertEquals("集市", text(market, R.id.tv_title));
		final ListAdapter rows = rows(market, R.id.jishi_show_goods_grid);
		assertEquals("草帽,土鸡蛋,小型旋耕机,有机肥", names(rows));
		View first = rows.getView(0, null, null);
		// The price is shown with one decimal and joined with its unit.
		assertEquals("15.0元/顶", text(first, R.id.jishi_goods_price));
		assertEquals("浏览量：3", text(first, R.id.jishi_goods_value));
		assertEquals("河南省郑州市金水区", text(first, R.id.jishi_goods_adress));
		unreachable(() -> { // a pull that fails on the network: the next one asks for page 2 again
			pull(market, R.id.jishi_show_goods_grid, true);
			toast("网络异常");
		});
		ShadowToast.reset(); // the failure toast further down must be a new one
		pull(market, R.id.jishi_show_goods_grid, true);
		// Eight rows means four from page one plus four from page two, with no page skipped after
		// the failure.
		waitFor(() -> rows.getCount() == 8);
		assertEquals("大豆种子", ((Goods) rows.getItem(7)).getName());

		market.findViewById(R.id.btn_fabuxuqiu).performClick(); // 排序: most viewed first
		((RadioButton) shadowOf(market.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.viewsort_rb_htol)).setChecked(true);
		// Sorting by views reloads only the first page, so the count drops back to four.
		waitFor(() -> rows.getCount() == 4 && ((Goods) rows.getItem(0)).getName().equals("小型旋耕机"));

		market.findViewById(R.id.jishifiltrate_area_button).performClick();
		shadowOf(market).receiveResult(shadowOf(market).getNextStartedActivity(), 1,
				new Intent().putExtra("areaid", "山东省济南市历城区"));
		// The area filter is checked loosely: a name from the chosen area is present and one from
		// elsewhere is gone.
		waitFor(() -> names(rows).contains("花生种子") && !names(rows).contains("小型旋耕机"));
		((EditText) market.findViewById(R.id.jishicommodity_actv)).setText("鸡蛋");
		market.findViewById(R.id.jishisearch_button).performClick();
		waitFor(() -> names(rows).equals("土鸡蛋"));

		ProductsDescActivity desc = detail(market, R.id.jishi_show_goods_grid, 0);
		// fromType 1 marks a detail opened from the market.
		assertEquals(1, desc.getIntent().getIntExtra("fromType", 0));
		assertEquals("6.5元/斤", text(desc, R.id.tv_product_price));
		assertEquals(View.VISIBLE, desc.findViewById(R.id.rl_productdesc_post).getVisibility()); // 包邮
		// Free postage shows the postage row and hides the priced postage text.
		assertEquals(View.GONE, desc.findViewById(R.id.tv_product_post1).getVisibility());

		backend.stop(); // a new sort that can't load shows no rows of the old one
		((RadioButton) shadowOf(market.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sort_rb_ltoh)).setChecked(true);
		toast("网络异常");
		assertEquals(0, list(market, R.id.jishi_show_goods_grid).getChildCount());
	}

	@Test
	public void productDetailShowsImagesPostageViewsOnceADayAndCallsTheSeller() throws Exception {
		GoodsGridActivity grid = seedsGrid();
		ProductsDescActivity desc = detail(grid, R.id.pull_refresh_grid, 0);
		assertEquals("产品详情", text(desc, R.id.tv_title));
		assertEquals("25.5元/袋", text(desc, R.id.tv_product_price));
		assertEquals("100袋", text(desc, R.id.tv_product_sale));
		assertEquals("30袋", text(desc, R.id.tv_product_sale_num));
		assertEquals("13", text(desc, R.id.tv_product_values_num)); // first view today counted
		assertEquals("高产耐旱，每袋2公斤", text(desc, R.id.tv_products_desc_content));
		// The postage line is split over two views: the amount, then the threshold text.
		assertEquals("8.00", text(desc, R.id.tv_product_post2));
		assertEquals("元，在本店购买100元及以上", text(desc, R.id.tv_product_post3));

		ViewPager pager = (ViewPager) desc.findViewById(R.id.vp_product);
		assertEquals(3, pager.getAdapter().getCount());
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		imageActivity images = next(desc, imageActivity.class);
		assertEquals("2/3", text(images, R.id.gallery_allimage));
		((ViewPager) images.findViewById(R.id.image_gallery)).setCurrentItem(2);
		assertEquals("3/3", text(images, R.id.gallery_allimage));
		images.findViewById(R.id.gallery_back).performClick();
		assertTrue(images.isFinishing());

		desc.findViewById(R.id.tv_product_desc_contact).performClick();
		// The message view belongs to the dialog's window, not the activity, so it is looked up
		// through the decor view.
		assertEquals("确定要拨打13800000002吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		dialog(R.id.positiveButton);
		Intent call = shadowOf(desc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialed number is the seller's, taken from the loaded goods.
		assertEquals("tel:13800000002", call.getDataString());

		ProductsDescActivity again = detail(grid, R.id.pull_refresh_grid, 0);
		assertEquals("13", text(again, R.id.tv_product_values_num)); // the same day: not counted again

		backend.stop(); // a detail that failed to load has no seller to call and nothing to add or buy
		click(grid, R.id.pull_refresh_grid, 1);
		ProductsDescActivity failed = next(grid, ProductsDescActivity.class);
		toast("加载数据失败，请检查网络设置或稍后再试！！");
		failed.findViewById(R.id.tv_product_desc_contact).performClick();
		failed.findViewById(R.id.btn_product_joincar).performClick();
		failed.findViewById(R.id.btn_product_immediatepay).performClick();
		// The failure toast is still the latest after all three taps, so none of them produced a
		// toast of its own.
		assertEquals("加载数据失败，请检查网络设置或稍后再试！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartChecksStockOwnProductsAndWhatIsAlreadyInIt() throws Exception {
		GoodsGridActivity grid = seedsGrid();
		ProductsDescActivity soyBeans = detail(grid, R.id.pull_refresh_grid, 2);
		soyBeans.findViewById(R.id.btn_product_joincar).performClick();
		// Position 2 is the soy beans, whose stock is zero, so adding and buying are both refused.
		assertEquals("商品库存量为0，不能购买", ShadowToast.getTextOfLatestToast());
		soyBeans.findViewById(R.id.btn_product_immediatepay).performClick();
		assertEquals("商品库存量为0，不能购买", ShadowToast.getTextOfLatestToast());

		// This pull loads page 2, so position 4 exists for the next step.
		pull(grid, R.id.pull_refresh_grid, true);
		waitFor(() -> rows(grid, R.id.pull_refresh_grid).getCount() == 5);
		ProductsDescActivity own = detail(grid, R.id.pull_refresh_grid, 4); // 花生种子 is 张农's own
		own.findViewById(R.id.btn_product_joincar).performClick();
		assertEquals("您不能购买自己的产品", ShadowToast.getTextOfLatestToast());
		own.findViewById(R.id.btn_product_immediatepay).performClick();
		assertEquals("您不能购买自己的产品", ShadowToast.getTextOfLatestToast());

		ProductsDescActivity corn = detail(grid, R.id.pull_refresh_grid, 0);
		corn.findViewById(R.id.btn_product_joincar).performClick();
		assertEquals("该商品成功加入购物车,在购物车等你哦，亲！", ShadowToast.getTextOfLatestToast());
		corn.findViewById(R.id.btn_product_joincar).performClick();
		// The second add is recognised as a duplicate rather than added again.
		assertEquals("该商品已经在购物车中", ShadowToast.getTextOfLatestToast());
		corn.findViewById(R.id.btn_product_immediatepay).performClick();
		ShoppingCartActivity cart = next(corn, ShoppingCartActivity.class);
		// Buying now opens the cart holding exactly the corn that was added.
		assertEquals("玉米种子", names(((ListView) cart.findViewById(R.id.lv_shoppingcart)).getAdapter()));
	}
}
