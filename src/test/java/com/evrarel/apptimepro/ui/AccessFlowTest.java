/*
 * Follows the path a user takes without usage access. Confirming the home tip starts
 * AskPermissionActivity, which opens the usage-access settings and starts
 * UsageOpenDetectorService; after idling, the guide screen follows. Once access is granted,
 * running that service fills the list on the home screen, which is still open. setUp installs one
 * app with a 10-second session that ended 20 s ago, stores privacy consent and withholds access. A
 * second test checks that the refresh-status screen asks for a light status bar and closes on its
 * own.
 */
package com.evrarel.apptimepro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.service.UsageOpenDetectorService;
import com.evrarel.apptimepro.ui.activity.AskPermissionActivity;
import com.evrarel.apptimepro.ui.activity.GuidePermissionActivity;
import com.evrarel.apptimepro.ui.activity.MainActivity;
import com.evrarel.apptimepro.ui.activity.RefreshUsageStatusActivity;
import com.evrarel.apptimepro.util.PreferenceHelper;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessFlowTest {

    @Before
    public void setUp() throws Exception {
        Phone.init();
        Phone.install("com.example.chat", "Chat");
        long now = System.currentTimeMillis();
        Phone.session("com.example.chat", now - 30_000, now - 20_000);
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
        Phone.grantUsageAccess(false);
    }

    @Test
    public void confirmingTheTipOpensSettingsAndTheGuideAndTheGrantReachesHome() throws Exception {
        List<Activity> shown = Phone.launch();
        MainActivity main = (MainActivity) shown.get(shown.size() - 1);
        // The tip is found by its fragment tag usageTipDialog, the same tag HomeTest counts.
        DialogFragment tip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("usageTipDialog");
        tip.getDialog().findViewById(R.id.tv_confirm).performClick();
        Phone.idle(1);
        Intent ask = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(AskPermissionActivity.class.getName(), ask.getComponent().getClassName());

        AskPermissionActivity askActivity = (AskPermissionActivity) Phone.start(ask);
        // Read in order: the settings intent comes from the ask screen itself and the detector
        // service is already started, while the guide appears only after idling, so it is started
        // by posted work.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(askActivity).getNextStartedActivity().getAction());
        Intent detector = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(UsageOpenDetectorService.class.getName(), detector.getComponent().getClassName());
        Phone.idle(1);
        Intent guide = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(GuidePermissionActivity.class.getName(), guide.getComponent().getClassName());

        GuidePermissionActivity guideActivity = (GuidePermissionActivity) Phone.start(guide);
        Phone.idle(1);
        // After one idle step the guide's switch shows checked; four more steps let the guide
        // finish itself.
        assertTrue(((SwitchCompat) guideActivity.findViewById(R.id.scSwitch)).isChecked());
        Phone.idle(4);
        assertTrue(guideActivity.isFinishing());

        // the user turns access on: the detector service's poll tells the home screen
        Phone.grantUsageAccess(true);
        // The service is built from the very intent the app started and given one start command;
        // the real 500 ms sleep and the idle give its poll time to reach the home screen.
        Robolectric.buildService(UsageOpenDetectorService.class, detector).create().startCommand(0, 1);
        Thread.sleep(500);
        Phone.idle(2);
        // The home screen is read through LaunchTest.rows, which lays out the list before
        // collecting row names.
        assertEquals(Arrays.asList("Chat"), LaunchTest.rows(main, R.id.tvName));
    }

    @Test
    public void refreshStatusScreenClosesItselfAfterThreeSeconds() {
        Activity refresh = Robolectric.buildActivity(RefreshUsageStatusActivity.class).setup().get();
        assertTrue((refresh.getWindow().getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        Phone.idle(2);
        // Still open after the first idle call and finishing after the second, which brackets its
        // timed close.
        assertFalse(refresh.isFinishing());
        Phone.idle(2);
        assertTrue(refresh.isFinishing());
    }
}
