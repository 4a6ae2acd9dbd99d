/*
 * Backend replacement, my family.
 */
package stubserver;

class FamilyApi {

	static void register(StubServer s) {
	}
}
