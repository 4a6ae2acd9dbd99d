/*
 * Backend replacement, app versions: the released versions (table appversions: type, appversion,
 * des, appurl); their files are served from StubServer.files under image/apk/<name>.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

class UpdateApi {

	static void register(StubServer s) {
		// The newest released version, or an error when none is released.
		s.route("auth/app/version", req -> {
			JSONObject newest = null;
			for (Object o : s.table("appversions")) {
				JSONObject row = (JSONObject) o;
				if (newest == null || row.getIntValue("appversion") > newest.getIntValue("appversion")) {
					newest = row;
				}
			}
			return newest == null ? StubServer.fail("暂无版本信息") : StubServer.ok(newest);
		});
	}
}
