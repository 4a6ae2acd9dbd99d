/*
 * Backend replacement, Home and Messages tabs: the signed family doctor, the user's messages.
 */
package stubserver;

class HomeApi {

	static void register(StubServer s) {
	}
}
