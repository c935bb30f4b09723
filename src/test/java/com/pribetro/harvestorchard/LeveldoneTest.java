/*
 * Checks the level results screen by seeding Settings and LevelStats the way a finished level
 * leaves them and building leveldone. It then reads the text views, the Stats the screen updates
 * and the activity its buttons start. Within one test Stats builds up from screen to screen, and
 * the difficulty test relies on that for its running total and high score.
 */
package com.pribetro.harvestorchard;

import static com.pribetro.harvestorchard.StartupTest.nextStarted;
import static com.pribetro.harvestorchard.StartupTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeveldoneTest {

    /** Writes LevelStats as Game does at the end of a level, then opens the results. */
    private static leveldone results(String difficulty, String stage, int level, int caught, int missed) {
        prefs("Settings").edit().putString("option_difficulty", difficulty).putInt("option_level", level).commit();
        prefs("LevelStats").edit().putInt("fruit_caught", caught).putInt("fruit_missed", missed)
                .putString("stage_completed", stage).putInt("level_completed", level)
                .putInt("fruit_total", 20 * level).commit();
        return Robolectric.buildActivity(leveldone.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void completedLevelIsScoredAndRecorded() {
        // A high score of 50 is below the 850 earned, so it must be replaced.
        prefs("Stats").edit().putInt("my_points", 100).putInt("my_high_score", 50).commit();
        leveldone done = results("Normal", "Apple", 5, 90, 10);

        assertEquals("LEVEL COMPLETE", text(done, R.id.LevelMessage));
        // 90 caught and 10 missed cover all 100 fruit of level 5, so each share is out of 100.
        assertEquals("100.0%", text(done, R.id.LevelCompletion));
        assertEquals("90 (90.0%)", text(done, R.id.FruitCaught));
        assertEquals("10 (10.0%)", text(done, R.id.FruitMissed));
        // 500 for completing level 5, 5 per catch, 10 lost per miss.
        assertEquals("850", text(done, R.id.PointsEarned));
        // The 100 already held plus the 850 earned.
        assertEquals("950 (+850)", text(done, R.id.MyPoints));
        assertEquals("850", text(done, R.id.MyHighScore));
        assertEquals(5, prefs("Stats").getInt("apple_highestcompleted", 0));
        assertEquals("Next Level (LVL 6)", text(done, R.id.nextlvl_button));

        // Turning the device recreates the screen from saved state; the points are not added again.
        leveldone turned = Robolectric.buildActivity(leveldone.class).setup(new Bundle()).get();
        assertEquals("950 (+850)", text(turned, R.id.MyPoints));
    }

    @Test
    public void difficultyScalesThePointsAfterTheClampAtZero() {
        // Against the 850 that Normal earns in the test above, 637 and 1062 fit three quarters and
        // five quarters of it, with the fraction dropped.
        assertEquals("637", text(results("Easy", "Orange", 5, 90, 10), R.id.PointsEarned));
        assertEquals("1062", text(results("Hard", "Orange", 5, 90, 10), R.id.PointsEarned));
        // 2 caught and 6 missed at level 1, unfinished: 2 - 12 is clamped to 0, and the high score
        // of 1062 stays.
        leveldone failed = results("Hard", "Orange", 1, 2, 6);
        assertEquals("0", text(failed, R.id.PointsEarned));
        assertEquals("LEVEL FAILED, Try Again", text(failed, R.id.LevelMessage));
        assertEquals("1062", text(failed, R.id.MyHighScore));
        // 1699 is 637 + 1062 + 0, since Stats carries over between the screens this test opens.
        assertEquals("1699 (+0)", text(failed, R.id.MyPoints));
        // The failed level-1 run leaves the Orange progress of 5 from the Hard run.
        assertEquals(5, prefs("Stats").getInt("orange_highestcompleted", 0));
    }

    @Test
    public void levelTwentyCompletesTheStageWithoutRaisingProgress() {
        leveldone done = results("Normal", "Apples & Oranges", 20, 400, 0);
        assertEquals("STAGE COMPLETE", text(done, R.id.LevelMessage));
        // The Stats key drops the spaces and the ampersand from the stage name, and it stays unset
        // after level 20.
        assertEquals(0, prefs("Stats").getInt("applesoranges_highestcompleted", 0));

        done.findViewById(R.id.nextlvl_button).performClick();
        // Past the last level, the next button keeps level 20 and restarts Game.
        assertEquals(20, prefs("Settings").getInt("option_level", 0));
        assertEquals(Game.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nextLevelIsSavedOnlyAfterACompletedLevel() {
        results("Normal", "Apple", 3, 60, 0).findViewById(R.id.nextlvl_button).performClick();
        assertEquals(4, prefs("Settings").getInt("option_level", 0));
        assertEquals(Game.class.getName(), nextStarted().getComponent().getClassName());

        // 10 caught and 16 missed is read as a failed level 3, so Next Level replays level 3.
        results("Normal", "Apple", 3, 10, 16).findViewById(R.id.nextlvl_button).performClick();
        assertEquals(3, prefs("Settings").getInt("option_level", 0));
        assertEquals(Game.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainMenuAndBackReturnToTheMenu() {
        leveldone done = results("Normal", "Apple", 1, 20, 0);
        done.findViewById(R.id.mainmenu_button).performClick();
        // Both ways out start Startup and finish the results screen.
        assertEquals(Startup.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(done.isFinishing());

        leveldone again = results("Normal", "Apple", 1, 20, 0);
        again.onBackPressed();
        assertEquals(Startup.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
