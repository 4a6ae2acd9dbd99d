/*
 * Backend replacement, my profile.
 */
package stubserver;

class ProfileApi {

	static void register(StubServer s) {
	}
}
