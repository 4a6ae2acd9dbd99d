/*
 * Backend replacement, appointments: health card, booking, my appointments, rating, vaccination.
 */
package stubserver;

class AppointApi {

	static void register(StubServer s) {
	}
}
