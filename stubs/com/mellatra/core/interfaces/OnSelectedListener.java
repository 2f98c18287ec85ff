// Stand-in for the host's core library (com.mellatra.core): selection callback.
package com.mellatra.core.interfaces;

public interface OnSelectedListener {
	void OnSelected(Object sender, int position);
}
