/*
 * Runs MainActivity under Robolectric against PicServer, a local HTTP server on port 80 that
 * serves PNGs from a temporary folder. The tests check the bitmap shown, the "imgurl" preference,
 * the hourly alarm set on pause and cleared on resume, and the notification sent when the alarm
 * fires. The async work is driven by hand through settle(), so each activity step is followed by
 * settle() before anything is asserted.
 */
package belvovel.toppics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.PicServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private ActivityController<MainActivity> app;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 frees port 80 at once, so the next test's server can bind it again.
            server.stop(0);
        }
    }

    private File picture(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // Writes a blank RGB PNG. Tests tell pictures apart only by their width and height, such
        // as 30x20 for new.png against 10x10 for old.png.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the main looper, then the AsyncTasks queued so far and what they post. */
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order. Once this marker task counts down,
        // every AsyncTask queued before it has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A second idle runs the onPostExecute callbacks that those tasks posted back to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app, waits for the web service's answer, then for the picture. */
    private MainActivity start() throws Exception {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Two rounds are needed because the web service task only starts the picture download when
        // it finishes. One settle() would return before the image is decoded.
        settle();
        return app.get();
    }

    /** The stand-in serves the folder, with an older old.png. */
    private MainActivity startServed() throws Exception {
        // A timestamp of 0 makes old.png older than any file made later. A new.png written in a
        // test is then the newest one the server names.
        picture("old.png", 10, 10).setLastModified(0);
        server = PicServer.start(folder.getRoot());
        return start();
    }

    private ScheduledAlarm alarm() {
        // Returns null when no alarm is pending. notifiesOfNewPictureHourlyWhileAway uses this to
        // prove that resume cancelled it.
        return shadowOf(app.get().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    private Notification fireAlarm() throws Exception {
        // Sends the alarm's PendingIntent directly, as if the alarm had gone off. settle() then
        // lets the background check finish.
        alarm().operation.send();
        settle();
        // Returns the notification with id 0, or null if none was posted.
        return shadowOf(app.get().getSystemService(NotificationManager.class)).getNotification(0);
    }

    @Test
    public void showsNewestPicture() throws Exception {
        picture("new.png", 30, 20);
        MainActivity activity = startServed();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pic)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
        assertEquals("http://pics.example/images/new.png",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("imgurl", null));
    }

    @Test
    public void startsWithoutWebService() throws Exception {
        MainActivity activity = start();
        // With no server listening, the lookup fails. Nothing is drawn and no URL is stored.
        assertNull(((ImageView) activity.findViewById(R.id.pic)).getDrawable());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("imgurl", null));
    }

    @Test
    public void notifiesOfNewPictureHourlyWhileAway() throws Exception {
        startServed();
        app.pause();
        assertEquals(AlarmManager.RTC, alarm().getType());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm().getIntervalMs());
        app.resume();
        assertNull(alarm());

        app.pause();
        // new.png is created after startup has already stored the URL of old.png. The fired alarm
        // therefore sees a different newest picture and notifies.
        picture("new.png", 30, 20);
        Notification notification = fireAlarm();
        assertEquals("New instagram famous pic", shadowOf(notification).getContentTitle());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void unchangedPictureIsNotNotified() throws Exception {
        startServed();
        app.pause();
        // The newest picture is still old.png, the one already stored, so no notification is
        // posted.
        assertNull(fireAlarm());
        server.stop(0);
        // With the server stopped, the failed check must not post a notification either.
        assertNull(fireAlarm());
    }
}
