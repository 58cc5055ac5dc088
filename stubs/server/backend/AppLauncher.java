package backend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mh.gfsb.LoginActivity;

/**
 * The start command's host part (README): starts the backend replacement with its seed data on
 * 127.0.0.1:8080, points the app at it through Java's proxy setting, launches the launcher
 * activity under Robolectric and prints what the screen shows. Run with
 * {@code mvn -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Backend backend = new Backend(8080);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		System.out.println("== " + login.getClass().getSimpleName() + " ==");
		for (String text : texts(login.getWindow().getDecorView())) {
			System.out.println(text);
		}
		backend.stop();
	}

	/** The texts and hints of the visible text views under {@code view}, in layout order. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			out.add(t.getText().length() > 0 ? t.getText().toString() : "[" + t.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
