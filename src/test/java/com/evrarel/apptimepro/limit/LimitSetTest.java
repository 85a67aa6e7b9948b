/*
 * Drives the limit-setting dialog on the main screen end to end. It checks what the dialog saves
 * through the lock DAO, the badge on the app's row and the running detector's copy of the limit.
 * setUp installs a fresh package and launches to MainActivity; the tests then chain row, open,
 * turnOn, wheel and confirm in that order, and stored reads the saved bean back. The last two
 * tests call the DAO and DbManager directly, without the dialog.
 */
package com.evrarel.apptimepro.limit;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.database.LockedAppDao;
import com.evrarel.apptimepro.database2.DbManager;
import com.evrarel.apptimepro.dialogs.LimitSetDialog;
import com.evrarel.apptimepro.model.LockedAppBean;
import com.evrarel.apptimepro.service.DetectorUsageService;
import com.evrarel.apptimepro.ui.activity.MainActivity;
import com.evrarel.apptimepro.util.PreferenceHelper;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LimitSetTest {
    private String pkg;
    private MainActivity main;

    /** Each test is a new app process: the usage-events window cached by the last test is dropped. */
    @Before
    public void setUp() throws Exception {
        // The nanoTime suffix gives every test its own package name, so a lookup by package sees
        // only rows written in that test; the blank-count test relies on this when it expects
        // null.
        pkg = "com.example.chat" + System.nanoTime();
        Phone.init();
        Phone.grantUsageAccess(true);
        Phone.install(pkg, "Chat");
        com.evrarel.apptimepro.usage.AppUsageMonitor.INSTANCE.setDirty(true); // as PackageReceiver does on install
        long now = System.currentTimeMillis();
        // Records a ten-second session that ended forty seconds ago, so the package has usage
        // before the app launches.
        Phone.session(pkg, now - 50_000, now - 40_000);
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        PreferenceHelper.INSTANCE.putValue("KEY_HAS_SHOW_FRESH_GUIDE", true);
        List<?> shown = Phone.launch();
        // The cast fails the setup if the launch ends on any activity other than MainActivity.
        main = (MainActivity) shown.get(shown.size() - 1);
    }

    private View row() {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Measuring and laying the list out at a fixed 320 by 470 makes the RecyclerView bind its
        // visible rows; every call redoes this, so the returned row reflects updates made by a
        // confirm.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            // contentEquals compares the CharSequence text directly; the first row named Chat
            // wins, and no match fails the test with "no row".
            if (name != null && "Chat".contentEquals(name.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row");
    }

    private View open() {
        row().findViewById(R.id.iv_set_limit).performClick();
        Phone.idle(1);
        // The dialog is found by its fragment tag after one idle; requireView throws if the
        // fragment has no view yet.
        LimitSetDialog d = (LimitSetDialog) main.getSupportFragmentManager().findFragmentByTag("LimitSetDialog");
        return d.requireView();
    }

    private static void turnOn(View v) {
        SwitchCompat sw = v.findViewById(R.id.limit_switch);
        // Clicking only when unchecked makes repeated calls harmless: on a reopened dialog whose
        // switch is already on, it leaves the switch on instead of toggling it off.
        if (!sw.isChecked()) sw.performClick();
    }

    /** Scrolls a wheel so that value sits in the picked (second visible) row, then lets it settle. */
    private static void wheel(View v, int id, int value) {
        // The large fixed offset added to value is kept as it stands; the picked row is read back
        // elsewhere as (first visible position + 1) mod 60, so value - 1 is placed at the top.
        RecyclerView w = v.findViewById(id);
        ((LinearLayoutManager) w.getLayoutManager()).scrollToPositionWithOffset(120000 + value - 1, 0);
        Phone.idle(1);
        // A one-pixel smooth scroll followed by two idles lets the wheel's settling run and fix
        // the picked row.
        w.smoothScrollBy(0, 1);
        Phone.idle(2);
    }

    private static void confirm(View v) {
        v.findViewById(R.id.tv_confirm).performClick();
        Phone.idle(1);
    }

    private LockedAppBean stored() {
        return DbManager.INSTANCE.getLockDao().findByPackageName(pkg);
    }

    @Test
    public void timeLimitOfOneHourThirtyIsStoredAndBadged() {
        View v = open();
        turnOn(v);
        wheel(v, R.id.recyclerView_hour, 1);
        wheel(v, R.id.recyclerView_minute, 30);
        confirm(v);
        LockedAppBean b = stored();
        // One hour and thirty minutes on the wheels is stored as 90 minutes, with tip type 0 and
        // the tip switched on.
        assertEquals(90, b.getLimitDuration());
        assertEquals(0, b.getTipType());
        assertTrue(b.getTipTurnOn());
        assertEquals(View.VISIBLE, row().findViewById(R.id.iv_label).getVisibility());
    }

    @Test
    public void countLimitIsStoredAsTypeOneAndShownOnReopen() {
        View v = open();
        turnOn(v);
        v.findViewById(R.id.btn_count).performClick();
        ((EditText) v.findViewById(R.id.ed_count)).setText("5");
        confirm(v);
        // A count limit stores the typed 5 in limitCount with tip type 1; reopening must restore
        // the switch, the count panel and the text.
        assertEquals(5, stored().getLimitCount());
        assertEquals(1, stored().getTipType());
        View again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.limit_switch)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_content_count).getVisibility());
        assertEquals("5", ((EditText) again.findViewById(R.id.ed_count)).getText().toString());
    }

    @Test
    public void switchingOffKeepsStoredLimit() {
        View v = open();
        turnOn(v);
        wheel(v, R.id.recyclerView_minute, 30);
        confirm(v);
        View again = open();
        RecyclerView minutes = again.findViewById(R.id.recyclerView_minute);
        int first = ((LinearLayoutManager) minutes.getLayoutManager()).findFirstVisibleItemPosition();
        // Reads the reopened minute wheel: with first visible position p, the picked minute is (p
        // + 1) mod 60, so the saved 30 needs p to leave remainder 29.
        assertEquals(30, (first + 1) % 60);
        wheel(again, R.id.recyclerView_minute, 10);
        // The switch is turned off after moving the minute wheel to 10, so the confirm must save
        // only the off state.
        again.findViewById(R.id.limit_switch).performClick();
        confirm(again);
        assertFalse(stored().getTipTurnOn());
        // The duration stays at the 90 first confirmed, not the 10 minutes left on the wheel, and
        // the detector's in-memory map holds the same values.
        assertEquals(90, stored().getLimitDuration());
        LockedAppBean running = DetectorUsageService.Companion.getControl().getAppLimitMap().get(pkg);
        assertFalse(running.getTipTurnOn());
        assertEquals(90, running.getLimitDuration());
        assertEquals(View.GONE, row().findViewById(R.id.iv_label).getVisibility());
    }

    private static boolean shows(View view, String text) {
        // Matches the whole text by equals on toString and searches every descendant, visible or
        // not.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void blankCountShowsToastAndSavesNothing() {
        View v = open();
        turnOn(v);
        v.findViewById(R.id.btn_count).performClick();
        ((EditText) v.findViewById(R.id.ed_count)).setText("");
        confirm(v);
        Phone.idle(1);
        String tip = main.getString(R.string.tip_count_not_set);
        // utilcodex gives the toast a view of its own
        assertTrue(shows(ShadowToast.getLatestToast().getView(), tip));
        // Null confirms that no row was written for this test's package.
        assertNull(stored());
    }

    @Test
    public void saveOrUpdateInsertsThenUpdatesByPackage() {
        LockedAppDao dao = DbManager.INSTANCE.getLockDao();
        // The first save inserts, because no row exists yet for the fresh package.
        dao.saveOrUpdate(new LockedAppBean(pkg, "2026-01-01", 30, 3, 0, true, false, true, 7L, false, 9L, true));
        LockedAppBean b = stored();
        assertEquals(30, b.getLimitDuration());
        assertTrue(b.getTipTurnOn());
        assertFalse(b.getTipWhenOpen());
        assertTrue(b.getTipAfterTenMinutes());
        assertFalse(b.getTipHourly());
        assertEquals(9L, b.getTipHourlyStamp());
        b.setLimitDuration(45);
        b.setTipTurnOn(false);
        b.setTipWhenOpen(true);
        dao.saveOrUpdate(b);
        int rows = 0;
        // Counting matches across the full list shows that the second save updated the existing
        // row instead of adding another one.
        for (LockedAppBean x : dao.getAllList()) if (x.getPackageName().equals(pkg)) rows++;
        assertEquals(1, rows);
        assertEquals(45, stored().getLimitDuration());
        assertFalse(stored().getTipTurnOn());
        assertTrue(stored().getTipWhenOpen());
    }

    @Test
    public void theSharedConnectionClosesOnlyAtTheLastClose() {
        // Opens and closes are counted: the second open returns the same database object, the
        // first close leaves it open, and only the matching second close shuts it.
        android.database.sqlite.SQLiteDatabase first = DbManager.INSTANCE.open();
        assertSame(first, DbManager.INSTANCE.open());
        DbManager.INSTANCE.close();
        assertTrue(first.isOpen());
        DbManager.INSTANCE.close();
        assertFalse(first.isOpen());
    }
}
