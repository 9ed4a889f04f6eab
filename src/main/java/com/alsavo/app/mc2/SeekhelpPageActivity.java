/*
 * Shows a member's seekhelp timeline page. This is the signed-in member's own page when
 * IS_MINE_PAGE is true or missing; otherwise it is the page of the member given by MEMBER_ID.
 * onCreate wires a ListViewLayout with a HomePageAdapter and a header view, fills the header from
 * member/detail, and builds a bottom menu dialog that the MENU_MORE action-bar item toggles.
 * onLoadData pages seekhelp/timeline by start and count and shows the cached first page on an
 * early refresh. On a successful refresh it caches the response and updates the header's
 * related-to-me count. isMinePage and memberId are read first in onCreate because every later step
 * depends on them.
 */
package com.alsavo.app.mc2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.PageListDetailBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.activity.DDBaseActivity;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.view.RoundImageView;

import java.util.ArrayList;

public class SeekhelpPageActivity extends DDBaseActivity implements DataLoadListener<ListViewLayout> {
	private ListViewLayout homePageList;
	private View headerView;
	private ArrayList<PageListDetailBean> pageList;
	private Dialog menuDialog;
	private Button mypage_menu_relate;
	private View mypage_relate_divider;
	private Button mypage_menu_seekhelp;
	private Button mypage_menu_comment;
	private Button mypage_menu_joint;
	private Button mypage_menu_cancel;

	private RoundImageView mypage_header_image;
	private TextView mypage_header_name;
	private TextView mypage_header_brife;
	private RelativeLayout mypage_mine_layout;
	private TextView mypage_header_count;
	/**
	 * Chooses own page or another member's; it drives the memberId parameters, the cache key, the
	 * header click and the menu labels.
	 */
	private boolean isMinePage;
	/**
	 * Set only for another member's page; on one's own page it stays null and is never sent.
	 */
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to true, so an intent without this extra opens the signed-in member's own page.
		isMinePage = getIntent().getBooleanExtra(SeekhelpUtil.IS_MINE_PAGE, true);
		if (!isMinePage) {
			memberId = getIntent().getStringExtra(SeekhelpUtil.MEMBER_ID);
		}
		HomePageAdapter pageAdapter = new HomePageAdapter(mContext, null);
		homePageList = new ListViewLayout(mContext, null);
		homePageList.setListLoadCall(this);
		homePageList.setProgressBarColor(DDConfig.menu.mainColor.getColor());
		// Paging starts off; onSuccess turns it on only after a full page arrives.
		homePageList.getListView().setPullLoadEnable(false);
		homePageList.getListView().setAdapter(pageAdapter);

		// The header's count badge and member fields are looked up by initHeaderView, which must
		// run before onLoadData writes mypage_header_count.
		headerView = DDUIApplication.getView(R.layout.seekhelp2_page_item_header);
		homePageList.setHeaderView(headerView);

		initHeaderView();
		// menuDialog is created here, before onMenuClick or onDestroy can dereference it.
		initMenuDlg();
		setContentView(homePageList);
		homePageList.firstLoad();

	}

	@Override
	protected void initActionBar() {
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());

		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		// Clicks arrive in onMenuClick as MENU_MORE and toggle the menu dialog.
		actionBar.addMenu(SeekhelpUtil.MENU_MORE, getActionView(R.drawable.navbar_setting_selector));

	}

	private void initHeaderView() {
		mypage_header_image = headerView.findViewById(R.id.mypage_header_image);
		mypage_header_name = headerView.findViewById(R.id.mypage_header_name);
		mypage_header_brife = headerView.findViewById(R.id.mypage_header_brife);

		mypage_mine_layout = headerView.findViewById(R.id.mypage_mine_layout);
		mypage_header_count = headerView.findViewById(R.id.mypage_header_count);
		// The relate list is the signed-in member's, so only one's own page opens it.
		if (isMinePage) {
			mypage_mine_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, HomePageList.class));
				}
			});
		}
		loadHeaderData();
	}

	/**
	 * POSTs member/detail with the token, adding memberId only for another member's page. On
	 * success it loads the avatar at size 80, sets the name and clears the brief. Errors and
	 * failures are ignored, so the header keeps its layout defaults.
	 */
	private void loadHeaderData() {
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("member/detail");
		RequestParams params = new RequestParams();
		params.add("accessToken", DDUserSharePreference.getSp().getToken());
		if (!isMinePage) {
			params.add("memberId", memberId);
		}
		DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {

			@Override
			protected void onSuccess(DDUserBean t) {
				if (activityIsNULL()) {
					return;
				}
				if (t != null) {

					DDImageLoader.loadImage(t.avatar.getImageUrl(80), mypage_header_image);
					mypage_header_name.setText(t.memberName);
					mypage_header_brife.setText("");
				}
			}

			@Override
			public void onError(NetCode code) {

			}

			@Override
			protected void onFail(int code, String result) {

			}
		});
	}

	@Override
	public void onMenuClick(int itemId, View view) {
		super.onMenuClick(itemId, view);
		if (itemId == SeekhelpUtil.MENU_MORE) {
			// The same action-bar item both opens and closes the dialog.
			if (menuDialog.isShowing()) {
				menuDialog.dismiss();
			} else {
				menuDialog.show();
			}
		}

	}

	@Override
	public void onLoadData(final ListViewLayout listView, final boolean isRefresh) {
		final DataAdapter adapter = (DataAdapter) listView.getListView().getMyAdapter();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/timeline");
		RequestParams params = new RequestParams();
		// The token is optional here, so the timeline can be requested without a signed-in member.
		if (DDUserSharePreference.getSp().isLogin()) {
			params.add("accessToken", DDUserSharePreference.getSp().getToken());
		}
		if (!isMinePage) {
			params.add("memberId", memberId);
		}
		// The next page starts after the rows already shown. With 20 rows loaded, start is "20",
		// and a refresh always asks from 0.
		params.add("start", isRefresh ? "0" : String.valueOf(adapter.getCount()));
		params.add("count", String.valueOf(SeekhelpUtil.PAGE_COUNT));

		// The URL carries no parameters, so every page and every start value of one owner shares a
		// single cache key.
		final String url = builder.toString();
		// Cached per page: the signed-in member's own, or the other member's.
		final String cacheKey = url + (isMinePage ? DDUserSharePreference.getSp().getToken() : memberId);
		if (isRefresh) {
			// The progress indicator shows only for refreshes, not when loading further pages.
			listView.getListView().showRefreshProgress();
		}
		// On a refresh before network data has arrived, the cached response for this page is
		// shown at once, in place of the rows shown before. The request below is still sent and
		// replaces it.
		if (isRefresh && !listView.isNetWorkData()) {
			DDCacheBean db_cache = DDCacheUtils.readCache(db, cacheKey);
			if (db_cache != null) {
				// The related-to-me count comes from the cached response; zero hides the badge
				// with GONE, while the network path uses INVISIBLE, which keeps its space.
				int count = SeekhelpUtil.getRelateMe(db_cache.getData());
				if (count > 0) {
					mypage_header_count.setVisibility(View.VISIBLE);
					mypage_header_count.setText(String.valueOf(count));
				} else {
					mypage_header_count.setVisibility(View.GONE);
				}
				pageList = SeekhelpUtil.getPageList(db_cache.getData());
				// An empty or unparsable cached page leaves the rows already shown in place.
				if (pageList != null && pageList.size() > 0) {
					adapter.clearData();
					adapter.appendData(pageList);
					// The refresh time shown is when the cache entry was saved, not the current
					// time.
					listView.updateRefreshTime(db_cache.getSavetime());
					listView.showData(false);
				}
			}
		}

		DDHttp.POST(url, params, new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String response) {
				if (activityIsNULL()) {
					return;
				}
				try {
					ResultBean bean = new ResultBean(response);
					if (bean.code == NetCode.RESULT_OK.code) {
						resultData = bean.data;
						onSuccess(bean.code, bean.msg, resultData);
					} else {
						onFail(bean.code, bean.msg);
					}
				} catch (Exception e) {
					onError(NetCode.DATA_ERROR);
				}
			}

			@Override
			protected void onSuccess(int code, String msg, String result) {
				if (activityIsNULL()) {
					return;
				}
				// A null parse result skips everything below, so the list gets no showData call
				// and paging stays as it was.
				pageList = SeekhelpUtil.getPageList(result);
				if (pageList != null) {
					// An empty page on a load-more only shows a "no more data" toast, but an empty
					// refresh still clears the list and caches the response.
					if (!isRefresh && pageList.size() == 0) {
						DDToast.showToast(mContext, "没有更多数据");
					} else {
						if (isRefresh) {
							// 缓存数据
							int count = SeekhelpUtil.getRelateMe(result);
							if (count > 0) {
								mypage_header_count.setVisibility(View.VISIBLE);
								mypage_header_count.setText(String.valueOf(count));
							} else {
								mypage_header_count.setVisibility(View.INVISIBLE);
							}
							listView.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
							// Only refreshes are cached, so the cache always holds the first page
							// that the early-refresh path above shows.
							DDCacheUtils.saveCache(db, new DDCacheBean(cacheKey, result));
							// Clearing just before the append makes a refresh replace the rows,
							// while a load-more appends after them.
							adapter.clearData();
						}
						adapter.appendData(pageList);
					}
					listView.showData(true);
					// A page of PAGE_COUNT or more rows keeps pull-load on, and a shorter page,
					// such as 3 rows, turns it off, ending paging.
					listView.getListView().setPullLoadEnable(pageList.size() >= SeekhelpUtil.PAGE_COUNT);
				}

			}

			@Override
			public void onError(NetCode code) {
				if (activityIsNULL()) {
					return;
				}
				// Network errors become onFail, so they show a toast and the failure state.
				onFail(0, code.codeStr);
			}

			@Override
			protected void onFail(int code, String result) {
				if (activityIsNULL()) {
					return;
				}
				DDToast.showToast(mContext, result);
				listView.showFailure();
			}
		});

	}

	/**
	 * Builds a cancellable bottom dialog as wide as the screen. Both page kinds hide the relate
	 * item and its divider and differ only in the labels: "my posts, my comments, my likes" or
	 * "his posts, his comments, his likes". A tap anywhere on the dialog's root view dismisses it.
	 */
	private void initMenuDlg() {
		View menuRoot = getLayoutInflater().inflate(R.layout.seekhelp2_menu_mypage_mine, null);
		menuDialog = new Dialog(mContext, R.style.ButtomDialog);
		LinearLayout.LayoutParams dlgParams = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuDialog.setContentView(menuRoot, dlgParams);
		menuDialog.setCancelable(true);
		menuDialog.setCanceledOnTouchOutside(true);

		mypage_menu_relate = menuRoot.findViewById(R.id.mypage_menu_relate);
		mypage_relate_divider = menuRoot.findViewById(R.id.mypage_relate_divider);
		mypage_menu_seekhelp = menuRoot.findViewById(R.id.mypage_menu_seekhelp);
		mypage_menu_comment = menuRoot.findViewById(R.id.mypage_menu_comment);
		mypage_menu_joint = menuRoot.findViewById(R.id.mypage_menu_joint);
		mypage_menu_cancel = menuRoot.findViewById(R.id.mypage_menu_cancel);
		setMenuListener();
		if (isMinePage) {
			mypage_menu_relate.setVisibility(View.GONE);
			mypage_relate_divider.setVisibility(View.GONE);
			mypage_menu_seekhelp.setText("我的发帖");
			mypage_menu_comment.setText("我评论的");
			mypage_menu_joint.setText("我赞过的");
		} else {
			mypage_menu_relate.setVisibility(View.GONE);
			mypage_relate_divider.setVisibility(View.GONE);
			mypage_menu_seekhelp.setText("他的发帖");
			mypage_menu_comment.setText("他评论的");
			mypage_menu_joint.setText("他赞过的");
		}

		menuRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing before the activity is torn down keeps the dialog's window from outliving the
		// activity.
		menuDialog.dismiss();
		super.onDestroy();
	}

	private void setMenuListener() {
		mypage_menu_relate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mypage_menu_seekhelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mypage_menu_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mypage_menu_joint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// The cancel button closes the dialog, the same as tapping its root view.
		mypage_menu_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
			}
		});
	}

}
