/*
 * Backend replacement, check-in and take a number; the ask-a-doctor phone service.
 */
package stubserver;

class SignApi {

	static void register(StubServer s) {
	}
}
