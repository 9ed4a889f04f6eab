/*
 * Extends the comment row with a picture and a comment and like count. The holder is reused, so
 * bean is replaced on every setData. The click listeners are set once in the constructor and read
 * whichever post is bound at the time of the tap.
 */
package com.alsavo.app.mc2.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.mc2.SeekhelpDetailActivity;
import com.alsavo.app.mc2.SeekhelpPageActivity;
import com.alsavo.app.mc2.SeekhelpUtil;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.utils.InjectByName;

/**
 * A post row: a tap opens the post, a tap on the avatar the author's page.
 */
public class SeekhelpItem extends SeekhelpCommentItem {
    @InjectByName
    private ImageView sk_item_image;
    @InjectByName
    private TextView sk_item_count;

    /**
     * The post shown now, read by both click listeners; it is null until setData.
     */
    private SeekhelpDetailBean bean;

    public SeekhelpItem(final Activity activity, View.OnClickListener operationListener) {
        // The base constructor inflates the layout and binds this class's views as well, so they
        // can be used right after it.
        super(activity);
        sk_item_count.setVisibility(View.VISIBLE);
        // The count line goes to the caller's listener, which receives only the view, not the
        // post.
        sk_item_count.setOnClickListener(operationListener);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SeekhelpDetailActivity.class);
                intent.putExtra(SeekhelpUtil.SEEKHELP_DATA, bean);
                activity.startActivity(intent);
            }
        });
        sk_item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SeekhelpPageActivity.class);
                // Opens another member's page: IS_MINE_PAGE is false, with that member's id.
                intent.putExtra(SeekhelpUtil.IS_MINE_PAGE, false);
                intent.putExtra(SeekhelpUtil.MEMBER_ID, bean.memberId);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void setData(int position, Object data) {
        bean = (SeekhelpDetailBean) data;
        // Post text goes through contentReplace before it is shown, as on the member page.
        showAuthor(bean.memberAvatar, bean.memberName, bean.createTime, SeekhelpUtil.contentReplace(bean.content));
        boolean hasImage = bean.getContentImg().size() > 0;
        // GONE when there is no picture, so a recycled row drops the last post's image.
        sk_item_image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        if (hasImage) {
            DDImageLoader.loadImage(bean.getContentImg().get(0).getImageUrl(240, 180), sk_item_image);
        }
        // 3 comments and 12 likes give "评论 3    赞 12".
        sk_item_count.setText("评论 " + bean.commentNum + "    赞 " + bean.jointNum);
    }
}
