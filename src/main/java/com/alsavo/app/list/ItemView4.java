/*
 * List row view that picks one of three layouts from the list config style, falling back to the
 * first when the style is out of range. The constructor injects the row's views, applies margins
 * and text styles from the config, and computes picture sizes once. setData then fills the title,
 * brief and picture from the bound item each time the row is shown.
 */
package com.alsavo.app.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsavo.commons.config.DDListConfig;
import com.alsavo.commons.config.DDModule;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.R;
import com.alsavo.ui.base.DDBaseItemView;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.widget.DDImageView;
import com.alsavo.ui.widget.DDTextView;

public class ItemView4 extends DDBaseItemView {

	@InjectByName
	private ImageView ic_play;
	@InjectByName
	private DDImageView iv_indexpic;
	@InjectByName
	private DDTextView tv_title;
	@InjectByName
	private DDTextView tv_brief;

	private int[] layoutIds = { R.layout.item_4_1, R.layout.item_4_2, R.layout.item_4_3 };

	private int cWidth;
	private int cHeight;
	private int picWidth;
	private int picHeight;

	public ItemView4(Context context, DDModule module, DDListConfig listConfig) {
		super(context, module, listConfig);
		int layoutID = layoutIds[0];
		// Only styles 0 to 2 select a layout; a negative or larger style keeps item_4_1.
		if (mListConfig.style >= 0 && mListConfig.style < layoutIds.length) {
			layoutID = layoutIds[mListConfig.style];
		}
		holder = DDUIApplication.getView(layoutID);
		Injection.initWithSuperclasses(this, holder);
		initView();
		item_root.init(mListConfig);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item_root.getLayoutParams();
		int mLeft = DDScreenUtils.to320(listConfig.itemMarginLeft);
		int mRight = DDScreenUtils.to320(listConfig.itemMarginRight);
		// Half of each scaled side margin goes on the row root.
		lp.setMargins(mLeft / 2, 0, mRight / 2, 0);
		item_root.setLayoutParams(lp);
		tv_title.init(listConfig.title);
		tv_title.setLines(listConfig.title.lineNum);
		tv_brief.init(listConfig.brief);
		tv_brief.setLines(listConfig.brief.lineNum);

		// Calculate ImageView size
		cWidth = (DDScreenUtils.WIDTH / mListConfig.eachLineCount) - DDScreenUtils.to320(listConfig.itemPaddingLeft) - DDScreenUtils.to320(listConfig.itemPaddingRight) - DDScreenUtils.to320(listConfig.itemMarginRight);
		picWidth = DDScreenUtils.WIDTH / mListConfig.eachLineCount;
		// With whScale 0.75 a 360-wide column gives picHeight 270.
		picHeight = (int) (picWidth * mListConfig.indexPic.whScale);
		// Scales the height to the content width in double arithmetic before truncating, keeping
		// the aspect ratio: 270 × 320 / 360 = 240.
		cHeight = (int) (picHeight * 1.0 * cWidth / picWidth);
	}

	@Override
	public void setData(int position, Object data) {
		super.setData(position, data);
		tv_title.setValue(mListItemBean.title, false);
		tv_brief.setValue(mListItemBean.brief, false);

		if (mListConfig.extend != null) {
			extends_layout.setVisibility(View.VISIBLE);
		}

		if (mListItemBean.indexPic != null) {
			// The picture spans the row at the scaled height.
			LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cHeight);
			indexpic_layout.setLayoutParams(picParams);
			// The image is requested at the full column size, picWidth by picHeight, while its
			// container is cHeight tall.
			String url = mListItemBean.indexPic.getImageUrl(picWidth, picHeight);
			DDImageLoader.loadImage(url, iv_indexpic, DDFirstFadeInDisplay.getDefaultListener());
		} else {
			DDImageLoader.loadImage("", iv_indexpic);
		}
	}

}
