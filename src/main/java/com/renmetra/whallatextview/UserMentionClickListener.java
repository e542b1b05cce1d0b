package com.renmetra.whallatextview;

import android.content.Context;

/**
 * User mention click listener interface
 */
public interface UserMentionClickListener {
    /**
     * Invoked when user mention was clicked
     * @param context
     * @param userId
     */
    void onUserMentionClick(Context context, String userId);
}
