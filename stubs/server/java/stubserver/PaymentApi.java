/*
 * Backend replacement, clinic payment.
 */
package stubserver;

class PaymentApi {

	static void register(StubServer s) {
	}
}
