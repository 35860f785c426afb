/*
 * Runs the stop-me game. A tap anywhere starts a chronometer toward a random target between 2.00
 * and 5.99 seconds, and the next tap stops it. Stopping turns the miss into a score out of 1000
 * and a star rating. The best score and the count of five-star hits are kept in the activity's
 * private preferences. The started flag makes taps alternate between startClicked and stopClicked.
 * Views are bound in onCreateView and released in onDestroyView.
 */
package com.bt.myomegle.games.stopme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bt.emoji.R;
import com.bt.libsrc.AdFragment;

import java.text.DecimalFormat;
import java.util.Random;

public class TimerFragment extends AdFragment {

	/**
	 * Target in milliseconds. initTarget always sets it to a multiple of 10.
	 */
	long targetTimeInMillis = 0;
    /**
     * True between a start tap and the following stop tap, and decides which of the two tap()
     * runs.
     */
    boolean started;

    @InjectView(R.id.chronometer) Chronometer chronometer;
    @InjectView(com.obviro.anonymaz.R.id.targettxt) TextView targettxt;
    @InjectView(com.obviro.anonymaz.R.id.resulttxt) TextView resultTxt;
    @InjectView(com.obviro.anonymaz.R.id.ratingBar) RatingBar ratingBar;
    @InjectView(com.obviro.anonymaz.R.id.scoreview) LinearLayout scoreView;
    @InjectView(com.obviro.anonymaz.R.id.highscore) TextView highscoretxt;
    @InjectView(com.obviro.anonymaz.R.id.score) TextView scoretxt;
    @InjectView(com.obviro.anonymaz.R.id.numfivestars) TextView fivestarstxt;
    @InjectView(com.obviro.anonymaz.R.id.instructions) LinearLayout instructions;
    @InjectView(com.obviro.anonymaz.R.id.ratingtxt) TextView ratingtxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before initialize, which already uses scoreView and ratingBar.
        ButterKnife.inject(this, v);
        initialize(v);
        return v;
    }


    @Override
    public void initView(View v) {


    }

    public void initialize(View v) {

        // The whole fragment view is the tap target.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tap();
            }
        });

        initRatingBar();

        scoreView.setVisibility(View.INVISIBLE);
        showHighScore();



    }

    @Override
    public int getInflateId(){
        return com.obviro.anonymaz.R.layout.stopme_fragment_main;
    }

    private void initRatingBar(){
        // Tints layer 2 of the star drawable with the score colour and layer 0 with the unselected
        // colour.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(com.obviro.anonymaz.R.color.scorecolor), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getResources().getColor(com.obviro.anonymaz.R.color.unselectedcolor), PorterDuff.Mode.SRC_ATOP);
    }

    private void tap(){

        vibrate();

        if (started){
            stopClicked();
        }else{
            startClicked();
        }

    }

    public void startClicked(){

        instructions.setVisibility(View.GONE);
        started = true;

        // Hides the last result and zeroes the score and rating labels for the new round.
        scoreView.setVisibility(View.INVISIBLE);
        initTarget();
        chronometer.start();
        setScore(0);
        setRating(0);
    }

    public void vibrate(){

        // getActivity is null once the fragment is detached, and the vibration is skipped then.
        if (getActivity() != null){

            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(30);

        }

    }


    public void setScore(long score){
        scoretxt.setText("Score: " + score);
    }

    public void setHighScore(long highscore){
        highscoretxt.setText("High: " + highscore);
    }

    public void setNumfiveStars(int numfivestars){
        fivestarstxt.setText("5 Stars: " + numfivestars);
    }

    public void setRating(float rating){

        ratingtxt.setText("Rating: " + String.format("%.1f",rating));

    }

    public void stopClicked(){

        started = false;

        chronometer.stop();
		System.out.println("TargetTime: " + targetTimeInMillis + " chrometerValue: " + chronometer.getTimeElapsed());

        //Cut the last digit:
        long chronometerValue = (chronometer.getTimeElapsed()/10)*10;
        // Both values are multiples of 10. For example, elapsed 3127 becomes 3120, which against a
        // target of 3150 gives a diff of 30.
        long diff = Math.abs(targetTimeInMillis - chronometerValue);

        // Shows the miss as seconds:centiseconds, so a diff of 30 prints 00:03 and 1250 prints
        // 01:25.
        setTime(resultTxt, diff/1000, (diff % 1000)/10);

		scoreView.setVisibility(View.VISIBLE);

        // Drops 1 point per millisecond missed and goes negative beyond a 1000 ms miss. For
        // example, a diff of 30 gives 970.
        long score = 1000 - diff;

        float rating;
        // Because diff is always a multiple of 10, a score above 990 means diff is 0, so only an
        // exact stop earns five stars.
        if (score > 990){
            rating = 5.0f;
            incrementFiveStars();
        }else{
            // For example, 970 gives 4.85. A negative score yields a negative rating.
            rating = score / 200.0f;
        }

         System.out.println("Rating: " + rating + " diff: " + diff);
        ratingBar.setRating(rating);

        // Only the label is clamped at 0, while the rating bar above receives the raw value.
        setRating(rating < 0 ? 0.0f : rating);
        checkAndSetScore(score);
	}

    public void incrementFiveStars(){

        // The tally is kept under "5stars" (default 0) and is written with commit before the label
        // is updated.
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        int currentNum = prefs.getInt("5stars", 0) + 1;
        prefs.edit().putInt("5stars", currentNum).commit();
        setNumfiveStars(currentNum);
    }

    public void checkAndSetScore(long score){

        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        long highScore = prefs.getLong("highscore", 0);
        // Strictly greater, so tying the stored best does not rewrite it. Against the default of
        // 0, a zero or negative score never becomes the high score.
        if (score > highScore){
            prefs.edit().putLong("highscore", score).commit();
            setHighScore(score);
        }

        setScore(score < 0 ? 0: score);

    }

    public void showHighScore(){

        // Reads the same keys that incrementFiveStars and checkAndSetScore write, so saved values
        // show when the view is built.
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        long highScore = prefs.getLong("highscore", 0);
        setHighScore(highScore);
        setNumfiveStars(prefs.getInt("5stars", 0));
    }

	public void onTargetClicked(){

		initTarget();

	}


	public void initTarget(){
		// Both ranges are inclusive. For example, 3 seconds and 15 centiseconds give a target of
		// 3150 ms.
		int seconds = randInt(2, 5);
		int centiseconds = randInt(0, 99);
		targetTimeInMillis = (seconds*1000+centiseconds*10);
		setTime(targettxt, seconds, centiseconds);
	}

	public void setTime(TextView txt, long seconds, long centiseconds){
		// Pads each part to two digits, so 3 and 5 display as 03:05.
		DecimalFormat df = new DecimalFormat("00");

		txt.setText(df.format(seconds) + ":" + df.format(centiseconds));
	}

	public static int randInt(int min, int max) {

	    Random rand = new Random();
	    // nextInt(n) returns 0 to n-1, so adding min gives min to max inclusive. A new Random is
	    // created on each call.
	    int randomNum = rand.nextInt((max - min) + 1) + min;

	    return randomNum;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the injector's reset so the fragment drops its view references after the hierarchy
        // is destroyed.
        ButterKnife.reset(this);
    }
}
