/*
 * Drives the games list and the StopMe game through Robolectric. openGames starts the main screen,
 * clicks menu item 5 and builds the games list from the intent that click started, also storing it
 * as AppHost.screen. One test checks the list's two entries, that a recreated screen holds as many
 * fragments as the first, the second row's logo, and which activity each row starts. The other
 * plays three timed rounds, checks result, score, rating and high score, and checks that the high
 * score and five-star count outlive the activity.
 */
package com.bt.myomegle.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.view.GameListActivity;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    static GameListActivity openGames() throws Exception {
        MainActivity main = AppHost.launch().get();
        // The started intent is only recorded by the shadow, so the list activity is built from it
        // by hand.
        shadowOf(main).clickMenuItem(5);
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.screen = games;
        return games;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theListStartsBothGames() throws Exception {
        GameListActivity games = openGames();
        List<String> texts = AppHost.visibleTexts(games);
        assertTrue(texts.toString(), texts.contains("2048") && texts.contains("StopMe"));
        // Turned, the screen keeps one list.
        GameListActivity turned = Robolectric.buildActivity(GameListActivity.class, games.getIntent()).setup().recreate().get();
        assertEquals(games.getFragmentManager().getFragments().size(), turned.getFragmentManager().getFragments().size());
        ListView list = (ListView) games.findViewById(android.R.id.list);
        assertEquals(R.drawable.logo_stopme, shadowOf(((android.widget.ImageView) list.getChildAt(1)
                .findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        // Row 0 must start the 2048 game's activity and row 1 the StopMe activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("com.nortetor.twozerogame.MainActivity", shadowOf(games).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("com.bt.myomegle.games.stopme.MainActivity", shadowOf(games).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopMeScoresEachRoundAndKeepsTheHighScore() throws Exception {
        AppHost.launch();
        ActivityController<com.bt.myomegle.games.stopme.MainActivity> controller =
                Robolectric.buildActivity(com.bt.myomegle.games.stopme.MainActivity.class).setup();
        com.bt.myomegle.games.stopme.MainActivity game = controller.get();
        View field = game.getFragmentManager().findFragmentById(R.id.container).getView();
        // Planned lateness per round in milliseconds: exact, 0.3 s late and 1.5 s late.
        long[] misses = {0, 300, 1500};
        long best = 0;
        for (long miss : misses) {
            field.performClick();
            String[] target = text(game, R.id.targettxt).split(":");
            // The target reads seconds:hundredths, so "02:35" gives 2 * 1000 + 35 * 10 = 2350 ms.
            long targetMillis = Long.parseLong(target[0]) * 1000 + Long.parseLong(target[1]) * 10;
            // Advances the paused main looper's clock, so the chronometer runs for the target plus
            // the miss before the second click stops it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(targetMillis + miss));
            field.performClick();
            // The miss counts in whole hundredths; a miss over a second scores below zero, shown as 0.
            long stopped = ((com.bt.myomegle.games.stopme.Chronometer) game.findViewById(R.id.chronometer)).getTimeElapsed() / 10 * 10;
            long diff = Math.abs(targetMillis - stopped);
            // The measured miss may differ from the planned one by at most 30 ms.
            assertTrue(diff + " for " + miss, Math.abs(diff - miss) <= 30);
            assertEquals(String.format("%02d:%02d", diff / 1000, diff % 1000 / 10), text(game, R.id.resulttxt));
            assertEquals("Score: " + Math.max(0, 1000 - diff), text(game, R.id.score));
            // Above 990 points gives 5 stars, otherwise points / 200. A 300 ms miss scores 700 and
            // rates 3.5. A 1500 ms miss scores -500, which is shown as 0 and rated 0.0.
            float rating = 1000 - diff > 990 ? 5f : (1000 - diff) / 200f;
            assertEquals(String.format("Rating: %.1f", Math.max(0, rating)), text(game, R.id.ratingtxt));
            // best keeps the raw 1000 - diff; a negative value never wins because best starts at
            // 0.
            best = Math.max(best, 1000 - diff);
        }
        assertEquals("High: " + best, text(game, R.id.highscore));
        // Read before the activity is destroyed, so the rebuilt game can be compared against it.
        String fiveStars = text(game, R.id.numfivestars);

        // A fresh activity must show the same high score and five-star count, so both are kept
        // outside the destroyed activity's views.
        controller.pause().stop().destroy();
        game = Robolectric.buildActivity(com.bt.myomegle.games.stopme.MainActivity.class).setup().get();
        assertEquals("High: " + best, text(game, R.id.highscore));
        assertEquals(fiveStars, text(game, R.id.numfivestars));
    }
}
