/*
 * Drives the tile-merging game through its activity under Robolectric, feeding synthetic touch
 * events to the view and then reading the game's grid, score, state and stored high score. The
 * tests assign game.grid directly before each swipe, so every outcome is fixed except where the
 * one newly spawned tile lands. The helpers build gestures from a down/up event pair and count
 * occupied cells.
 */
package com.nortetor.twozerogame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TwoZeroGameTest {

    /**
     * Sends ACTION_DOWN at (x1, y1) and then ACTION_UP at (x2, y2) 10 ms later, with no move
     * events between them; the tests pass equal start and end points when they mean a tap on an
     * icon.
     */
    static void touch(MainView view, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    static void swipeLeft(MainView view) {
        // Starts 5 px inside the board's right edge and ends 5 px inside its left edge, on the
        // vertical centre, so both points fall on the board.
        touch(view, view.board.right - 5, view.board.centerY(), view.board.left + 5, view.board.centerY());
    }

    /**
     * Counts the non-zero cells, so a test can tell whether a move spawned exactly one tile or
     * none.
     */
    static int tiles(int[][] grid) {
        int n = 0;
        for (int[] row : grid) {
            for (int cell : row) {
                n += cell == 0 ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    public void swipesMergeScoreUndoAndEnd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainGame game = activity.game;
        MainView view = activity.view;
        // Row 0 (2,2,2,2) should give 4,4 and not 8, since a merged tile must not merge again in
        // the same move; row 3 (16,16,16) merges only the leftmost pair, giving 32,16.
        game.grid = new int[][]{{2, 2, 2, 2}, {4, 0, 4, 8}, {0, 0, 0, 0}, {16, 16, 16, 0}};

        swipeLeft(view);
        // Each pair merges once, toward the left; one new tile comes on an empty cell.
        assertArrayEquals(new int[]{4, 4}, java.util.Arrays.copyOf(game.grid[0], 2));
        // Only the first two cells of each row are compared, because the spawned tile may land in
        // any cell that the slide left empty.
        assertArrayEquals(new int[]{8, 8}, java.util.Arrays.copyOf(game.grid[1], 2));
        assertArrayEquals(new int[]{32, 16}, java.util.Arrays.copyOf(game.grid[3], 2));
        // The score rises by each merged tile's value, 4+4+8+32 = 48; the unmerged 16 in row 3
        // adds nothing.
        assertEquals(4 + 4 + 8 + 32, game.score);
        // Six tiles remain after merging (4,4,8,8,32,16), plus the single spawned tile.
        assertEquals(6 + 1, tiles(game.grid));

        // Undo restores the board and the score.
        touch(view, view.undoIcon.centerX(), view.undoIcon.centerY(), view.undoIcon.centerX(), view.undoIcon.centerY());
        // Row 0 was all 2s before the swipe, so its full contents show that the spawned tile was
        // also undone.
        assertArrayEquals(new int[]{2, 2, 2, 2}, game.grid[0]);
        assertEquals(0, game.score);

        // A move that moves nothing adds no tile.
        game.grid = new int[][]{{2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        swipeLeft(view);
        assertEquals(1, tiles(game.grid));

        // A full board with no equal neighbours ends the game.
        game.grid = new int[][]{{2, 4, 2, 4}, {4, 2, 4, 2}, {32, 4, 2, 4}, {8, 16, 8, 0}};
        // The right swipe slides row 3 to _,8,16,8 and the spawn fills that corner, whose
        // neighbours are 32 and 8; unless the new tile equals one of those, no two neighbours
        // match.
        touch(view, view.board.left + 5, view.board.centerY(), view.board.right - 5, view.board.centerY());
        assertEquals(MainGame.State.LOST, game.state);
    }

    @Test
    public void winGoesOnAndANewGameStartsOver() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainGame game = activity.game;
        MainView view = activity.view;
        // 1024 + 1024 merges into 2048, which sets WON.
        game.grid = new int[][]{{1024, 1024, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        swipeLeft(view);
        assertEquals(MainGame.State.WON, game.state);
        // While the game is WON, move(2) returns false.
        assertFalse(game.move(2));
        // A tap on the board's centre switches the state to ENDLESS; after that, at least one of
        // the two directions succeeds (move(0) runs only if move(2) fails).
        touch(view, view.board.centerX(), view.board.centerY(), view.board.centerX(), view.board.centerY());
        assertEquals(MainGame.State.ENDLESS, game.state);
        assertTrue(game.move(2) || game.move(0));
        // The merge scored 2048, which is saved under "highscore" in the activity's private
        // preferences.
        assertEquals(2048, activity.getPreferences(0).getLong("highscore", 0));

        touch(view, view.newGameIcon.centerX(), view.newGameIcon.centerY(), view.newGameIcon.centerX(), view.newGameIcon.centerY());
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.reset_dialog_message), shadowOf(reset).getMessage());
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper before the reset is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, game.score);
        assertEquals(2, tiles(game.grid));
        assertEquals(MainGame.State.PLAYING, game.state);

        // The high score stays for the next start.
        assertEquals(2048, Robolectric.buildActivity(MainActivity.class).setup().get().game.highScore);
    }
}
