/*
 * Runs a 2048 game on one screen: onCreate restores the high score from the activity's private
 * preferences before starting the board and its MainView, and move, which the view calls for each
 * swipe, passes the direction to MainGame and redraws only when some tile moved.
 */
package com.nortetor.twozerogame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;

/**
 * The 2048 game. The high score is kept across starts.
 */
public class MainActivity extends Activity {
    MainGame game;
    MainView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        game = new MainGame(new Random());
        game.highScore = getPreferences(MODE_PRIVATE).getLong("highscore", 0);
        game.newGame();
        view = new MainView(this);
        setContentView(view);
    }

    /** Makes a move, keeping a new high score. */
    void move(int direction) {
        if (game.move(direction)) {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            // A move that leaves the board unchanged never gets here, and a high score no better
            // than the stored one writes nothing.
            if (game.highScore > prefs.getLong("highscore", 0)) {
                prefs.edit().putLong("highscore", game.highScore).apply();
            }
            view.invalidate();
        }
    }
}
