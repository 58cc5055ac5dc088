package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mh.gfsb.utils.ThreeDES;

/**
 * The backend replacement's calls for the balance area. Most carry their data 3DES-encrypted in a
 * "json" field both ways, with the app's own ThreeDES class. Tables: balances (uid, chare),
 * balanceitems (transactions, newest last), alipays (uid, alipay, alipayname).
 */
class BalanceCalls implements Backend.Calls {
	private final Backend db;

	BalanceCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		String flag = f.get("flag");
		if (name.equals("BalanceInter") && "3".equals(flag)) { // balance: plain (uid) or encrypted
			if (!f.containsKey("json")) {
				return Backend.ok().put("chare", balance(f.get("uid")).getString("chare"));
			}
			JSONObject out = new JSONObject().put("chare", balance(in(f).get("uid")).getString("chare"));
			return Backend.ok().put("json", ThreeDES.encrypt(out.toString()));
		}
		if (name.equals("BalanceItemInter") && "2".equals(flag)) { // transactions, newest first, pages of 20
			JSONArray rows = db.rows("balanceitems", "uid", f.get("uid")), newest = new JSONArray();
			for (int i = rows.length() - 1; i >= 0; i--) {
				newest.put(rows.get(i));
			}
			return Backend.ok().put("list", Backend.page(newest, f, 20));
		}
		if (name.equals("BalanceItemInter") && "1".equals(flag)) { // withdraw: pending, lowers the balance
			JSONObject in = in(f);
			JSONObject balance = balance(in.get("uid"));
			BigDecimal left = new BigDecimal(balance.getString("chare")).subtract(new BigDecimal(in.getString("charge")));
			if (left.signum() < 0) {
				return Backend.fail("余额不足");
			}
			balance.put("chare", left.setScale(2).toPlainString());
			db.insert("balanceitems", new JSONObject().put("uid", in.getInt("uid")).put("charge", in.getString("charge"))
					.put("type", 1).put("status", 0).put("isdel", 0).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("name", in.getString("name")).put("alipay", in.getString("alipay")).put("tel", in.getString("tel")).put("reason", ""));
			return Backend.ok();
		}
		if (name.equals("VipUserInter") && "8".equals(flag)) { // the bound Alipay account ("" when none)
			JSONObject bound = db.find("alipays", "uid", in(f).get("uid"));
			JSONObject out = new JSONObject().put("alipay", bound == null ? "" : bound.getString("alipay"))
					.put("alipayname", bound == null ? "" : bound.getString("alipayname"));
			return Backend.ok().put("json", ThreeDES.encrypt(out.toString()));
		}
		if (name.equals("VipUserInter") && "7".equals(flag)) { // bind or change the Alipay account
			JSONObject in = in(f);
			db.delete("alipays", "uid", in.get("uid"));
			db.insert("alipays", new JSONObject().put("uid", in.getInt("uid")).put("alipay", in.getString("alipay"))
					.put("alipayname", in.getString("alipayname")));
			return Backend.ok();
		}
		return null;
	}

	/** The decrypted "json" field. */
	private static JSONObject in(Map<String, String> f) throws JSONException {
		return new JSONObject(ThreeDES.decrypt(f.get("json")));
	}

	/** The balance row of user {@code uid}, made with 0.00 when the user has none yet. */
	private JSONObject balance(Object uid) throws JSONException {
		JSONObject row = db.find("balances", "uid", uid);
		if (row == null) {
			row = db.insert("balances", new JSONObject().put("uid", Integer.parseInt(String.valueOf(uid))).put("chare", "0.00"));
		}
		return row;
	}
}
