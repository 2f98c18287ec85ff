// Stand-in for the host's core library (com.mellatra.core): a dialog with a title, a content line, an optional edit box, an
// optional single-choice list, and a left (confirm) and right (cancel) button that call its OnClickListener.
package com.mellatra.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Map;

public class Alert implements View.OnClickListener {

	public interface OnClickListener {
		void onLeftClick(Alert sender, View v);

		void onRightClick(Alert sender, View v);
	}

	private final Context context;
	private final LinearLayout layout;
	private final TextView title;
	private final TextView content;
	private final EditText edit;
	private final RadioGroup choices;
	private OnClickListener listener;
	private Dialog dialog;

	private Alert(Context context) {
		this.context = context;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		title = add(new TextView(context), android.R.id.title);
		content = add(new TextView(context), android.R.id.message);
		edit = add(new EditText(context), android.R.id.edit);
		edit.setVisibility(View.GONE);
		choices = add(new RadioGroup(context), android.R.id.list);
		LinearLayout buttons = add(new LinearLayout(context), View.NO_ID);
		for (int id : new int[] { android.R.id.button1, android.R.id.button2 }) {
			Button button = new Button(context);
			button.setId(id);
			button.setText(id == android.R.id.button1 ? "确定" : "取消");
			button.setOnClickListener(this);
			buttons.addView(button);
		}
	}

	private <T extends View> T add(T view, int id) {
		view.setId(id);
		layout.addView(view);
		return view;
	}

	public static Alert getInstance(Context context) {
		return new Alert(context);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setEditbox(boolean show) {
		edit.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setEditHint(String hint) {
		edit.setHint(hint);
	}

	public void setInputType(int type) {
		edit.setInputType(type);
	}

	public void setEditMultiline(boolean multiline) {
		edit.setSingleLine(!multiline);
	}

	public String getInputText() {
		return edit.getText().toString();
	}

	/** One radio button a map entry, its id the entry's key; the one of value checked. */
	public void setSingleChoiceItems(Integer value, RadioGroup.OnCheckedChangeListener onChecked,
			Map<Integer, String> items) {
		choices.removeAllViews();
		for (Map.Entry<Integer, String> item : items.entrySet()) {
			RadioButton button = new RadioButton(context);
			button.setId(item.getKey());
			button.setText(item.getValue());
			choices.addView(button);
		}
		if (value != null) {
			choices.check(value);
		}
		choices.setOnCheckedChangeListener(onChecked);
	}

	public Integer getRadioSelectID() {
		return choices.getCheckedRadioButtonId();
	}

	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			dismiss();
		} else if (v.getId() == android.R.id.button1) {
			listener.onLeftClick(this, v);
		} else {
			listener.onRightClick(this, v);
		}
	}

	public void show() {
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.setContentView(layout);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}
}
