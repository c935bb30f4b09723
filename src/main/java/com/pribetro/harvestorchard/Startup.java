/*
 * Main menu activity that lets the player pick a difficulty, a stage and a level, then open the
 * game, the about screen or a store search. The three choices are loaded from the private
 * "Settings" preferences. Each change is written straight back through setGameDifficulty,
 * setGameStage or setGameLevel, so whatever screen opens next finds them already stored. Per-stage
 * progress is read from the "Stats" preferences. The level arrows and setGameStage both cap the
 * level at one above the highest completed level of the current stage. A nested fragment loads a
 * banner ad and forwards lifecycle calls to it.
 */
package com.pribetro.harvestorchard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Startup extends ActionBarActivity {
	
    ImageView DisplayDifficulty, DisplayStage;
    TextView DisplayLevel;
    String option_difficulty = "Easy";
    String option_stage = "Apple";
    /**
     * Kept between 1 and 20 by the level arrows, and lowered by setGameStage when the chosen stage
     * has not unlocked it.
     */
    int option_level = 1;
    /**
     * Progress values are read once in onCreate and never changed by this screen. The
     * highest-completed defaults of 9 let a first launch step up to level 10 on every stage.
     */
    int my_points, apple_highestcompleted, applesoranges_highestcompleted, orange_highestcompleted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		
        // Mode 0 is Context.MODE_PRIVATE. The same "Settings" file is written by the three setter
        // methods below. Missing keys fall back to Apple, Normal and level 1, replacing the field
        // initialisers.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("Settings", 0);
        option_stage = settings.getString("option_stage", "Apple");
        option_difficulty = settings.getString("option_difficulty", "Normal");
        option_level = settings.getInt("option_level", 1);
		
        SharedPreferences statsget =  getApplicationContext().getSharedPreferences("Stats", 0);
        my_points = statsget.getInt("my_points", 0);
        apple_highestcompleted = statsget.getInt("apple_highestcompleted", 9);
        orange_highestcompleted = statsget.getInt("orange_highestcompleted", 9);
        applesoranges_highestcompleted = statsget.getInt("applesoranges_highestcompleted", 9);
		
		//set the difficulty, stage and level displays
        DisplayDifficulty = (ImageView) findViewById(R.id.displayDifficulty);
        DisplayStage = (ImageView) findViewById(R.id.displayStage);
        DisplayLevel = (TextView) findViewById(R.id.displayLevel);
        
        // Writing the loaded value back stores the default even on a first launch. A stored string
        // other than Easy, Normal or Hard leaves the image unchanged.
        setGameDifficulty(option_difficulty);
        
        if (option_difficulty.equals("Easy")) {
        	DisplayDifficulty.setImageResource(R.drawable.diff_easy);
        } else if (option_difficulty.equals("Normal")) {
        	DisplayDifficulty.setImageResource(R.drawable.diff_normal);
        } else if (option_difficulty.equals("Hard")) {
        	DisplayDifficulty.setImageResource(R.drawable.diff_hard);
        }
		
        // Must run after DisplayLevel is looked up above, because setGameStage may lower
        // option_level and redraw that view.
        setGameStage(option_stage);
        
        if (option_stage.equals("Apple")) {
        	DisplayStage.setImageResource(R.drawable.stage_apple);
        } else if (option_stage.equals("Orange")) {
        	DisplayStage.setImageResource(R.drawable.stage_orange);
        } else if (option_stage.equals("Apples & Oranges")) {
        	DisplayStage.setImageResource(R.drawable.stage_applesoranges);
        }
		
        setGameLevel(option_level);
        DisplayLevel.setText(""+option_level);
        // The colour shifts from blue to red as the level rises: level 1 gives rgb(10, 0, 190),
        // level 10 gives rgb(100, 0, 100) and level 20 gives rgb(200, 0, 0).
        DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));

        //manage the level buttons
        ImageButton buttonDownLevel = (ImageButton) findViewById(R.id.downLevel);
        buttonDownLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Level 1 is the floor, so pressing down there does nothing.
            	if (option_level > 1) {
            		option_level--;
                	DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));
            		DisplayLevel.setText(""+option_level);
            		setGameLevel(option_level);
            	}
            }
        });
		
        ImageButton buttonUpLevel = (ImageButton) findViewById(R.id.upLevel);
        buttonUpLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Only the block matching the current stage can fire, since the stage does not
            	// change inside this handler. The level may rise while it is below 20 and not
            	// above that stage's highest completed level. For example, with
            	// apple_highestcompleted 3 the arrow stops at 4, because at level 4 the test 3 > 3
            	// fails.
            	if ((option_level < 20)&(option_stage.equals("Apple"))&(apple_highestcompleted > option_level-1)) {
            		option_level++;
                	DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));
            		DisplayLevel.setText(""+option_level);
            		setGameLevel(option_level);
            	}
            	
            	if ((option_level < 20)&(option_stage.equals("Orange"))&(orange_highestcompleted > option_level-1)) {
            		option_level++;
                	DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));
            		DisplayLevel.setText(""+option_level);
            		setGameLevel(option_level);
            	}
            	
            	if ((option_level < 20)&(option_stage.equals("Apples & Oranges"))&(applesoranges_highestcompleted > option_level-1)) {
            		option_level++;
                	DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));
            		DisplayLevel.setText(""+option_level);
            		setGameLevel(option_level);
            	}
            }
        });
		
        
        
        //manage the stage buttons
        ImageButton buttonDownStage = (ImageButton) findViewById(R.id.downStage);
        // Stages step in the order Apple, Orange, Apples & Oranges. Pressing down on Apple or up
        // on Apples & Oranges does nothing.
        buttonDownStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (option_stage.equals("Orange")) {
            		option_stage = "Apple";
            		DisplayStage.setImageResource(R.drawable.stage_apple);
                    setGameStage(option_stage);
            	} else if (option_stage.equals("Apples & Oranges")){
            		option_stage = "Orange";
            		DisplayStage.setImageResource(R.drawable.stage_orange);
                    setGameStage(option_stage);
            	}
            }
        });
		
        
        ImageButton buttonUpStage = (ImageButton) findViewById(R.id.upStage);
        buttonUpStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (option_stage.equals("Apple")) {
            		option_stage = "Orange";
            		DisplayStage.setImageResource(R.drawable.stage_orange);
                    setGameStage(option_stage);
            	} else if (option_stage.equals("Orange")){
            		option_stage = "Apples & Oranges";
            		DisplayStage.setImageResource(R.drawable.stage_applesoranges);
                    setGameStage(option_stage);
            	}
            }
        });
		
		
        //manage the difficulty buttons
        ImageButton buttonDownDifficulty = (ImageButton) findViewById(R.id.downDifficulty);
        // Difficulty steps Easy, Normal, Hard with no wrap-around at either end, so pressing down
        // on Easy is ignored.
        buttonDownDifficulty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (option_difficulty.equals("Normal")) {
            		option_difficulty = "Easy";
            		DisplayDifficulty.setImageResource(R.drawable.diff_easy);
                    setGameDifficulty(option_difficulty);
            	} else if (option_difficulty.equals("Hard")) {
            		option_difficulty = "Normal";
            		DisplayDifficulty.setImageResource(R.drawable.diff_normal);
                    setGameDifficulty(option_difficulty);
            	}
            }
        });
		
        // Pressing up on Hard matches neither branch and is ignored.
        ImageButton buttonUpDifficulty = (ImageButton) findViewById(R.id.upDifficulty);
        buttonUpDifficulty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (option_difficulty.equals("Normal")) {
            		option_difficulty = "Hard";
            		DisplayDifficulty.setImageResource(R.drawable.diff_hard);
                    setGameDifficulty(option_difficulty);
            	} else if (option_difficulty.equals("Easy")){
            		option_difficulty = "Normal";
            		DisplayDifficulty.setImageResource(R.drawable.diff_normal);
                    setGameDifficulty(option_difficulty);
            	}
            }
        });
	    
		//manage the More Apps button
		Button buttonMoreAppsButton = (Button) findViewById(R.id.moreapps_button);
		buttonMoreAppsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				    // Tries the market: scheme first. If no installed app handles it, the same
				    // search opens as an http URL instead.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher")));
				} catch (ActivityNotFoundException e) {
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SamplePublisher")));
				} 
			}
		});
		
	    
		//manage the About button
	    Button buttonAboutButton = (Button) findViewById(R.id.about_button);
	    buttonAboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Startup.this, about.class);  
				startActivity(i);
				// Finishing keeps this menu off the back stack behind the about screen. The menu
				// is rebuilt from preferences when it is started again.
				finish();
			}
	    });
	    
		//manage the Play button
	    Button buttonPlayButton = (Button) findViewById(R.id.play_button);
	    buttonPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Startup.this, Game.class);  
				startActivity(i);
				// All choices are already saved to "Settings" by the setters, so nothing needs to
				// be passed in the Intent before this menu closes.
				finish();
			}
	    });
	    
	}

	@Override
	public void onBackPressed() {
		// Back closes the menu without opening any other screen.
		finish();
	}
	
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the next read of "Settings" already sees the value.
     */
    private void setGameDifficulty(String stringvalue) {

        SharedPreferences settings =  getApplicationContext().getSharedPreferences("Settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putString("option_difficulty", stringvalue);
        editor.apply();
    }
    
    private void setGameStage(String stringvalue) {

        SharedPreferences settings =  getApplicationContext().getSharedPreferences("Settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putString("option_stage", stringvalue);
        editor.apply();
        
        //keep the level within what has been unlocked for the stage
    	if ((apple_highestcompleted < option_level)&(option_stage.equals("Apple"))) {
    		option_level = apple_highestcompleted+1;
    		DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));
    		DisplayLevel.setText(""+option_level);
    		setGameLevel(option_level);
    	}
        
    	if ((orange_highestcompleted < option_level)&(option_stage.equals("Orange"))) {
    		option_level = orange_highestcompleted+1;
    		DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));
    		DisplayLevel.setText(""+option_level);
    		setGameLevel(option_level);
    	}
        
    	if ((applesoranges_highestcompleted < option_level)&(option_stage.equals("Apples & Oranges"))) {
    		option_level = applesoranges_highestcompleted+1;
    		DisplayLevel.setTextColor(Color.rgb(option_level*10, 0, 200-(option_level*10)));
    		DisplayLevel.setText(""+option_level);
    		setGameLevel(option_level);
    	}

    }

    /**
     * Only persists the number. Callers change the field and the on-screen text themselves.
     */
    private void setGameLevel(int intvalue) {

        SharedPreferences settings =  getApplicationContext().getSharedPreferences("Settings", 0);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putInt("option_level", intvalue);
        editor.apply();
    }
    

	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflates fragment_startup and adds no behaviour of its own.
			View rootView = inflater.inflate(R.layout.fragment_startup, container, false);
			return rootView;
		}
	}

	
	
	/**
	 * Hosts a banner from the ad_startup layout. The AdView is looked up in onActivityCreated,
	 * after onCreateView has returned the inflated view that getView() reads.
	 */
	public static class AdFragment extends Fragment {

        private AdView mAdView;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            

            mAdView = (AdView) getView().findViewById(R.id.adView);
            // The emulator is registered as a test device, so requests made from an emulator
            // receive test ads.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.ad_startup, container, false);
        }

        @Override
        public void onPause() {
            // mAdView stays null until onActivityCreated has run, hence the null check in each
            // lifecycle forward.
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
