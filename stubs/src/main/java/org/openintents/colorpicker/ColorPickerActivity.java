/*
 * Stand-in for OpenIntents' ColorPickerActivity (org.openintents.colorpicker), which no registry
 * serves: started for a result with the colour in the extra "org.openintents.extra.COLOR" (and an
 * optional "defaultColor"), it shows the current colour, the default and a grid of hues in three
 * shades; a tap returns the launching intent's extras with the chosen colour in
 * "org.openintents.extra.COLOR". Back cancels. The app must declare it in its manifest.
 */
package org.openintents.colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerActivity extends Activity {
	public static final String EXTRA_COLOR = "org.openintents.extra.COLOR";
	private static final int HUES = 12;
	private static final float[] SHADES = { 0.45f, 0.75f, 1f };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout top = row(root);
		swatch(top, intent.getIntExtra(EXTRA_COLOR, Color.BLACK));
		if (intent.hasExtra("defaultColor")) {
			swatch(top, intent.getIntExtra("defaultColor", Color.BLACK));
		}
		for (float shade : SHADES) {
			LinearLayout row = row(root);
			for (int i = 0; i < HUES; i++) {
				swatch(row, Color.HSVToColor(new float[] { i * 360f / HUES, shade == 1f ? 0.6f : 1f, shade }));
			}
		}
		LinearLayout greys = row(root);
		for (int i = 0; i < HUES; i++) {
			int v = 255 * i / (HUES - 1);
			swatch(greys, Color.rgb(v, v, v));
		}
		setContentView(root);
	}

	private LinearLayout row(LinearLayout root) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int height = (int) (48 * getResources().getDisplayMetrics().density);
		root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return row;
	}

	private void swatch(LinearLayout row, final int color) {
		View view = new View(this);
		view.setBackgroundColor(color);
		view.setContentDescription(String.format("#%08X", color));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(color);
			}
		});
		row.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
	}

	void pick(int color) {
		Intent result = new Intent();
		if (getIntent().getExtras() != null) {
			result.putExtras(getIntent().getExtras());
		}
		result.putExtra(EXTRA_COLOR, color);
		setResult(RESULT_OK, result);
		finish();
	}
}
