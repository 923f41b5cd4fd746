/*
 * The host: what Android and the player do around the program when it runs under Robolectric.
 * It points the program at the game-server stand-in (the sango.server setting and the JVM's proxy
 * settings), gives the device an SD card and an IMEI, starts activities as the launcher and
 * Android would (following each startActivity, finishing and resuming), runs the main looper while
 * the program's own threads work, types and taps as a player does, and draws each screen to a PNG.
 * SangoStart and the job tests drive the program through it. Views are found by their resource
 * names, so this file needs none of the project's classes to compile.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class Host {

	public static final String IMEI = "860000000000017";
	private static GameServer shared;

	public final GameServer server;
	public final File screens;
	/** The started activities, oldest first; the last one is on top. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** The started activities that are paused (covered by another). */
	private final java.util.Set<Activity> paused = new java.util.HashSet<Activity>();
	/** Each started activity and the one that started it (which gets its result). */
	private final java.util.Map<Activity, Activity> starters = new java.util.HashMap<Activity, Activity>();
	private int shots;

	/**
	 * The game-server stand-in of this Robolectric sandbox, started once (Constants keeps the URL
	 * it read at its first use) and reset to its data files on each call.
	 */
	public static synchronized GameServer server() throws IOException {
		if (shared == null) {
			shared = new GameServer().start();
		}
		shared.reset();
		return shared;
	}

	/** A host on a fresh device (empty SD card at sdcard) with the sandbox's server. */
	public Host(File screens, File sdcard) throws IOException {
		this.server = server();
		this.screens = screens;
		System.setProperty("sango.server", server.baseUrl());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		delete(sdcard);
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		Engine.reset();
		newProcess();
		screens.mkdirs();
	}

	/**
	 * A new process for the program: Robolectric keeps the program's classes (and their statics)
	 * from one test to the next, so the statics that outlive an activity are dropped here, as in a
	 * process the launcher starts: in the classes of SCREENS each static that holds a view, a
	 * dialog, an activity or a panel (the game's instance, sango's panels, the spinner, the guide,
	 * the campaign, building and crusade views, ShowDialogTool's message dialog); the downloader
	 * that LoginActivity's resource check keeps (bound to that activity's handler) and its handler,
	 * and the message centre's announcement; sango's first-entry flag is set again, and Tool's last
	 * click time goes back to 0 (Robolectric's clock starts again with each test, so a time kept from
	 * an earlier test would make the first taps look like double clicks).
	 */
	private static void newProcess() {
		try {
			for (String c : SCREENS) {
				for (java.lang.reflect.Field f : Class.forName(c, true, Host.class.getClassLoader()).getDeclaredFields()) {
					Class<?> t = f.getType();
					if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
							&& (View.class.isAssignableFrom(t) || Dialog.class.isAssignableFrom(t)
									|| Activity.class.isAssignableFrom(t)
									|| t.getName().matches("com\\.belrevex\\.sango\\.(act|panel|view)\\..*"))) {
						org.robolectric.util.ReflectionHelpers.setStaticField(f, null);
					}
				}
			}
			Object[][] statics = { { "com.belrevex.sango.MulThreadDownloaderActivity", "downloader", null },
					{ "com.belrevex.sango.MulThreadDownloaderActivity", "myHandler", null },
					{ "com.belrevex.sango.panel.MessagePanel", "netText", null },
					{ "com.belrevex.util.Tool", "lastClickTime", 0L },
					{ "com.belrevex.sango.sango", "firstloop", true } };
			for (Object[] s : statics) {
				org.robolectric.util.ReflectionHelpers.setStaticField(
						Class.forName((String) s[0], true, Host.class.getClassLoader()), (String) s[1], s[2]);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The classes whose statics keep a screen's views, dialogs and panels beyond its activity. */
	private static final String[] SCREENS = { "com.belrevex.sango.sango", "com.belrevex.util.ShowDialogTool",
			"com.belrevex.sango.view.MyProgressDialog", "com.belrevex.sango.view.NewGuideHardView",
			"com.belrevex.sango.view.MyMilitaryPlanView", "com.belrevex.sango.view.SangoBuildView",
			"com.belrevex.sango.view.CrusadeView" };

	// ---------------------------------------------------------------- activities

	/** Starts the activity as the launcher does (ACTION_MAIN, CATEGORY_LAUNCHER). */
	public Activity launch(String activityClass) {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), activityClass);
		start(i);
		return top();
	}

	/** The activity on top, or null. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The live activity of that class (the topmost), or null. */
	public Activity activity(String activityClass) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass().getName().equals(activityClass)) {
				return stack.get(i).get();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(), true,
					Host.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			System.out.println("host: not followed (no activity of the game): " + intent);
			return;
		}
		Activity below = top();
		if (below != null && !below.isFinishing() && paused.add(below)) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
		stack.add(c);
		starters.put(c.get(), below);
		c.create();
		// the device's IMEI, on the activity's own TelephonyManager
		shadowOf(c.get().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		System.out.println("host: started " + type.getSimpleName());
		shot(""); // its first frame, before the main looper runs again
		c.start().postCreate(null).resume().visible();
	}

	/** Android's part: start what was started, destroy what finished, resume what is uncovered. */
	private void follow() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent() == null) {
				System.out.println("host: not followed (no activity of the game): " + i);
			} else {
				start(i);
			}
		}
		boolean topGone = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				topGone |= i == stack.size() - 1;
				if (!paused.remove(c.get())) {
					c.pause();
				}
				c.stop().destroy();
				stack.remove(i);
				deliverResult(c.get(), starters.remove(c.get()));
				System.out.println("host: finished " + c.get().getClass().getSimpleName());
			}
		}
		if (topGone && !stack.isEmpty() && paused.remove(top())) {
			stack.get(stack.size() - 1).resume();
			shot("");
		}
	}

	/** An activity started for a result hands it to its starter (onActivityResult), as Android does. */
	private void deliverResult(Activity finished, Activity starter) {
		if (starter == null || starter.isFinishing()) {
			return;
		}
		Object instrumentation = org.robolectric.shadow.api.Shadow
				.extract(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
		Object target = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instrumentation,
				"getTargetAndRequestCodeForIntent",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, finished.getIntent()));
		if (org.robolectric.util.ReflectionHelpers.<Integer>getField(target, "requestCode") >= 0) {
			shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		}
	}

	/**
	 * Runs the program until done says so or maxMillis of real time pass: the main looper (its
	 * clock 100 ms a step), the program's threads (real time), and Android's part (follow).
	 * Returns done's last answer.
	 */
	public boolean settle(BooleanSupplier done, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Runs the program for millis of real time. */
	public void settle(long millis) {
		settle(() -> false, millis);
	}

	// ---------------------------------------------------------------- the player

	/** The top activity's view with that resource id name (R.id.<name>). */
	public <V extends View> V view(String idName) {
		return view(top(), idName);
	}

	/** The activity's view with that resource id name, or null. */
	@SuppressWarnings("unchecked")
	public static <V extends View> V view(Activity a, String idName) {
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		return (V) a.findViewById(id);
	}

	/** Focuses the field and types text into it, as a player does. */
	public void type(String idName, String text) {
		TextView field = view(idName);
		field.requestFocus();
		field.setText(text);
		settle(300);
	}

	public void tap(String idName) {
		View v = view(idName);
		if (!v.performClick()) {
			System.out.println("host: " + idName + " has no click listener");
		}
		settle(300);
	}

	/** Touches the view as a finger does, down then up at its centre (for views that listen to touches). */
	public void touch(String idName) {
		touch((View) view(idName));
	}

	/** The texts shown in the top activity's window (list rows included), in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		shownTexts(top().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void shownTexts(View v, List<String> into) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			into.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				shownTexts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	/** Presses and lifts a finger at the view's centre (what its touch listener sees), as a player does. */
	public void touch(View v) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
		settle(300);
	}

	/**
	 * Presses and lifts a finger at (x, y) of the view. As in Android, only a view that took the
	 * press gets the lift, and a window that the press closed gets none.
	 */
	public void touch(View v, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		if (v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)) && v.isAttachedToWindow()) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** Taps the view with that resource id name in the dialog on screen (the topmost that has it). */
	public void tapDialog(String idName) {
		Activity a = top();
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		List<Dialog> showing = dialogs();
		for (int i = showing.size() - 1; i >= 0; i--) {
			View v = showing.get(i).findViewById(id);
			if (v != null) {
				v.performClick();
				settle(300);
				return;
			}
		}
		throw new IllegalStateException("no dialog on screen has " + idName);
	}

	/** The dialogs on screen now. */
	public List<Dialog> dialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				showing.add(d);
			}
		}
		return showing;
	}

	/** The texts of the dialogs on screen and of the last toast. */
	public List<String> messages() {
		List<String> texts = new ArrayList<String>();
		for (Dialog d : dialogs()) {
			collectTexts(d.getWindow().getDecorView(), texts);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			texts.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		return texts;
	}

	private static void collectTexts(View v, List<String> into) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			into.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	// ---------------------------------------------------------------- screens

	/** Draws the top activity and its dialogs to screens/NN-Activity[-label].png. */
	public File shot(String label) {
		Activity a = top();
		if (a == null) {
			return null;
		}
		int w = a.getResources().getDisplayMetrics().widthPixels;
		int h = a.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		draw(a.getWindow().getDecorView(), canvas, w, h, true, true);
		for (Dialog d : dialogs()) {
			Context c = d.getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (c instanceof Activity && c != a) {
				continue; // its activity is covered, and its windows with it
			}
			WindowManager.LayoutParams lp = d.getWindow().getAttributes();
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
			}
			draw(d.getWindow().getDecorView(), canvas, w, h, lp.width == ViewGroup.LayoutParams.MATCH_PARENT,
					lp.height == ViewGroup.LayoutParams.MATCH_PARENT);
		}
		File f = new File(screens, String.format("%02d-%s%s.png", ++shots, a.getClass().getSimpleName(),
				label.isEmpty() ? "" : "-" + label));
		try (OutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("host: screen " + f);
		return f;
	}

	/** Measures, lays out and draws v centred on the screen (full width/height when asked). */
	private static void draw(View v, Canvas canvas, int w, int h, boolean fullWidth, boolean fullHeight) {
		if (!v.isAttachedToWindow()) {
			// a window not shown yet (an activity's first frame): only its content can be laid out
			v = v.findViewById(android.R.id.content);
		}
		v.measure(View.MeasureSpec.makeMeasureSpec(w, fullWidth ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(h, fullHeight ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		int save = canvas.save();
		canvas.translate((w - v.getMeasuredWidth()) / 2f, (h - v.getMeasuredHeight()) / 2f);
		v.draw(canvas);
		canvas.restoreToCount(save);
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}
