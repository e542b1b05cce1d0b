/*
 * Contract for starting two timeline loads, one of which needs an owner id, each reporting to its
 * task's listener type.
 */
package com.tordevel.data.interactors.timeline;

import com.tordevel.data.model.Async.TimelineMyAsyncTask;
import com.tordevel.data.model.Async.TimelineUserAsyncTask;

public interface ITimelineInteractor {

    void getMyTimeline(TimelineMyAsyncTask.MyTimelineListener myTimelineListener, int ownerId);

    void getUserTimeline(TimelineUserAsyncTask.UserTimelineListener userTimelineListener);
}
