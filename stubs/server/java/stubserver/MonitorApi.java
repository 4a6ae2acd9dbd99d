/*
 * Backend replacement, health monitoring.
 */
package stubserver;

class MonitorApi {

	static void register(StubServer s) {
	}
}
