/*
 * Backend replacement, seeking hospitals and doctors, hospital and doctor homes, health news.
 */
package stubserver;

class SeekApi {

	static void register(StubServer s) {
	}
}
