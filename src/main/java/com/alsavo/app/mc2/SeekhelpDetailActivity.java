/*
 * Shows one help-request post with its author header, its body of text and images, a praise toggle
 * and a comment list, and lets the user comment on, share or delete it. The post first arrives as
 * an intent extra; onLoadData then refreshes it from the local cache and the server and stores it
 * in mDetailBean, which the click handlers, menu and network calls all read. Most handlers do
 * nothing while mDetailBean is null, which happens after a failed load. Further comments come in
 * pages through loadMore, using the adapter's item count as the offset.
 */
package com.alsavo.app.mc2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestCallBack;
import com.alsavo.app.mc.R;
import com.alsavo.app.mc2.bean.SeekhelpCommentBean;
import com.alsavo.app.mc2.bean.SeekhelpDetailBean;
import com.alsavo.app.mc2.widget.SeekhelpCommentItem;
import com.alsavo.commons.bean.DDImage;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.control.DDController;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.activity.DDBaseActivity;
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
import com.alsavo.utils.DDUIUtils;

import java.util.ArrayList;

/**
 * Also acts as the list's DataLoadListener, so onLoadData is called for both refreshes and
 * load-more requests.
 */
public class SeekhelpDetailActivity extends DDBaseActivity implements DataLoadListener<ListViewLayout> {
	@InjectByName
	private ListViewLayout seekhelp_comment;
	/**
	 * Replaced by each successful load and set to null when a load fails; its is_joint flag
	 * decides whether a praise tap sends create or delete.
	 */
	private SeekhelpDetailBean mDetailBean;
	// Kept apart from mDetailBean, which a failed load clears, so a retry can still ask for it.
	private String mDetailId;
	@InjectByName
	private LinearLayout ll_btn_comment;
	@InjectByName
	private LinearLayout ll_btn_praise;
	private RoundImageView sk_detail_head;
	private TextView sk_detail_name, sk_detail_location, sk_detail_time;
	private LinearLayout ll_seekhelp_detail;
	@InjectByName
	private TextView sk_detail_praise;
	@InjectByName
	private EditText sk_input_editer;
	@InjectByName
	private LinearLayout sk_input_layout;
	@InjectByName
	private Button sk_input_send;
	private LinearLayout ll_seekhelp_praise;

	private TextView sk_praise_icon;
	private TextView sk_praise_count;
	private TextView sk_praise_add;
	/**
	 * Plays the "+1" effect on sk_praise_add for the header's local praise counter.
	 */
	private Animation addCount;

	private DataAdapter commentListAdapter;
	private View menuMore;
	private Dialog menuDialog;
	private Button sk_btn_delete;
	private Button sk_btn_share;

	/**
	 * Header row of the comment list, holding the author, the body and the praise counter views
	 * found in initHeaderView.
	 */
	private View detailHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekhelp2_detail);
		Injection.init(this);
		addCount = AnimationUtils.loadAnimation(mContext, R.anim.seekhelp2_praise_add_one);
		// The extra must hold a non-null bean, because the next line reads its id straight away.
		mDetailBean = (SeekhelpDetailBean) getIntent().getSerializableExtra(SeekhelpUtil.SEEKHELP_DATA);
		mDetailId = mDetailBean.id;
		actionBar.setTitle(mDetailBean.sectionName);
		seekhelp_comment.setListLoadCall(this);
		int appMainColor = DDConfig.menu.mainColor.getColor();
		seekhelp_comment.setProgressBarColor(appMainColor);
		seekhelp_comment.getListView().setPadding(0, DDScreenUtils.toDip(40));
		seekhelp_comment.getListView().setPullRefreshEnable(true);
		// The header is inflated and wired up before it is attached, so showHeaderData can later
		// fill its views.
		detailHeader = DDUIApplication.getView(R.layout.seekhelp2_detail_content);
		initHeaderView(detailHeader);
		seekhelp_comment.setHeaderView(detailHeader);
		commentListAdapter = new DataAdapter(new ViewHolderDelegate() {

			@Override
			public ViewHolder getItemView() {
				return new SeekhelpCommentItem(mContext);
			}
		});
		seekhelp_comment.getListView().setAdapter(commentListAdapter);
		seekhelp_comment.firstLoad();
		initMenuMore();
		setListener();
	}

	@Override
	protected void initActionBar() {
		// 设置actionbar的样式
		actionBar.setBackgroundColor(DDConfig.menu.mainColor.getColor());
		actionBar.setActionView(getActionView(R.drawable.navbar_back_selector));
		// Kept in a field so the menu id set here can be matched in onMenuClick.
		menuMore = getActionView(R.drawable.navbar_setting_selector);
		actionBar.addMenu(SeekhelpUtil.MENU_MORE, menuMore);
	}

	private void setListener() {
		ll_btn_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Praise taps are ignored until a post is loaded; logged-out users are sent to the
				// login screen instead.
				if (mDetailBean != null) {
					if (DDUserSharePreference.getSp().isLogin()) {
						// Toggles the praise: an existing praise is cancelled, otherwise one is
						// created. Each request updates is_joint only when it succeeds.
						if (mDetailBean.is_joint) {
							cancelPraise();
						} else {
							postPraise();
						}
					} else {
						DDToast.showToast(mContext, "请登录后再操作");
						DDController.goToLogin(mActivity);
					}
				}
			}
		});

		ll_btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDetailBean != null) {
					if (DDUserSharePreference.getSp().isLogin()) {
						// Shows the hidden input bar and focuses it; the focus listener below then
						// opens the soft keyboard.
						sk_input_layout.setVisibility(View.VISIBLE);
						sk_input_editer.requestFocus();
						sk_input_editer.requestFocusFromTouch();
					} else {
						DDToast.showToast(mContext, "请登录后再操作");
						DDController.goToLogin(mActivity);
					}
				}
			}
		});

		// Focus drives the keyboard: gaining focus shows it, and losing focus hides the keyboard
		// and the input bar through hideEditor.
		sk_input_editer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					DDUIUtils.showSoftkeyboard(v);
				} else {
					hideEditor(v);
				}
			}
		});
		// 点返回键需要隐藏的软键盘
		sk_input_editer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					hideEditor(v);
					// Returning true consumes the back key, so it closes the editor instead of
					// reaching the activity.
					flag = true;
				}
				return flag;
			}
		});

		sk_input_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = sk_input_editer.getText().toString();
				// An empty text never reaches postComment; only a toast is shown.
				if (TextUtils.isEmpty(content)) {
					DDToast.showToast(mContext, "请输入评论内容");
				} else {
					postComment(content);
				}
			}
		});

	}

	@Override
	public void onMenuClick(int mid, View v) {
		super.onMenuClick(mid, v);
		if (mid == SeekhelpUtil.MENU_MORE) {
			showMenuMore();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the praise icon from is_joint whenever the screen comes back to the front.
		if (mDetailBean != null) {
			if (mDetailBean.is_joint) {
				sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_press);
			} else {
				sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_normal);
			}
		}
	}

	private void initHeaderView(View header) {
		sk_detail_head = header.findViewById(R.id.sk_detail_head);
		sk_detail_name = header.findViewById(R.id.sk_detail_name);
		sk_detail_location = header.findViewById(R.id.sk_detail_location);
		sk_detail_time = header.findViewById(R.id.sk_detail_time);
		ll_seekhelp_detail = header.findViewById(R.id.ll_seekhelp_detail);
		ll_seekhelp_praise = header.findViewById(R.id.ll_seekhelp_praise);
		sk_praise_icon = header.findViewById(R.id.sk_praise_icon);
		sk_praise_count = header.findViewById(R.id.sk_praise_count);
		sk_praise_add = header.findViewById(R.id.sk_praise_add);
		// This counter is local only and sends no request. Each tap shows the "+1" view, and after
		// 1000 ms hides it and adds one to the number already shown.
		sk_praise_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sk_praise_add.setVisibility(View.VISIBLE);
				sk_praise_add.startAnimation(addCount);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sk_praise_add.setVisibility(View.GONE);
						// Reads the count back from the TextView, so the text must parse as an
						// integer; for example "7" becomes "8".
						int count = Integer.parseInt(sk_praise_count.getText().toString());
						sk_praise_count.setText(String.valueOf(count + 1));
					}
				}, 1000);
			}
		});
	}

	private void postPraise() {
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/joint/create");
		RequestParams params = new RequestParams();
		// The post id goes in the form body with the token, and jointType "main" marks a praise of
		// the post itself.
		params.put("contentId", mDetailBean.id);
		params.put("accessToken", token);
		params.put("jointType", "main");
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {

			@Override
			public void onResponse(String data) {
				// Raw responses are parsed by hand. A result code equal to RESULT_OK counts as
				// success, any other code goes to onFail with the server message, and an
				// unparsable body becomes a DATA_ERROR.
				try {
					ResultBean bean = new ResultBean(data);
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
			public void onError(NetCode netCode) {
				// Network and parse errors are routed into onFail with code 0, so every failure
				// ends in the same toast.
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				// The flag and the icon change together, so the next tap on the praise button
				// sends the cancel request.
				mDetailBean.is_joint = true;
				sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_press);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	private void cancelPraise() {
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/joint/delete");
		RequestParams params = new RequestParams();
		// Same fields and endpoint family as postPraise, but aimed at the delete endpoint.
		params.add("contentId", mDetailBean.id);
		params.add("accessToken", token);
		params.add("jointType", "main");
		DDHttp.POST(builder.toString(), params, new RequestCallBack<ResultBean>() {

			@Override
			public void onResponse(String data) {
				try {
					ResultBean bean = new ResultBean(data);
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
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				// Clears the flag so the next tap creates a praise again.
				mDetailBean.is_joint = false;
				sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_normal);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	private void postComment(String comment) {
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		builder.add("seekhelp/comment/create");
		RequestParams params = new RequestParams();
		params.put("contentId", mDetailBean.id);
		params.put("accessToken", token);
		// Sent as an empty string; no location is attached to the comment.
		params.put("location", "");
		params.put("commentType", "main");
		params.put("content", comment);
		DDHttp.POST(builder.toString(), params, new ObjectRCB<SeekhelpCommentBean>() {
			@Override
			protected void onSuccess(SeekhelpCommentBean data) {
				DDToast.showToast(mContext, "评论成功");
				sk_input_editer.clearFocus();
				sk_input_editer.setText("");
				sk_input_layout.setVisibility(View.GONE);
				// On success the editor is cleared and hidden, and the comment returned by the
				// server is appended locally instead of reloading the list.
				resetCommentList(data);
			}

			@Override
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	private void postDelete() {
		String token = DDUserSharePreference.getSp().getToken();
		DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
		// Id and token are path segments, e.g. seekhelp/delete/{id}/{token}, sent as a GET with no
		// body.
		builder.add("seekhelp/delete/");
		builder.add(mDetailBean.id);
		builder.add("/");
		builder.add(token);
		DDHttp.GET(builder.toString(), new RequestCallBack<ResultBean>() {
			@Override
			public void onResponse(String data) {
				try {
					ResultBean bean = new ResultBean(data);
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
			public void onError(NetCode netCode) {
				onFail(0, netCode.codeStr);
			}

			@Override
			protected void onSuccess(int code, String msg, String data) {
				DDToast.showToast(mContext, "删除成功");
				// Closes the screen once the server confirms, since the post no longer exists.
				finish();
			}

			@Override
			protected void onFail(int code, String msg) {
				DDToast.showToast(mContext, msg);
			}
		});
	}

	/**
	 * 回复成功后将数据放在下面
	 */
	private void resetCommentList(SeekhelpCommentBean data) {
		ArrayList<SeekhelpCommentBean> appList = new ArrayList<SeekhelpCommentBean>(1);
		appList.add(data);
		commentListAdapter.appendData(appList);
		// Scrolls to the position equal to the new item count, which is the end of the list.
		seekhelp_comment.getListView().smoothScrollToPosition(commentListAdapter.getCount());
	}

	private void initMenuMore() {
		View rootView = getLayoutInflater().inflate(R.layout.seekhelp2_menu_detail_share, null);
		// Built once and reused; showMenuMore only toggles it and decides whether the delete
		// button is visible.
		menuDialog = new Dialog(mContext, R.style.ButtomDialog);
		menuDialog.setCancelable(true);
		menuDialog.setCanceledOnTouchOutside(true);
		// Width is the full screen width, and the height wraps the menu's buttons.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DDScreenUtils.WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
		menuDialog.setContentView(rootView, params);
		// Tapping anywhere on the menu's root view outside the buttons closes it.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuDialog.dismiss();
			}
		});
		sk_btn_share = rootView.findViewById(R.id.sk_btn_share);
		sk_btn_delete = rootView.findViewById(R.id.sk_btn_delete);
		sk_btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DDUserSharePreference.getSp().isLogin()) {
					String content = "";
					int maxLength = 20;
					DDImage img = null;
					// With no loaded post or an empty body, nothing is shared, but the dialog
					// below still closes.
					if (mDetailBean != null && !mDetailBean.content.isEmpty()) {
						if (mDetailBean.getContentImg() != null && mDetailBean.getContentImg().size() > 0) {// 如果有图片分享图片,没有分享截取文字的前20个;
							// Only the first content image is shared; without one the image
							// argument becomes an empty string.
							img = mDetailBean.getContentImg().get(0);
						}
						// Removes the "<div" and "></div>" markup fragments before the text is
						// cut.
						content = mDetailBean.content.replaceAll("<div", "").replaceAll("></div>", "");
						// Caps the shared text at 20 characters: a 35-character body gives 20, an
						// 8-character body gives 8.
						maxLength = content.length() > maxLength ? maxLength : content.length();
						// The same cut text is passed twice, followed by the app's configured
						// share url.
						DDController.share(mActivity, content.substring(0, maxLength), content.substring(0, maxLength), DDConfig.appConfig.appInfo.shareUrl,
								img != null ? img.url : "", "");
					}
				} else {
					DDToast.showToast(mContext, "请登录后再操作");
					DDController.goToLogin(mActivity);
				}
				menuDialog.dismiss();
			}
		});
		sk_btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is sent and the dialog closes at once; the outcome arrives later as
				// a toast.
				postDelete();
				menuDialog.dismiss();
			}
		});
	}

	private void showMenuMore() {
		if (mDetailBean != null) {
			if (DDUserSharePreference.getSp().isLogin()) {
				// The delete button appears only when the logged-in member's name matches the
				// post's author, ignoring case.
				if (DDUserSharePreference.getSp().getUser().memberName.equalsIgnoreCase(mDetailBean.memberName)) {
					sk_btn_delete.setVisibility(View.VISIBLE);
				} else {
					sk_btn_delete.setVisibility(View.GONE);
				}
			}
			// Acts as a toggle: a second tap on the menu closes the open dialog.
			if (menuDialog.isShowing()) {
				menuDialog.dismiss();
			} else {
				menuDialog.show();
			}
		}
	}

	/**
	 * Rebuilds the body on every call; removeAllViews below keeps a repeated refresh from stacking
	 * duplicate views.
	 */
	private void showHeaderData(SeekhelpDetailBean data) {
		DDImage header = data.memberAvatar;
		// Asks for an 80-pixel avatar, or passes an empty url when the post has no avatar.
		DDImageLoader.loadImage(header == null ? "" : header.getImageUrl(80), sk_detail_head);
		sk_detail_name.setText(data.memberName);
		sk_detail_location.setText(data.location);
		sk_detail_time.setText(data.createTime);
		ll_seekhelp_detail.removeAllViews();
		String detail = data.content;
		ArrayList<DDImage> photos = data.getContentImg();
		// With images, the body is split into text pieces and IMAGE_MARK placeholders; without
		// any, the whole body becomes one TextView.
		if (photos != null && photos.size() > 0) {
			ArrayList<String> dataList = SeekhelpUtil.contentToArray(detail);
			LinearLayout.LayoutParams contentPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int imgIndex = 0;// 用于去除list中content的html代码后图片和URL不对应的问题
			// i walks every piece, while imgIndex counts only the placeholders. For pieces [text,
			// MARK, text, MARK], photos 0 and 1 go to positions 1 and 3.
			for (int i = 0; i < dataList.size(); i++) {
				String strContent = dataList.get(i);
				if (TextUtils.equals(strContent, SeekhelpUtil.IMAGE_MARK)) {
					DDImage photo = photos.get(imgIndex);
					ImageView view = new ImageView(mContext);
					LinearLayout.LayoutParams imgPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					imgPara.topMargin = DDScreenUtils.toDip(10);
					view.setTag("pic" + i);
					// Known dimensions keep the aspect ratio at full screen width.
					if (photo.width > 0 && photo.height > 0) {
						imgPara.width = DDScreenUtils.WIDTH;
						// Multiplying before dividing keeps integer precision: with a width of
						// 1080 and an 800x600 photo, the height is 1080*600/800 = 810.
						imgPara.height = DDScreenUtils.WIDTH * photo.height / photo.width;
					} else {
						imgPara.width = DDScreenUtils.WIDTH;
						// Unknown dimensions fall back to half the width, e.g. 1080 gives 540.
						imgPara.height = (int) (imgPara.width * 0.5);
					}
					// The image is requested at the exact size of its slot.
					DDImageLoader.loadImage(photo.getImageUrl(imgPara.width, imgPara.height), view, DDFirstFadeInDisplay.getDefaultListener());
					imgIndex++;
					ll_seekhelp_detail.addView(view, imgPara);
				} else {
					TextView contentView = new TextView(mContext);
					contentView.setText(strContent);
					ll_seekhelp_detail.addView(contentView, contentPara);
				}
			}
		} else {
			TextView contentView = new TextView(mContext);
			contentView.setText(detail);
			LinearLayout.LayoutParams contentPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_seekhelp_detail.addView(contentView, contentPara);
		}
	}

	private void initPraiseData() {
	}

	@Override
	public void onLoadData(final ListViewLayout listView, boolean isRefresh) {
		DDUrlBuilder dduBuilder = new DDUrlBuilder(DDConstants.API_HOST);
		dduBuilder.add("seekhelp/");
		dduBuilder.add(DDConfig.appConfig.appInfo.id);
		dduBuilder.add("?");
		// The token is added only when logged in; the post id is always added.
		if (DDUserSharePreference.getSp().isLogin()) {
			dduBuilder.add("accessToken", DDUserSharePreference.getSp().getToken());
		}
		dduBuilder.add("id", mDetailId);
		final String url = dduBuilder.toString();

		// A refresh reloads the whole post with its first comments, while a load-more only fetches
		// further comments.
		if (isRefresh) {
			listView.getListView().showRefreshProgress();
			// Cached data, keyed by the same url, is shown first, and the network request below
			// then replaces it.
			DDCacheBean cacheBean = DDCacheUtils.readCache(db, url);
			if (cacheBean != null) {
				// The cache holds the whole response, so the bean is taken from its "data" key.
				String cacheData = DDJsonUtils.parseJsonBykey(cacheBean.getData(), "data");
				mDetailBean = DDJsonUtils.parseBean(cacheData, SeekhelpDetailBean.class);
				// A cached entry without a comment list is skipped, leaving only the network
				// result to fill the screen.
				if (mDetailBean != null && mDetailBean.getCommentList() != null) {
					showHeaderData(mDetailBean);
					if (mDetailBean.is_joint) {
						sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_press);
					} else {
						sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_normal);
					}
					commentListAdapter.clearData();
					commentListAdapter.appendData(mDetailBean.getCommentList());
					// Shows the cache's save time as the refresh time, not the current time.
					seekhelp_comment.updateRefreshTime(cacheBean.getSavetime());
					seekhelp_comment.showData(false);
				}
			}

			DDHttp.GET(url, new ObjectRCB<SeekhelpDetailBean>() {
				@Override
				protected void onSuccess(SeekhelpDetailBean detail) {
					// Each callback returns early when activityIsNULL() reports true, so no view
					// or field is touched after that point.
					if (activityIsNULL()) {
						return;
					}
					if (detail != null) {
						mDetailBean = detail;
						showHeaderData(detail);
						// Saves the response under the same url the cache branch above reads from.
						DDCacheUtils.saveCache(db, new DDCacheBean(url, getData()));
						seekhelp_comment.updateRefreshTime(String.valueOf(System.currentTimeMillis()));
						if (detail.is_joint) {
							sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_press);
						} else {
							sk_detail_praise.setBackgroundResource(R.drawable.seekhelp2_icon_praise_normal);
						}
						commentListAdapter.clearData();
						commentListAdapter.appendData(detail.getCommentList());
						seekhelp_comment.showData(true);
					} else {
						// A null body leaves mDetailBean empty, so the praise, comment and menu
						// handlers do nothing after it.
						mDetailBean = null;
					}
					// Turns pull-to-refresh off after any successful response, even though
					// onCreate turned it on.
					seekhelp_comment.getListView().setPullRefreshEnable(false);
				}

				@Override
				public void onError(NetCode netCode) {
					if (activityIsNULL()) {
						return;
					}
					// A failed load drops the bean, which also disables the actions that read it;
					// mDetailId still holds the id for a retry.
					mDetailBean = null;
					listView.showFailure();
				}

				@Override
				protected void onFail(int code, String msg) {
					if (activityIsNULL()) {
						return;
					}
					DDToast.showToast(mContext, msg);
					mDetailBean = null;
					listView.showFailure();
				}
			});
		} else {
			// Uses the number of comments already in the adapter as the offset, so 10 shown
			// comments give start=10.
			loadMore(commentListAdapter.getCount());
		}
	}

	private void loadMore(int start) {
		DDUrlBuilder ddUrlBuilder = new DDUrlBuilder(DDConstants.API_HOST);
		ddUrlBuilder.add("seekhelp/");
		ddUrlBuilder.add(mDetailId);
		// Builds seekhelp/{id}/comment?start=...&count=..., using mDetailId because mDetailBean
		// may be null after a failure.
		ddUrlBuilder.add("/comment?");
		ddUrlBuilder.add("start", String.valueOf(start));
		ddUrlBuilder.add("count", SeekhelpUtil.PAGE_COUNT);
		DDHttp.GET(ddUrlBuilder.toString(), new ArrayRCB<SeekhelpCommentBean>() {
			@Override
			public void onSuccess(ArrayList<SeekhelpCommentBean> beans) {
				if (activityIsNULL())
					return;
				if (beans == null)
					return;
				// An empty page shows a toast and appends nothing; a null list returns before
				// paging is touched.
				if (beans.size() == 0) {
					DDToast.showToast(mContext, "没有更多评论");
				} else {
					commentListAdapter.appendData(beans);
				}
				// Load-more stays on only while pages come back full; a short page means the end
				// was reached.
				seekhelp_comment.getListView().setPullLoadEnable(beans.size() >= SeekhelpUtil.PAGE_COUNT);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the activity is destroyed, so its window does not outlive
		// the activity.
		menuDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Shared by the back key and by focus loss, and hides the keyboard, the focus and the input
	 * bar together.
	 */
	private void hideEditor(View v) {
		DDUIUtils.hideSoftKeyboard(v);
		sk_input_editer.clearFocus();
		sk_input_layout.setVisibility(View.GONE);
	}
}
