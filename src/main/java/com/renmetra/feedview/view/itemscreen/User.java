/*
 * Serializable holder for a user's name and avatar, both empty strings by default, with read-only
 * access.
 */
package com.renmetra.feedview.view.itemscreen;

import java.io.Serializable;

public class User implements Serializable {
    private String name = "";
    private String avatar = "";

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
