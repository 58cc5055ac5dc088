package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement's calls for the supply area: a farmer's own goods by status (GoodsInter
 * flag 1), status change (2: the app takes goods down with 5; approving, 2, is the backend's own
 * business), the sales of one goods (5), publish (6, stored as pending), delete (7), edit (9, back to
 * pending), and the shop's postage (VipUserInter flag 9 reads it, 10 sets it on the user and their goods).
 */
class SupplyCalls implements Backend.Calls {
	private static final String[] CATEGORIES = { "种子", "农药", "肥料", "农用机具", "农副产品", "生活百货" };
	private final Backend db;

	SupplyCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		String flag = String.valueOf(f.get("flag"));
		if (name.equals("GoodsInter")) {
			if (flag.equals("1")) {
				JSONArray mine = db.rows("goods", "uid", f.get("uid")), list = new JSONArray();
				for (int i = 0; i < mine.length(); i++) {
					if (String.valueOf(mine.getJSONObject(i).get("status")).equals(f.get("status"))) {
						list.put(mine.get(i));
					}
				}
				return Backend.ok().put("list", list);
			}
			if (flag.equals("2")) {
				JSONObject goods = db.find("goods", "id", f.get("id"));
				if (goods == null) {
					return Backend.fail("商品不存在");
				}
				goods.put("status", Integer.parseInt(f.get("status")));
				return Backend.ok();
			}
			if (flag.equals("5")) {
				JSONArray items = db.rows("orderitems", "goodsid", f.get("id")), list = new JSONArray();
				for (int i = 0; i < items.length(); i++) {
					JSONObject order = db.find("orders", "orderid", items.getJSONObject(i).get("orderid"));
					list.put(new JSONObject(items.getJSONObject(i).toString()).put("status", order.get("status"))
							.put("createtime", order.get("createtime")));
				}
				return Backend.ok().put("list", list);
			}
			if (flag.equals("7")) {
				return db.delete("goods", "id", f.get("id")) == 0 ? Backend.fail("商品不存在") : Backend.ok();
			}
			if (flag.equals("6") || flag.equals("9")) {
				JSONObject vip = db.find("vipusers", "id", f.get("uid"));
				JSONObject goods = flag.equals("6") ? new JSONObject() : db.find("goods", "id", f.get("id"));
				if (vip == null || goods == null) {
					return Backend.fail(vip == null ? "用户不存在" : "商品不存在");
				}
				int category = Integer.parseInt(f.get("categoryid"));
				goods.put("categoryid", category).put("categoryname", CATEGORIES[category - 1]).put("name", f.get("name"))
						.put("num", Integer.parseInt(f.get("num"))).put("numunit", f.get("numunit"))
						.put("price", Double.parseDouble(f.get("price"))).put("priceunit", f.get("priceunit"))
						.put("reason", "").put("remark", f.get("remark")).put("status", 1).put("time", f.get("time"))
						.put("truename", vip.getString("truename")).put("uid", vip.getInt("id"))
						.put("goodsarea", f.get("goodsarea")).put("username", vip.getString("username"))
						.put("postprice", vip.optString("postprice", "0.00")).put("postnum", vip.optString("postnum", "0"));
				if (f.containsKey("image1")) { // imgurl1 is the thumbnail, imgurl2..5 the photos
					goods.put("imgurl1", f.get("image1"));
					for (int i = 1; i <= 4; i++) {
						goods.put("imgurl" + (i + 1), f.containsKey("image" + i) ? f.get("image" + i) : "");
					}
				}
				if (flag.equals("6")) {
					db.insert("goods", goods.put("imgurl6", "").put("views", 0).put("salesvolume", 0));
				}
				return Backend.ok();
			}
		}
		if (name.equals("VipUserInter") && (flag.equals("9") || flag.equals("10"))) {
			JSONObject vip = db.find("vipusers", "id", f.get("uid"));
			if (vip == null) {
				return Backend.fail("用户不存在");
			}
			if (flag.equals("10")) {
				vip.put("postprice", String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(f.get("postprice")))).put("postnum", f.get("postnum"));
				JSONArray goods = db.rows("goods", "uid", vip.get("id"));
				for (int i = 0; i < goods.length(); i++) {
					goods.getJSONObject(i).put("postprice", vip.get("postprice")).put("postnum", vip.get("postnum"));
				}
				return Backend.ok();
			}
			return Backend.ok().put("vip", new JSONObject().put("postprice", vip.optString("postprice", "0.00"))
					.put("postnum", vip.optString("postnum", "0")));
		}
		return null;
	}
}
