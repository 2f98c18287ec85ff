// Stand-in for the android-actionbar widget: a title bar whose home action and actions show as tappable labels.
package com.markupartist.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {
	private final TextView title;
	private final LinearLayout actions;
	private Action homeAction;
	private boolean homeAsUp;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff1565c0);
		title = label(null);
		title.setTextSize(18);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		actions = new LinearLayout(context);
		addView(actions);
	}

	private TextView label(final Action action) {
		TextView view = new TextView(getContext());
		view.setTextColor(Color.WHITE);
		view.setPadding(16, 16, 16, 16);
		if (action != null) {
			view.setText(action.getText());
			view.setTag(action);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					((Action) v.getTag()).performAction(v);
				}
			});
		}
		return view;
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setHomeAction(Action action) {
		if (homeAction != null) {
			removeViewAt(0);
		}
		homeAction = action;
		addView(label(action), 0);
		setDisplayHomeAsUpEnabled(homeAsUp);
	}

	public void setDisplayHomeAsUpEnabled(boolean show) {
		homeAsUp = show;
		if (homeAction != null) {
			((TextView) getChildAt(0)).setText((show ? "‹ " : "") + homeAction.getText());
		}
	}

	public void addAction(Action action) {
		actions.addView(label(action));
	}

	public void removeAction(Action action) {
		View view = actions.findViewWithTag(action);
		if (view != null) {
			actions.removeView(view);
		}
	}

	public void setText(int index, CharSequence text) {
		((TextView) actions.getChildAt(index)).setText(text);
	}

	public interface Action {
		String getText();

		void performAction(View view);
	}

	public static abstract class AbstractAction implements Action {
		private final String text;

		/**
		 * The library's action is shown as its drawable image; this stub ignores drawable and
		 * shows text as a label.
		 */
		public AbstractAction(int drawable, String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
