package com.velvatro.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.velvatro.myapplication.activity.LunchActivity;
import com.velvatro.myapplication.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test; surefire's patterns leave it out): runs the backend stand-in, launches
 * LunchActivity as the launcher would, lets the splash end, follows it to MainActivity, lets the
 * home tab load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // The backend must run before the launch so the first screens' requests reach it.
        TestSupport.backend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.velvatro.myapplication", LunchActivity.class.getName());
        Activity screen = Robolectric.buildActivity(LunchActivity.class, launcher).setup().get();
        // Draws frames for 1500 ms so the splash can end and start the next screen.
        TestSupport.drawFor(screen, 1500);
        // Follows each started screen in turn until MainActivity is in front.
        while (!(screen instanceof MainActivity)) {
            screen = TestSupport.follow(screen);
        }
        final MainActivity main = (MainActivity) screen;
        TestSupport.waitFor(() -> {
            GridView grid = main.findViewById(R.id.GridView);
            return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        // Lets late layout and loads settle before the texts are printed.
        TestSupport.idleFor(500);
        System.out.println("Screen: " + main.getClass().getSimpleName());
        for (String text : TestSupport.shownTexts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
