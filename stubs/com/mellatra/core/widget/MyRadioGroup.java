// Stand-in for the host's core library (com.mellatra.core): a group of radio buttons that may sit in nested rows. A tap on a
// button tells the listener, which checks it with check(id); checkRadioButton sets the state without the listener.
package com.mellatra.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class MyRadioGroup extends LinearLayout implements View.OnClickListener {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private final List<RadioButton> buttons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener listener;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		collect(this);
	}

	private void collect(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				buttons.add((RadioButton) child);
				child.setOnClickListener(this);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onCheckedChanged(this, v.getId());
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public void check(int id) {
		checkRadioButton(getRadioButton(id));
	}

	public void checkRadioButton(RadioButton button) {
		for (RadioButton b : buttons) {
			b.setChecked(b == button);
		}
	}

	public int getCheckedRadioButtonId() {
		for (RadioButton b : buttons) {
			if (b.isChecked()) {
				return b.getId();
			}
		}
		return View.NO_ID;
	}

	public RadioButton getRadioButton(int id) {
		for (RadioButton b : buttons) {
			if (b.getId() == id) {
				return b;
			}
		}
		return null;
	}
}
