/*
 * Walks the store's cart, order and address screens, and the buyer's and merchant's order lists,
 * against the test backend, reusing StoreTest's helpers to sign in, open pages and read rows.
 * Orders begin in the cart filled by fillCart, pass through the confirm screen into the backend,
 * and are then moved between states either by the screens' buttons or by direct backend calls
 * through answer. Because tests compare totals, counts and list contents after each step, the
 * steps within a test depend on their order.
 */
package com.mh.gfsb;

import static com.mh.gfsb.StoreTest.click;
import static com.mh.gfsb.StoreTest.detail;
import static com.mh.gfsb.StoreTest.dialog;
import static com.mh.gfsb.StoreTest.home;
import static com.mh.gfsb.StoreTest.names;
import static com.mh.gfsb.StoreTest.rows;
import static com.mh.gfsb.StoreTest.seedsGrid;
import static com.mh.gfsb.StoreTest.userPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mh.gfsb.entity.Goods;
import com.mh.gfsb.person.MyAllOrderActivity;
import com.mh.gfsb.person.MyOrderDescActivity;
import com.mh.gfsb.person.MyshangjiaOrderActivity;
import com.mh.gfsb.entity.Consignee;
import com.mh.gfsb.store.AddAddressActivity;
import com.mh.gfsb.store.EditAddressActivity;
import com.mh.gfsb.store.GoodsGridActivity;
import com.mh.gfsb.store.MyDeliveryAddrActivity;
import com.mh.gfsb.store.OrderConfirmActivity;
import com.mh.gfsb.store.ProductsDescActivity;
import com.mh.gfsb.store.ShoppingCartActivity;
import com.mh.gfsb.store.StoreActivity;
import com.mh.gfsb.utils.ShoppingCartDAO;

public class StoreOrderTest extends Host {

	/** A fresh view of row {@code i} of a list, bound by the list's own adapter. */
	static View row(Activity a, int list, int i) {
		// Binding with no view to reuse yields a new row each time, so a click on it runs the
		// adapter's listeners for that position without the row being on screen.
		ListView view = (ListView) a.findViewById(list);
		return view.getAdapter().getView(i, null, view);
	}

	/** Signs the farmer in and puts the first two seed goods of the grid into the cart: 玉米种子 by 加入购物车, 小麦良种 by 立即购买. */
	static ShoppingCartActivity fillCart() throws Exception {
		// Item 0 is added to the cart and stays on the detail screen, while buy-now on item 1 also
		// adds it and opens the cart, so the cart holds both goods.
		GoodsGridActivity grid = seedsGrid();
		detail(grid, R.id.pull_refresh_grid, 0).findViewById(R.id.btn_product_joincar).performClick();
		ProductsDescActivity wheat = detail(grid, R.id.pull_refresh_grid, 1);
		wheat.findViewById(R.id.btn_product_immediatepay).performClick();
		return next(wheat, ShoppingCartActivity.class);
	}

	@Test
	public void cartOrderIsUnpaidThenPaidThenWaitsForTheMerchant() throws Exception {
		final ShoppingCartActivity cart = fillCart();
		// This second cart screen stays open through the order, and the check after submitting
		// shows it is emptied as well.
		ShoppingCartActivity earlier = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get(); // as the user page opens it, left open
		assertEquals("玉米种子,小麦良种", names(((ListView) cart.findViewById(R.id.lv_shoppingcart)).getAdapter()));
		assertEquals("李商", text(row(cart, R.id.lv_shoppingcart, 0), R.id.tv_shop_name2));
		cart.findViewById(R.id.btn_shopping_result).performClick();
		// Nothing is selected at first, so checkout is refused.
		assertEquals("您还没选商品！", ShadowToast.getTextOfLatestToast());

		row(cart, R.id.lv_shoppingcart, 1).findViewById(R.id.ibtn_shopping_cart_addnumber).performClick();
		// Adding one to row 1 selects that row alone and its quantity of 2 at 18.0 each gives
		// 36.0, while the select-all box stays clear because row 0 is not selected.
		waitFor(() -> text(cart, R.id.tv_shoppingcart_yuan).equals("36.0")); // + selects only its own row
		CheckBox all = (CheckBox) cart.findViewById(R.id.chkbox_shoppingcart_all);
		assertFalse(all.isChecked());
		((EditText) row(cart, R.id.lv_shoppingcart, 1).findViewById(R.id.et_shopping_cart_number)).setText("1");
		waitFor(() -> text(cart, R.id.tv_shoppingcart_yuan).equals("18.0"));
		// A number too large for an int is ignored, so the quantity and the total of 18.0 stay as
		// they were.
		type(row(cart, R.id.lv_shoppingcart, 1), R.id.et_shopping_cart_number, "99999999999"); // more than an int holds
		idle();
		assertEquals("18.0", text(cart, R.id.tv_shoppingcart_yuan));
		((CheckBox) row(cart, R.id.lv_shoppingcart, 0).findViewById(R.id.chkbox_shopping_selector)).setChecked(true);
		// Selecting row 0 adds its 25.5 for 43.5 and, with every row now selected, checks the
		// select-all box too.
		waitFor(() -> text(cart, R.id.tv_shoppingcart_yuan).equals("43.5") && all.isChecked());
		all.setChecked(false);
		// Clearing select-all unselects every row, and the empty total shows as "0.00", a
		// different format from the sums.
		assertEquals("0.00", text(cart, R.id.tv_shoppingcart_yuan));
		all.setChecked(true);
		assertEquals("43.5", text(cart, R.id.tv_shoppingcart_yuan));
		cart.findViewById(R.id.btn_shopping_result).performClick();

		final OrderConfirmActivity confirm = next(cart, OrderConfirmActivity.class);
		waitFor(() -> text(confirm, R.id.tv_orderconfirm_name).equals("张农")); // the default address
		assertEquals("山东省济南市历城区幸福村1号", text(confirm, R.id.tv_orderconfirm_address));
		// Goods under 100 get 8 postage added: 43.5 + 8 = 51.5.
		waitFor(() -> text(confirm, R.id.tv_orderconfirm_allmoney).equals("51.5")); // 43.5 + 8 postage below 100
		confirm.findViewById(R.id.ll_orderconfirm_address).performClick();
		MyDeliveryAddrActivity addresses = next(confirm, MyDeliveryAddrActivity.class);
		// The picker lists two addresses, since the default one is not among them.
		waitFor(() -> ((ListView) addresses.findViewById(R.id.lv_mydelivery_address)).getAdapter().getCount() == 2);
		click(addresses, R.id.lv_mydelivery_address, 1);
		assertTrue(addresses.isFinishing());
		// The result is handed back under the picker's own starting intent, which the confirm
		// screen matches to its request.
		shadowOf(confirm).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("王芳", text(confirm, R.id.tv_orderconfirm_name));
		confirm.findViewById(R.id.btn_orderconfirm_confirm).performClick();
		toast("订单提交成功，可在待付款订单中查看！");
		assertTrue(confirm.isFinishing());
		// A confirmed order empties the stored cart.
		assertEquals(0, new ShoppingCartDAO(confirm).getAllGoods().size());
		assertEquals(0, ((ListView) earlier.findViewById(R.id.lv_shoppingcart)).getAdapter().getCount());

		HomeActivity home = home("13800000001", "123456");
		final MyAllOrderActivity orders = userPage(home, R.id.ll_user_myorder, MyAllOrderActivity.class);
		ListAdapter unpaid = rows(orders, R.id.lv_my_all_order);
		assertEquals("玉米种子,小麦良种", names(unpaid));
		// The order's row shows the whole order, a count of 2 and the total with postage of 51.5.
		View last = unpaid.getView(1, null, null);
		assertEquals("2", text(last, R.id.tv_myall_order_count));
		assertEquals("51.5", text(last, R.id.tv_myall_order_charge));
		String orderid = ((Goods) unpaid.getItem(0)).getOrderid();

		click(orders, R.id.lv_my_all_order, 1);
		final MyOrderDescActivity desc = next(orders, MyOrderDescActivity.class);
		assertEquals("待付款", text(desc, R.id.tv_order_status));
		assertEquals("王芳", text(desc, R.id.tv_orderdesc_name));
		assertEquals(orderid, text(desc, R.id.tv_orderdesc_ordernum));
		waitFor(() -> ((ListView) desc.findViewById(R.id.lv_orderdesc)).getAdapter().getCount() == 2);
		desc.findViewById(R.id.btn_orderdesc_confirm_goods).performClick(); // 去付款
		OrderConfirmActivity pay = next(desc, OrderConfirmActivity.class);
		// Paying from the order detail reuses the confirm screen, marked by the "class" extra.
		assertEquals("MyOrder", pay.getIntent().getStringExtra("class"));
		pay.findViewById(R.id.btn_orderconfirm_confirm).performClick();
		assertEquals("支付功能正在完善！！", ShadowToast.getTextOfLatestToast());
		// Paying is not done yet, so the order is still the buyer's one unpaid order.
		assertEquals(1, backend.answer("OrderInter", form("flag", "2", "ruid", "1", "status", "0")).getJSONArray("orderlist").length());

		// The backend call marks the order paid and stamps the pay time directly, so the merchant
		// sees it in the to-ship list.
		backend.answer("OrderInter", form("flag", "5", "orderid", orderid, "status", "1", "time", "paytime"));
		HomeActivity seller = home("13800000002", "654321");
		MyshangjiaOrderActivity sales = userPage(seller, R.id.ll_shangjia_myorder, MyshangjiaOrderActivity.class);
		ListAdapter toShip = rows(sales, R.id.lv_shangjia_order);
		assertEquals(orderid, ((Goods) toShip.getItem(0)).getOrderid());
		// The merchant's row names the recipient picked on the confirm screen, not the default
		// one.
		assertEquals("王芳", text(toShip.getView(0, null, null), R.id.shangjia_maijia_name2));
	}

	@Test
	public void emptyCartSendsToTheStoreAndEditModeDeletesTheSelected() throws Exception {
		HomeActivity home = home("13800000001", "123456");
		ShoppingCartActivity empty = userPage(home, R.id.ll_user_gouwuche, ShoppingCartActivity.class);
		// An empty cart shows a dialog pointing to the store instead of a list.
		assertEquals("您的购物车空空如也，到商城逛逛吧！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		dialog(R.id.positiveButton);
		next(empty, StoreActivity.class);
		// Following the dialog closes the cart and opens the store.
		assertTrue(empty.isFinishing());

		final ShoppingCartActivity cart = fillCart();
		cart.findViewById(R.id.btn_fabuxuqiu).performClick(); // 编辑
		assertEquals("删除", text(cart, R.id.btn_shopping_result));
		// Edit mode relabels the result button as delete and hides the bottom bar.
		assertEquals(View.INVISIBLE, cart.findViewById(R.id.ll_shaopping_card_bottom).getVisibility());
		((CheckBox) row(cart, R.id.lv_shoppingcart, 0).findViewById(R.id.chkbox_shopping_selector)).setChecked(true);
		cart.findViewById(R.id.btn_shopping_result).performClick();
		assertEquals("删除成功！！", ShadowToast.getTextOfLatestToast());
		assertEquals("小麦良种", names(((ListView) cart.findViewById(R.id.lv_shoppingcart)).getAdapter()));
		// Deleting removes the row from both the list and the stored cart.
		assertEquals(1, new ShoppingCartDAO(cart).getAllGoods().size());
		cart.findViewById(R.id.btn_fabuxuqiu).performClick(); // 完成
		// Leaving edit mode restores the checkout label.
		assertEquals("结算", text(cart, R.id.btn_shopping_result));
	}

	@Test
	public void addressesAreAddedEditedAndDeleted() throws Exception {
		signIn("13800000001", "123456", "1");
		final MyDeliveryAddrActivity list = Robolectric.buildActivity(MyDeliveryAddrActivity.class).setup().get();
		// The same adapter instance is kept and checked after each change, so it must be updated
		// in place.
		final ListAdapter rows = rows(list, R.id.lv_mydelivery_address); // the default address is not listed
		assertEquals(2, rows.getCount());
		assertEquals("河南省郑州市金水区农资仓库3号", text(rows.getView(0, null, null), R.id.tv_delivery_address));
		// The list's height is set to fit its rows, so a third row has to make it taller.
		final int two = list.findViewById(R.id.lv_mydelivery_address).getLayoutParams().height; // sized to its rows
		assertTrue(two > 0);

		list.findViewById(R.id.ibtn_mydelivery_address).performClick();
		final AddAddressActivity add = next(list, AddAddressActivity.class);
		assertEquals("新增地址", text(add, R.id.tv_title));
		((EditText) add.findViewById(R.id.et_address_name)).setText("赵六");
		((EditText) add.findViewById(R.id.et_address_telephone)).setText("1370000000");
		add.findViewById(R.id.btn_fabuxuqiu).performClick();
		// A ten-digit phone number is refused.
		assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_address_telephone)).setText("13700000003");
		add.findViewById(R.id.rl_addadress_area).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1, new Intent().putExtra("areaid", "河南省郑州市中原区"));
		((EditText) add.findViewById(R.id.et_address_desc)).setText("建设路6号");
		// A save that fails on the network shows a failure toast and leaves the result as
		// RESULT_CANCELED, so the list gets nothing.
		unreachable(() -> { // a save that fails on the network returns no address
			add.findViewById(R.id.btn_fabuxuqiu).performClick();
			toast("添加失败！！");
		});
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
		add.findViewById(R.id.btn_fabuxuqiu).performClick();
		waitFor(() -> add.isFinishing());
		// The saved address comes back as the add screen's result, delivered to the list under the
		// add screen's intent.
		shadowOf(list).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(3, rows.getCount());
		assertTrue(list.findViewById(R.id.lv_mydelivery_address).getLayoutParams().height > two);
		// The backend's address list for user 1, taken after the add, puts the new address last.
		JSONArray all = backend.answer("ReceiverInter", form("flag", "1", "uid", "1")).getJSONArray("receiverList");

		rows.getView(2, null, null).findViewById(R.id.ll_delivery_address).performClick();
		final EditAddressActivity edit = next(list, EditAddressActivity.class);
		// The edit screen gets the row as a serialized Consignee whose id matches the backend's
		// last address.
		assertEquals(all.getJSONObject(all.length() - 1).getInt("id"), ((Consignee) edit.getIntent().getSerializableExtra("customer")).getId());
		assertEquals("河南省郑州市中原区", text(edit, R.id.tv_address_zoon));
		((EditText) edit.findViewById(R.id.et_address_name)).setText("赵六六");
		edit.findViewById(R.id.btn_fabuxuqiu).performClick();
		toast("恭喜你，地址已经修改成功！");
		// Saving an edit changes the row in the list's own adapter.
		assertEquals("赵六六", text(rows.getView(2, null, null), R.id.tv_delivery_name));

		rows.getView(2, null, null).findViewById(R.id.ll_delivery_address).performClick(); // the edited row keeps its id
		final EditAddressActivity again = next(list, EditAddressActivity.class);
		again.findViewById(R.id.btn_address_delete).performClick();
		toast("恭喜你，地址已经删除！");
		// Deleting removes the row from the adapter and the address from the backend.
		assertEquals(2, rows.getCount());
		assertEquals(all.length() - 1, backend.answer("ReceiverInter", form("flag", "1", "uid", "1")).getJSONArray("receiverList").length());
	}

	/** Taps a status tab and waits for the list the screen makes for it. */
	static ListAdapter tab(Activity a, int button, int list) throws Exception {
		final ListView view = (ListView) a.findViewById(list);
		// The screen sets a new adapter for each tab, so the wait compares adapter identity and
		// not content.
		final ListAdapter old = view.getAdapter();
		a.findViewById(button).performClick();
		waitFor(() -> view.getAdapter() != old);
		return view.getAdapter();
	}

	@Test
	public void buyerConfirmsReceiptAsksRefundAndDeletesUnpaidOrders() throws Exception {
		// Each call places one order for one unit of goods 6 from shop 2, so two unpaid orders
		// exist before the screens open.
		for (int i = 0; i < 2; i++) { // two unpaid orders of 高效杀虫剂, made by the test's own call
			backend.answer("OrderInter", form("flag", "1", "ruid", "1", "consigineeid", "101", "consignee", "张农", "phone",
					"13800000001", "address1", "山东省济南市历城区", "address2", "幸福村1号", "charge", "43.00", "orders",
					"[{\"suid\":2,\"charge\":\"43.00\",\"goodslist\":[{\"goodsid\":6,\"num\":1,\"price\":35}]}]"));
		}
		HomeActivity home = home("13800000001", "123456");
		MyAllOrderActivity orders = userPage(home, R.id.ll_user_myorder, MyAllOrderActivity.class);
		// Waits for the first tab's load so the tab switches below start from a loaded list.
		rows(orders, R.id.lv_my_all_order);

		final ListAdapter shipped = tab(orders, R.id.rbtn_wait_receiver, R.id.lv_my_all_order);
		assertEquals("有机肥", names(shipped));
		// The same button confirms receipt on this tab; the toast check below shows no delete took
		// place.
		shipped.getView(0, null, null).findViewById(R.id.tv_myall_order_delete).performClick(); // 确认收货
		assertEquals("您是确定已经收货了吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		dialog(R.id.positiveButton);
		toast("该订单成功收货！");
		// A received order leaves this tab's list, and the next check finds it under received.
		assertEquals(0, shipped.getCount());
		assertFalse(ShadowToast.showedToast("订单删除成功！"));
		assertEquals("有机肥", names(tab(orders, R.id.rbtn_received, R.id.lv_my_all_order)));

		final ListAdapter paid = tab(orders, R.id.rbtn_wait_fahuo, R.id.lv_my_all_order);
		// Three rows come from two orders, the second holding two items, so row 2 belongs to the
		// second order.
		assertEquals("高效杀虫剂,玉米种子,小麦良种", names(paid)); // two orders, the second of two items
		assertEquals("退款", text(paid.getView(2, null, null), R.id.tv_myall_order_delete));
		paid.getView(2, null, null).findViewById(R.id.tv_myall_order_delete).performClick();
		dialog(R.id.positiveButton);
		// Asking a refund marks only row 2; row 0 still shows no status.
		waitFor(() -> text(paid.getView(2, null, null), R.id.tv_status1).equals("退款中"));
		assertEquals("", text(paid.getView(0, null, null), R.id.tv_status1));
		// Binding row 0 into row 2's view clears the refund status and shows the button again, so
		// reused views do not carry state over.
		View reused = paid.getView(0, paid.getView(2, null, null), null); // row 2's view recycled for row 0
		assertEquals("", text(reused, R.id.tv_status1));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_myall_order_delete).getVisibility());
		assertEquals(1, backend.answer("OrderInter", form("flag", "2", "ruid", "1", "status", "1")).getJSONArray("orderlist")
				.getJSONObject(1).getInt("status1"));
		click(orders, R.id.lv_my_all_order, 2);
		MyOrderDescActivity desc = next(orders, MyOrderDescActivity.class);
		assertEquals("等待发货", text(desc, R.id.tv_order_status));
		assertEquals("20240310090000001", text(desc, R.id.tv_orderdesc_ordernum));

		final ListAdapter unpaid = tab(orders, R.id.rbtn_wait_pay, R.id.lv_my_all_order);
		// Both orders placed at the start of the test are listed as unpaid.
		assertEquals(2, unpaid.getCount());
		String kept = ((Goods) unpaid.getItem(1)).getOrderid();
		unpaid.getView(0, null, null).findViewById(R.id.tv_myall_order_delete).performClick();
		assertEquals("您确定是要删除该订单吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		dialog(R.id.positiveButton);
		toast("订单删除成功！");
		// Deleting row 0 drops it from the list, and the remaining row opens the order kept
		// before.
		assertEquals(1, unpaid.getCount());
		click(orders, R.id.lv_my_all_order, 0);
		assertEquals(kept, text(next(orders, MyOrderDescActivity.class), R.id.tv_orderdesc_ordernum));
	}

	@Test
	public void merchantShipsAnOrderThatTheBuyerThenReceives() throws Exception {
		HomeActivity seller = home("13800000002", "654321");
		MyshangjiaOrderActivity sales = userPage(seller, R.id.ll_shangjia_myorder, MyshangjiaOrderActivity.class);
		assertEquals("商家销售订单", text(sales, R.id.tv_title));
		ListAdapter toShip = rows(sales, R.id.lv_shangjia_order);
		assertEquals("高效杀虫剂,玉米种子,小麦良种", names(toShip));
		View last = toShip.getView(2, null, null);
		assertEquals("20240310090000001", text(last, R.id.tv_shangjiaorder_nameId));
		assertEquals("2", text(last, R.id.tv_myall_order_count));
		// The merchant list shows the charge with two decimals, unlike the buyer's 51.5.
		assertEquals("51.50", text(last, R.id.tv_myall_order_charge));
		click(sales, R.id.lv_shangjia_order, 2);
		MyOrderDescActivity desc = next(sales, MyOrderDescActivity.class);
		assertEquals("20240310090000001", text(desc, R.id.tv_orderdesc_ordernum));
		assertEquals("等待发货", text(desc, R.id.tv_order_status));

		ListAdapter sent = tab(sales, R.id.rbtn_shangjia_yifa, R.id.lv_shangjia_order);
		// The shipped tab shows each order's ship time.
		assertEquals("2024-03-12 18:00:00", text(sent.getView(0, null, null), R.id.fahuo_fahuo_time2));
		click(sales, R.id.lv_shangjia_order, 0);
		assertEquals("已发货", text(next(sales, MyOrderDescActivity.class), R.id.tv_order_status));

		// Switching back returns a new adapter, so toShip now refers to the current list.
		toShip = tab(sales, R.id.rbtn_wait_shangjia_fa, R.id.lv_shangjia_order);
		click(sales, R.id.lv_shangjia_order, 0);
		assertEquals("等待发货", text(next(sales, MyOrderDescActivity.class), R.id.tv_order_status));
		toShip.getView(0, null, null).findViewById(R.id.bt_shangjia_fahuo).performClick();
		assertEquals("您是确定已经发货了吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
		dialog(R.id.positiveButton);
		toast("该订单发货成功！");
		// Shipping removes the first order, leaving the two items of the other.
		assertEquals("玉米种子,小麦良种", names(toShip));
		tab(sales, R.id.rbtn_shangjia_yishou, R.id.lv_shangjia_order);
		// The received tab has no orders and says so in a toast.
		assertEquals("暂时没有订单！！", ShadowToast.getTextOfLatestToast());

		HomeActivity buyer = home("13800000001", "123456");
		// Clearing toasts ensures the check below sees the toast from this orders page and not an
		// earlier one.
		ShadowToast.reset();
		MyAllOrderActivity orders = userPage(buyer, R.id.ll_user_myorder, MyAllOrderActivity.class);
		toast("暂时没有订单！！"); // nothing unpaid
		// The just-shipped order now waits for the buyer, after the order shipped before the test.
		assertEquals("有机肥,高效杀虫剂", names(tab(orders, R.id.rbtn_wait_receiver, R.id.lv_my_all_order)));
		click(orders, R.id.lv_my_all_order, 1);
		final MyOrderDescActivity receive = next(orders, MyOrderDescActivity.class);
		assertEquals("运送中", text(receive, R.id.tv_order_status));
		receive.findViewById(R.id.btn_orderdesc_confirm_goods).performClick(); // 确认收货
		dialog(R.id.positiveButton);
		toast("该订单收货成功！");
		// Confirming receipt closes the detail screen.
		assertTrue(receive.isFinishing());
		// The received order is stored with status 3.
		assertEquals(3, backend.answer("OrderInter", form("flag", "2", "ruid", "1", "status", "3")).getJSONArray("orderlist")
				.getJSONObject(0).getInt("status"));
	}
}
