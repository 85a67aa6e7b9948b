/*
 * Runs one Robolectric pass that restores a saved phone state, launches the app and reports what
 * ends up on screen. start drives the whole sequence in a fixed order: init, load, launch, idle,
 * lay out, print, then draw. The recursive print helper walks each view tree it is handed, first
 * the top activity's window and then each open dialog's own window.
 */
package com.evrarel.apptimepro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's driver: reads the phone state file named by -Dstate, starts LauncherActivity,
 * follows the app to its last screen, prints the texts on screen (dialogs included) and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.init();
        Phone.load(new File(System.getProperty("state", "sample/phone-state.txt")));
        List<Activity> shown = Phone.launch();
        // The last activity Phone.launch reports is taken as the one on screen; an empty list
        // would make this index -1 and throw.
        Activity top = shown.get(shown.size() - 1);
        Phone.idle(1);
        for (Activity a : shown) System.out.println("started: " + a.getClass().getSimpleName());
        System.out.println("== " + top.getClass().getSimpleName());
        View root = top.getWindow().getDecorView();
        // Measures and lays out the decor view at its current size with EXACTLY specs, so the tree
        // is positioned before its texts are read and before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        print(root);
        // Dialogs live in their own windows, outside root, so each is printed separately; the cast
        // throws if the top activity is not a FragmentActivity.
        for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                System.out.println("== dialog " + f.getClass().getSimpleName());
                print(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        // Only root is drawn, so dialog windows do not appear in screen.png; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot.dir", "target"), "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void print(View view) {
        // Returning here for a view that is not visible also skips all of its children, so texts
        // inside a hidden group are never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
