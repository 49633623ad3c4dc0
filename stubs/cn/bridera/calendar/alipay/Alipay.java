/*
 * Stand-in for the app's billing integration (Alipay payment): no payment service is reachable, so every
 * purchase ends unpaid. pay() tells the user and answers the listener with a failure state (never 10001,
 * the paid state) on the main thread. There is no way to become paid.
 */
package cn.bridera.calendar.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Alipay {

	/** 支付失败 (10001 为支付成功, 这里从不给出) */
	public static final int PAY_FAILED = 10002;

	private final Activity activity;
	private final String subject;
	private final float price;

	/** productType: 1 VIP, 2 云空间, 3 八字, 4 宝宝取名, 5 合婚 */
	public Alipay(Activity activity, String subject, String body, float price, int productType) {
		this.activity = activity;
		this.subject = subject;
		this.price = price;
	}

	/** listener 可为 null */
	public void pay(final ResultListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "支付未完成: " + subject + " " + price + "元", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.result(PAY_FAILED);
				}
			}
		});
	}

	public interface ResultListener {
		void result(int state);
	}
}
