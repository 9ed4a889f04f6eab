/*
 * Holds a group's id, display name and avatar picture.
 */
package com.alsavo.app.im.model;

import com.alsavo.commons.bean.DDImage;

/**
 * An IM group of the member.
 */
public class DDIMGroupInfo {

    public String id;

    public String groupName;

    public DDImage avatar;
}
