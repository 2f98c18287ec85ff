// Stand-in for the host's core library (com.mellatra.core): edits the StrValue extra under the Title extra, on one line when
// singleLine is true, and returns the text as StrValue with RESULT_OK.
package com.mellatra.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatra.core.util.IntentUtils;

public class EditDialogActivity extends Activity implements View.OnClickListener {
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setId(android.R.id.title);
		title.setText(IntentUtils.getString(getIntent(), "Title"));
		layout.addView(title);
		edit = new EditText(this);
		edit.setId(android.R.id.edit);
		edit.setSingleLine(getIntent().getBooleanExtra("singleLine", false));
		edit.setText(IntentUtils.getString(getIntent(), "StrValue"));
		layout.addView(edit);
		layout.addView(button(android.R.id.button1, "确定"));
		layout.addView(button(android.R.id.button2, "取消"));
		setContentView(layout);
	}

	private Button button(int id, String text) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == android.R.id.button1) {
			setResult(RESULT_OK, new Intent().putExtra("StrValue", edit.getText().toString()));
		}
		finish();
	}
}
