/*
 * Inflates seekhelp2_page_item and binds its views through Injection. setData fills them from a
 * PageListDetailBean, adding a prefix for comment and like rows and showing a picture only for
 * image rows.
 */
package com.alsavo.app.mc2.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.SeekhelpUtil;
import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;

/**
 * A row of the member page, shown by its showType; the first row of a day shows the day.
 */
public class PageItemSeekhelp extends ViewHolder {
    @InjectByName
    private TextView page_item_time, page_item_content;
    @InjectByName
    private ImageView page_item_image;

    public PageItemSeekhelp(Context context) {
        holder = DDUIApplication.getView(R.layout.seekhelp2_page_item);
        Injection.init(this, holder);
    }

    @Override
    public void setData(int position, Object data) {
        PageListDetailBean item = (PageListDetailBean) data;
        // A row flagged to show the time but without a timeLine shows nothing there. The text is
        // set to empty rather than hidden, so a recycled row drops an old date.
        boolean showTime = item.isTimeShow && item.timeLine != null;
        // Day 5 of month 3 shows "5" with "3月" on the line below.
        page_item_time.setText(showTime ? item.timeLine.day + "\n" + item.timeLine.month + "月" : "");
        String content = SeekhelpUtil.contentReplace(item.content);
        if (item.showType == SeekhelpUtil.TYPE_COMMENT) {
            content = "评论：" + content;
        } else if (item.showType == SeekhelpUtil.TYPE_JOINT) {
            content = "赞了：" + content;
        }
        page_item_content.setText(content);
        boolean isImage = item.showType == SeekhelpUtil.TYPE_IMAGE;
        // GONE for other types, so a recycled holder never keeps an image.
        page_item_image.setVisibility(isImage ? View.VISIBLE : View.GONE);
        if (isImage) {
            // An image row is taken to have at least one contentImage; the first is requested at
            // 200 by 150.
            DDImageLoader.loadImage(item.contentImage.get(0).getImageUrl(200, 150), page_item_image);
        }
    }
}
