/*
 * Builds a popup window holding a five-column grid of the PEOPLE emoji and a Del button, and
 * forwards taps to whichever click and backspace listeners are set at the time; taps with no
 * listener are dropped. Once setSizeForSoftKeyboard registers it on the root view's layout
 * observer, each global layout pass compares the root view's height with the visible window frame
 * to decide whether the soft keyboard is open. It then resizes the popup to that height and fires
 * the open or close callback only when the state changes.
 */
package com.bt.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bt.emoji.emoji.Emojicon;

/**
 * The emoji keyboard: a grid of emoji and a backspace key, shown over the soft keyboard or below
 * the input. It watches the root view to tell when the soft keyboard opens and closes.
 */
public class EmojiconsPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View rootView;
	private final Context context;
	/**
	 * Last measured keyboard height in pixels; it is not reset when the keyboard closes.
	 */
	private int keyBoardHeight;
	/**
	 * Remembers the previous state so that the open and close callbacks fire once per change, not
	 * on every layout pass.
	 */
	private boolean keyBoardOpen;
	private OnSoftKeyboardOpenCloseListener keyboardListener;
	private EmojiconGridView.OnEmojiconClickedListener clickedListener;
	private OnEmojiconBackspaceClickedListener backspaceListener;

	public interface OnSoftKeyboardOpenCloseListener {
		void onKeyboardOpen(int keyBoardHeight);

		void onKeyboardClose();
	}

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	public EmojiconsPopup(View rootView, Context context) {
		super(context);
		this.rootView = rootView;
		this.context = context;
		setContentView(createView());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private View createView() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFEEEEEE);
		final GridView grid = new GridView(context);
		grid.setNumColumns(5);
		// Grid position i shows the text of PEOPLE[i], so the click handler can index PEOPLE by
		// position directly.
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				emojiTexts()));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (clickedListener != null) {
					clickedListener.onEmojiconClicked(Emojicon.PEOPLE[position]);
				}
			}
		});
		Button backspace = new Button(context);
		backspace.setText("Del");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backspaceListener != null) {
					backspaceListener.onEmojiconBackspaceClicked(v);
				}
			}
		});
		layout.addView(grid);
		layout.addView(backspace);
		return layout;
	}

	private static String[] emojiTexts() {
		String[] texts = new String[Emojicon.PEOPLE.length];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = Emojicon.PEOPLE[i].getEmoji();
		}
		return texts;
	}

	/** Starts watching the root view, so that the popup takes the soft keyboard's height. */
	public void setSizeForSoftKeyboard() {
		// Until this is called onGlobalLayout never runs, keyBoardOpen stays false and the popup
		// keeps its wrap-content height.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		// The height hidden below the visible frame: for example, a root height of 1920 and a
		// frame from 0 to 1100 give 820, which is over 100, so the keyboard counts as open with
		// height 820.
		int heightDifference = rootView.getRootView().getHeight() - (r.bottom - r.top);
		if (heightDifference > 100) {
			keyBoardHeight = heightDifference;
			// The popup is sized to the measured keyboard so that, shown at the bottom, it fills
			// the same area.
			setHeight(keyBoardHeight);
			if (!keyBoardOpen && keyboardListener != null) {
				keyboardListener.onKeyboardOpen(keyBoardHeight);
			}
			keyBoardOpen = true;
		} else {
			// A difference of 100 or less counts as closed; the popup keeps the height it was last
			// given.
			if (keyBoardOpen && keyboardListener != null) {
				keyboardListener.onKeyboardClose();
			}
			keyBoardOpen = false;
		}
	}

	public boolean isKeyBoardOpen() {
		return keyBoardOpen;
	}

	/** Shows the popup over the soft keyboard. */
	public void showAtBottom() {
		showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
		keyboardListener = listener;
	}

	public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
		clickedListener = listener;
	}

	public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
		backspaceListener = listener;
	}
}
