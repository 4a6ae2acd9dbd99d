/*
 * Backend replacement, my family: the members of the user's family (families, by uid).
 */
package stubserver;

class FamilyApi {

	static void register(StubServer s) {
		s.route("auth/family/list", req -> req.user() == null ? StubServer.fail("请先登录")
				: StubServer.ok(s.filter("families", "uid", req.user().getString("id"))));
	}
}
