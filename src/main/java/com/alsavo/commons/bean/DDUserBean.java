/*
 * Serializable, so a member can be put in intent extras.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

/**
 * A member of the community.
 */
public class DDUserBean implements Serializable {

    public String memberId;

    public String memberName;

    public DDImage avatar;
}
