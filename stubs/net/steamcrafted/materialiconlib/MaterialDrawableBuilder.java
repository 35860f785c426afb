// Stand-in for the material icon library (not served): a plain round drawable in the given
// colour in place of each icon.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class MaterialDrawableBuilder {
	public enum IconValue {
		PLUS, CHECK
	}

	private int color = 0xFF000000;

	public static MaterialDrawableBuilder with(Context context) {
		return new MaterialDrawableBuilder();
	}

	public MaterialDrawableBuilder setIcon(IconValue icon) {
		return this;
	}

	public MaterialDrawableBuilder setColor(int color) {
		this.color = color;
		return this;
	}

	public Drawable build() {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		d.setSize(48, 48);
		return d;
	}
}
