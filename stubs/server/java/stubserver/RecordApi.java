/*
 * Backend replacement, my medical records.
 */
package stubserver;

class RecordApi {

	static void register(StubServer s) {
	}
}
