/*
 * Receives untyped timeline or single-post results, or a failure.
 */
package com.tordevel.data.interactors.newsfeed;

public interface INewsFeedCallback {

    void onDataLoaded(Object object);

    void onError();
}
