package com.nortetor.twozerogame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The 2048 board and its rules: a move slides every tile toward one side, two equal tiles that meet
 * merge once into their sum, which is added to the score, and a new tile (2, or 4 one time in ten)
 * comes on an empty cell. The 2048 tile wins; going on from there is endless play. A full board
 * with no equal neighbours ends the game. One move can be undone.
 */
public class MainGame {
    public static final int SIZE = 4;
    public static final int WINNING_TILE = 2048;

    public enum State {PLAYING, WON, ENDLESS, LOST}

    /** grid[row][column]; 0 is an empty cell. */
    int[][] grid = new int[SIZE][SIZE];
    long score;
    long highScore;
    State state = State.PLAYING;

    private int[][] undoGrid;
    private long undoScore;
    private State undoState;
    private final Random random;

    public MainGame(Random random) {
        this.random = random;
    }

    public void newGame() {
        grid = new int[SIZE][SIZE];
        score = 0;
        state = State.PLAYING;
        undoGrid = null;
        addTile();
        addTile();
    }

    /**
     * Moves toward a side: 0 up, 1 right, 2 down, 3 left. Returns whether any tile moved.
     */
    public boolean move(int direction) {
        if (state == State.WON || state == State.LOST) {
            return false;
        }
        int[][] before = copy(grid);
        long scoreBefore = score;
        boolean moved = false;
        for (int line = 0; line < SIZE; line++) {
            int[] cells = new int[SIZE];
            for (int i = 0; i < SIZE; i++) {
                cells[i] = grid[row(direction, line, i)][column(direction, line, i)];
            }
            int[] slid = slide(cells);
            for (int i = 0; i < SIZE; i++) {
                moved |= slid[i] != cells[i];
                grid[row(direction, line, i)][column(direction, line, i)] = slid[i];
            }
        }
        if (!moved) {
            return false;
        }
        undoGrid = before;
        undoScore = scoreBefore;
        undoState = state;
        addTile();
        highScore = Math.max(highScore, score);
        if (state == State.PLAYING && hasTile(WINNING_TILE)) {
            state = State.WON;
        } else if (!movesAvailable()) {
            state = State.LOST;
        }
        return true;
    }

    /** Cell i of a line, counted from the side the tiles move toward. */
    private static int row(int direction, int line, int i) {
        return direction == 0 ? i : direction == 2 ? SIZE - 1 - i : line;
    }

    private static int column(int direction, int line, int i) {
        return direction == 3 ? i : direction == 1 ? SIZE - 1 - i : line;
    }

    /** Slides a line toward index 0, merging each pair of equal tiles once. */
    private int[] slide(int[] cells) {
        int[] out = new int[SIZE];
        int n = 0;
        boolean lastMerged = false;
        for (int value : cells) {
            if (value == 0) {
                continue;
            }
            if (n > 0 && out[n - 1] == value && !lastMerged) {
                out[n - 1] *= 2;
                score += out[n - 1];
                lastMerged = true;
            } else {
                out[n++] = value;
                lastMerged = false;
            }
        }
        return out;
    }

    public boolean canUndo() {
        return undoGrid != null;
    }

    /** Takes back the last move. */
    public void undo() {
        if (undoGrid != null) {
            grid = undoGrid;
            score = undoScore;
            state = undoState;
            undoGrid = null;
        }
    }

    /** Goes on playing after the win. */
    public void goOn() {
        if (state == State.WON) {
            state = State.ENDLESS;
        }
    }

    public boolean movesAvailable() {
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                if (grid[r][c] == 0 || (c + 1 < SIZE && grid[r][c] == grid[r][c + 1])
                        || (r + 1 < SIZE && grid[r][c] == grid[r + 1][c])) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasTile(int value) {
        for (int[] row : grid) {
            for (int cell : row) {
                if (cell == value) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addTile() {
        List<int[]> empty = new ArrayList<int[]>();
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                if (grid[r][c] == 0) {
                    empty.add(new int[]{r, c});
                }
            }
        }
        if (!empty.isEmpty()) {
            int[] cell = empty.get(random.nextInt(empty.size()));
            grid[cell[0]][cell[1]] = random.nextInt(10) == 0 ? 4 : 2;
        }
    }

    private static int[][] copy(int[][] g) {
        int[][] c = new int[SIZE][];
        for (int r = 0; r < SIZE; r++) {
            c[r] = g[r].clone();
        }
        return c;
    }
}
