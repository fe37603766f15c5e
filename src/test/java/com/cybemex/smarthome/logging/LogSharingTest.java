package com.cybemex.smarthome.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class LogSharingTest extends StandInTest {

    /**
     * Seven taps in quick succession, after a pause that ends any earlier run of taps: the first
     * through the window as Launcher.tap gives it, the other six at once on the same spot, since
     * drawing the window between them could outlast the 300 ms the header allows between taps.
     */
    private static void tapSevenTimes(View view) throws InterruptedException {
        Thread.sleep(400);
        Launcher.tap(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = 1; i < 7; i++) {
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                        at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sevenQuickTapsOnTheHeaderTurnLogsOnAndSevenMoreMailThem() throws InterruptedException {
        // as on a device, the public Downloads folder lies in external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Activity setup = new Launcher().launch(SplashActivity.class);
        View header = setup.findViewById(R.id.setup_header);

        tapSevenTimes(header);
        assertEquals("Logs Enabled", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapSevenTimes(header);
        Launcher.confirmDialog();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri logs = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cybemex.smarthome.prod.release.files", logs.getAuthority());
        assertTrue(logs.getPath(), logs.getPath().startsWith("/downloads/logs_"));
    }
}
