/*
 * Holds one emoji as the text it inserts and builds the fixed PEOPLE set from code points through
 * of; the order of that set is the order in which the popup grid shows and indexes the emoji.
 */
package com.bt.emoji.emoji;

/**
 * One emoji, as the text it inserts.
 */
public class Emojicon {
	public static final Emojicon[] PEOPLE = of(0x1F600, 0x1F602, 0x1F609, 0x1F60D, 0x1F60E, 0x1F622,
			0x1F621, 0x1F44D, 0x1F44B, 0x2764);

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon[] of(int... codePoints) {
		Emojicon[] icons = new Emojicon[codePoints.length];
		for (int i = 0; i < codePoints.length; i++) {
			icons[i] = new Emojicon(new String(Character.toChars(codePoints[i])));
		}
		return icons;
	}

	public String getEmoji() {
		return emoji;
	}
}
