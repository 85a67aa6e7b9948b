/*
 * Checks that tapping the share icon on the duration card writes exactly one new PNG into the app
 * folder and starts a send intent that carries a content URI with read permission granted. It
 * reuses StatisticsTest's setup and helpers through an instance, so the same fresh package and its
 * two-minute session back the screen.
 */
package com.evrarel.apptimepro.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.ui.activity.StatisticsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In a class of its own: the app keeps the external storage folder of the first test in the JVM
 * (StoragePaths), and Robolectric gives each test another one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A plain instance rather than a second runner: its setUp and open are called by hand, so the
     * fixture matches StatisticsTest exactly.
     */
    private final StatisticsTest stats = new StatisticsTest();

    @Before
    public void setUp() throws Exception {
        stats.setUp();
    }

    @Test
    public void shareWritesCardPngAndSendsItsContentUri() throws Exception {
        // Granted before the screen opens so sharing gets past the permission check;
        // deniedStoragePermissionSharesNothing covers the denied branch.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StatisticsActivity a = stats.open();
        // Counted before the tap because the folder may already hold PNGs, so only the growth by
        // one is asserted.
        int before = StatisticsTest.pngs().length;
        StatisticsTest.tab(a, 4).requireView().findViewById(R.id.iv_share).performClick();
        Phone.idle(1);
        assertEquals(before + 1, StatisticsTest.pngs().length);
        Intent sent = shadowOf(a).getNextStartedActivity();
        // The send intent may come wrapped in a chooser; taking the inner EXTRA_INTENT lets the
        // same checks hold either way.
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
