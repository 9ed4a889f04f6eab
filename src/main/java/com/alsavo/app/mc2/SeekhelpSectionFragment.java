/*
 * Shows one help-seeking section as a pull-to-refresh list. The list header carries the section's
 * background, avatar, name and counts, and two tabs switch between newest replies and newest
 * topics. onCreateView injects the views, builds an adapter for each tab, wires the header and a
 * section drop-down menu, then calls firstLoad. onLoadData builds the request from the tab flag
 * and, on the first refresh, shows cached rows before the network reply arrives; each reply is
 * kept in mListBean. The menu and the publish button do nothing until mListBean is set, and
 * onKeyBack lets a caller have Back close the open menu first.
 */
package com.alsavo.app.mc2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.bean.SeekhelpListBean;
import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.app.mc2.widget.SeekhelpItem;
import com.alsavo.app.mc2.widget.SeekhelpSectionItem;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.activity.DDBaseSimpleFragment;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.DataLoadListener;
import com.alsavo.ui.listview.ListViewLayout;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.RoundImageView;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SeekhelpSectionFragment extends DDBaseSimpleFragment implements
		DataLoadListener<ListViewLayout> {
	/**
	 * Fields marked InjectByName are filled by Injection.init(this, root) in onCreateView, so they
	 * can be used only after that call.
	 */
	@InjectByName
	private LinearLayout ll_main_public, ll_main_section;
	@InjectByName
	private TextView section_triangle;
	@InjectByName
	private ListViewLayout seekhelp_list;
	@InjectByName
	private LinearLayout section_layout;
	@InjectByName
	private ListView section_list;
	@InjectByName
	private View section_shadow;

	/**
	 * Item clicks index into this list by position, so it must hold the same entries in the same
	 * order as sectionAdapter, which is filled from it in initMenu.
	 */
	private ArrayList<SeekhelpSectionBean> sectionList;
	private View headerView;
	private RoundImageView sk_header_image;
	private TextView sk_header_name, sk_header_member_count,
			sk_header_topic_count;
	private RadioButton sk_header_new_reply, sk_header_new_topic;
	private ImageView sk_main_header_bg;

	private DataAdapter newReplyAdapter;
	private DataAdapter newTopicAdapter;
	private SeekhelpDetailBean cacheBean;
	private DataAdapter sectionAdapter;
	private View cacheView;
	/**
	 * isReplyList picks the endpoint in onLoadData. isSectionListInit becomes true only when the
	 * section-list cache was found, and the menu opens only when it is true.
	 */
	private boolean isReplyList = true, isSectionListInit = false;
	private SeekhelpSectionBean mSection;
	private Animation sectionShow, sectionHide;
	/**
	 * Last list response, from cache or network; it stays null until a load succeeds.
	 */
	private SeekhelpListBean mListBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The section must arrive in the arguments under SECTION_DATA, because its id goes into
		// every request URL and its sort_id into the section-list cache key.
		mSection = (SeekhelpSectionBean) getArguments().getSerializable(
				SeekhelpUtil.SECTION_DATA);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = DDUIApplication.getView(R.layout.seekhelp2_main);
		Injection.init(this, root);
		// Each tab keeps its own adapter, so rows already loaded survive a tab switch and are only
		// re-requested when that adapter is empty.
		newReplyAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpItem(getActivity(), operationListener);
			}
		});
		newTopicAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpItem(getActivity(), operationListener);
			}
		});
		sectionShow = AnimationUtils.loadAnimation(mContext,
				R.anim.seekhelp2_section_menushow);
		sectionHide = AnimationUtils.loadAnimation(mContext,
				R.anim.seekhelp2_section_menuhide);

		seekhelp_list.setListLoadCall(this);
		seekhelp_list.setProgressBarColor(DDConfig.menu.mainColor.getColor());
		seekhelp_list.getListView().setAdapter(newReplyAdapter);
		// Paging starts off; onLoadData turns it on only after a network reply brings a full page.
		seekhelp_list.getListView().setPullLoadEnable(false);
		seekhelp_list.getListView().setPadding(0, DDScreenUtils.toDip(40));

		headerView = DDUIApplication.getView(R.layout.seekhelp2_main_header);
		seekhelp_list.setHeaderView(headerView);
		seekhelp_list.getListView().setAdapter(newReplyAdapter);
		initHeader();
		initMenu();
		// Runs after initHeader and initMenu, because load results write into the header views and
		// set the state the menu checks.
		seekhelp_list.firstLoad();

		return root;
	}

	private void initMenu() {
		sectionAdapter = new DataAdapter(new ViewHolderDelegate() {
			@Override
			public ViewHolder getItemView() {
				return new SeekhelpSectionItem(mContext);
			}
		});
		section_shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sectionListHide();
			}
		});
		// With no cached list under this key the menu can never open on this page, since
		// isSectionListInit stays false.
		DDCacheBean cache = DDCacheUtils.readCache(db,
				SeekhelpUtil.CACHE_SECTION_LIST + mSection.sort_id);
		if (cache != null) {
			Type listType = new TypeToken<ArrayList<SeekhelpSectionBean>>() {
			}.getType();
			sectionList = DDJsonUtils.getGson().fromJson(cache.getData(),
					listType);
			sectionAdapter.appendData(sectionList);
			isSectionListInit = true;
		} else {
			isSectionListInit = false;
		}
		section_list.setAdapter(sectionAdapter);
		section_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu is hidden before the switch, and the chosen entry goes to the host
				// activity, which the cast requires to be a SeekhelpSectionActivity.
				sectionListHide();
				((SeekhelpSectionActivity) getActivity())
						.switchSection(sectionList.get(position));
			}
		});
		ll_main_section.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListBean != null && isSectionListInit) {
					if (section_layout.isShown()) {
						sectionListHide();
					} else {
						sectionListShow();
					}
				}
			}
		});
		ll_main_public.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListBean == null)
					return;
				// Logged-out users get a toast asking them to log in and are sent to login.
				// Logged-in users open the publish screen with the section name, and its result
				// comes back through onActivityResult.
				if (DDUserSharePreference.getSp().isLogin()) {
					Intent intent = new Intent(mActivity,
							SeekhelpPublishActivity.class);
					intent.putExtra(SeekhelpUtil.SECTION_NAME, mListBean.name);
					startActivityForResult(intent, SeekhelpUtil.INTENT_PUBLISH);
				} else {
					DDToast.showToast(mContext, "请登录后再操作");
					DDController.goToLogin(mActivity);
				}
			}
		});
	}

	private void initHeader() {
		// Both colors are resolved once and captured by the two tab listeners below.
		final int textNor = mContext.getResources().getColor(
				R.color.seekhelp2_header_btn_normal), textSel = mContext
				.getResources().getColor(R.color.seekhelp2_header_btn_select);
		sk_main_header_bg = headerView
				.findViewById(R.id.sk_main_header_bg);
		sk_header_image = headerView
				.findViewById(R.id.sk_header_image);
		sk_header_name = headerView.findViewById(R.id.sk_header_name);
		sk_header_member_count = headerView
				.findViewById(R.id.sk_header_member_count);
		sk_header_topic_count = headerView
				.findViewById(R.id.sk_header_topic_count);
		sk_header_new_reply = headerView
				.findViewById(R.id.sk_header_new_reply);
		sk_header_new_topic = headerView
				.findViewById(R.id.sk_header_new_topic);
		sk_header_new_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sk_header_new_reply.setSelected(true);
				sk_header_new_topic.setSelected(false);
				sk_header_new_reply.setTextColor(textSel);
				sk_header_new_topic.setTextColor(textNor);
				DDToast.showToast(mContext, "最新回复");
				isReplyList = true;
				// The flag is set before the refresh, so onLoadData asks the newest-reply
				// endpoint; a tab that already has rows is shown without a new request.
				if (newReplyAdapter.isEmpty()) {
					seekhelp_list.onRefresh();
				}
				seekhelp_list.getListView().setAdapter(newReplyAdapter);
			}
		});
		sk_header_new_topic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sk_header_new_reply.setSelected(false);
				sk_header_new_topic.setSelected(true);
				sk_header_new_reply.setTextColor(textNor);
				sk_header_new_topic.setTextColor(textSel);
				DDToast.showToast(mContext, "最新话题");
				isReplyList = false;
				if (newTopicAdapter.isEmpty()) {
					seekhelp_list.onRefresh();
				}
				seekhelp_list.getListView().setAdapter(newTopicAdapter);
			}
		});
	}

	/**
	 * 显示头部view，有数据时才显示
	 * 
	 * @param sectionDetail
	 */
	private void showHeader(SeekhelpListBean sectionDetail) {
		// 背景
		String headerBgUrl = sectionDetail.background.getImageUrl(600, 200);
		// The background is requested at 600 by 200 and the avatar at 100, fading in only the
		// background.
		DDImageLoader.loadImage(headerBgUrl, sk_main_header_bg,
				DDFirstFadeInDisplay.getDefaultListener());
		String headerUrl = sectionDetail.avatar.getImageUrl(100);
		DDImageLoader.loadImage(headerUrl, sk_header_image);
		sk_header_name.setText(sectionDetail.name);
		// Counts are appended directly after the member and topic labels.
		sk_header_member_count.setText("成员"
				+ sectionDetail.memberTotal);
		sk_header_topic_count.setText("话题"
				+ sectionDetail.seekhelpTotal);
	}

	@Override
	public void onLoadData(final ListViewLayout listView,
			final boolean isRefresh) {
		// The adapter is whichever one the list currently shows, so results land in the visible
		// tab.
		final DataAdapter adapter = (DataAdapter) listView.getListView()
				.getMyAdapter();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/");
		builder.add(DDConfig.appConfig.appInfo.id);
		// The newest-reply tab (isReplyList) asks "/latest_comment", the newest-topic tab
		// "/seekhelp".
		if (isReplyList) {
			builder.add("/latest_comment");
		} else {
			builder.add("/seekhelp");
		}
		builder.add("?section_id=" + mSection.id);
		// A refresh starts at 0, while loading more starts at the current row count; with 20 rows
		// shown, the next page asks start=20.
		builder.add("start", isRefresh ? "0" : adapter.getCount());
		builder.add("count", SeekhelpUtil.PAGE_COUNT);
		final String url = builder.toString();
		if (isRefresh) listView.getListView().showRefreshProgress();
		// On a refresh before any network data, rows cached under this same URL are shown, taken
		// from the stored response's "data" field. They replace the rows only when non-empty, and
		// the network request below still runs.
		if (isRefresh && !listView.isNetWorkData()) {
			DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
			if (cacheBean != null) {
				String cacheData = DDJsonUtils.parseJsonBykey(
						cacheBean.getData(), "data");
				mListBean = DDJsonUtils.parseBean(cacheData, SeekhelpListBean.class);
				ArrayList<SeekhelpDetailBean> tempList = mListBean.getList();
				if (tempList != null && tempList.size() > 0) {
					adapter.clearData();
					adapter.appendData(tempList);
					showHeader(mListBean);
					listView.updateRefreshTime(cacheBean.getSavetime());
					listView.showData(false);
				}
			}
		}
		DDHttp.GET(url, new ObjectRCB<SeekhelpListBean>() {
			@Override
			public void onSuccess(SeekhelpListBean bean) {
				// The reply is dropped when the activity is gone or the bean is null, leaving the
				// list as it was.
				if(activityIsNULL() || bean == null){
					return;
				}
				mListBean = bean;
				final ArrayList<SeekhelpDetailBean> tempList = bean.getList();
				// A refresh always replaces the rows, even with an empty page; loading more with
				// an empty page only shows a no-more-data toast.
				if (isRefresh || tempList.size() != 0) {
					if (isRefresh) {
						listView.updateRefreshTime(String
								.valueOf(System.currentTimeMillis()));
						// The reply is saved under the request URL, the same key the cache read
						// above uses, and the refresh time is stamped in milliseconds.
						DDCacheUtils.saveCache(db, new DDCacheBean(url,
								getData()));
						showHeader(bean);
						adapter.clearData();
					}
					adapter.appendData(bean.getList());
				} else {
					DDToast.showToast(mContext, "没有更多数据");
				}

				listView.showData(true);

				// Paging stays on only for a full page: with PAGE_COUNT 20, a page of 12 rows
				// turns it off.
				listView.getListView().setPullLoadEnable(
						tempList.size() >= SeekhelpUtil.PAGE_COUNT);
			}

			@Override
			public void onError(NetCode netCode) {
				if(activityIsNULL()) {
					return;
				}
				// Network errors show the failure state; server failures below also toast the
				// server's message.
				listView.showFailure();
			}

			protected void onFail(int code, String msg) {
				if(activityIsNULL()) {
					return;
				}
				DDToast.showToast(mContext, msg);
				listView.showFailure();
			}
		});
	}

	/** A post published from this page shows at once: the tab on show loads again. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful publish refreshes, reloading whichever tab is showing.
		if (requestCode == SeekhelpUtil.INTENT_PUBLISH && resultCode == Activity.RESULT_OK) {
			seekhelp_list.onRefresh();
		}
	}

	private View.OnClickListener operationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private void postComment(String fcmt, String tcmt) {
	}

	/**
	 * Back is consumed only on ACTION_DOWN while the menu is shown; otherwise false is returned so
	 * the caller handles it.
	 */
	public boolean onKeyBack(final KeyEvent event) {
		boolean isConsume = false;
		if (section_layout.isShown()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				sectionListHide();
				isConsume = true;
			}
		}
		return isConsume;
	}

	private void sectionListShow() {
		// The shadow appears with the menu, and tapping it hides the menu again.
		section_shadow.setVisibility(View.VISIBLE);
		section_layout.startAnimation(sectionShow);
		section_layout.setVisibility(View.VISIBLE);
	}

	private void sectionListHide() {
		// The hide animation starts before the view goes GONE.
		section_layout.startAnimation(sectionHide);
		section_layout.setVisibility(View.GONE);
		section_shadow.setVisibility(View.GONE);
	}

}
