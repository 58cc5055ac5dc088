package backend;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The backend replacement's calls for login and the home screen. */
class HomeCalls implements Backend.Calls {
	private final Backend db;

	HomeCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		if (name.equals("VipUserInter") && "1".equals(f.get("flag"))) { // login: type 1 farmer, 2 expert
			boolean expert = "2".equals(f.get("type"));
			JSONObject who = db.find(expert ? "experts" : "vipusers", "username", f.get("username"));
			if (who == null || !who.getString("passwd").equals(f.get("passwd"))) {
				return Backend.fail("用户名或密码错误");
			}
			return Backend.ok().put(expert ? "expert" : "vipuser", who);
		}
		if (name.equals("PictureInter")) { // banners: type 1 home, 2 store
			return Backend.ok().put("imageList", db.rows("pictures", "type", f.get("type")));
		}
		if (name.equals("MessageTitleInter")) {
			return Backend.ok().put("list", db.table("messagetitles"));
		}
		return null;
	}
}
