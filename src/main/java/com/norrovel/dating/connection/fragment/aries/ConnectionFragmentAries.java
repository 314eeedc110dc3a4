/*
 * Sets up the shared toolbar for this connection screen. It removes the tab strip and shows a
 * centered connection title; the hosting activity must be a ToolbarActivity, or the cast fails.
 */
package com.norrovel.dating.connection.fragment.aries;

import android.view.View;

import com.norrovel.dating.R;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;

public class ConnectionFragmentAries extends ConnectionFragment implements View.OnClickListener
{

	@Override
	public void setToolBar()
	{
		ToolbarActivity activity = (ToolbarActivity) getActivity();
		activity.removeTab();
		activity.setCenterTitle(R.string.left_menu_label_connection);
	}
}
