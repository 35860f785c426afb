package com.bt.emoji;

import com.bt.emoji.emoji.Emojicon;

/**
 * The grid of emoji in the popup.
 */
public class EmojiconGridView {
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
