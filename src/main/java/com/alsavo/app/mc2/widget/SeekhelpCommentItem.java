/*
 * Inflates seekhelp2_item and fills it from a SeekhelpCommentBean. showAuthor is the shared fill
 * step that SeekhelpItem also calls for posts.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpCommentBean;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.RoundImageView;

/**
 * A comment row: the author's avatar and name, the time and the text.
 */
public class SeekhelpCommentItem extends ViewHolder {
    @InjectByName
    protected RoundImageView sk_item_head;
    @InjectByName
    private TextView sk_item_name, sk_item_time, sk_item_content;

    public SeekhelpCommentItem(Context context) {
        holder = DDUIApplication.getView(R.layout.seekhelp2_item);
        // SeekhelpItem binds no views itself, so this call in the base constructor fills its
        // fields too. Those fields must have no initializers, which would run afterwards and
        // overwrite them.
        Injection.initWithSuperclasses(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        SeekhelpCommentBean comment = (SeekhelpCommentBean) data;
        showAuthor(comment.memberAvatar, comment.memberName, comment.createTime, comment.content);
    }

    protected void showAuthor(DDImage avatar, String name, String time, String text) {
        // A missing avatar passes an empty URL instead of calling getImageUrl on null.
        DDImageLoader.loadImage(avatar == null ? "" : avatar.getImageUrl(80), sk_item_head);
        sk_item_name.setText(name);
        sk_item_time.setText(time);
        sk_item_content.setText(text);
    }
}
