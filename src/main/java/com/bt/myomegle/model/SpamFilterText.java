/*
 * A trimmed spam-filter text with its position; isWord is true only when the text has no space and
 * no "http" in any letter case.
 */
package com.bt.myomegle.model;

import java.io.Serializable;

public class SpamFilterText implements Serializable{
	public String text;
	public boolean isWord;
	public int position;
	
	public SpamFilterText(String value, int position) {
		this.text = value.trim();
		this.position = position;
		this.isWord = !text.contains(" ") && !text.toUpperCase().contains("HTTP");
	}
}
