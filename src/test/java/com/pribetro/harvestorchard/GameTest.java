/*
 * Drives Game's Panel frame by frame under Robolectric: start writes Settings, builds the
 * activity, takes the panel from the content view and runs one cycle, and the tests then set or
 * read the panel's fields directly. One test steers the basket through a whole Easy level by touch
 * and checks the LevelStats written and the leveldone launch. The other two force the miss count
 * or place fruit by hand to check the fail rule, the catch and the rim bounce. Every test must
 * call start first, since the teardown uses the panel.
 */
package com.pribetro.harvestorchard;

import static com.pribetro.harvestorchard.StartupTest.nextStarted;
import static com.pribetro.harvestorchard.StartupTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric never creates the SurfaceView's surface, so these tests do the host's part: they
 * call surfaceCreated, then gameCycle and onDrawCanvas for each frame, and surfaceDestroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private Game game;
    private Game.Panel panel;

    private void start(String difficulty) {
        prefs("Settings").edit().putString("option_difficulty", difficulty)
                .putString("option_stage", "Apple").putInt("option_level", 1).commit();
        game = Robolectric.buildActivity(Game.class).setup().get();
        panel = (Game.Panel) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        panel.surfaceCreated(panel.getHolder());
        panel.gameCycle();
    }

    @After
    public void stopRenderThread() {
        panel.surfaceDestroyed(panel.getHolder());
    }

    /** A touch at the bottom of the screen, at a point given in the game's 640-wide design space. */
    private void touch(double designX) {
        Display display = game.getWindowManager().getDefaultDisplay();
        // Scales from the 640-wide design space to pixels: on a 480-wide display, design x 95
        // becomes 95 * 480 / 640 = 71.25.
        float x = (float) (designX * display.getWidth() / 640);
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, display.getHeight() - 1, 0));
    }

    @Test
    public void basketFollowingTheFingerCatchesAWholeLevel() {
        start("Easy");
        Display display = game.getWindowManager().getDefaultDisplay();
        Canvas canvas = new Canvas(Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888));
        // Tracks where the test takes the Easy basket's centre to be: its start x of 20 plus 75.
        double basketCentre = 20 + 75;
        // The 5000-frame cap ends the loop if the level never finishes, and the assertions below
        // then fail.
        for (int frame = 0; frame < 5000 && !panel.gameover; frame++) {
            // Steer toward the lowest falling fruit, at most 130 design units a frame, since the
            // basket only follows a finger that is near it.
            int lowest = -1;
            for (int i = 0; i < panel.fallingfruit_total; i++) {
                // Status 1 marks a fruit still falling, and the largest y is the lowest on screen.
                if (panel.fallingfruit_status[i] == 1 && (lowest < 0 || panel.fallingfruit_y[i] > panel.fallingfruit_y[lowest])) {
                    lowest = i;
                }
            }
            if (lowest >= 0) {
                double target = panel.fallingfruit_x[lowest] + panel.fallingfruit_size[lowest] / 2;
                // From a centre of 95 with the fruit centred at 400, the step is clamped to 130,
                // so the finger moves to 225.
                basketCentre += Math.max(-130, Math.min(130, target - basketCentre));
                touch(basketCentre);
            }
            panel.gameCycle();
            panel.onDrawCanvas(canvas);
        }

        SharedPreferences stats = prefs("LevelStats");
        assertEquals(20, stats.getInt("fruit_total", 0));
        assertEquals(20, stats.getInt("fruit_caught", 0));
        assertEquals(0, stats.getInt("fruit_missed", -1));
        assertEquals(1, stats.getInt("level_completed", 0));
        assertEquals("Apple", stats.getString("stage_completed", null));
        assertEquals(leveldone.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(game.isFinishing());
        // A further cycle after game over must start no second activity.
        panel.gameCycle();
        assertNull(nextStarted());
    }

    @Test
    public void levelFailsOnceMoreThanAQuarterIsMissed() {
        start("Normal");
        assertEquals(20, panel.fallingfruit_total);
        // 5 of 20 is exactly a quarter, so the level goes on, while 6 tips it over.
        panel.score_fruitmissed = 5;
        panel.gameCycle();
        assertFalse(panel.gameover);

        panel.score_fruitmissed = 6;
        panel.gameCycle();
        assertTrue(panel.gameover);
        assertEquals(6, prefs("LevelStats").getInt("fruit_missed", 0));
        assertEquals(leveldone.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fruitInsideTheRimsIsCaughtAndFruitOnARimBounces() {
        // The Normal basket is 120 wide and starts at x 20; apples are 40 wide and fall 5 a cycle.
        start("Normal");
        // Pairs of x and y: the first falls inside the rims, the second overlaps the left rim and
        // the third overlaps the right rim.
        double[][] fruit = {{50, 740}, {0, 700}, {120, 700}};
        for (int i = 0; i < fruit.length; i++) {
            panel.fallingfruit_x[i] = fruit[i][0];
            panel.fallingfruit_y[i] = fruit[i][1];
            panel.fallingfruit_status[i] = 1;
        }
        panel.gameCycle();
        assertEquals(3, panel.fallingfruit_status[0]);
        assertEquals(1, panel.score_fruitcaught);
        assertEquals(4, panel.fallingfruit_status[1]);
        // -22 is the basket's left edge of 20, less the apple's width of 40, less 2, and 142 is 20
        // + 120 + 2, just past the right rim.
        assertEquals(-22, panel.fallingfruit_x[1], 0);
        assertEquals(4, panel.fallingfruit_status[2]);
        assertEquals(142, panel.fallingfruit_x[2], 0);

        // Ten more cycles must not count the caught or bounced fruit again.
        for (int cycle = 0; cycle < 10; cycle++) {
            panel.gameCycle();
        }
        assertEquals(1, panel.score_fruitcaught);
    }
}
