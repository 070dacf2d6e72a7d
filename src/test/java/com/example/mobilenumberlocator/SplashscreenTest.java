/*
 * Robolectric tests that launch Splashscreen, covering its start-up look, the offline retry dialog
 * and the ad settings fetch. The fetch tests serve settings from a local ApiServer and point the
 * api_url property at it. Splashscreen's ad settings are static fields, so one test's values stay
 * visible to the next unless that test sets them again.
 */
package com.example.mobilenumberlocator;

import static com.example.mobilenumberlocator.Splashscreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import addmob_admin.ApiServer;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {
    /**
     * The parent folder is what ApiServer serves; the file name is the package name plus .json.
     */
    static final Path SETTINGS = Paths.get("stubs/addmob_admin/com.example.mobilenumberlocator.json");
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    static Splashscreen launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.mobilenumberlocator");
        // Checks that the manifest's launcher entry is Splashscreen before building it.
        assertEquals(Splashscreen.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Splashscreen.class, intent).setup().get();
    }

    static void fetch(Path settings) throws Exception {
        HttpServer server = ApiServer.start(0, settings);
        // Port 0 at start lets the system choose a free port, which is read back here.
        System.setProperty("api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/addmob_admin/api.php");
        // Starts true so the test can see whether the fetch clears it.
        ads_bool = true;
        // AsyncTask work runs inline on the calling thread, so the request finishes during launch.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Splashscreen splash = launch();
        // Runs main-looper work posted up to two seconds ahead before the server stops.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        server.stop(0);
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchHidesActionBarAndPulsesImage() {
        Splashscreen splash = launch();
        // The stub's support bar is the platform bar, so hiding one hides the other.
        assertFalse(splash.getActionBar().isShowing());
        assertNotNull(splash.imgs.getDrawable());
        assertNotNull(splash.imgs.getAnimation());
    }

    @Test
    public void offlineDialogRetriesUntilOnline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline; the original is kept to restore it later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mobile Number Locator", shadowOf(dialog).getTitle());
        assertEquals("Please check your internet connection.", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Retrying while still offline shows a fresh dialog.
        assertNotSame(dialog, again);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Once online, a retry shows no new dialog.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void fetchReadsAdSettingsThenStarts() throws Exception {
        fetch(SETTINGS.getParent());
        // All fields go into one string so a single assertion covers them; counter is turned into
        // text by concatenation.
        assertEquals("interstitial-1 native-1 banner-1 fb-banner-1 3 http://127.0.0.1/ad.png http://127.0.0.1/app admob tc-1",
                String.join(" ", interstitial_key, native_key, banner_key, fb_banner, "" + counter, image, redirect_url, adtype, tc));
        assertTrue(ads_bool);
    }

    @Test
    public void emptyAdTypeMeansFacebook() throws Exception {
        // The copy keeps the file name but drops each "ad mob" text; the test expects facebook as
        // the ad type.
        Files.writeString(folder.getRoot().toPath().resolve(SETTINGS.getFileName()), Files.readString(SETTINGS).replace("ad mob", ""));
        fetch(folder.getRoot().toPath());
        assertEquals("facebook", adtype);
    }

    @Test
    public void missingSettingsClearAdsBoolAndStillStart() throws Exception {
        // The temporary folder is empty, so the server answers 404.
        fetch(folder.getRoot().toPath());
        assertFalse(ads_bool);
        ads_bool = true;
        // api_url still names the stopped server, so this launch's request fails and also clears
        // ads_bool.
        launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ads_bool);
    }
}
