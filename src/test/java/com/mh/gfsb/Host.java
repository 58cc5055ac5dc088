package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import backend.Backend;

/**
 * Plays the host's part for the tests: the backend replacement runs in-process on a free port
 * with its seed data, the app reaches it through Java's proxy setting, and the main looper is
 * run until the app's replies have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	protected Backend backend;
	/** The activities not yet destroyed, each with whether it is resumed. */
	private final Map<Activity, Boolean> live = new LinkedHashMap<Activity, Boolean>();

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) { live.put(a, false); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) { live.put(a, true); }
			public void onActivityPaused(Activity a) { live.put(a, false); }
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle state) {}
			public void onActivityDestroyed(Activity a) { live.remove(a); }
		});
	}

	/** The user leaves every screen still open, so that no screen's loop or timer outlives the test. */
	@After
	public void stopBackend() throws Exception {
		// replies still on their way arrive while this test's screens are open, not in the next test
		long quiet = System.currentTimeMillis(), end = quiet + 5000;
		while (System.currentTimeMillis() - quiet < 300 && System.currentTimeMillis() < end) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				idle();
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		Instrumentation user = new Instrumentation();
		for (Activity a : new ArrayList<Activity>(live.keySet())) {
			if (live.get(a)) {
				user.callActivityOnPause(a);
			}
			user.callActivityOnStop(a);
			user.callActivityOnDestroy(a);
			if (a.getWindow().getDecorView().isAttachedToWindow()) {
				a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
			}
		}
		backend.stop();
	}

	/** A user's step that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs {@code step} while the backend can't be reached (the proxy points at a closed port), then points the proxy back. */
	protected void unreachable(Step step) throws Exception {
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	public static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/** Waits for the toast {@code text}. */
	public static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A form of the backend call, from key-value pairs. */
	public static Map<String, String> form(String... pairs) {
		Map<String, String> f = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			f.put(pairs[i], pairs[i + 1]);
		}
		return f;
	}

	/** Runs the main looper until {@code done} holds (replies come on other threads). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the activity that {@code from} asked for, which must be of class {@code type}. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Plays a user's pull on a PullToRefresh list or grid: from the end (up) or the start (down). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pull(PullToRefreshBase view, boolean up) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 both = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (both == null) {
			field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			field.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener) field.get(view)).onRefresh(view);
		} else if (up) {
			both.onPullUpToRefresh(view);
		} else {
			both.onPullDownToRefresh(view);
		}
	}

	/** Logs the seed farmer (or expert, type "2") in through LoadingActivity, as the login screen does. */
	public static void signIn(String username, String passwd, String type) throws Exception {
		Intent intent = new Intent().putExtra("username", username).putExtra("passwd", passwd).putExtra("type", type);
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.isFinishing();
			}
		});
	}
}
