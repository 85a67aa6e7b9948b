/*
 * Launches the app with two finished sessions, Chat for 10 s and Video for 25 s, and checks that
 * the splash screen comes second and that home lists Video before Chat, longest first. rows is
 * shared with AccessFlowTest and HomeTest to read text from the home list.
 */
package com.evrarel.apptimepro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evrarel.apptimepro.Phone;
import com.evrarel.apptimepro.R;
import com.evrarel.apptimepro.ui.activity.MainActivity;
import com.evrarel.apptimepro.ui.activity.SplashAppActivity;
import com.evrarel.apptimepro.util.PreferenceHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Phone.init();
        Phone.grantUsageAccess(true);
        Phone.install("com.example.chat", "Chat");
        Phone.install("com.example.video", "Video");
        long now = System.currentTimeMillis();
        Phone.session("com.example.chat", now - 50_000, now - 40_000);
        Phone.session("com.example.video", now - 30_000, now - 5_000);
        PreferenceHelper.INSTANCE.putValue("KEY_AGREE_PRIVACY", true);
    }

    /**
     * Lays out the list in a 320x470 box so that its rows exist, then collects the text of the
     * view with the given id from each row. Rows without that view are skipped, and only rows
     * created within the box are read.
     */
    static List<String> rows(MainActivity main, int id) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) texts.add(view.getText().toString());
        }
        return texts;
    }

    @Test
    public void launchLeadsThroughSplashToHomeListSortedByTime() throws Exception {
        List<Activity> shown = Phone.launch();
        // Index 1 must be the splash screen; what comes at index 0 is not checked.
        assertTrue(shown.get(1) instanceof SplashAppActivity);
        MainActivity main = (MainActivity) shown.get(shown.size() - 1);
        assertEquals(java.util.Arrays.asList("Video", "Chat"), rows(main, R.id.tvName));
    }
}
