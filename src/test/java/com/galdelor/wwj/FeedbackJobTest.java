/*
 * Drives the suggestion and repair feedback screens, and the upload helpers behind them, under
 * Robolectric. The first two tests submit through the real activities. They then use stored() to
 * read the single file the storage replacement wrote, and compare its bytes with the picture or
 * log that went in. The blank-repair test checks that a server refusal leaves the screen open
 * while the room's log still uploads. The last test blocks both helper threads, queues one upload
 * on each, destroys the helpers, and then requires each thread to end with no uncaught exception.
 */
package com.galdelor.wwj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.EditText;

import com.galdelor.wwj.Zego.AppLogRecord;
import com.galdelor.wwj.helper.UploadHelper;
import com.galdelor.wwj.helper.UploadLogHelper;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.views.ActivityFBRepair;
import com.galdelor.wwj.views.ActivityFBSuggest;
import com.galdelor.wwj.views.ActivityHall;
import com.galdelor.wwj.views.ActivityUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 15, feedback: a suggestion with a picture from the user center and a repair report with the
 * room's log from the live room, the attachment stored by the storage replacement; an empty text
 * refused, a blank one refused by the server with its ErrorDesc and then sent as edited.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

	/** The one file the storage replacement keeps in a folder (under the app's files dir). */
	private static File stored(Activity activity, String folder) {
		// listFiles returns null when the folder was never created, so the assertNotNull below
		// turns an upload that never happened into a readable failure instead of a
		// NullPointerException.
		File[] files = new File(activity.getFilesDir(), "cos/" + folder).listFiles();
		assertNotNull("nothing uploaded to " + folder, files);
		assertEquals(1, files.length);
		// The stored name must begin with the current UserInfoModel user ID and an underscore.
		assertTrue(files[0].getName(), files[0].getName().startsWith(UserInfoModel.getInstance().getUserID() + "_"));
		return files[0];
	}

	@Test
	public void suggestionSentWithItsPicture() throws IOException {
		ActivityUserCenter center = TestApp.userCenter(TestApp.login(TestApp.newUser("suggest"), null));
		center.findViewById(R.id.my_feedback_imgTimg).performClick();
		ActivityFBSuggest fb = TestApp.next(center, ActivityFBSuggest.class);
		fb.findViewById(R.id.fb_suggest_btn_submit).performClick();
		// A submit with no text is refused with a toast before anything is picked or sent.
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

		// a gallery answers the picture pick
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		// Registers a resolver for the image-pick intent with Robolectric's package manager, so
		// the intent resolves to an app in the test.
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "gallery";
		gallery.activityInfo.name = "gallery.Pick";
		Shadows.shadowOf(fb.getPackageManager()).addResolveInfoForIntent(pick, gallery);
		File pic = new File(fb.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// A real 40x30 PNG is written, so the later byte comparison proves the picture itself
			// was copied.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		fb.findViewById(R.id.fb_suggest_add_pic_iv).performClick();
		// The pick started for a result is answered as the gallery would answer it: RESULT_OK with
		// the file's Uri as data.
		Intent started = Shadows.shadowOf(fb).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(fb).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));

		((EditText) fb.findViewById(R.id.fb_suggest_input_content_et)).setText("希望多上新娃娃");
		fb.findViewById(R.id.fb_suggest_btn_submit).performClick();
		// The test waits until the screen finishes, then checks the thank-you toast and that the
		// stored bytes equal the picture's.
		TestApp.waitFor(fb::isFinishing);
		assertEquals("反馈已提交，谢谢您的建议", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(stored(fb, "feedback").toPath()));
	}

	@Test
	public void repairSentWithTheRoomsLog() throws IOException {
		ActivityHall hall = TestApp.login(TestApp.newUser("repair"), null);
		// the room's log, as the live room writes it when the machine answers out of turn
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppLogRecord.getInstance().handleLiveRoomServerCMDInfo("1001", "{\"cmd\":272}");
		String log = AppLogRecord.getInstance().getUploadLogFileName("1001");
		assertNotNull(log);
		// The log bytes are read now, because once the log is sent its name is reset to an empty
		// string.
		byte[] logged = Files.readAllBytes(new File(log).toPath());

		ActivityFBRepair.actionStart(hall, "1001");
		ActivityFBRepair fb = TestApp.next(hall, ActivityFBRepair.class);
		// Counting toasts first lets the test prove that an empty report shows nothing and does
		// not finish.
		int toasts = ShadowToast.shownToastCount();
		fb.findViewById(R.id.feedback_btn_submit_repair_iv).performClick();
		TestApp.settle();
		assertEquals("an empty report is not sent", toasts, ShadowToast.shownToastCount());
		assertFalse(fb.isFinishing());

		// Choosing one of the listed faults is enough content for the report to be sent.
		fb.findViewById(R.id.fb_live_grasp_bad_tv).performClick();
		fb.findViewById(R.id.feedback_btn_submit_repair_iv).performClick();
		TestApp.waitFor(fb::isFinishing);
		assertEquals("报修已提交", ShadowToast.getTextOfLatestToast());
		File upload = stored(fb, "client_log");
		// The uploaded log's name ends with the room ID given to actionStart.
		assertTrue(upload.getName(), upload.getName().endsWith("_1001.txt"));
		assertArrayEquals(logged, Files.readAllBytes(upload.toPath()));
		assertEquals("the sent log is forgotten", "", AppLogRecord.getInstance().getUploadLogFileName("1001"));
	}

	@Test
	public void blankRepairRefusedByTheServer() {
		ActivityHall hall = TestApp.login(TestApp.newUser("blank"), null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppLogRecord.getInstance().handleLiveRoomServerCMDInfo("2001", "{\"cmd\":272}");
		ActivityFBRepair.actionStart(hall, "2001");
		ActivityFBRepair fb = TestApp.next(hall, ActivityFBRepair.class);
		EditText input = fb.findViewById(R.id.fb_repair_input_content_et);
		// Three spaces get past the empty-text check on the phone, so it is the server that
		// refuses the report with its ErrorDesc text.
		input.setText("   ");
		fb.findViewById(R.id.feedback_btn_submit_repair_iv).performClick();
		TestApp.waitFor(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// the room's log is still sent; its upload does not close the refused report
		TestApp.waitFor(() -> "".equals(AppLogRecord.getInstance().getUploadLogFileName("2001")));
		// Even after the log upload is done, the refused report stays open.
		assertFalse(fb.isFinishing());

		// the edited text is what the next submit sends
		input.setText("画面卡住了");
		// The second submit must carry the edited text and close the screen with the success
		// toast.
		fb.findViewById(R.id.feedback_btn_submit_repair_iv).performClick();
		TestApp.waitFor(fb::isFinishing);
		assertEquals("报修已提交", ShadowToast.getTextOfLatestToast());
	}

	/** Destroyed with an upload still queued, an upload helper ends its thread and drops the upload. */
	@Test
	public void destroyedUploadHelpersEndTheirThreads() throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		// The thread sets taken before and after creating the helpers are compared. Only new
		// threads named "upload" are kept, and there must be exactly two, one per helper.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		UploadHelper upload = new UploadHelper(app, null);
		UploadLogHelper uploadLog = new UploadLogHelper(app, null);
		Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
		threads.removeIf(thread -> before.contains(thread) || !"upload".equals(thread.getName()));
		assertEquals(2, threads.size());
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		CountDownLatch busy = new CountDownLatch(1);
		for (Thread thread : threads) {
			// Errors thrown on these threads are collected, so a crash after destroy fails the
			// final assertion instead of going unseen.
			thread.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
			// Posts a task to each looper that blocks on the latch. The uploads queued next
			// therefore cannot run before the helpers are destroyed.
			new Handler(((HandlerThread) thread).getLooper()).post(() -> {
				try {
					busy.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			});
		}
		upload.uploadCover("photo.png");
		uploadLog.uploadCover("log.txt");
		upload.onDestory();
		uploadLog.onDestory();
		// The threads are released only after both helpers are destroyed, so both uploads are
		// still queued at that moment.
		busy.countDown();
		for (Thread thread : threads) {
			// Each thread gets up to five seconds to end.
			thread.join(5000);
			assertFalse("the upload thread still runs", thread.isAlive());
		}
		// An empty list prints as "[]", so any collected crash shows up in the failure message.
		assertEquals("[]", crashes.toString());
	}
}
