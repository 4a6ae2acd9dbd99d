/*
 * Stand-in of the third-party payment SDKs (Alipay, WeChat Pay, UnionPay) that the app hands a trade
 * to. No payment service can be had here: every trade answers unpaid, on the main thread, as the SDKs
 * answer after their own screens. Only tests may make it answer paid, by setting paid.
 */
package thirdpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PayClient {
	/** What every trade answers. False in the app; only tests set it. */
	public static boolean paid = false;

	/** The answer of one trade. */
	public interface Callback {
		void onResult(boolean paid);
	}

	private PayClient() {
	}

	/** Hands the trade (channel 1 Alipay, 2 WeChat, 3 UnionPay) over; the answer comes to callback. */
	public static void pay(Activity activity, String channel, String tradeInfo, final Callback callback) {
		final boolean answer = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(answer);
			}
		});
	}
}
