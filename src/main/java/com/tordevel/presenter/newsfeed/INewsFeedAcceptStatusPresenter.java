/*
 * Contract for posting a finished status: plain text, a link, or a photo uploaded from a file with
 * its sentence, visibility flag and post type.
 */
package com.tordevel.presenter.newsfeed;

import android.content.Context;

import com.tordevel.data.model.newsfeed.status.LinkStatus;
import com.tordevel.data.model.newsfeed.status.Status;

import java.io.File;

public interface INewsFeedAcceptStatusPresenter {
    void sendStatus(Status status);

    void sendLinkStatus(LinkStatus linkStatus);

    void setPhotoToApi(File file, String sentence, int isPublic, String postType, Context context);
}
