/*
 * Passes a finger lift on the delete handle to the listener's delete callback. Returning false
 * leaves the event unconsumed, so the view's own touch handling still runs.
 */
package com.zalvolia.dragtextview;

import android.view.MotionEvent;
import android.view.View;

class DListener implements View.OnTouchListener {

	TextManagerListener tListener;

	public DListener(TextManagerListener listener) {

		tListener = listener;

	}

	@Override
	public boolean onTouch(View pushView, MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_UP: {

			tListener.onTextDeleteTapListener();
		}

			break;
		}

		return false;

	}

}
