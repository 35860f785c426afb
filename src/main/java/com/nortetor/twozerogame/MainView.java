/*
 * Lays out a header row with two icons above a square board, draws the grid and any win or loss
 * overlay from activity.game on each onDraw, and sorts each finished touch into a tap or a swipe.
 * A swipe becomes activity.move with MainGame's direction code. A tap is matched against the icon
 * and board rectangles that onSizeChanged computes, so those rectangles must be set before touches
 * arrive.
 */
package com.nortetor.twozerogame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the game and turns a swipe into a move, a tap on an icon into undo or a new game, and a
 * tap on the win screen into going on.
 */
public class MainView extends View {
    /**
     * TILES and TILE_DRAWABLES are parallel: the drawable at index i belongs to the tile value at
     * index i, so both must change together.
     */
    private static final int[] TILES = {2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096};
    private static final int[] TILE_DRAWABLES = {R.drawable.cell_rectangle_2, R.drawable.cell_rectangle_4,
            R.drawable.cell_rectangle_8, R.drawable.cell_rectangle_16, R.drawable.cell_rectangle_32,
            R.drawable.cell_rectangle_64, R.drawable.cell_rectangle_128, R.drawable.cell_rectangle_256,
            R.drawable.cell_rectangle_512, R.drawable.cell_rectangle_1024, R.drawable.cell_rectangle_2048,
            R.drawable.cell_rectangle_4096};

    private final MainActivity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Rect undoIcon = new Rect();
    final Rect newGameIcon = new Rect();
    final Rect board = new Rect();
    private float downX, downY;

    public MainView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every size comes from the width: at w = 800, h = 1200, gap is 20 and icon is 100, which
        // puts newGameIcon at (680, 20, 780, 120) on the right edge and undoIcon at (560, 20, 660,
        // 120) to its left.
        int gap = w / 40;
        int icon = w / 8;
        newGameIcon.set(w - gap - icon, gap, w - gap, gap + icon);
        undoIcon.set(newGameIcon.left - gap - icon, gap, newGameIcon.left - gap, gap + icon);
        // The board is a square that fits inside the side margins and inside the height left after
        // four icon heights. Here side = min(760, 800) = 760, so the board spans (20, 300, 780,
        // 1060), centred horizontally and three icon heights down.
        int side = Math.min(w - 2 * gap, h - 4 * icon);
        board.set((w - side) / 2, 3 * icon, (w + side) / 2, 3 * icon + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Context c = getContext();
        MainGame game = activity.game;
        canvas.drawColor(c.getResources().getColor(R.color.background));
        paint.setColor(c.getResources().getColor(R.color.text_brown));
        // Text sizes scale with the icon height, so they follow the width set in onSizeChanged.
        paint.setTextSize(undoIcon.height() * 0.8f);
        canvas.drawText(c.getString(R.string.header), board.left + undoIcon.height(), undoIcon.bottom, paint);
        paint.setTextSize(undoIcon.height() / 3f);
        // Only the ENDLESS state adds a marker after the score line; other states add nothing.
        String mode = game.state == MainGame.State.ENDLESS ? "  " + c.getString(R.string.endless) : "";
        canvas.drawText(c.getString(R.string.score) + ": " + game.score + "   " + c.getString(R.string.high_score) + ": "
                + game.highScore + mode, getWidth() / 2f, undoIcon.bottom + undoIcon.height() * 0.7f, paint);
        canvas.drawText(c.getString(R.string.instructions), getWidth() / 2f, board.top - undoIcon.height() / 4f, paint);
        draw(canvas, R.drawable.ic_action_undo, undoIcon);
        draw(canvas, R.drawable.ic_action_refresh, newGameIcon);
        paint.setColor(c.getResources().getColor(R.color.text_white));
        // drawText puts the baseline at y, so adding a third of the text size brings the label
        // close to the icon's centre.
        canvas.drawText("Undo", undoIcon.exactCenterX(), undoIcon.exactCenterY() + paint.getTextSize() / 3, paint);
        // Only the first word of the reset string is drawn on the icon.
        canvas.drawText(c.getString(R.string.reset).split(" ")[0], newGameIcon.exactCenterX(),
                newGameIcon.exactCenterY() + paint.getTextSize() / 3, paint);
        draw(canvas, R.drawable.background_rectangle, board);

        // Five gaps and four cells fill the board width: at 760, gap = 19 and cell = (760 - 95) /
        // 4 = 166, and the integer remainder is left as slack on the right.
        int gap = board.width() / 40;
        int cell = (board.width() - gap * (MainGame.SIZE + 1)) / MainGame.SIZE;
        paint.setTextSize(cell / 2.5f);
        for (int r = 0; r < MainGame.SIZE; r++) {
            for (int col = 0; col < MainGame.SIZE; col++) {
                int left = board.left + gap + col * (cell + gap);
                int top = board.top + gap + r * (cell + gap);
                Rect bounds = new Rect(left, top, left + cell, top + cell);
                int value = game.grid[r][col];
                // Empty cells get the plain cell drawable; every other value goes through
                // tileDrawable.
                draw(canvas, value == 0 ? R.drawable.cell_rectangle : tileDrawable(value), bounds);
                if (value != 0) {
                    // Only 2 and 4 get dark text; every larger tile gets white.
                    paint.setColor(c.getResources().getColor(value < 8 ? R.color.text_black : R.color.text_white));
                    canvas.drawText(String.valueOf(value), bounds.exactCenterX(), bounds.exactCenterY() + cell / 7f, paint);
                }
            }
        }
        // WON and LOST cover the whole board. MainGame.move ignores swipes in both states, so on
        // these screens only taps change anything.
        if (game.state == MainGame.State.WON || game.state == MainGame.State.LOST) {
            boolean won = game.state == MainGame.State.WON;
            draw(canvas, won ? R.drawable.light_up_rectangle : R.drawable.fade_rectangle, board);
            paint.setColor(c.getResources().getColor(R.color.text_black));
            paint.setTextSize(cell / 2f);
            canvas.drawText(c.getString(won ? R.string.you_win : R.string.game_over), board.exactCenterX(), board.exactCenterY(), paint);
            if (won) {
                paint.setTextSize(cell / 3f);
                canvas.drawText(c.getString(R.string.go_on), board.exactCenterX(), board.exactCenterY() + cell / 1.5f, paint);
            }
        }
    }

    /**
     * A linear search of TILES; any value not listed, such as 8192 in endless play, is drawn with
     * the 4096 drawable.
     */
    private static int tileDrawable(int value) {
        for (int i = 0; i < TILES.length; i++) {
            if (TILES[i] == value) {
                return TILE_DRAWABLES[i];
            }
        }
        return R.drawable.cell_rectangle_4096;
    }

    private void draw(Canvas canvas, int drawableId, Rect bounds) {
        Drawable d = getContext().getResources().getDrawable(drawableId);
        d.setBounds(bounds);
        d.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down and up points matter; the path between them is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // At width 800 the threshold is 80. So dx = -150, dy = 30 is a swipe; it is horizontal
            // because |dx| > |dy| and negative, which gives move(3), left. A touch with dx = 40,
            // dy = -20 is a tap at the down point.
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            float min = getWidth() / 10f;
            if (Math.abs(dx) < min && Math.abs(dy) < min) {
                tap((int) downX, (int) downY);
            } else if (Math.abs(dx) > Math.abs(dy)) {
                activity.move(dx > 0 ? 1 : 3);
            } else {
                activity.move(dy > 0 ? 2 : 0);
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the view receiving the rest
        // of the gesture.
        return true;
    }

    private void tap(int x, int y) {
        MainGame game = activity.game;
        // The checks run in order, so a point inside the undo icon never reaches the board test.
        if (undoIcon.contains(x, y)) {
            game.undo();
        } else if (newGameIcon.contains(x, y)) {
            // The dialog does not block: the new game starts only from its positive button, and
            // the negative button just closes it.
            new AlertDialog.Builder(getContext()).setTitle(R.string.reset_dialog_title)
                    .setMessage(R.string.reset_dialog_message)
                    .setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.game.newGame();
                            // This redraw is needed because the invalidate at the end of tap ran
                            // when the dialog opened, before the board was reset.
                            invalidate();
                        }
                    })
                    .setNegativeButton(R.string.continue_game, null).show();
        } else if (board.contains(x, y)) {
            // goOn changes the state only when the game is WON, so a tap on a board that is in
            // play or lost does nothing.
            game.goOn();
        }
        invalidate();
    }
}
