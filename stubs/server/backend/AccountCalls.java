package backend;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement's calls for the account area: SMS codes, registration, profile, avatar,
 * password, area lists, about us and feedback.
 */
class AccountCalls implements Backend.Calls {
	private final Backend db;
	private final Random random = new Random();

	AccountCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		String flag = String.valueOf(f.get("flag"));
		if (name.equals("VerificationCode") && flag.equals("1")) { // send a code; the console plays the SMS gateway
			String code = String.valueOf(100000 + random.nextInt(900000));
			db.delete("codes", "phone", f.get("phonenum"));
			db.insert("codes", new JSONObject().put("phone", f.get("phonenum")).put("code", code));
			System.out.println("SMS to " + f.get("phonenum") + ": " + code);
			return Backend.ok();
		}
		if (name.equals("VerificationCode") && flag.equals("2")) { // check a code
			JSONObject sent = db.find("codes", "phone", f.get("phonenum"));
			if (sent == null || !sent.getString("code").equals(f.get("code"))) {
				return Backend.fail("验证码错误");
			}
			return Backend.ok().put("errorMessage", "");
		}
		if (name.equals("VipUserInter") && flag.equals("2")) { // register
			if (db.find("vipusers", "username", f.get("username")) != null) {
				return Backend.fail("该手机号已注册");
			}
			JSONObject user = db.insert("vipusers", new JSONObject().put("username", f.get("username"))
					.put("passwd", f.get("passwd")).put("truename", Backend.text(f, "truename")).put("address", Backend.text(f, "address"))
					.put("isdel", 0).put("farmtype", Backend.text(f, "farmtype")).put("image", "").put("areaid", Backend.text(f, "areaid"))
					.put("city", "").put("province", "").put("mark", "").put("osType", 1).put("deviceid", "")
					.put("channelId", 0).put("age", 0).put("type", 1));
			return Backend.ok().put("id", user.getInt("id"));
		}
		if (name.equals("VipUserInter") && flag.equals("3")) { // profile; the older form sends the area text as "area"
			JSONObject user = db.find("vipusers", "id", f.get("id"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			String age = Backend.text(f, "age");
			user.put("truename", Backend.text(f, "truename")).put("areaid", f.containsKey("area") ? f.get("area") : Backend.text(f, "areaid"))
					.put("farmtype", Backend.text(f, "farmtype")).put("mark", Backend.text(f, "mark")).put("address", Backend.text(f, "address"))
					.put("age", age.isEmpty() ? 0 : Integer.parseInt(age));
			return Backend.ok().put("vipuser", user);
		}
		if (name.equals("VipUserInter") && flag.equals("4")) { // avatar, Base64 of the image
			JSONObject user = db.find("vipusers", "id", f.get("userid"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			byte[] image = Base64.getMimeDecoder().decode(Backend.text(f, "imagelinks"));
			user.put("image", db.upload("avatar_" + f.get("userid") + ".png", image));
			return Backend.ok().put("vipuser", user);
		}
		if (name.equals("VipUserInter") && flag.equals("5")) { // new password (also the forgotten one)
			JSONObject user = db.find("2".equals(f.get("type")) ? "experts" : "vipusers", "username", f.get("username"));
			if (user == null) {
				return Backend.fail("该手机号未注册");
			}
			user.put("passwd", f.get("newpasswd"));
			return Backend.ok();
		}
		if (name.equals("getAreaInter")) { // 1 provinces, 2 cities of "proid", 3 counties of "citid"
			if (flag.equals("1")) {
				return Backend.ok().put("provincelist", db.table("provincelist"));
			}
			if (flag.equals("2")) {
				return Backend.ok().put("citylist", db.rows("citylist", "porid", f.get("proid")));
			}
			return Backend.ok().put("arealist", db.rows("arealist", "cityid", f.get("citid")));
		}
		if (name.equals("AboutUsInter")) {
			return Backend.ok().put("aboutus", db.table("aboutus").getJSONObject(0));
		}
		if (name.equals("OpinionInfoInter")) {
			db.insert("opinions", new JSONObject().put("username", Backend.text(f, "username")).put("content", Backend.text(f, "content")));
			return Backend.ok();
		}
		return null;
	}
}
