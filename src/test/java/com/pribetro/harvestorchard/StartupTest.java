/*
 * Tests the main menu activity: its defaults, the level, stage and difficulty selectors and their
 * stops, and the buttons that open the store, About and the game. It also covers back from each
 * screen and the banner ad's lifecycle. It holds the prefs and nextStarted helpers that GameTest
 * and LeveldoneTest import, so all three read the same application's SharedPreferences and
 * started-activity queue. Selector state is checked both on screen and in the Settings file, since
 * the menu saves each change there.
 */
package com.pribetro.harvestorchard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    static Intent nextStarted() {
        // Takes the oldest started intent off the shadow application's queue, or null when none is
        // left, so each call sees a new launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Startup menu() {
        return Robolectric.buildActivity(Startup.class).setup().get();
    }

    private static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    private static int imageOf(Activity activity, int id) {
        // Reads the resource id the drawable was built from, so a selector is checked by which
        // image it shows.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String levelShown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.displayLevel)).getText().toString();
    }

    @Test
    public void launcherOpensMenuWithDefaults() throws Exception {
        // Resolves the launcher activity from the manifest instead of naming Startup, so the test
        // also checks which activity the launcher opens.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity menu = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();

        // With empty preferences the defaults are level 1, Normal and Apple, and Normal is also
        // written back to Settings.
        assertEquals("1", levelShown(menu));
        assertEquals(R.drawable.diff_normal, imageOf(menu, R.id.displayDifficulty));
        assertEquals(R.drawable.stage_apple, imageOf(menu, R.id.displayStage));
        assertEquals("Normal", prefs("Settings").getString("option_difficulty", null));
    }

    @Test
    public void levelStaysWithinOneAndTheStagesProgress() {
        Startup menu = menu();
        click(menu, R.id.downLevel, 1);
        assertEquals("1", levelShown(menu));

        // With nothing saved each stage reads 9 completed, so 10 is the highest level.
        click(menu, R.id.upLevel, 12);
        // From 1, nine clicks reach 10 and the remaining three leave it there.
        assertEquals("10", levelShown(menu));
        assertEquals(Color.rgb(100, 0, 100), ((TextView) menu.findViewById(R.id.displayLevel)).getCurrentTextColor());
        // Each change is saved to Settings at once, as is the step back down to 9.
        assertEquals(10, prefs("Settings").getInt("option_level", 0));

        click(menu, R.id.downLevel, 1);
        assertEquals(9, prefs("Settings").getInt("option_level", 0));
    }

    @Test
    public void levelStopsAtTwenty() {
        // Progress of 30 would allow level 31, so the stop at 20 here comes from the level cap
        // alone.
        prefs("Stats").edit().putInt("apple_highestcompleted", 30).commit();
        prefs("Settings").edit().putInt("option_level", 20).commit();
        Startup menu = menu();
        click(menu, R.id.upLevel, 1);
        assertEquals("20", levelShown(menu));
    }

    @Test
    public void stageChangesPullTheLevelBackAndStopAtTheEnds() {
        prefs("Stats").edit().putInt("orange_highestcompleted", 2).commit();
        prefs("Settings").edit().putInt("option_level", 5).commit();
        Startup menu = menu();

        // Orange has 2 completed, so its highest level is 3 and the chosen 5 is pulled back to 3.
        click(menu, R.id.upStage, 1);
        assertEquals("3", levelShown(menu));
        assertEquals(R.drawable.stage_orange, imageOf(menu, R.id.displayStage));
        assertEquals("Orange", prefs("Settings").getString("option_stage", null));
        assertEquals(3, prefs("Settings").getInt("option_level", 0));

        // Of these two clicks from Orange, the first reaches Apples & Oranges and the second finds
        // no further stage.
        click(menu, R.id.upStage, 2);
        assertEquals(R.drawable.stage_applesoranges, imageOf(menu, R.id.displayStage));
        assertEquals("Apples & Oranges", prefs("Settings").getString("option_stage", null));

        // Of these three clicks down, two reach Apple and the third finds no earlier stage.
        click(menu, R.id.downStage, 3);
        assertEquals(R.drawable.stage_apple, imageOf(menu, R.id.displayStage));
        assertEquals("Apple", prefs("Settings").getString("option_stage", null));
    }

    @Test
    public void difficultyStopsAtTheEnds() {
        Startup menu = menu();
        // From Normal, one click reaches Easy and the second has nothing below it, while three
        // clicks up pass Normal to Hard and then stop.
        click(menu, R.id.downDifficulty, 2);
        assertEquals(R.drawable.diff_easy, imageOf(menu, R.id.displayDifficulty));
        assertEquals("Easy", prefs("Settings").getString("option_difficulty", null));

        click(menu, R.id.upDifficulty, 3);
        assertEquals(R.drawable.diff_hard, imageOf(menu, R.id.displayDifficulty));
        assertEquals("Hard", prefs("Settings").getString("option_difficulty", null));
    }

    @Test
    public void moreAppsOpensTheMarketOrElseTheWebSearch() {
        Startup menu = menu();
        click(menu, R.id.moreapps_button, 1);
        // Without checkActivities, Robolectric records any started intent, so the market link is
        // taken first.
        assertEquals("market", nextStarted().getData().getScheme());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SamplePublisher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser resolving the web link, together with checkActivities(true) making unresolved
        // starts throw ActivityNotFoundException, makes the market start fail, so the menu falls
        // back to the web search.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(menu, R.id.moreapps_button, 1);
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void aboutOpensAndBackReturnsToTheMenu() {
        Startup menu = menu();
        click(menu, R.id.about_button, 1);
        Intent started = nextStarted();
        assertEquals(about.class.getName(), started.getComponent().getClassName());
        // The menu finishes when it opens another screen.
        assertTrue(menu.isFinishing());

        about screen = Robolectric.buildActivity(about.class, started).setup().get();
        // The about layout's first child is taken to be the text view.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.about_text), text.getText().toString());
        screen.onBackPressed();
        assertEquals(Startup.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playStartsTheGameAndBackLeaves() {
        Startup menu = menu();
        click(menu, R.id.play_button, 1);
        Intent started = nextStarted();
        assertEquals(Game.class.getName(), started.getComponent().getClassName());
        assertTrue(menu.isFinishing());

        Game game = Robolectric.buildActivity(Game.class, started).setup().get();
        game.onBackPressed();
        assertEquals(Startup.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(game.isFinishing());

        Startup again = menu();
        // Back on the menu leaves the app: the menu finishes and starts nothing.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void bannerAdLoadsAndFollowsTheScreen() {
        ActivityController<Startup> controller = Robolectric.buildActivity(Startup.class).setup();
        AdView ad = (AdView) controller.get().findViewById(R.id.adView);
        // The request built for the banner names the emulator as a test device.
        assertTrue(ad.getRequest().isTestDevice(AdRequest.DEVICE_ID_EMULATOR));

        controller.pause();
        assertTrue(ad.isPaused());
        controller.resume();
        assertFalse(ad.isPaused());
        // Pause, stop and then destroy is the order the lifecycle requires, and the destroy must
        // reach the banner.
        controller.pause().stop().destroy();
        assertTrue(ad.isDestroyed());
    }
}
