/*
 * Backend replacement, online consultation and family doctors.
 */
package stubserver;

class ConsultApi {

	static void register(StubServer s) {
	}
}
