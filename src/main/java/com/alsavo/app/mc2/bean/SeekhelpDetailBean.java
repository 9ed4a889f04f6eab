/*
 * Holds one post's full detail, including its images, comments and likes. The three lists are
 * private and exposed only through getters that return a fresh empty list when the field is null.
 */
package com.alsavo.app.mc2.bean;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpDetailBean implements Serializable {

    public String id;

    public String sectionId;

    public String memberId;

    public String content;

    public String commentNum;

    public String jointNum;

    public String shareNum;

    public String location;

    public String sortId;

    public String createTime;

    public String memberName;

    public String sectionName;

    public boolean is_joint = false;

    public DDImage memberAvatar;

    private ArrayList<DDImage> contentImage;

    private ArrayList<SeekhelpCommentBean> comment; // 评论列表

    /**
     * Each null case returns a new list that is not stored, so callers can iterate without null
     * checks but cannot add through it.
     */
    public ArrayList<DDImage> getContentImg() {
        return contentImage != null ? contentImage : new ArrayList<DDImage>();
    }

    public ArrayList<SeekhelpCommentBean> getCommentList() {
        return comment != null ? comment : new ArrayList<SeekhelpCommentBean>();
    }

    public ArrayList<SeekhelpJointBean> getJointList() {
        return joint != null ? joint : new ArrayList<SeekhelpJointBean>();
    }

    private ArrayList<SeekhelpJointBean> joint; // 点赞列表

}
