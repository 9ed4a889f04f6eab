/*
 * Lets the user pick one section for the app's configured sortId and hands the choice back to the
 * activity that started it. loadSectionList fills the adapter from the database cache under
 * CACHE_SECTION_LIST plus sortId. Only when that yields nothing does it fetch
 * seekhelp/section/list/<sortId> and store the result under the same key. The first list shown
 * preselects its first section, and row taps go through chooseChange, which keeps the beans'
 * isChoose flags on the one chosen id. The complete menu item puts sectionId and sectionName on
 * the launching intent, returns it with RESULT_OK and finishes.
 */
package com.alsavo.app.mc2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.app.mc2.widget.SeekhelpSectionItem;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SeekhelpChooseSection extends DDBaseActivity {
	static final private int MENU_COMPLETE = 1000;
	private ListView listView;
	/**
	 * Set once a list has been shown, so the default choice of the first section is applied only
	 * once.
	 */
	private boolean isSectionListLoad = false;
	/**
	 * Current choice, returned by onMenuClick; it stays null until a list has loaded.
	 */
	private String sectionId;
	private String sectionName;
	private TextView btnComplete;
	private DataAdapter sectionAdapter;
	/**
	 * The beans whose isChoose flags chooseChange rewrites; item clicks index into it by row
	 * position.
	 */
	private ArrayList<SeekhelpSectionBean> sectionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listView = new ListView(mContext);
		sectionAdapter = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return new SeekhelpSectionItem(mContext);
			}
		});

		listView.setAdapter(sectionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes sectionList, which relies on the adapter showing that
				// list in the same order.
				sectionId = sectionList.get(position).id;
				sectionName = sectionList.get(position).name;
				chooseChange(sectionId);
				// Redraws the rows so they reflect the isChoose flags chooseChange just rewrote.
				sectionAdapter.notifyDataSetChanged();
			}

		});
		setContentView(listView);
		loadSectionList();
	}

	/**
	 * Walks the whole list, marking the bean whose id matches and clearing the rest; with ids "a"
	 * and "b" and index "b", a is cleared, b is marked and sectionName becomes b's name. If ids
	 * repeat, every match is marked and the last one sets the id and name.
	 */
	private void chooseChange(String index) {

		for (int i = 0; i < sectionList.size(); i++) {

			SeekhelpSectionBean section = sectionList.get(i);
			if (TextUtils.equals(section.id, index)) {
				sectionList.get(i).isChoose = true;
				sectionId = section.id;
				sectionName = section.name;
			} else {
				sectionList.get(i).isChoose = false;
			}
		}
	}

	private void loadSectionList() {
		String sortId = DDConfig.appConfig.appInfo.sortId;
		// One cache entry per sortId; sortId "7" reads the key CACHE_SECTION_LIST followed by "7".
		String cacheKey = SeekhelpUtil.CACHE_SECTION_LIST + sortId;
		DDCacheBean db_cache = DDCacheUtils.readCache(db, cacheKey);
		if (db_cache != null) {
			Type type = new TypeToken<ArrayList<SeekhelpSectionBean>>() {
			}.getType();
			sectionList = DDJsonUtils.getGson().fromJson(db_cache.getData(), type);
			// A null or empty cached list falls through to the network request below.
			if (sectionList != null && sectionList.size() > 0) {
				sectionAdapter.appendData(sectionList);
				if (!isSectionListLoad) {
					chooseChange(sectionList.get(0).id);
					isSectionListLoad = true;
				}
				// A usable cached list ends the method, so the network is not asked again while
				// the cache holds a list.
				return;
			}
		}

		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/section/list/");
		builder.add(sortId);
		DDHttp.GET(builder.toString(), new ArrayRCB<SeekhelpSectionBean>() {

			@Override
			public void onSuccess(ArrayList<SeekhelpSectionBean> t) {
				if (activityIsNULL()) {
					return;
				}
				// A null or empty response leaves the list and the cache untouched.
				if (t != null && t.size() > 0) {
					sectionList = t;
					String sortId = DDConfig.appConfig.appInfo.sortId;
					String cacheKey = SeekhelpUtil.CACHE_SECTION_LIST + sortId;
					// Stored under the same key the cache read above uses, so the next open parses
					// this response instead of fetching.
					DDCacheBean db_cache = new DDCacheBean(cacheKey, resultData);
					DDCacheUtils.saveCache(db, db_cache);
					sectionAdapter.appendData(sectionList);
					if (!isSectionListLoad) {
						chooseChange(sectionList.get(0).id);
						isSectionListLoad = true;
					}
				}
			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				// Network errors become onFail, so the user sees the error's code string as a
				// toast.
				onFail(0, code.codeStr);
			}

			@Override
			protected void onFail(int code, String result) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(mContext, result);
			}
		});

	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("选择版块");
		btnComplete = new TextView(mContext);
		btnComplete.setText("完成");
		btnComplete.setTextColor(Color.WHITE);
		btnComplete.setPadding(0, DDScreenUtils.toDip(10), DDScreenUtils.toDip(10), DDScreenUtils.toDip(10));
		// Clicks on this view arrive in onMenuClick with MENU_COMPLETE.
		actionBar.addCustomerMenu(MENU_COMPLETE, btnComplete);
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));

	}

	@Override
	public void onMenuClick(int id, View view) {
		super.onMenuClick(id, view);
		if (id == MENU_COMPLETE) {
			// The launching intent is reused as the result, carrying the chosen id and name back
			// to the caller.
			Intent data = getIntent();
			data.putExtra(SeekhelpUtil.SECTION_ID, sectionId);
			data.putExtra(SeekhelpUtil.SECTION_NAME, sectionName);
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
