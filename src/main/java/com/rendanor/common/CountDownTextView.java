/*
 * Drives a TextView countdown: while the timer runs the view is unclickable and shows duringText
 * plus the whole seconds left, and on finish it becomes clickable again with initialText; call
 * start() to begin.
 */
package com.rendanor.common;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTextView extends CountDownTimer {

	private TextView textView;
	private String initialText;
	private String duringText;
	
	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		// Integer division truncates, e.g. 59500 ms shows 59(秒).
		textView.setText(duringText + millisUntilFinished / 1000 + "(秒)");
	}

	@Override
	public void onFinish() {
		textView.setClickable(true);
		textView.setText(initialText);
	}

	public CountDownTextView(long millisInFuture, long countDownInterval,
			TextView textView, String initialText, String duringText) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.initialText = initialText;
		this.duringText = duringText;
	}

}
