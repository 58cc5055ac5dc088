package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend replacement's calls for the expert area: experts of a field, micro classes,
 * technology / atlas knowledge, the farmer-expert chat (table chats: vid farmer, eid expert,
 * type 1 from the expert, 2 from the farmer, read), system messages and the push binding
 * (VipUserInter flag 6).
 */
class ExpertCalls implements Backend.Calls {
	private static final int PAGE = 20;
	private final Backend db;

	ExpertCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		String flag = String.valueOf(f.get("flag"));
		if (name.equals("ExpertInter") && flag.equals("1")) { // experts of a field
			return Backend.ok().put("list", Backend.page(db.rows("experts", "typeid", f.get("typeid")), f, PAGE));
		}
		if (name.equals("VideoInter")) { // micro classes of a field
			return Backend.ok().put("list", Backend.page(db.rows("microclasses", "typeid", f.get("typeid")), f, PAGE));
		}
		if (name.equals("KnowledgeInter")) { // classid 1 technology, 2 atlas
			JSONArray rows = db.rows("knowledge", "typeid", f.get("typeid")), out = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).optString("classid").equals(f.get("classid"))) {
					out.put(rows.get(i));
				}
			}
			return Backend.ok().put("list", Backend.page(out, f, PAGE));
		}
		if (name.equals("MessageInter")) {
			return Backend.ok().put("messagelist", db.table("sysmessages"));
		}
		if (name.equals("VipUserInter") && flag.equals("6")) { // push binding of the signed-in user
			JSONObject user = db.find("vipusers", "id", f.get("id"));
			if (user == null) {
				return Backend.fail("用户不存在");
			}
			user.put("osType", Integer.parseInt(f.get("osType"))).put("deviceid", f.get("deviceid"))
					.put("channelId", f.get("channelid"));
			return Backend.ok();
		}
		if (name.equals("chatInter")) {
			return chat(flag, f);
		}
		return null;
	}

	private JSONObject chat(String flag, Map<String, String> f) throws JSONException {
		String type = f.get("type");
		if (flag.equals("1")) { // conversations: type 1 the farmer's experts, 2 the expert's farmers
			boolean farmer = "1".equals(type);
			JSONArray mine = db.rows("chats", farmer ? "vid" : "eid", f.get("uid")), list = new JSONArray();
			Set<Integer> others = new LinkedHashSet<Integer>();
			for (int i = 0; i < mine.length(); i++) {
				others.add(mine.getJSONObject(i).getInt(farmer ? "eid" : "vid"));
			}
			for (int other : others) {
				JSONObject who = db.find(farmer ? "experts" : "vipusers", "id", other);
				int unread = 0;
				for (int i = 0; i < mine.length(); i++) {
					JSONObject c = mine.getJSONObject(i);
					if (c.getInt(farmer ? "eid" : "vid") == other && c.getString("type").equals(type) && !c.getBoolean("read")) {
						unread++;
					}
				}
				list.put(new JSONObject().put("id", other).put("username", who.getString("username"))
						.put("truename", who.getString("truename")).put("image", who.getString("image")).put("unread", unread));
			}
			return Backend.ok().put("chatVoList", list);
		}
		if (flag.equals("2")) { // one conversation
			JSONObject expert = db.find("experts", "id", f.get("expertid"));
			JSONObject user = db.find("vipusers", "id", f.get("vipuserid"));
			if (expert == null || user == null) {
				return Backend.fail("该对话不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : talk(f.get("vipuserid"), f.get("expertid"))) {
				list.put(new JSONObject(c.toString()).put("expertimage", expert.getString("image"))
						.put("expertname", expert.getString("username")).put("expertruename", expert.getString("truename"))
						.put("vipimage", user.getString("image")).put("vipname", user.getString("username"))
						.put("viptruename", user.getString("truename")));
			}
			return Backend.ok().put("chatVoList", list);
		}
		if (flag.equals("3")) { // send: type 1 expert to farmer, 2 farmer to expert
			if (db.find("experts", "id", f.get("eid")) == null) {
				return Backend.fail("该专家不存在");
			}
			if (db.find("vipusers", "id", f.get("vid")) == null) {
				return Backend.fail("该用户不存在");
			}
			if (f.get("content") == null || f.get("content").trim().isEmpty()) {
				return Backend.fail("留言内容不能为空");
			}
			db.insert("chats", new JSONObject().put("vid", Integer.parseInt(f.get("vid"))).put("eid", Integer.parseInt(f.get("eid")))
					.put("type", Integer.parseInt(type)).put("content", f.get("content")).put("read", false)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return Backend.ok();
		}
		if (flag.equals("5")) { // the reader (type 1 farmer, 2 expert) has read what the other side sent
			for (JSONObject c : talk(f.get("vid"), f.get("eid"))) {
				if (c.getString("type").equals(type)) {
					c.put("read", true);
				}
			}
			return Backend.ok();
		}
		return null;
	}

	/** The stored messages between farmer {@code vid} and expert {@code eid}. */
	private List<JSONObject> talk(String vid, String eid) throws JSONException {
		JSONArray rows = db.rows("chats", "vid", vid);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString("eid").equals(eid)) {
				out.add(rows.getJSONObject(i));
			}
		}
		return out;
	}
}
