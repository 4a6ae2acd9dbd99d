/*
 * Backend replacement, app versions.
 */
package stubserver;

class UpdateApi {

	static void register(StubServer s) {
	}
}
