/*
 * Backend replacement, reports, physical exams, visit history.
 */
package stubserver;

class ReportApi {

	static void register(StubServer s) {
	}
}
