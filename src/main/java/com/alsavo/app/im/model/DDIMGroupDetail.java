/*
 * Pairs a group's info with its member list; getUserList returns the users field as it is.
 */
package com.alsavo.app.im.model;

import java.util.List;

/**
 * An IM group with its members.
 */
public class DDIMGroupDetail {

    public DDIMGroupInfo groupInfo;

    public List<DDIMUserInfo> users;

    /** Null when the detail had no users. */
    public List<DDIMUserInfo> getUserList() {
        return users;
    }
}
