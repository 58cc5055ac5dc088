package backend;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The backend replacement's calls for the policy area. */
class PolicyCalls implements Backend.Calls {
	private final Backend db;

	PolicyCalls(Backend db) {
		this.db = db;
	}

	@Override
	public JSONObject answer(String name, Map<String, String> f) throws JSONException {
		return null;
	}
}
