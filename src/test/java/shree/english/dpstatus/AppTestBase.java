package shree.english.dpstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.DpStatusServer;

/** Runs the app against the stand-in servers, with its background tasks run on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	DpStatusServer server;
	PausedExecutorService background = new PausedExecutorService();
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startStandIn() throws IOException {
		server = new DpStatusServer(0, new File("stubs/server/stub"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stopStandIn() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs what waits on the main thread, the background tasks it starts, then what they hand back. */
	void runTasks() {
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	FirstGridActivity startHome() {
		return Robolectric.buildActivity(FirstGridActivity.class).setup().get();
	}

	ViewpagerActivity openPager(Intent intent) {
		return Robolectric.buildActivity(ViewpagerActivity.class, intent).setup().get();
	}

	/** The menu's Download item, then Yes in the dialog it opens, then the download itself. */
	void download(FirstGridActivity home) {
		shadowOf(home).clickMenuItem(R.id.download);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runTasks();
	}

	TestAdapter database() {
		TestAdapter database = new TestAdapter(context, "DpStatus0617.sqlite");
		database.createDatabase();
		database.open();
		return database;
	}
}
