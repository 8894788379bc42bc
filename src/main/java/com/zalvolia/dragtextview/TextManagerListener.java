/*
 * Callbacks the host Context must implement. DragTextView casts its Context to this type, and
 * DListener calls onTextDeleteTapListener when the delete handle is released.
 */
package com.zalvolia.dragtextview;

import android.view.View;
import android.widget.FrameLayout;

public interface TextManagerListener {

	public void onAddViewListener(DragTextView manageview);

	public void onTapListener(View view);

	public void onDoubleTapOnTextView();

	public void onSingleTapOnTextView();

	public boolean onSizeLessExceed(boolean less);

	public void onLayoutParamsTvModified(FrameLayout.LayoutParams params);

	public void onTextDeleteTapListener();

}
