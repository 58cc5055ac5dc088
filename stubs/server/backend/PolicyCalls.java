package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement's calls for the policy area: policy news (NewsInfoInter), pioneer stories
 * (PioneerInter) and research achievements of a type (AchievementInter), 20 a page; loan applications
 * (LoanInter flag 1, table loans); insurance types of a province (InsuranceInter flag 1) and
 * applications (flag 2, table insurances); procurement requirements (DemandInter: 1 publish; 3 the
 * newest first, filtered by area text and name, 4 a page; 4 count a view when "mark" is 1).
 */
class PolicyCalls implements Backend.Calls {
	private static final int PAGE = 20;
	private static final int DEMAND_PAGE = 4;
	private final Backend db;

	PolicyCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		String flag = String.valueOf(f.get("flag"));
		if (name.equals("NewsInfoInter")) {
			return Backend.ok().put("newsList", Backend.page(db.table("news"), f, PAGE));
		}
		if (name.equals("PioneerInter")) {
			return Backend.ok().put("list", Backend.page(db.table("pioneers"), f, PAGE));
		}
		if (name.equals("AchievementInter")) {
			return Backend.ok().put("list", Backend.page(db.rows("achievements", "typeid", f.get("typeid")), f, PAGE));
		}
		if (name.equals("LoanInter") && flag.equals("1")) {
			db.insert("loans", form(f, "idcard", "name", "money", "reason", "phone", "areaid", "image1", "image2", "imagetype"));
			return Backend.ok();
		}
		if (name.equals("InsuranceInter") && flag.equals("1")) {
			return Backend.ok().put("list", db.rows("insuredtypes", "province", f.get("province")));
		}
		if (name.equals("InsuranceInter") && flag.equals("2")) {
			db.insert("insurances", form(f, "idcard", "name", "phone", "type", "num", "numunit", "price1", "price2", "province",
					"image", "imagetype"));
			return Backend.ok();
		}
		if (name.equals("DemandInter") && flag.equals("1")) {
			JSONObject user = db.find("vipusers", "id", f.get("uid"));
			JSONObject category = db.find("demandcategories", "id", f.get("categoryid"));
			if (user == null || category == null) {
				return Backend.fail(user == null ? "用户不存在" : "分类不存在");
			}
			JSONObject row = form(f, "name", "maxprice", "minprice", "priceunit", "num", "numunit", "remark", "time", "demandarea")
					.put("categoryid", category.getInt("id")).put("categoryname", category.getString("name"))
					.put("uid", user.getInt("id")).put("username", user.getString("username"))
					.put("truename", user.getString("truename")).put("status", 1).put("views", 0);
			db.insert("demands", row);
			return Backend.ok();
		}
		if (name.equals("DemandInter") && flag.equals("3")) {
			return Backend.ok().put("list", Backend.page(demands(f), f, DEMAND_PAGE));
		}
		if (name.equals("DemandInter") && flag.equals("4")) {
			JSONObject demand = db.find("demands", "id", f.get("id"));
			if (demand == null) {
				return Backend.fail("需求不存在");
			}
			if ("1".equals(f.get("mark"))) {
				demand.put("views", demand.optInt("views") + 1);
			}
			return Backend.ok();
		}
		return null;
	}

	/** Requirements whose area text holds "areaid" ("0" all) and whose name holds "goodsname", newest first. */
	private JSONArray demands(Map<String, String> f) throws JSONException {
		String area = String.valueOf(f.get("areaid")), goodsname = f.get("goodsname") == null ? "" : f.get("goodsname");
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = db.table("demands");
		for (int i = 0; i < all.length(); i++) {
			JSONObject demand = all.getJSONObject(i);
			if ((area.equals("0") || demand.optString("demandarea").contains(area)) && demand.optString("name").contains(goodsname)) {
				list.add(demand);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("time").compareTo(a.optString("time"));
			}
		});
		return new JSONArray(list);
	}

	/** A new row of the form's fields {@code keys}. */
	private static JSONObject form(Map<String, String> f, String... keys) throws JSONException {
		JSONObject row = new JSONObject();
		for (String key : keys) {
			row.put(key, f.get(key) == null ? "" : f.get(key));
		}
		return row;
	}
}
