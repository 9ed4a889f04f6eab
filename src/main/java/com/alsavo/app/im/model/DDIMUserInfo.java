/*
 * Holds one group member's id, display name and avatar.
 */
package com.alsavo.app.im.model;

import com.alsavo.commons.bean.DDImage;

/**
 * A member of an IM group.
 */
public class DDIMUserInfo {

    public String userId;

    public String userName;

    public DDImage userAvatar;
}
