/*
 * Serializable holder of a comment result's identifiers, type, sort id, time, author, location and
 * content, all as strings.
 */
package com.alsavo.app.mc2.bean;

import java.io.Serializable;

public class CommentResultBean implements Serializable {

    public String id;

    public String cid;

    public String commentType;

    public String sortId;

    public String createTime;

    public String commentFid;

    public String memberId;

    public String location;

    public String content;
}
