package com.renrania.mil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.cms.data.CmsContract;
import app.cms.sync.VolleyQueue;
import app.fragments.HomeFragment;
import com.renrania.mil.provider.CmsProvider;
import com.squareup.picasso.PicassoProvider;
import front.StubServers;
import gms.TokenService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stand-ins serve the sample items of stubs/data/feeds and the DynamoDB tables of
 * stubs/data/aws, the manifest's launcher activity starts as Android starts it, and each activity
 * it hands over to is started in turn
 * (splash, tour, setup download, Home). Prints each screen's activity and texts, and saves a PNG
 * of each under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherHandsOverToTourSetupAndHome() throws Exception {
        // Android creates the manifest's providers when the process starts, before the launcher
        // activity (the store's creation resets the run flags); Robolectric only on first use.
        Robolectric.setupContentProvider(CmsProvider.class, "com.pnautomation.cms");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.renrania.mil.com.squareup.picasso");
        // The device's Play services, which issue the app's push token.
        TokenService.install(ApplicationProvider.getApplicationContext());
        StubServers stubs = StubServers.start(new File("stubs/data/feeds"), new File("stubs/data/aws"), 0);
        System.setProperty("stub.server", stubs.url());
        VolleyQueue.instance = null;
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
            List<ResolveInfo> launchers = ApplicationProvider.getApplicationContext().getPackageManager()
                    .queryIntentActivities(launch, PackageManager.MATCH_ALL);
            assertEquals(1, launchers.size());
            launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

            Activity splash = show(launch);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Activity tour = show(shadowOf(splash).getNextStartedActivity());
            assertTrue(tour instanceof Screen_Activity);
            Screen_Activity.skipButton.performClick();
            Activity setup = show(shadowOf(tour).getNextStartedActivity());
            Activity home = show(awaitStart(setup));
            assertTrue(((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

            // setup's push registration: one SNS endpoint for the token Play services issued, every topic subscribed
            for (int i = 0; i < 500 && stubs.aws.subscriptions.size() < CmsContract.marinesTopicArns.length; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(1, stubs.aws.endpoints.size());
            String endpoint = stubs.aws.endpoints.keySet().iterator().next(); // application ARN|token
            assertTrue(TokenService.issued.containsValue(endpoint.substring(endpoint.indexOf('|') + 1)));
            Set<String> topics = new HashSet<>();
            stubs.aws.subscriptions.values().forEach(s -> topics.add(s[0]));
            assertEquals(new HashSet<>(Arrays.asList(CmsContract.marinesTopicArns)), topics);
        } finally {
            stubs.stop();
            System.clearProperty("stub.server");
        }
    }

    /** Starts the activity the intent names, lets it settle, prints it and saves its picture. */
    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + activity.getClass().getName() + " texts: " + texts);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the main looper and the network run until the activity starts another one. */
    private static Intent awaitStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started by " + activity);
    }
}
