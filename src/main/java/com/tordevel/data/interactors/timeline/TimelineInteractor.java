/*
 * Starts timeline loads by creating a new task object on each call and calling execute on it right
 * away. Results go to the listener passed to the task, and this class keeps no state of its own.
 */
package com.tordevel.data.interactors.timeline;

import com.tordevel.data.model.Async.TimelineMyAsyncTask;
import com.tordevel.data.model.Async.TimelineUserAsyncTask;

public class TimelineInteractor implements ITimelineInteractor {

    public void getMyTimeline(TimelineMyAsyncTask.MyTimelineListener myTimelineListener, int ownerId) {
        TimelineMyAsyncTask myTimelineAsyncTask
                = new TimelineMyAsyncTask(myTimelineListener, ownerId);
        myTimelineAsyncTask.execute();
    }

    public void getUserTimeline(TimelineUserAsyncTask.UserTimelineListener userTimelineListener) {
        TimelineUserAsyncTask userTimelineAsyncTask
                = new TimelineUserAsyncTask(userTimelineListener);
        userTimelineAsyncTask.execute();
    }

}
