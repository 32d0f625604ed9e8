/*
 * Shows a colour chooser in which four ARGB sliders and a hex text field both feed showColor.
 * showColor stores the colour, moves the sliders, repaints the swatch and can rewrite the hex
 * text. Two guards keep the paths from looping: isUpdatingSliders mutes slider callbacks while
 * showColor runs, and the hex watcher skips a value equal to the current colour. The OK button
 * passes the stored colour to the listener and closes the dialog. The alpha slider and the hex
 * field start hidden and are shown through their setters.
 */
package com.gartatro.shortcut4file;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * 色を選択するダイアログ<br>
 * Red, green and blue sliders, an optional alpha slider and an optional hex field (#AARRGGBB);
 * the OK button hands the chosen colour to the listener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	private SeekBar alphaSeek;
	private SeekBar redSeek;
	private SeekBar greenSeek;
	private SeekBar blueSeek;
	private EditText hexEdit;
	private View swatchView;
	/**
	 * Stays null unless a listener is set, and then OK only dismisses.
	 */
	private OnColorChangedListener colorChangedListener = null;
	/**
	 * The colour on show and the value OK delivers; only showColor assigns it.
	 */
	private int color;
	// True while the sliders are moved by showColor, so their callbacks are ignored.
	private boolean isUpdatingSliders = false;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		setContentView(R.layout.dialog_color_picker);
		swatchView = findViewById(R.id.colorPickerSwatch);
		alphaSeek = (SeekBar)findViewById(R.id.colorPickerAlphaSeek);
		redSeek = (SeekBar)findViewById(R.id.colorPickerRedSeek);
		greenSeek = (SeekBar)findViewById(R.id.colorPickerGreenSeek);
		blueSeek = (SeekBar)findViewById(R.id.colorPickerBlueSeek);
		hexEdit = (EditText)findViewById(R.id.colorPickerHexEdit);
		Button okButton = (Button)findViewById(R.id.colorPickerOkButton);

		alphaSeek.setOnSeekBarChangeListener(this);
		redSeek.setOnSeekBarChangeListener(this);
		greenSeek.setOnSeekBarChangeListener(this);
		blueSeek.setOnSeekBarChangeListener(this);
		// Color.parseColor takes #RRGGBB or #AARRGGBB, so "#FF0" is ignored. The equality check
		// ends the echo when showColor's own setText fires this watcher again.
		hexEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// A partly typed value is ignored until it parses.
				try {
					int typedColor = Color.parseColor(s.toString());
					// The value is passed with writeHex false, so the text being typed is not
					// replaced under the cursor.
					if (typedColor != color) showColor(typedColor, false);
				} catch (IllegalArgumentException e) {
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (colorChangedListener != null) colorChangedListener.onColorChanged(color);
				dismiss();
			}
		});

		// The hidden alpha slider still holds the initial alpha, and onProgressChanged reads it,
		// so edits keep that alpha.
		setAlphaSliderVisible(false);
		setHexValueEnabled(false);
		showColor(initialColor, true);
	}

	/**
	 * Sets the sliders inside the guard so their callbacks don't start nested rebuilds from
	 * half-updated channels. For example, 0x80AA2233 writes "#80AA2233".
	 */
	private void showColor(int newColor, boolean writeHex) {
		color = newColor;
		isUpdatingSliders = true;
		alphaSeek.setProgress(Color.alpha(color));
		redSeek.setProgress(Color.red(color));
		greenSeek.setProgress(Color.green(color));
		blueSeek.setProgress(Color.blue(color));
		isUpdatingSliders = false;
		swatchView.setBackgroundColor(color);
		if (writeHex) {
			hexEdit.setText(String.format("#%02X%02X%02X%02X", Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)));
		}
	}

	public void setAlphaSliderVisible(boolean visible) {
		alphaSeek.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHexValueEnabled(boolean enabled) {
		hexEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		colorChangedListener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Rebuilds the colour from all four sliders, not only the one moved. For example,
		// #80112233 with red moved to 0xAA becomes #80AA2233, which is then written back to the
		// hex field.
		if (!isUpdatingSliders) {
			showColor(Color.argb(alphaSeek.getProgress(), redSeek.getProgress(), greenSeek.getProgress(), blueSeek.getProgress()), true);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}
}
