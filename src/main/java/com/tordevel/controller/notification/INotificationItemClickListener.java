/*
 * Callback for clicks on a notification row's buttons, receiving the clicked view and its row
 * position.
 */
package com.tordevel.controller.notification;

import android.view.View;

public interface INotificationItemClickListener
{

	void notificationClickedItem(View buttonView, int position);

}
