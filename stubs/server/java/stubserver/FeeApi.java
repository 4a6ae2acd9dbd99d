/*
 * Backend replacement, outpatient fee query and the inpatient daily bill.
 */
package stubserver;

class FeeApi {

	static void register(StubServer s) {
	}
}
