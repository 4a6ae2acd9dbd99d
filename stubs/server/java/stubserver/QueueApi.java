/*
 * Backend replacement, queue calling.
 */
package stubserver;

class QueueApi {

	static void register(StubServer s) {
	}
}
