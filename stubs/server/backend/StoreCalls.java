package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement's calls for the store area: goods on sale (status 2) by category (GoodsInter
 * flag 3), across categories (8, the market) and one goods (4; "mark" counts a view); the delivery
 * addresses (ReceiverInter 1 list, 2 delete, 3 add, 4 edit, 5 the default); orders (OrderInter 1
 * create, one unpaid order per seller; 2 the buyer's and 8 the seller's orders of a status; 3 the
 * items of one order; 4 delete; 5 set the status and stamp the time column named by "time"; 10 ask a
 * refund). Orders are rows of "orders", their goods rows of "orderitems" with the same orderid.
 */
class StoreCalls implements Backend.Calls {
	/** Goods per page of the grid and the market. */
	private static final int PAGE = 4;
	private final Backend db;

	StoreCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		String flag = String.valueOf(f.get("flag"));
		if (name.equals("GoodsInter") && (flag.equals("3") || flag.equals("8"))) {
			return Backend.ok().put("list", onSale(f, flag.equals("3") ? f.get("categoryid") : null));
		}
		if (name.equals("GoodsInter") && flag.equals("4")) {
			JSONObject goods = db.find("goods", "id", f.get("id"));
			if (goods == null) {
				return Backend.fail("商品不存在");
			}
			if ("1".equals(f.get("mark"))) {
				goods.put("views", goods.optInt("views") + 1);
			}
			return Backend.ok().put("goods", goods);
		}
		if (name.equals("ReceiverInter")) {
			return receiver(flag, f);
		}
		if (name.equals("OrderInter")) {
			return order(flag, f);
		}
		return null;
	}

	/** Goods on sale, of one category or all, filtered by area text and name, sorted by "zuixin", paged. */
	private JSONArray onSale(Map<String, String> f, String categoryid) throws JSONException {
		String area = Backend.text(f, "areaid"), goodsname = Backend.text(f, "goodsname"), sort = Backend.text(f, "zuixin");
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = db.rows("goods", "status", 2);
		for (int i = 0; i < all.length(); i++) {
			JSONObject goods = all.getJSONObject(i);
			if ((categoryid == null || categoryid.equals(goods.opt("categoryid") + ""))
					&& (area.isEmpty() || area.equals("0") || goods.optString("goodsarea").contains(area))
					&& goods.optString("name").contains(goodsname)) {
				list.add(goods);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if (sort.equals("2") || sort.equals("3")) { // price up, price down
					int up = Double.compare(a.optDouble("price"), b.optDouble("price"));
					return sort.equals("2") ? up : -up;
				}
				if (sort.equals("4")) { // most viewed first
					return b.optInt("views") - a.optInt("views");
				}
				return b.optString("time").compareTo(a.optString("time")); // newest first
			}
		});
		JSONArray rows = new JSONArray(list);
		if (!f.containsKey("pagenum")) {
			return rows;
		}
		return Backend.page(rows, f, PAGE);
	}

	private JSONObject receiver(String flag, Map<String, String> f) throws JSONException {
		if (flag.equals("1")) {
			return Backend.ok().put("receiverList", db.rows("receivers", "uid", f.get("uid")));
		}
		if (flag.equals("2")) {
			return db.delete("receivers", "id", f.get("id")) == 0 ? Backend.fail("地址不存在") : Backend.ok();
		}
		if (flag.equals("5")) {
			JSONArray rows = db.rows("receivers", "uid", f.get("uid"));
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getInt("isdef") == 1) {
					return Backend.ok().put("receiver", rows.getJSONObject(i));
				}
			}
			return Backend.fail("没有默认地址");
		}
		JSONObject row = flag.equals("3") ? new JSONObject().put("uid", Integer.parseInt(f.get("uid")))
				: db.find("receivers", "id", f.get("id"));
		if (row == null || !(flag.equals("3") || flag.equals("4"))) {
			return Backend.fail("地址不存在");
		}
		int isdef = Integer.parseInt(f.containsKey("isdef") ? f.get("isdef") : "0");
		if (isdef == 1) { // one default address per user
			JSONArray old = db.rows("receivers", "uid", row.get("uid"));
			for (int i = 0; i < old.length(); i++) {
				old.getJSONObject(i).put("isdef", 0);
			}
		}
		row.put("address1", Backend.text(f, "address1")).put("address2", Backend.text(f, "address2"))
				.put("consignee", Backend.text(f, "consignee")).put("phone", Backend.text(f, "phone")).put("isdef", isdef);
		if (flag.equals("3")) {
			db.insert("receivers", row);
		}
		return Backend.ok().put("receiverid", row.getInt("id"));
	}

	private JSONObject order(String flag, Map<String, String> f) throws JSONException {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (flag.equals("1")) { // "orders": [{suid, charge, goodslist: [{goodsid, num, price}]}]
			JSONArray orders = new JSONArray(f.get("orders"));
			for (int i = 0; i < orders.length(); i++) {
				JSONObject wanted = orders.getJSONObject(i);
				JSONObject order = db.insert("orders", new JSONObject().put("ruid", Integer.parseInt(f.get("ruid")))
						.put("suid", wanted.getInt("suid")).put("charge", wanted.getString("charge"))
						.put("consigineeid", Integer.parseInt(f.get("consigineeid"))).put("consignee", f.get("consignee"))
						.put("phone", f.get("phone")).put("address1", f.get("address1")).put("address2", f.get("address2"))
						.put("createtime", now).put("paytime", "").put("sendtime", "").put("arrivetime", "")
						.put("completetime", "").put("remark", "").put("status", 0).put("status1", 0));
				String orderid = now.replaceAll("\\D", "") + order.getInt("id");
				order.put("orderid", orderid);
				JSONArray items = wanted.getJSONArray("goodslist");
				for (int j = 0; j < items.length(); j++) {
					JSONObject item = items.getJSONObject(j);
					JSONObject goods = db.find("goods", "id", item.get("goodsid"));
					db.table("orderitems").put(new JSONObject().put("orderid", orderid).put("goodsid", item.getInt("goodsid"))
							.put("goodsidname", goods.getString("name")).put("imgurl", goods.getString("imgurl1"))
							.put("num", item.getInt("num")).put("price", item.getDouble("price")).put("status", 0));
				}
			}
			return Backend.ok();
		}
		if (flag.equals("2") || flag.equals("8")) { // the buyer's (ruid) or the seller's (suid) orders
			String who = flag.equals("2") ? "ruid" : "suid";
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray mine = db.rows("orders", who, f.get(who));
			for (int i = 0; i < mine.length(); i++) {
				if (String.valueOf(mine.getJSONObject(i).get("status")).equals(f.get("status"))) {
					list.add(mine.getJSONObject(i));
				}
			}
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("createtime").compareTo(a.optString("createtime"));
				}
			});
			JSONObject goodslist = new JSONObject(); // goodslistN holds the items of orderlist[N]
			for (int i = 0; i < list.size(); i++) {
				goodslist.put("goodslist" + i, db.rows("orderitems", "orderid", list.get(i).get("orderid")));
			}
			return Backend.ok().put("orderlist", new JSONArray(list)).put("goodslist", goodslist);
		}
		JSONObject order = db.find("orders", "orderid", f.get("orderid"));
		if (order == null) {
			return Backend.fail("订单不存在");
		}
		JSONArray items = db.rows("orderitems", "orderid", order.get("orderid"));
		if (flag.equals("3")) { // items with the seller and the goods' postage
			JSONArray itemlist = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject goods = db.find("goods", "id", items.getJSONObject(i).get("goodsid"));
				itemlist.put(new JSONObject(items.getJSONObject(i).toString()).put("suid", order.get("suid"))
						.put("postprice", goods == null ? "" : goods.optString("postprice", ""))
						.put("postnum", goods == null ? "0" : goods.optString("postnum", "0")));
			}
			return Backend.ok().put("itemlist", itemlist);
		}
		if (flag.equals("4")) {
			db.delete("orderitems", "orderid", order.get("orderid"));
			db.delete("orders", "orderid", order.get("orderid"));
			return Backend.ok();
		}
		if (flag.equals("5")) { // status 1 paid (paytime), 2 shipped (sendtime), 3 received (completetime)
			order.put("status", Integer.parseInt(f.get("status")));
			if (f.containsKey("time")) {
				order.put(f.get("time"), now);
			}
			for (int i = 0; i < items.length(); i++) {
				items.getJSONObject(i).put("status", order.get("status"));
			}
			return Backend.ok();
		}
		if (flag.equals("10")) {
			order.put("status1", 1);
			return Backend.ok();
		}
		return null;
	}
}
