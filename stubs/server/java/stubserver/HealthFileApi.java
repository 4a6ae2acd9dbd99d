/*
 * Backend replacement, the health file.
 */
package stubserver;

class HealthFileApi {

	static void register(StubServer s) {
	}
}
