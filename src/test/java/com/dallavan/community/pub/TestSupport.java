package com.dallavan.community.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.activity.IndexActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.LoginUser;

import stubserver.StubServer;

/** The one shared test helper: the backend replacement, a logged-in start and screen navigation. */
public final class TestSupport {
	public static final String MOBILE = "13800000001";
	public static final String PASSWORD = "123456";

	private TestSupport() {
	}

	/** A fresh backend replacement on a free port, with server_url pointed at it. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("server_url", "http://127.0.0.1:" + server.port() + "/");
		return server;
	}

	/** Logs in through the server as LoginActivity stores it, past the first-run guide. */
	public static LoginUser loginAs(String mobile, String password) {
		ResultModel<LoginUser> r = HttpApi.getInstance().parserData(LoginUser.class, "auth/user/login",
				new BsoftNameValuePair("mobile", mobile), new BsoftNameValuePair("password", password));
		assertEquals(r.message, 1, r.statue);
		TPreferences.getInstance().setStringData("first", "1");
		((AppApplication) RuntimeEnvironment.getApplication()).setLoginUser(r.data);
		return r.data;
	}

	/** Starts the launcher as the system would and lets its first loads finish. */
	public static IndexActivity launch() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		idle();
		return a;
	}

	/** The logged-in test user's home screen. */
	public static IndexActivity launchLoggedIn() {
		loginAs(MOBILE, PASSWORD);
		return launch();
	}

	/** Runs what is due on the main looper, letting background tasks post their results. */
	public static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until cond holds (background requests answering), at most 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 10 s");
			}
			sleep(20);
		}
	}

	/** What lookup finds, once it finds something: a loading view stands in a list's place until its load answers. */
	public static <T> T whenShown(Supplier<T> lookup) {
		waitFor(() -> lookup.get() != null);
		return lookup.get();
	}

	/** Waits until the background tasks started so far have run, then lets their results post. */
	public static void drain() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);
		idle();
	}

	/** Holds the background tasks started from now on until the returned gate opens. */
	public static CountDownLatch hold() {
		CountDownLatch gate = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return gate;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The activity that from started last, of the given class, created and shown as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		assertDeclared(from, intent);
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return next;
	}

	/** The activity that from started for a result, created as the system would; its result goes back to from. */
	public static <T extends Activity> T followForResult(Activity from, Class<T> expected) {
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no activity started for a result", r);
		assertEquals(expected.getName(), r.intent.getComponent().getClassName());
		assertDeclared(from, r.intent);
		T next = Robolectric.buildActivity(expected, r.intent).setup().get();
		requests.put(next, r.intent);
		idle();
		return next;
	}

	/** Resolves intent as the system does: a screen the manifest does not declare fails. */
	private static void assertDeclared(Activity from, Intent intent) {
		assertNotNull("not declared in the manifest: " + intent.getComponent().getClassName(),
				from.getPackageManager().resolveActivity(intent, 0));
	}

	private static final java.util.Map<Activity, Intent> requests = new java.util.WeakHashMap<>();

	/** Hands the result that child (opened by followForResult) set back to from, as the system does. */
	public static void deliverResult(Activity from, Activity child) {
		shadowOf(from).receiveResult(requests.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** The page at url, fetched (GET) as the WebView showing it would. */
	public static String get(String url) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/** The first visible view under root that shows exactly text; none when root is null (a dialog not yet open). */
	public static View findText(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = findText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Clicks the view showing text (or the nearest clickable parent, e.g. a Home tile). */
	public static void clickText(Activity a, String text) {
		View v = findText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}
}
