/*
 * Runs one level of a fruit-catching game: fruit drop from random points at the top, the player
 * drags a basket along the bottom, and the level ends when every fruit is either caught or missed,
 * or once the misses exceed a quarter of the total. The activity shows a Panel surface. Its
 * surfaceCreated callback loads the saved stage, difficulty and level, scales the artwork and
 * starts a render thread. That thread calls gameCycle and then onDrawCanvas about every 20 ms
 * while holding the surface holder's lock. Game state is kept in 640 by 920 design units and
 * converted to screen pixels only when drawing and when reading touches. At the end of a level the
 * results are stored in the "LevelStats" preferences before the leveldone activity is opened and
 * this one finishes.
 */
package com.pribetro.harvestorchard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import java.util.Random;

/**
 * The activity has no fields of its own; it only hosts the Panel view and sends the back key to
 * the Startup screen.
 */
public class Game extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android window features must be asked for
        // before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each activity instance builds a new Panel, so every level starts from fresh fields and a
        // render thread that has not yet run.
        setContentView(new Panel(this));
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves the level without writing any stats: Startup is opened and this activity
        // finished, so it does not stay on the back stack.
        Intent i = new Intent(Game.this, Startup.class);
        startActivity(i);
        Game.this.finish();
    }

    /**
     * Fixed-step render loop for one Panel: each pass locks the canvas, advances the game one
     * cycle, draws, posts the frame and sleeps out whatever is left of the frame period.
     */
    class TutorialThread extends Thread
    {
        private static final int MAX_FPS = 50;
        private static final int MAX_FRAME_SKIPS = 5;
        /**
         * Target frame length in milliseconds; 20 ms is 50 frames a second, and the game's drop
         * rates and fall speeds are counted in these cycles.
         */
        private static final int FRAME_PERIOD = 20;
        /**
         * Checked only at the top of each loop pass, so setRunning(false) lets the frame in
         * progress finish before the thread exits.
         */
        private boolean _run = false;
        private SurfaceHolder _surfaceHolder;
        private Panel _panel;

        /**
         * Takes the holder whose canvas it locks and the panel it drives; it does not start
         * itself, surfaceCreated does that.
         */
        public TutorialThread(SurfaceHolder surfaceHolder, Panel panel)
        {
            _surfaceHolder = surfaceHolder;
            _panel = panel;
        }

        public void setRunning(boolean run)
        {
            _run = run;
        }

        @Override
        public void run()
        {
            long beginTime;
            long timeDiff;
            int sleepTime;
            int framesSkipped;
            Canvas c = null;

            // The loop ends only when it sees setRunning(false), which surfaceDestroyed sets
            // before joining this thread.
            while (_run){
                c = null;
                try {
                    // lockCanvas can return null while the surface is not ready; that frame then
                    // skips both the game step and the draw, but the sleep still runs.
                    c = _surfaceHolder.lockCanvas(null);
                    synchronized (_surfaceHolder) {
                        // Timing starts after the canvas is locked, so time spent waiting in
                        // lockCanvas is not counted against the frame.
                        beginTime = System.currentTimeMillis();
                        framesSkipped = 0;
                        if (c != null) {
                            // gameCycle runs before onDrawCanvas, so each posted frame shows the
                            // state after that cycle's moves, catches and misses.
                            _panel.gameCycle();
                            _panel.onDrawCanvas(c);
                        }
                        timeDiff = System.currentTimeMillis() - beginTime;
                        // Example: a frame that took 8 ms sleeps 12 ms; one that took 25 ms gives
                        // -5 and no sleep, so a slow frame simply runs late and the next one
                        // starts at once.
                        sleepTime = (int)(FRAME_PERIOD - timeDiff);
                        if (sleepTime > 0) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {}
                        }
                        while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
                            sleepTime += FRAME_PERIOD;
                            framesSkipped++;
                        }
                    }
                } finally {

                    // Unlocking in finally posts the canvas even if the game step or the draw
                    // throws, so the surface is not left locked.
                    if (c != null) {
                        _surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    /**
     * Holds every piece of level state and does the simulation, drawing and input for it;
     * positions are kept in design units of defaultscreenWidth by defaultscreenHeight and
     * multiplied out to pixels only when drawn.
     */
    class Panel extends SurfaceView implements SurfaceHolder.Callback
    {
        /**
         * Created on the first gameCycle, so it stays null until the render thread has run at
         * least one cycle; onDetachedFromWindow checks for that.
         */
        private SoundPool soundPool;
        /**
         * Ids returned by SoundPool.load, passed to play for a catch, a fruit hitting the ground,
         * a failed level and a finished level.
         */
        private int soundBasketCatch;
        private int soundHitGround;
        private int soundLevelFail;
        private int soundLevelSuccess;
        /**
         * Last touch point in raw screen pixels, unlike the design-unit game coordinates; it is
         * used only to place the pointer image.
         */
        private int pointer_x = 20;
        private int pointer_y = 20;
        Paint paint = new Paint();
        /**
         * Set once surfaceCreated has loaded and scaled the artwork; a second surfaceCreated must
         * not scale the same bitmaps again, or they would grow by the multiplier each time.
         */
        private boolean imagesResized = false;
        Display display = getWindowManager().getDefaultDisplay();
        /**
         * Design resolution: every game position, size and speed is in these units, whatever the
         * real screen size.
         */
        private int defaultscreenHeight = 920;
        private int defaultscreenWidth = 640;
        /**
         * The display size is read once when the panel is built; surfaceChanged does nothing, so a
         * later resize leaves the multipliers as they were.
         */
        private int screenWidth = display.getWidth();
        private int screenHeight = display.getHeight();
        /**
         * Design-to-pixel factors. Example: a 1080 by 1920 display gives widthMultiplier 1080/640
         * = 1.6875 and heightMultiplier 1920/920 ≈ 2.087; the two can differ, so artwork is
         * stretched unevenly on screens not shaped like 640 by 920.
         */
        private double heightMultiplier = (double)screenHeight / defaultscreenHeight;
        private double widthMultiplier = (double)screenWidth / defaultscreenWidth;
        /**
         * Pixel-to-design factors, the reciprocals of the two above, used to turn a touch x back
         * into basket_x.
         */
        private double heightMultiplierR = (double)defaultscreenHeight / screenHeight;
        private double widthMultiplierR = (double)defaultscreenWidth / screenWidth;
        /**
         * Field defaults only; surfaceCreated overwrites all three from the "Settings" preferences
         * before the render thread is started.
         */
        private String option_difficulty = "Easy";
        private String option_stage = "Peach";
        private int option_level = 1;

        /**
         * Decoded and scaled in surfaceCreated, then drawn back to front every frame.
         */
        Bitmap bg_layer0;
        Bitmap bg_layer1;
        Bitmap bg_layer2;
        Bitmap bg_layer3;

        /**
         * Loaded only for the Apple and Apples & Oranges stages, so these stay null on any other
         * stage.
         */
        Bitmap apple1_0;
        Bitmap apple1_1;
        Bitmap apple1_2;
        Bitmap apple1_3;

        /**
         * Eight orange frames, loaded only for the Orange and Apples & Oranges stages.
         */
        Bitmap orange1_0;
        Bitmap orange1_1;
        Bitmap orange1_2;
        Bitmap orange1_3;
        Bitmap orange1_4;
        Bitmap orange1_5;
        Bitmap orange1_6;
        Bitmap orange1_7;

        /**
         * Peach frames are decoded when the panel is built, whatever the stage, and scaled later
         * in surfaceCreated.
         */
        Bitmap peach1_0 = BitmapFactory.decodeResource(getResources(), R.drawable.peach0);
        Bitmap peach1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.peach1);
        Bitmap peach1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.peach2);
        Bitmap peach1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.peach3);

        /**
         * Drawn at its decoded size, centred on the raw touch point.
         */
        Bitmap _pointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer0);

        /**
         * Top and bottom halves of each basket; fruit are drawn between them. Easy uses the large
         * basket, Normal the medium and Hard the small, matching basket_size 150, 120 and 90.
         */
        Bitmap basket_sm_top = BitmapFactory.decodeResource(getResources(), R.drawable.basket_small_top);
        Bitmap basket_sm_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.basket_small_bottom);

        Bitmap basket_med_top = BitmapFactory.decodeResource(getResources(), R.drawable.basket_medium_top);
        Bitmap basket_med_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.basket_medium_bottom);

        Bitmap basket_lg_top = BitmapFactory.decodeResource(getResources(), R.drawable.basket_large_top);
        Bitmap basket_lg_bottom = BitmapFactory.decodeResource(getResources(), R.drawable.basket_large_bottom);

        /**
         * Basket left edge and top in design units; basket_y never changes, and basket_x is
         * changed only by onTouchEvent.
         */
        private double basket_x = 20;
        private double basket_y = 740;
        /**
         * Basket width in design units for the catch and rim tests; replaced by the difficulty
         * value on the first gameCycle.
         */
        int basket_size = 120;

        private int falling_fruit_x = 50;
        private int falling_fruit_y = 50;

        /**
         * Parallel per-fruit arrays indexed alike, all allocated with length fallingfruit_total on
         * the first gameCycle; x and y are the fruit's top-left corner in design units.
         */
        double fallingfruit_x[];
        double fallingfruit_y[];
        String fallingfruit_type[];
        double fallingfruit_size[];
        // 0 = waiting, 1 = falling, 2 = hit the ground, 3 = caught, 4 = bounced off the basket rim
        int fallingfruit_status[];
        /**
         * Per-fruit tick counter that picks the animation frame; onDrawCanvas advances it and
         * wraps it to 1 after 40.
         */
        int fallingfruit_anim[];
        /**
         * False until the first gameCycle has applied the difficulty and level settings, allocated
         * the arrays and loaded the sounds.
         */
        boolean fallingfruit_VariablesAreSet = false;
        /**
         * Cycles counted since the last fruit was released, compared against
         * fallingfruit_droprate.
         */
        int fallingfruit_droprate_tmp = 0;
        /**
         * Cycles to wait between releases; fallingfruit_speed below is design units moved down per
         * cycle, and fallingfruit_total is how many fruit the level has.
         */
        int fallingfruit_droprate;
        int fallingfruit_total;
        double fallingfruit_speed;
        /**
         * When caught plus missed reaches fallingfruit_total the level ends; the missed count
         * alone decides an early failure.
         */
        int score_fruitcaught = 0;
        int score_fruitmissed = 0;
        /**
         * Set when the level ends so the save, the sound and the activity launch happen only once,
         * although the render thread can run more cycles before it is stopped.
         */
        boolean gameover = false;

        private TutorialThread _thread;

        public Panel(Context context)
        {
            super(context);
            // Registering the callback lets surfaceCreated and surfaceDestroyed start and stop the
            // render thread; the thread is only built here, never started.
            getHolder().addCallback(this);
            _thread = new TutorialThread(getHolder(), this);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Touch coordinates are screen pixels, while basket_x, basket_y and basket_size below
            // are design units and so are multiplied before comparing.
            pointer_x = (int)event.getX();
            pointer_y = (int)event.getY();
            boolean tmpbool;
            // The basket follows a touch only below the basket's top and within 60 design units
            // either side of it, so taps elsewhere leave it alone. Example on a 1280-pixel-wide
            // screen (multiplier 2) with basket_x 140 and size 120: x must lie between 160 and 640
            // pixels.
            tmpbool = (pointer_y > basket_y * heightMultiplier)
                    & (pointer_x > (basket_x*widthMultiplier)-(widthMultiplier*60))
                    & (pointer_x < (basket_x*widthMultiplier)+((basket_size*widthMultiplier)+(widthMultiplier*60)));
            if (tmpbool) {
                // Centres the basket on the touch in design units: on that screen a touch at x 400
                // gives 400 × 0.5 − 60 = 140. basket_size/2 is integer division, and no bounds are
                // applied, so the basket can be dragged partly past either edge.
                basket_x = (pointer_x * widthMultiplierR) - basket_size/2;
            }
            // Returning true keeps the gesture's later move events coming to this view, which is
            // what lets the basket be dragged.
            return true;
        }

        /**
         * Gives every fruit its type, size and start position; it writes into the per-fruit
         * arrays, so they must already be allocated, which gameCycle does just before calling it.
         */
        public void fruitSetRandomStartPoint()
        {
            int tmpnum;

            Random r = new Random();

            for (tmpnum = 0; tmpnum < fallingfruit_total; tmpnum++) {

                // A type is assigned only for the four stage names tested below; the stage string
                // is compared exactly.
                if (option_stage.equals("Peach")) {
                    fallingfruit_type[tmpnum] = "Peach";
                }
                if (option_stage.equals("Apple")) {
                    fallingfruit_type[tmpnum] = "Apple";
                }
                if (option_stage.equals("Orange")) {
                    fallingfruit_type[tmpnum] = "Orange";
                }
                // Mixed stage: nextInt(2) + 1 is 1 or 2, so each fruit is independently an apple
                // or an orange with equal chance.
                if (option_stage.equals("Apples & Oranges")) {
                    int tmprndmin = 1;
                    int tmprndnum = r.nextInt(2) + tmprndmin;
                    if (tmprndnum == 1) {
                        fallingfruit_type[tmpnum] = "Apple";
                    }
                    if (tmprndnum == 2) {
                        fallingfruit_type[tmpnum] = "Orange";
                    }
                }

                // Sizes are in design units and serve as the fruit's width and height in all of
                // gameCycle's collision tests.
                if (fallingfruit_type[tmpnum].equals("Apple")) {
                    fallingfruit_size[tmpnum] = 40;
                }
                if (fallingfruit_type[tmpnum].equals("Peach")) {
                    fallingfruit_size[tmpnum] = 30;
                }
                if (fallingfruit_type[tmpnum].equals("Orange")) {
                    fallingfruit_size[tmpnum] = 46;
                }

                int rndmin = 1;
                int rndmax = defaultscreenWidth;
                // Every fruit starts 50 units above the top edge, so it slides into view after it
                // is released.
                fallingfruit_y[tmpnum] = -50;
                // With rndmin 1 the bound reduces to defaultscreenWidth − size, so x falls in 0 to
                // 639 − size and the fruit's right edge stays on screen. Example: an apple (40)
                // gets nextInt(600), an x from 0 to 599.
                fallingfruit_x[tmpnum] = r.nextInt(((int)(rndmax-fallingfruit_size[tmpnum]) - rndmin) + 1);
            }
        }

        /**
         * Advances the level one tick: setup on the first call, the two end checks, fruit release,
         * then for each fruit its move, rim bounces, catch and ground test. Called by the render
         * thread before every draw.
         */
        public void gameCycle()
        {
            boolean tmpbool;
            int tmpnum;

            // This setup runs on the render thread's first cycle, after surfaceCreated has read
            // the options, so the saved difficulty and level are the ones applied.
            if (!fallingfruit_VariablesAreSet) {

                // Basket width in design units for each difficulty: a wider basket makes catching
                // easier.
                if (option_difficulty.equals("Easy")) {
                    basket_size = 150;
                }
                if (option_difficulty.equals("Normal")) {
                    basket_size = 120;
                }
                if (option_difficulty.equals("Hard")) {
                    basket_size = 90;
                }

                // Level table: each level adds 20 fruit, and in general fruit come sooner and fall
                // faster. Example: level 1 releases one of 20 fruit every 100 cycles, about every
                // 2 s at the 20 ms frame period, each falling 5 units per cycle.
                if (option_level == 1) {
                    fallingfruit_total = 20;
                    fallingfruit_droprate = 100;
                    fallingfruit_speed = 5;
                }

                if (option_level == 2) {
                    fallingfruit_total = 40;
                    fallingfruit_droprate = 80;
                    fallingfruit_speed = 5;
                }

                if (option_level == 3) {
                    fallingfruit_total = 60;
                    fallingfruit_droprate = 75;
                    fallingfruit_speed = 6;
                }

                if (option_level == 4) {
                    fallingfruit_total = 80;
                    fallingfruit_droprate = 65;
                    fallingfruit_speed = 6;
                }

                if (option_level == 5) {
                    fallingfruit_total = 100;
                    fallingfruit_droprate = 60;
                    fallingfruit_speed = 7;
                }

                if (option_level == 6) {
                    fallingfruit_total = 120;
                    fallingfruit_droprate = 50;
                    fallingfruit_speed = 7;
                }

                if (option_level == 7) {
                    fallingfruit_total = 140;
                    fallingfruit_droprate = 55;
                    fallingfruit_speed = 8;
                }

                if (option_level == 8) {
                    fallingfruit_total = 160;
                    fallingfruit_droprate = 45;
                    fallingfruit_speed = 8;
                }

                if (option_level == 9) {
                    fallingfruit_total = 180;
                    fallingfruit_droprate = 40;
                    fallingfruit_speed = 9;
                }

                if (option_level == 10) {
                    fallingfruit_total = 200;
                    fallingfruit_droprate = 30;
                    fallingfruit_speed = 9;
                }

                if (option_level == 11) {
                    fallingfruit_total = 220;
                    fallingfruit_droprate = 25;
                    fallingfruit_speed = 10;
                }

                if (option_level == 12) {
                    fallingfruit_total = 240;
                    fallingfruit_droprate = 21;
                    fallingfruit_speed = 10;
                }

                if (option_level == 13) {
                    fallingfruit_total = 260;
                    fallingfruit_droprate = 18;
                    fallingfruit_speed = 10;
                }

                if (option_level == 14) {
                    fallingfruit_total = 280;
                    fallingfruit_droprate = 17;
                    fallingfruit_speed = 11;
                }

                if (option_level == 15) {
                    fallingfruit_total = 300;
                    fallingfruit_droprate = 16;
                    fallingfruit_speed = 11;
                }

                if (option_level == 16) {
                    fallingfruit_total = 320;
                    fallingfruit_droprate = 15;
                    fallingfruit_speed = 11;
                }

                if (option_level == 17) {
                    fallingfruit_total = 340;
                    fallingfruit_droprate = 15;
                    fallingfruit_speed = 12;
                }

                if (option_level == 18) {
                    fallingfruit_total = 360;
                    fallingfruit_droprate = 14;
                    fallingfruit_speed = 12;
                }

                if (option_level == 19) {
                    fallingfruit_total = 380;
                    fallingfruit_droprate = 13;
                    fallingfruit_speed = 12;
                }

                if (option_level == 20) {
                    fallingfruit_total = 400;
                    fallingfruit_droprate = 12;
                    fallingfruit_speed = 12;
                }

                // All six arrays share this length and every per-fruit loop runs to
                // fallingfruit_total. New int arrays start at 0, so every fruit begins in the
                // waiting state with its animation counter at 0.
                fallingfruit_x = new double[fallingfruit_total];
                fallingfruit_y = new double[fallingfruit_total];
                fallingfruit_type = new String[fallingfruit_total];
                fallingfruit_size = new double[fallingfruit_total];
                fallingfruit_status = new int[fallingfruit_total];
                fallingfruit_anim = new int[fallingfruit_total];

                // Called only after the arrays above exist, because it writes type, size and
                // position into them.
                fruitSetRandomStartPoint();

                // Up to 10 sounds can play at once on the music stream; the pool lives until
                // onDetachedFromWindow releases it.
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                soundBasketCatch = soundPool.load(getContext(), R.raw.puili, 1);
                soundHitGround = soundPool.load(getContext(), R.raw.slap_12, 1);
                soundLevelFail = soundPool.load(getContext(), R.raw.gong_12, 1);
                soundLevelSuccess = soundPool.load(getContext(), R.raw.bell_tree, 1);

                // Set last, so the setup above is not repeated on any later cycle.
                fallingfruit_VariablesAreSet = true;
            }

            /* game over */
            tmpbool =  ( !gameover )  &  ( score_fruitcaught + score_fruitmissed  >=  fallingfruit_total );
            // Level finished: the counts, stage, level and total are saved in the private
            // "LevelStats" preferences, the success sound plays and leveldone is opened. The rest
            // of this cycle still runs after this branch.
            if (tmpbool) {
                gameover = true;
                SharedPreferences settings = getApplicationContext().getSharedPreferences("LevelStats", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("fruit_caught", score_fruitcaught);
                editor.putInt("fruit_missed", score_fruitmissed);
                editor.putString("stage_completed", option_stage);
                editor.putInt("level_completed", option_level);
                editor.putInt("fruit_total", fallingfruit_total);
                // apply writes asynchronously, so finishing the activity right after does not wait
                // for the disk.
                editor.apply();

                soundPool.play(soundLevelSuccess, 10.0f, 10.0f, 1, 0, 1.0f);
                Intent i = new Intent(Game.this, leveldone.class);
                startActivity(i);
                Game.this.finish();
            }

            /* too many fruit has fallen on the ground and missed the basket */
            tmpbool =  ( !gameover )
                    &  ( score_fruitmissed > 0 )
                    && ( fallingfruit_total / score_fruitmissed <= 3.999 );
            // The quotient is integer division, so <= 3.999 means <= 3, which holds once misses
            // exceed a quarter of the total. Example: with 20 fruit, 5 misses gives 4 and play
            // goes on, 6 misses gives 3 and the level fails. & binds tighter than &&, so the
            // division is skipped while nothing has been missed, and the !gameover test keeps both
            // end branches from firing in one cycle.
            if (tmpbool) {
                gameover = true;
                SharedPreferences settings = getApplicationContext().getSharedPreferences("LevelStats", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("fruit_caught", score_fruitcaught);
                editor.putInt("fruit_missed", score_fruitmissed);
                editor.putString("stage_completed", option_stage);
                editor.putInt("level_completed", option_level);
                editor.putInt("fruit_total", fallingfruit_total);
                editor.apply();

                soundPool.play(soundLevelFail, 10.0f, 10.0f, 1, 0, 1.0f);
                Intent i = new Intent(Game.this, leveldone.class);
                startActivity(i);
                Game.this.finish();
            }

            /* check if a fruit is ready to drop */
            fallingfruit_droprate_tmp++;
            // Releases at most one fruit per droprate cycles: the first waiting fruit is set
            // falling and the counter reset to 0, which also ends the loop. Once no fruit is left
            // waiting, the counter just keeps climbing.
            if (fallingfruit_droprate_tmp >= fallingfruit_droprate) {
                for (tmpnum = 0; ( tmpnum < fallingfruit_total) & (fallingfruit_droprate_tmp >= fallingfruit_droprate); tmpnum++) {
                    if (fallingfruit_status[tmpnum] == 0) {
                        fallingfruit_status[tmpnum] = 1;
                        fallingfruit_droprate_tmp = 0;
                    }
                }
            }

            /* move the fruit & check for collision with basket */
            for (tmpnum = 0; tmpnum < fallingfruit_total; tmpnum++)
            {
                // Falling (1) and bounced (4) fruit move down by fallingfruit_speed; waiting,
                // grounded and caught fruit stay put. Each later test in this loop sees the
                // position and status already changed by the tests before it.
                if  (    fallingfruit_status[tmpnum] != 0
                        & fallingfruit_status[tmpnum] != 2
                        & fallingfruit_status[tmpnum] != 3 ) {
                    fallingfruit_y[tmpnum] = fallingfruit_y[tmpnum] + fallingfruit_speed;
                }

                // Left rim: the fruit's bottom is below the basket top and it overlaps the
                // basket's left edge with its centre at or left of it, so it is pushed 22 units
                // left and marked bounced. Example with basket_x 140 and an apple (40) at x 120:
                // centre 140 is not past 140, so x becomes 98.
                if  (    fallingfruit_status[tmpnum] != 0
                        & fallingfruit_status[tmpnum] != 2
                        & fallingfruit_status[tmpnum] != 3
                        & fallingfruit_y[tmpnum] + fallingfruit_size[tmpnum] > basket_y
                        & fallingfruit_x[tmpnum] + fallingfruit_size[tmpnum] >= basket_x )
                {
                    if (fallingfruit_x[tmpnum] + fallingfruit_size[tmpnum] / 2 <= basket_x)
                    {
                        fallingfruit_x[tmpnum] = fallingfruit_x[tmpnum] - 22;
                        fallingfruit_status[tmpnum] = 4;
                    }
                }

                // Centre just inside the left edge: the fruit is nudged 22 units right into the
                // basket and keeps its status. Example: an apple at x 130 has centre 150 > 140 and
                // x <= 140, so x becomes 152 and it can still be caught.
                if  (    fallingfruit_status[tmpnum] != 0
                        & fallingfruit_status[tmpnum] != 2
                        & fallingfruit_status[tmpnum] != 3
                        & fallingfruit_y[tmpnum] + fallingfruit_size[tmpnum] > basket_y
                        & fallingfruit_x[tmpnum] + fallingfruit_size[tmpnum] / 2 > basket_x )
                {
                    if (fallingfruit_x[tmpnum] <= basket_x)
                    {
                        fallingfruit_x[tmpnum] = fallingfruit_x[tmpnum] + 22;
                    }
                }

                // Right side overhang with the centre still inside: nudged 22 units left, status
                // unchanged. Example with a 120-wide basket at 140 and an apple: x strictly
                // between 220 and 240 qualifies.
                if  (    fallingfruit_status[tmpnum] != 0
                        & fallingfruit_status[tmpnum] != 2
                        & fallingfruit_status[tmpnum] != 3
                        & fallingfruit_y[tmpnum] + fallingfruit_size[tmpnum] > basket_y
                        & fallingfruit_x[tmpnum] > basket_x + basket_size - fallingfruit_size[tmpnum] )
                {
                    if (fallingfruit_x[tmpnum] < basket_x + basket_size - fallingfruit_size[tmpnum] / 2)
                    {
                        fallingfruit_x[tmpnum] = fallingfruit_x[tmpnum] - 22;
                    }
                }

                // Centre at or past the right edge while the left edge is still inside the basket:
                // pushed 22 units right and marked bounced, mirroring the left-rim case; with the
                // same basket and an apple that is x from 240 up to 260.
                if  (    fallingfruit_status[tmpnum] != 0
                        & fallingfruit_status[tmpnum] != 2
                        & fallingfruit_status[tmpnum] != 3
                        & fallingfruit_y[tmpnum] + fallingfruit_size[tmpnum] > basket_y
                        & fallingfruit_x[tmpnum] >= basket_x + basket_size - fallingfruit_size[tmpnum] / 2 )
                {
                    if (fallingfruit_x[tmpnum] < basket_x + basket_size)
                    {
                        fallingfruit_x[tmpnum] = fallingfruit_x[tmpnum] + 22;
                        fallingfruit_status[tmpnum] = 4;
                    }
                }

                // A falling fruit whose bottom is below the basket top and which lies wholly left
                // of the basket is marked bounced; this test and the next change only status, so
                // the fruit keeps falling to the ground.
                if  (    fallingfruit_status[tmpnum] == 1
                        & fallingfruit_y[tmpnum] + fallingfruit_size[tmpnum] > basket_y
                        & fallingfruit_x[tmpnum] + fallingfruit_size[tmpnum] < basket_x )
                {
                    if (fallingfruit_x[tmpnum] < basket_x)
                    {
                        fallingfruit_status[tmpnum] = 4;
                    }
                }

                // Same treatment for a falling fruit lying wholly to the right of the basket.
                if  (    fallingfruit_status[tmpnum] == 1
                        & fallingfruit_y[tmpnum] + fallingfruit_size[tmpnum] > basket_y )
                {
                    if (fallingfruit_x[tmpnum] > basket_x + basket_size)
                    {
                        fallingfruit_status[tmpnum] = 4;
                    }
                }

                // A catch needs the fruit's top, not its bottom, to pass the basket top while it
                // is still status 1, with its left edge strictly between basket_x and basket_x +
                // basket_size − size. Example: basket at 140 and 120 wide, apple 40: x between 140
                // and 220 is caught once y > 740. Bounced fruit can no longer be caught.
                if  (    fallingfruit_status[tmpnum] == 1
                        & fallingfruit_y[tmpnum] > basket_y
                        & fallingfruit_x[tmpnum] >  basket_x  )
                {
                    if (fallingfruit_x[tmpnum] < basket_x + basket_size - fallingfruit_size[tmpnum])
                    {
                        // Status 3 stops all further movement, testing and drawing of this fruit,
                        // so each catch is counted once.
                        fallingfruit_status[tmpnum] = 3;
                        soundPool.play(soundBasketCatch, 10.0f, 10.0f, 1, 0, 1.0f);
                        score_fruitcaught++;
                    }
                }

                if  (      fallingfruit_status[tmpnum] != 0
                        &  fallingfruit_status[tmpnum] != 2
                        &  fallingfruit_status[tmpnum] != 3  ) {

                    // A fruit still in play whose top passes the bottom of the design area (920)
                    // is missed; status 2 freezes it so the miss is counted once.
                    if (fallingfruit_y[tmpnum] > defaultscreenHeight) {
                        fallingfruit_status[tmpnum] = 2;
                        soundPool.play(soundHitGround, 10.0f, 10.0f, 1, 0, 1.0f);
                        score_fruitmissed++;
                    }
                }
            }
        }

        /**
         * Paints one frame back to front: background layers, basket top, fruit in play, pointer,
         * basket bottom, then the score text, turning design units into pixels with the
         * multipliers.
         */
        public void onDrawCanvas(Canvas canvas)
        {
            int tmpnum;
            boolean tmpbool;
            if (canvas != null) {

                // Cleared to black first, which shows wherever the scaled backgrounds leave the
                // screen uncovered.
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(bg_layer0, 0, 0, null);
                canvas.drawBitmap(bg_layer1, 0, 0, null);
                canvas.drawBitmap(bg_layer2, 0, 0, null);
                canvas.drawBitmap(bg_layer3, 0, 0, null);

                // The basket image is picked by option_difficulty, the same key gameCycle uses for
                // basket_size, so the drawn basket matches the catch area.
                if (option_difficulty.equals("Easy")) {
                    canvas.drawBitmap(basket_lg_top, (int)((basket_x)*widthMultiplier), (int)((basket_y)*heightMultiplier), null);
                }
                if (option_difficulty.equals("Normal")) {
                    canvas.drawBitmap(basket_med_top, (int)((basket_x)*widthMultiplier), (int)((basket_y)*heightMultiplier), null);
                }
                if (option_difficulty.equals("Hard")) {
                    canvas.drawBitmap(basket_sm_top, (int)((basket_x)*widthMultiplier), (int)((basket_y)*heightMultiplier), null);
                }

                for (tmpnum = 0; tmpnum < fallingfruit_total; tmpnum++) {
                    // Only falling and bounced fruit are drawn; waiting, grounded and caught fruit
                    // are not shown.
                    tmpbool = fallingfruit_status[tmpnum] != 0
                            & fallingfruit_status[tmpnum] != 2
                            & fallingfruit_status[tmpnum] != 3;
                    if (tmpbool) {

                        // The counter wraps to 1 after passing 40; the 0 it starts at is seen only
                        // on a fruit's first drawn frame.
                        if (fallingfruit_anim[tmpnum] > 40) {
                            fallingfruit_anim[tmpnum] = 1;
                        }

                        // Apples and peaches show four frames for 10 ticks each; oranges show
                        // eight frames for 5 ticks each, so every fruit repeats its animation
                        // every 40 ticks.
                        if (fallingfruit_type[tmpnum].equals("Apple")) {
                            if (fallingfruit_anim[tmpnum] <= 10) {
                                canvas.drawBitmap(apple1_0,(int) ((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 20) {
                                canvas.drawBitmap(apple1_1,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 30) {
                                canvas.drawBitmap(apple1_2,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 40) {
                                canvas.drawBitmap(apple1_3,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                        }
                        if (fallingfruit_type[tmpnum].equals("Peach")) {
                            if (fallingfruit_anim[tmpnum] <= 10) {
                                canvas.drawBitmap(peach1_0,(int) ((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 20) {
                                canvas.drawBitmap(peach1_1,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 30) {
                                canvas.drawBitmap(peach1_2,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 40) {
                                canvas.drawBitmap(peach1_3,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                        }
                        if (fallingfruit_type[tmpnum].equals("Orange")) {
                            if (fallingfruit_anim[tmpnum] <= 5) {
                                canvas.drawBitmap(orange1_0,(int) ((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 10) {
                                canvas.drawBitmap(orange1_1,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 15) {
                                canvas.drawBitmap(orange1_2,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 20) {
                                canvas.drawBitmap(orange1_3,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 25) {
                                canvas.drawBitmap(orange1_4,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 30) {
                                canvas.drawBitmap(orange1_5,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 35) {
                                canvas.drawBitmap(orange1_6,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                            else if (fallingfruit_anim[tmpnum] <= 40) {
                                canvas.drawBitmap(orange1_7,(int)((fallingfruit_x[tmpnum])*widthMultiplier),(int)((fallingfruit_y[tmpnum])*heightMultiplier), null);
                            }
                        }

                        // Only fruit in play advance their counter, one tick per drawn frame.
                        fallingfruit_anim[tmpnum] = fallingfruit_anim[tmpnum] + 1;
                    }
                }

                // The pointer sits at the raw touch pixels, offset by half its size to centre it;
                // it is not scaled like the rest of the artwork.
                canvas.drawBitmap(_pointer, pointer_x-_pointer.getWidth()/2, pointer_y-_pointer.getHeight()/2, null);

                // The basket's bottom half is drawn after the fruit, so it covers fruit passing
                // through the basket.
                if (option_difficulty.equals("Easy")) {
                    canvas.drawBitmap(basket_lg_bottom, (int)((basket_x)*widthMultiplier), (int)((basket_y)*heightMultiplier), null);
                }
                if (option_difficulty.equals("Normal")) {
                    canvas.drawBitmap(basket_med_bottom, (int)((basket_x)*widthMultiplier), (int)((basket_y)*heightMultiplier), null);
                }
                if (option_difficulty.equals("Hard")) {
                    canvas.drawBitmap(basket_sm_bottom, (int)((basket_x)*widthMultiplier), (int)((basket_y)*heightMultiplier), null);
                }

                paint.setColor(Color.WHITE);
                // Text size and position scale with the screen so the score stays in the same
                // place at any resolution.
                paint.setTextSize((int)(30*heightMultiplier));
                canvas.drawText("Caught: " + score_fruitcaught + "  Missed: " + score_fruitmissed, (int)(5*widthMultiplier),(int)(25*heightMultiplier),paint);
            }
        }

        /**
         * Size changes are ignored; the multipliers stay as measured when the panel was built.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        /**
         * Loads the options and artwork on the first surface, then starts the render thread;
         * loading must finish before start(), because the thread's first gameCycle and draw use
         * these options and bitmaps.
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            if (!imagesResized){
                // Defaults used when nothing is saved: Apple stage, Normal difficulty, level 1.
                SharedPreferences settings = getApplicationContext().getSharedPreferences("Settings", 0);
                option_stage = settings.getString("option_stage","Apple");
                option_difficulty = settings.getString("option_difficulty","Normal");
                option_level = settings.getInt("option_level",1);

                Random r = new Random();
                int rndmin = 1;
                // nextInt(3) + 1 is 1, 2 or 3, picking one of three skies; each of the other
                // layers picks independently from two, so the scene varies from one level start to
                // the next.
                int rndnum = r.nextInt(3) + rndmin;
                if (rndnum == 1) {
                    bg_layer0 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_sky1);
                }
                if (rndnum == 2) {
                    bg_layer0 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_sky2);
                }
                if (rndnum == 3) {
                    bg_layer0 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_sky3);
                }
                rndmin = 1;
                rndnum = r.nextInt(2) + rndmin;
                if (rndnum == 1) {
                    bg_layer1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_clouds0);
                }
                if (rndnum == 2) {
                    bg_layer1 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_clouds1);
                }
                rndmin = 1;
                rndnum = r.nextInt(2) + rndmin;
                if (rndnum == 1) {
                    bg_layer2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_tree1);
                }
                if (rndnum == 2) {
                    bg_layer2 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_tree2);
                }
                rndmin = 1;
                rndnum = r.nextInt(2) + rndmin;
                if (rndnum == 1) {
                    bg_layer3 = BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_ground1);
                }
                if (rndnum == 2) {
                    bg_layer3= BitmapFactory.decodeResource(getResources(), R.drawable.bg_layer_ground2);
                }

                // Backgrounds are stretched to the design size times the multipliers, which is the
                // screen size give or take a pixel lost to truncation.
                bg_layer0 = Bitmap.createScaledBitmap(bg_layer0, (int)(defaultscreenWidth*widthMultiplier), (int)(defaultscreenHeight*heightMultiplier), true);
                bg_layer1 = Bitmap.createScaledBitmap(bg_layer1, (int)(defaultscreenWidth*widthMultiplier), (int)(defaultscreenHeight*heightMultiplier), true);
                bg_layer2 = Bitmap.createScaledBitmap(bg_layer2, (int)(defaultscreenWidth*widthMultiplier), (int)(defaultscreenHeight*heightMultiplier), true);
                bg_layer3 = Bitmap.createScaledBitmap(bg_layer3, (int)(defaultscreenWidth*widthMultiplier), (int)(defaultscreenHeight*heightMultiplier), true);

                // Baskets and fruit are scaled from their own pixel size by the multipliers, so
                // they take up the same share of the screen as on a 640 by 920 display.
                basket_sm_top = Bitmap.createScaledBitmap(basket_sm_top, (int)(basket_sm_top.getWidth()*widthMultiplier), (int)(basket_sm_top.getHeight()*heightMultiplier), true);
                basket_sm_bottom = Bitmap.createScaledBitmap(basket_sm_bottom, (int)(basket_sm_bottom.getWidth()*widthMultiplier), (int)(basket_sm_bottom.getHeight()*heightMultiplier), true);
                basket_med_top = Bitmap.createScaledBitmap(basket_med_top, (int)(basket_med_top.getWidth()*widthMultiplier), (int)(basket_med_top.getHeight()*heightMultiplier), true);
                basket_med_bottom = Bitmap.createScaledBitmap(basket_med_bottom, (int)(basket_med_bottom.getWidth()*widthMultiplier), (int)(basket_med_bottom.getHeight()*heightMultiplier), true);
                basket_lg_top = Bitmap.createScaledBitmap(basket_lg_top, (int)(basket_lg_top.getWidth()*widthMultiplier), (int)(basket_lg_top.getHeight()*heightMultiplier), true);
                basket_lg_bottom = Bitmap.createScaledBitmap(basket_lg_bottom, (int)(basket_lg_bottom.getWidth()*widthMultiplier), (int)(basket_lg_bottom.getHeight()*heightMultiplier), true);

                // Only the chosen stage's fruit are decoded here; the Peach stage uses the peach
                // frames loaded in the field initialisers.
                if (option_stage.equals("Apple")){

                    apple1_0 = BitmapFactory.decodeResource(getResources(), R.drawable.apple0);
                    apple1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.apple1);
                    apple1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.apple2);
                    apple1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.apple3);

                    apple1_0 = Bitmap.createScaledBitmap(apple1_0, (int)(apple1_0.getWidth()*widthMultiplier), (int)(apple1_0.getHeight()*heightMultiplier), true);
                    apple1_1 = Bitmap.createScaledBitmap(apple1_1, (int)(apple1_1.getWidth()*widthMultiplier), (int)(apple1_1.getHeight()*heightMultiplier), true);
                    apple1_2 = Bitmap.createScaledBitmap(apple1_2, (int)(apple1_2.getWidth()*widthMultiplier), (int)(apple1_2.getHeight()*heightMultiplier), true);
                    apple1_3 = Bitmap.createScaledBitmap(apple1_3, (int)(apple1_3.getWidth()*widthMultiplier), (int)(apple1_3.getHeight()*heightMultiplier), true);

                }
                if (option_stage.equals("Orange")){

                    orange1_0 = BitmapFactory.decodeResource(getResources(), R.drawable.orange0);
                    orange1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.orange1);
                    orange1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.orange2);
                    orange1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.orange3);
                    orange1_4 = BitmapFactory.decodeResource(getResources(), R.drawable.orange4);
                    orange1_5 = BitmapFactory.decodeResource(getResources(), R.drawable.orange5);
                    orange1_6 = BitmapFactory.decodeResource(getResources(), R.drawable.orange6);
                    orange1_7 = BitmapFactory.decodeResource(getResources(), R.drawable.orange7);

                    orange1_0 = Bitmap.createScaledBitmap(orange1_0, (int)(orange1_0.getWidth()*widthMultiplier), (int)(orange1_0.getHeight()*heightMultiplier), true);
                    orange1_1 = Bitmap.createScaledBitmap(orange1_1, (int)(orange1_1.getWidth()*widthMultiplier), (int)(orange1_1.getHeight()*heightMultiplier), true);
                    orange1_2 = Bitmap.createScaledBitmap(orange1_2, (int)(orange1_2.getWidth()*widthMultiplier), (int)(orange1_2.getHeight()*heightMultiplier), true);
                    orange1_3 = Bitmap.createScaledBitmap(orange1_3, (int)(orange1_3.getWidth()*widthMultiplier), (int)(orange1_3.getHeight()*heightMultiplier), true);
                    orange1_4 = Bitmap.createScaledBitmap(orange1_4, (int)(orange1_4.getWidth()*widthMultiplier), (int)(orange1_4.getHeight()*heightMultiplier), true);
                    orange1_5 = Bitmap.createScaledBitmap(orange1_5, (int)(orange1_5.getWidth()*widthMultiplier), (int)(orange1_5.getHeight()*heightMultiplier), true);
                    orange1_6 = Bitmap.createScaledBitmap(orange1_6, (int)(orange1_6.getWidth()*widthMultiplier), (int)(orange1_6.getHeight()*heightMultiplier), true);
                    orange1_7 = Bitmap.createScaledBitmap(orange1_7, (int)(orange1_7.getWidth()*widthMultiplier), (int)(orange1_7.getHeight()*heightMultiplier), true);

                }

                if (option_stage.equals("Apples & Oranges")){

                    apple1_0 = BitmapFactory.decodeResource(getResources(), R.drawable.apple0);
                    apple1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.apple1);
                    apple1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.apple2);
                    apple1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.apple3);

                    apple1_0 = Bitmap.createScaledBitmap(apple1_0, (int)(apple1_0.getWidth()*widthMultiplier), (int)(apple1_0.getHeight()*heightMultiplier), true);
                    apple1_1 = Bitmap.createScaledBitmap(apple1_1, (int)(apple1_1.getWidth()*widthMultiplier), (int)(apple1_1.getHeight()*heightMultiplier), true);
                    apple1_2 = Bitmap.createScaledBitmap(apple1_2, (int)(apple1_2.getWidth()*widthMultiplier), (int)(apple1_2.getHeight()*heightMultiplier), true);
                    apple1_3 = Bitmap.createScaledBitmap(apple1_3, (int)(apple1_3.getWidth()*widthMultiplier), (int)(apple1_3.getHeight()*heightMultiplier), true);

                    orange1_0 = BitmapFactory.decodeResource(getResources(), R.drawable.orange0);
                    orange1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.orange1);
                    orange1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.orange2);
                    orange1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.orange3);
                    orange1_4 = BitmapFactory.decodeResource(getResources(), R.drawable.orange4);
                    orange1_5 = BitmapFactory.decodeResource(getResources(), R.drawable.orange5);
                    orange1_6 = BitmapFactory.decodeResource(getResources(), R.drawable.orange6);
                    orange1_7 = BitmapFactory.decodeResource(getResources(), R.drawable.orange7);

                    orange1_0 = Bitmap.createScaledBitmap(orange1_0, (int)(orange1_0.getWidth()*widthMultiplier), (int)(orange1_0.getHeight()*heightMultiplier), true);
                    orange1_1 = Bitmap.createScaledBitmap(orange1_1, (int)(orange1_1.getWidth()*widthMultiplier), (int)(orange1_1.getHeight()*heightMultiplier), true);
                    orange1_2 = Bitmap.createScaledBitmap(orange1_2, (int)(orange1_2.getWidth()*widthMultiplier), (int)(orange1_2.getHeight()*heightMultiplier), true);
                    orange1_3 = Bitmap.createScaledBitmap(orange1_3, (int)(orange1_3.getWidth()*widthMultiplier), (int)(orange1_3.getHeight()*heightMultiplier), true);
                    orange1_4 = Bitmap.createScaledBitmap(orange1_4, (int)(orange1_4.getWidth()*widthMultiplier), (int)(orange1_4.getHeight()*heightMultiplier), true);
                    orange1_5 = Bitmap.createScaledBitmap(orange1_5, (int)(orange1_5.getWidth()*widthMultiplier), (int)(orange1_5.getHeight()*heightMultiplier), true);
                    orange1_6 = Bitmap.createScaledBitmap(orange1_6, (int)(orange1_6.getWidth()*widthMultiplier), (int)(orange1_6.getHeight()*heightMultiplier), true);
                    orange1_7 = Bitmap.createScaledBitmap(orange1_7, (int)(orange1_7.getWidth()*widthMultiplier), (int)(orange1_7.getHeight()*heightMultiplier), true);

                }

                // Peach frames are scaled on every stage, since they were decoded whatever the
                // stage.
                peach1_0 = Bitmap.createScaledBitmap(peach1_0, (int)(peach1_0.getWidth()*widthMultiplier), (int)(peach1_0.getHeight()*heightMultiplier), true);
                peach1_1 = Bitmap.createScaledBitmap(peach1_1, (int)(peach1_1.getWidth()*widthMultiplier), (int)(peach1_1.getHeight()*heightMultiplier), true);
                peach1_2 = Bitmap.createScaledBitmap(peach1_2, (int)(peach1_2.getWidth()*widthMultiplier), (int)(peach1_2.getHeight()*heightMultiplier), true);
                peach1_3 = Bitmap.createScaledBitmap(peach1_3, (int)(peach1_3.getWidth()*widthMultiplier), (int)(peach1_3.getHeight()*heightMultiplier), true);

                // Guards all the loading and scaling above against a second surfaceCreated on the
                // same panel.
                imagesResized = true;
            }
            // A Java thread can be started only once, so after surfaceDestroyed has stopped and
            // joined it, a fresh thread is built for the new surface.
            if (_thread.getState() == Thread.State.TERMINATED) {
                _thread = new TutorialThread(getHolder(), this);
            }
            _thread.setRunning(true);
            _thread.start();
        }

        /**
         * Blocks until the render thread has left its loop, so nothing locks or draws on the
         * surface after it is gone.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            boolean retry = true;
            _thread.setRunning(false);
            // An interrupt while waiting just retries the join; the method returns only once the
            // thread has ended.
            while (retry) {
                try {
                    _thread.join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        protected void onDetachedFromWindow()
        {
            // The view leaves its window when the game is destroyed, after surfaceDestroyed has
            // stopped the render thread, so the level's sound pool is released here.
            super.onDetachedFromWindow();
            // The pool is null if the render thread never completed a first cycle, so there is
            // nothing to release then.
            if (soundPool != null) {
                soundPool.release();
            }
        }
    }
}
