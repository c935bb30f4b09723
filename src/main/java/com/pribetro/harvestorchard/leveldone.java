/*
 * Results screen shown after a level. It reads the finished level's counts from the "LevelStats"
 * preferences and the difficulty from "Settings", then works out completion and catch percentages
 * and the points earned. The points are added to the running totals in "Stats", and the level is
 * recorded as completed for its stage when every fruit was accounted for. The single action button
 * is then labelled as next level, play again or try again. That button stores the next level in
 * "Settings" before starting Game, while the main menu button and Back both return to Startup.
 */
package com.pribetro.harvestorchard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class leveldone extends ActionBarActivity {
	
	/**
	 * Results of the level just played, filled once in onCreate and read again by the Next Level
	 * click handler.
	 */
	int fruit_caught, fruit_missed, level_completed, fruit_total;
	double percent_level_completion, percent_fruit_caught, percent_fruit_missed;
	String stage_completed;
	
    TextView LevelMessage, FruitCaught, FruitMissed, LevelCompletion, PointsEarned, MyPoints, MyHighScore;
    Button buttonNextLevelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.activity_leveldone);
	    
	    
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Settings", 0);
        String option_difficulty = settings.getString("option_difficulty", "Normal");
	    
        SharedPreferences levelstats = getApplicationContext().getSharedPreferences("LevelStats", 0);
        
        // Missing keys default to 1 and "None". With all defaults the completion shows 200%, and
        // no stage matches "None", so nothing is unlocked.
        fruit_caught = levelstats.getInt("fruit_caught", 1);
        fruit_missed = levelstats.getInt("fruit_missed", 1);
        stage_completed = levelstats.getString("stage_completed", "None");
        level_completed = levelstats.getInt("level_completed", 1);
        fruit_total = levelstats.getInt("fruit_total", 1);
        
        LevelMessage = (TextView) findViewById(R.id.LevelMessage);
        FruitCaught = (TextView) findViewById(R.id.FruitCaught);
        FruitMissed = (TextView) findViewById(R.id.FruitMissed);
        LevelCompletion = (TextView) findViewById(R.id.LevelCompletion);
        PointsEarned = (TextView) findViewById(R.id.PointsEarned);
        buttonNextLevelButton = (Button) findViewById(R.id.nextlvl_button);
        MyPoints = (TextView) findViewById(R.id.MyPoints);
        MyHighScore = (TextView) findViewById(R.id.MyHighScore);
        
        
        //the level counts as completed when the fruit caught plus fruit missed equals the total
        percent_level_completion = (((float)fruit_caught+(float)fruit_missed)/((float)fruit_total))*100;

        //calculate the actual % caught out of total fruit
        percent_fruit_caught = (((float)fruit_caught)/((float)fruit_caught + (float)fruit_missed))*100;
        percent_fruit_missed = (((float)fruit_missed)/((float)fruit_caught + (float)fruit_missed))*100;

        // The #.0 pattern always prints one decimal but no leading zero, so 0.5 shows as .5.
        DecimalFormat formater = new DecimalFormat("#.0");
        LevelCompletion.setText(formater.format(percent_level_completion)+"%");
        
        FruitCaught.setText(fruit_caught + " (" + formater.format(percent_fruit_caught) + "%)");
        FruitMissed.setText(fruit_missed + " (" + formater.format(percent_fruit_missed) + "%)");
        
        //calculate points earned
        float tmp_pointsearned = 0;
        
        // A completion of at least 99.99% earns a bonus of 100 points times the level number.
        if (percent_level_completion >= 99.99) {
        	tmp_pointsearned += (level_completed*100);
        }
        
        //level number in points for each fruit caught
        tmp_pointsearned += (fruit_caught*level_completed);
        
        //twice the level number in points lost for each fruit missed
        tmp_pointsearned -= (fruit_missed*(level_completed*2));
        
        // Worked example for a complete level 5 with 40 caught and 10 missed: 500 + 200 − 100 =
        // 600, scaled to 450 on Easy, 600 on Normal and 750 on Hard. A negative sum is raised to 0
        // before scaling; for instance, an unfinished level 3 with 2 caught and 10 missed gives 6
        // − 60.
        if (tmp_pointsearned < 0) {
        	tmp_pointsearned = 0;
        }
        
        if (option_difficulty.equals("Easy")) {
        	tmp_pointsearned = (float) (tmp_pointsearned * .75);
        }
        
        if (option_difficulty.equals("Normal")) {
        	tmp_pointsearned = tmp_pointsearned * 1;
        }
        
        if (option_difficulty.equals("Hard")) {
        	tmp_pointsearned = (float) (tmp_pointsearned * 1.25);
        }
        
        // The int cast truncates, so 7 points scaled by 0.75 (5.25) shows as 5.
        PointsEarned.setText("" + (int)tmp_pointsearned);
        
        //Assign total points earned
        SharedPreferences statsget =  getApplicationContext().getSharedPreferences("Stats", 0);
        SharedPreferences.Editor stateditor = statsget.edit();

        int my_points, my_high_score, apple_highestcompleted, orange_highestcompleted, applesoranges_highestcompleted;
        my_points = statsget.getInt("my_points", 0);
        my_high_score = statsget.getInt("my_high_score", 0);
                
        // The high score is the best single-level award, compared with this level's points, not
        // with the running total.
        if (my_high_score < tmp_pointsearned) {
        	stateditor.putInt("my_high_score", (int) tmp_pointsearned);
        }
        
        apple_highestcompleted = statsget.getInt("apple_highestcompleted", 0);
        orange_highestcompleted = statsget.getInt("orange_highestcompleted", 0);
        applesoranges_highestcompleted = statsget.getInt("applesoranges_highestcompleted", 0);
        
        stateditor.putInt("my_points", (int) (my_points+tmp_pointsearned));
        
        //saving the level completed
        if ((level_completed > apple_highestcompleted)&(percent_level_completion == 100)&(level_completed < 20)&(stage_completed.equals("Apple"))) {
            stateditor.putInt("apple_highestcompleted", level_completed);
        }
        
        if ((level_completed > orange_highestcompleted)&(percent_level_completion == 100)&(level_completed < 20)&(stage_completed.equals("Orange"))) {
            stateditor.putInt("orange_highestcompleted", level_completed);
        }
        
        if ((level_completed > applesoranges_highestcompleted)&(percent_level_completion == 100)&(level_completed < 20)&(stage_completed.equals("Apples & Oranges"))) {
            stateditor.putInt("applesoranges_highestcompleted", level_completed);
        }
        
        // A screen recreated from saved state (after a rotation) has saved these already.
        if (savedInstanceState == null) {
            stateditor.apply();
        }
        
        
        //Get score again to display
        my_points = statsget.getInt("my_points", 0);
        my_high_score = statsget.getInt("my_high_score", 0);
        MyHighScore.setText(""+my_high_score);
        
        //Adjust what to show for level result
        if ((percent_level_completion == 100)&(level_completed < 20)) {
        	buttonNextLevelButton.setText("Next Level (LVL "+(level_completed+1)+")");
        	LevelMessage.setText("LEVEL COMPLETE");
        } else if ((percent_level_completion == 100)&(level_completed == 20)) {
        	buttonNextLevelButton.setText("Play Again (LVL "+level_completed+")");
        	LevelMessage.setText("STAGE COMPLETE");
        } else {
        	buttonNextLevelButton.setText("Try Again (LVL "+level_completed+")");
        	LevelMessage.setText("LEVEL FAILED, Try Again");
        }
        
        //Show total points
        MyPoints.setText(""+my_points+" (+"+((int) tmp_pointsearned)+")");
	    
			    
	    
	    //manage the "Next Level"button
        buttonNextLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Only a completed level below 20 moves the stored level on by one. Otherwise
            	// option_level in "Settings" is left as it was.
            	if ((percent_level_completion >= 99.99)&(level_completed < 20)) {
            		int newlvl = level_completed+1;
            		
                    SharedPreferences settings =  getApplicationContext().getSharedPreferences("Settings", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    
                    editor.putInt("option_level", newlvl);
                    editor.apply();
            		
            	}
            	
            	
            	Intent i = new Intent(leveldone.this, Game.class);  
            	startActivity(i);
            	finish();
            }
        });
	    
	    
		//manage the MainMenu button
	    Button buttonMainMenuButton = (Button) findViewById(R.id.mainmenu_button);
	    buttonMainMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(leveldone.this, Startup.class);  
				startActivity(i);
				finish();
			}
	    });
	    
	
	
	}

	@Override
	public void onBackPressed() {
		// Back leads to the main menu rather than to the previous screen, and finish() removes
		// this results screen.
		Intent i = new Intent(this, Startup.class);
		startActivity(i);
		finish();
	}

	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflates fragment_leveldone and adds no behaviour of its own.
			View rootView = inflater.inflate(R.layout.fragment_leveldone, container, false);
			return rootView;
		}
	} 
	
	
	/**
	 * Same banner handling as the main menu's ad fragment, using the ad_leveldone layout. The null
	 * checks cover callbacks that run before onActivityCreated has set mAdView.
	 */
	public static class AdFragment extends Fragment {

        private AdView mAdView;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            

            mAdView = (AdView) getView().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ad_leveldone, container, false);
        }

        @Override
        public void onPause() {
            if (mAdView != null) {
                mAdView.pause();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mAdView != null) {
                mAdView.resume();
            }
        }

        @Override
        public void onDestroy() {
            if (mAdView != null) {
                mAdView.destroy();
            }
            super.onDestroy();
        }
    }
	
	

}
