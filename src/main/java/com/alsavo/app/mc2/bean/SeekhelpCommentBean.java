/*
 * Holds one comment on a post together with its nested replies and likes; the two lists are
 * private and read through getters that substitute an empty list when the field is null.
 */
package com.alsavo.app.mc2.bean;

import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;
import java.util.ArrayList;

public class SeekhelpCommentBean implements Serializable {

    public String id;// 评论id

    public String cid;// 主帖子id

    public String commentType;// 评论类型

    public String sortId;// 排序id

    public String location;// 经纬

    public String content;// 内容

    public String commentNum;// 评论数

    public String jointNum;// 赞数

    public String createTime;// 评论时间

    public String memberId; // 评论人id

    public String memberName;// 评论人name

    public DDImage memberAvatar;// 评论人头像

    private ArrayList<SeekhelpReplyBean> reply; // 回复列表

    private ArrayList<SeekhelpJointBean> joint; // 赞列表

    /**
     * The substitute list is new on each call and never stored, so additions to it are lost.
     */
    public ArrayList<SeekhelpReplyBean> getReplyList() {
        return reply != null ? reply : new ArrayList<SeekhelpReplyBean>();
    }

    public ArrayList<SeekhelpJointBean> getJointList() {
        return joint != null ? joint : new ArrayList<SeekhelpJointBean>();
    }

}
