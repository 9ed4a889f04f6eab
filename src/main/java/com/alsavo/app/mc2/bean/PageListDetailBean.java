/*
 * One display row of the user-center list: showType selects which fields apply, and
 * SeekhelpUtil.getPageList fills only the fields its section provides.
 */
package com.alsavo.app.mc2.bean;

import com.alsavo.app.mc2.SeekhelpUtil;
import com.alsavo.commons.bean.DDImage;

import java.io.Serializable;
import java.util.ArrayList;

public class PageListDetailBean implements Serializable {

    // 获取月时间
    public PageBaseTime timeLine;

    // 帖子id
    public String id;

    // 经度纬度
    public String location;

    // 评论数
    public String commentNum;

    // 赞数
    public String jointNum;

    // 转发数
    public String shareNum;

    // 创建时间
    public String createTime;

    // 本人id
    public String memberId;

    // 本人昵称
    public String memberName;

    // 我的头像
    public DDImage memberAvatar;

    // 帖子内容
    public String content;

    // 是否赞过
    public boolean is_joint;

    // 帖子对象 分类 图片帖子
    public int showType = SeekhelpUtil.TYPE_SEEKHELP;

    // 帖子id
    public String cid;
    // 帖子板块
    public String sectionId;
    /**
     * Section display name, filled only for post rows.
     */
    public String sectionName;

    // 评论类型
    public String commentType;

    // 排序id
    public String sortId;

    // 帖子图片
    public ArrayList<DDImage> contentImage;

    /**
     * Defaults to true, so more rows, which never set it, keep true with a null timeLine.
     */
    public boolean isTimeShow = true;

    /**
     * Counts contentImage, or returns 0 when it is null.
     */
    public int getImageCount() {
        if (contentImage != null)
            return contentImage.size();
        return 0;
    }

}
