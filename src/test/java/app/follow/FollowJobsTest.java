/*
 * Drives the screens of ProfileActivity, opened at menu position 13: the profile form, the
 * notification topic toggles and the follow-a-Marine flow, against a FeedServer and an AwsServer.
 * Before each test, unit and rank JSON files are written under a temporary folder that the feed
 * server serves, a profile row for device-1 is inserted at endpoint 53, and token and app setup
 * run. The stub.server property decides which server the app calls. Tests switch it to aws.url()
 * before toggles that subscribe topics and back to feeds.url() before pickers that load lists.
 * Results are read through stored() for the profile row and subscribed() for topic subscriptions.
 */
package app.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyQueue;
import app.support.init.AwsInitializer;
import aws.AwsServer;
import c.f.a.app.PushManager;
import com.renrania.mil.R;
import com.renrania.mil.fragment_profile.ProfileActivity;
import feeds.FeedServer;
import gms.TokenService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Settings → Profile: the profile form, the notification topics and follow my Marine, with the feed and AWS stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest {
    /**
     * Root from which the feed server serves; serve() writes files relative to it.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private final Context app = ApplicationProvider.getApplicationContext();
    private FeedServer feeds;
    private AwsServer aws;
    private ProfileActivity profile;

    @Before
    public void start() throws Exception {
        // Two units and one rank are served, so later tests expect a unit list of two and a rank
        // list of one.
        serve("DesktopModules/SiteRegistry/XMLFeed.ashx.json",
                "[{\"unitname\":\"1st Marine Division\",\"shortname\":\"1MARDIV\",\"location\":\"Camp Pendleton\"},"
                        + "{\"unitname\":\"2nd Marine Division\",\"shortname\":\"2MARDIV\",\"location\":\"Camp Lejeune\"}]");
        serve("CMS/JSON/rank.json", "[{\"Pay Grade\":\"E-3\",\"Rank\":\"Lance Corporal\",\"Abbreviation\":\"LCpl\","
                + "\"Classification\":\"Enlisted\"}]");
        feeds = FeedServer.start(data.getRoot(), 0);
        aws = AwsServer.start(0);
        System.setProperty("stub.server", feeds.url()); // the feed requests are made before the AWS ones in each test
        // Clearing the shared queue makes the app build a new one, so no queue from an earlier
        // test points at a stopped server.
        VolleyQueue.instance = null;
        // ANDROID_ID gets the same value as the DeviceId in the row below, so the device and the
        // stored profile agree.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ContentValues row = new ContentValues(); // as SettingsFragment creates it
        row.put("DeviceId", "device-1");
        row.put("MarineAge", "20");
        row.put("MarineSex", "0");
        row.put("RUMarine", "0");
        row.put("IsNotification", "1");
        row.put("IsNews", "0");
        row.put("IsPhotos", "1");
        row.put("IsFollowMarine", "0");
        // Endpoint 53 holds the single profile row that stored() reads. IsNews 0 and IsPhotos 1
        // are the starting choices the topic test expects on opening.
        app.getContentResolver().insert(CmsContract.getEndpointUri(53), row);
        TokenService.install(ApplicationProvider.getApplicationContext()); // Play services on the device
        AwsInitializer.initialize(app); // Firebase, as the app's start sets it up before these screens
    }

    @After
    public void stop() {
        System.clearProperty("stub.server");
        feeds.stop();
        aws.stop();
    }

    private void serve(String path, String body) throws Exception {
        File f = new File(data.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes());
    }

    /**
     * Runs every task queued on the main looper, so posted UI work and callbacks from network
     * responses take effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 20 ms each, about ten seconds, idling the main looper between
     * checks so that results posted from network threads are delivered. Fails if the condition is
     * still false after the last check.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!done.getAsBoolean()) fail("timed out");
    }

    /** Whether the SNS stand-in holds the subscription the app keeps for the topic. */
    private boolean subscribed(String topic) {
        // The subscription id is read from the preferences under PushManager.TAG and then looked
        // up on the server, so the check follows both the app's stored id and the server's state.
        return aws.subscriptions.containsKey(app.getSharedPreferences(PushManager.TAG, 0).getString(topic, ""));
    }

    private Fragment open() {
        // Menu position 13 makes ProfileActivity show the profile form first. The activity is kept
        // in a field so shown() can find later screens.
        profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(app, ProfileActivity.class)
                .putExtra("MenuPosition", 13)).setup().get();
        return shown();
    }

    private Fragment shown() {
        idle();
        // Screens replace each other in R.id.contentFrame, so after idling this returns whichever
        // one the last click opened.
        return profile.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private String stored(String column) {
        // Reads the first row only; setup inserted exactly one.
        try (Cursor c = app.getContentResolver().query(CmsContract.getEndpointUri(53), null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(column));
        }
    }

    private int rows(int endpoint, String where) {
        // Counts rows of any endpoint that match a raw selection; a null selection counts them
        // all.
        try (Cursor c = app.getContentResolver().query(CmsContract.getEndpointUri(endpoint), null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void profileAgeSexMarineAndPhotoAreSaved() throws Exception {
        ProfileFragment form = (ProfileFragment) open();
        assertEquals("20", form.ageEditText.getText().toString());
        form.ageEditText.setText("34");
        form.genderSpinner.setSelection(1);
        form.marineSpinner.setSelection(1);
        idle();

        File sdcard = data.newFolder("sdcard"); // one external storage for the photo and the file provider
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        // Granting camera and storage permissions up front lets the click go straight to the
        // chooser instead of a permission request.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.profileImageView.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice.getListView()).performItemClick(0); // Take Photo
        // The camera is started for a result, so its intent is taken from the started-for-result
        // queue and later answered with that same intent.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream shot = new FileOutputStream(ProfileFragment.photoPath)) { // the camera app's work
            // A real 40 by 30 JPEG is written so the result handler finds a decodable file at
            // photoPath.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
        }
        // RESULT_OK comes with no data intent, so the fragment has to use the path it chose
        // itself.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        assertEquals("34", stored("MarineAge"));
        assertEquals("1", stored("MarineSex"));
        assertEquals("1", stored("RUMarine"));
        // Only existence is checked: the stored path must name a file on the fake storage.
        assertTrue(new File(stored("MarineProfilePic")).exists());

        // A fresh ProfileActivity shows that the form is filled from the stored row, not from
        // state kept in the first one.
        ProfileFragment again = (ProfileFragment) open();
        assertEquals("34", again.ageEditText.getText().toString());
        assertEquals(1, again.genderSpinner.getSelectedItemPosition());
        assertEquals(1, again.marineSpinner.getSelectedItemPosition());
    }

    @Test
    public void notificationTopicsTurnOnAndOffAndTheirSubscriptionsFollow() throws Exception {
        // This screen subscribes as toggles change, so from here on the app's calls go to
        // AwsServer.
        System.setProperty("stub.server", aws.url());
        // R.id.ll_almar on the profile screen opens the notification preferences.
        open().getView().findViewById(R.id.ll_almar).performClick();
        NotificationPrefsFragment prefs = (NotificationPrefsFragment) shown();
        assertFalse(prefs.tbNews.isChecked()); // the stored choices are kept on opening
        assertTrue(prefs.tbPhotos.isChecked());
        assertEquals("0", stored("IsNews"));

        // The stored flag changes at once, but the subscription is awaited because it completes
        // over the network.
        prefs.tbNews.setChecked(true);
        assertEquals("1", stored("IsNews"));
        await(() -> subscribed(CmsContract.newsTopicArns[0]));

        prefs.tbNews.setChecked(false);
        assertEquals("0", stored("IsNews"));
        await(() -> !subscribed(CmsContract.newsTopicArns[0]));
        prefs.tbNews.setChecked(true); // on again: subscribed again
        await(() -> subscribed(CmsContract.newsTopicArns[0]));

        prefs.tbMcNotification.setChecked(false); // master off: every topic off
        assertEquals("0", stored("IsNotification"));
        // IsPhotos started as 1, so its turning to 0 shows that the master switch clears topics
        // that were on, not only the one just changed.
        assertEquals("0", stored("IsPhotos"));
        assertFalse(prefs.tbPhotos.isChecked());
    }

    @Test
    public void followAMarineWithUnitAndRankFromTheFeedsThenRemoveHim() throws Exception {
        // R.id.ll_filterKey opens the follow screen while the feed server is still selected.
        open().getView().findViewById(R.id.ll_filterKey).performClick();
        FollowMarineFragment follow = (FollowMarineFragment) shown();
        System.setProperty("stub.server", aws.url()); // the follow toggle subscribes its topics
        follow.followToggle.setChecked(true);
        assertEquals("1", stored("IsFollowMarine"));
        await(() -> subscribed(CmsContract.followMarineTopicArns[0]));
        // Back to the feed server, because the unit and rank pickers load their lists from it.
        System.setProperty("stub.server", feeds.url());
        ((EditText) follow.getView().findViewById(R.id.et_followMarine)).setText("John Doe");

        follow.pickUnitLayout.performClick();
        // The picker appears under the tag Details only after its feed arrives, so the test waits
        // for it instead of reading it at once.
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("Details") != null);
        UnitListFragment units = (UnitListFragment) profile.getSupportFragmentManager().findFragmentByTag("Details");
        assertEquals(2, units.unitList.getAdapter().getCount());
        // Row 1 is the second served unit. Tapping its add icon selects it, and close then returns
        // to the follow screen.
        units.unitList.getAdapter().getView(1, null, units.unitList).findViewById(R.id.iv_AddItem).performClick();
        units.closeButton.performClick();
        // The follow screen is fetched again from the content frame after the picker closes,
        // instead of reusing the earlier reference.
        follow = (FollowMarineFragment) shown();
        assertEquals("2nd Marine Division", follow.unitText.getText().toString());

        follow.pickRankLayout.performClick();
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("Details") != null);
        UnitListFragment ranks = (UnitListFragment) profile.getSupportFragmentManager().findFragmentByTag("Details");
        // Row 0 is the only rank served.
        ranks.unitList.getAdapter().getView(0, null, ranks.unitList).findViewById(R.id.iv_AddItem).performClick();
        ranks.closeButton.performClick();
        follow = (FollowMarineFragment) shown();
        assertEquals("Lance Corporal", follow.rankText.getText().toString());

        follow.addFollowText.performClick();
        follow = (FollowMarineFragment) shown();
        ListView list = follow.addedFollowList;
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_marineName);
        assertEquals("John Doe", name.getText().toString());
        // The stored row keeps the rank's abbreviation LCpl, while the screen shows the full rank
        // title.
        assertEquals(1, rows(65, "unitname='2nd Marine Division' AND Abbreviation_Rank='LCpl'"));

        // Removing from the list deletes the endpoint 65 row and empties the adapter without
        // reopening the screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_RemoveFM).performClick();
        assertEquals(0, rows(65, null));
        assertEquals(0, list.getAdapter().getCount()); // gone from the list at once
    }

    @Test
    public void rankPickerReplacesAStaleRankListAndHidesItsProgress() throws Exception {
        ContentValues stale = new ContentValues(); // an earlier, longer rank list
        stale.put("rank_Rank", "Private");
        stale.put("Abbreviation_Rank", "Pvt");
        stale.put("Added_Rank", "N");
        app.getContentResolver().insert(CmsContract.getEndpointUri(64), stale);
        stale.put("rank_Rank", "Private First Class");
        stale.put("Abbreviation_Rank", "PFC");
        // The same values object is reused, so only the name and abbreviation change and both rows
        // keep Added_Rank N.
        app.getContentResolver().insert(CmsContract.getEndpointUri(64), stale);
        open().getView().findViewById(R.id.ll_filterKey).performClick();
        FollowMarineFragment follow = (FollowMarineFragment) shown();
        System.setProperty("stub.server", aws.url());
        follow.followToggle.setChecked(true);
        await(() -> subscribed(CmsContract.followMarineTopicArns[0]));
        System.setProperty("stub.server", feeds.url());

        follow.pickRankLayout.performClick();
        await(() -> profile.getSupportFragmentManager().findFragmentByTag("Details") != null);
        UnitListFragment ranks = (UnitListFragment) profile.getSupportFragmentManager().findFragmentByTag("Details");
        assertEquals(1, ranks.unitList.getAdapter().getCount()); // the feed's one rank, once
        // Only one row is left at endpoint 64, so loading the feed replaced the two stale rows
        // rather than adding to them.
        assertEquals(1, rows(64, null));
        // The follow screen's progress bar must be hidden once the rank list has loaded.
        assertEquals(android.view.View.GONE, follow.progressBar.getVisibility());
    }

    @Test
    public void notificationsShowTheStoredDefaultOff() throws Exception {
        ContentValues off = new ContentValues();
        off.put("IsDefault", "0");
        // A null selection updates every row, and only the one profile row exists.
        app.getContentResolver().update(CmsContract.getEndpointUri(53), off, null, null);
        System.setProperty("stub.server", aws.url());
        open().getView().findViewById(R.id.ll_almar).performClick();
        NotificationPrefsFragment prefs = (NotificationPrefsFragment) shown();
        // The toggle shows IsDefault 0 from the row, and opening the screen does not write a
        // different value back.
        assertFalse(prefs.tbDefault.isChecked());
        assertEquals("0", stored("IsDefault"));
    }
}
