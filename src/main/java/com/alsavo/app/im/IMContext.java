/*
 * Sets up the RongIM chat kit and keeps static caches of user and group display info for it.
 * initImKit registers location, user and group providers that read from those caches, then fetches
 * the member's group list, storing each group and requesting each group's detail to fill the user
 * cache. connectAndReceive connects with the stored IM token, fetching a new one from the server
 * when it is missing or rejected, and reports the outcome through one static ConnectListener. It
 * then installs a single receive listener that turns each incoming message into a broadcast.
 * Activities can also be registered so that finishAll closes them together.
 */
package com.alsavo.app.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.RequestCallBack;
import com.alsavo.app.im.model.DDIMGroupDetail;
import com.alsavo.app.im.model.DDIMGroupInfo;
import com.alsavo.app.im.model.DDIMUserInfo;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.http.data.ResultBean;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.GetGroupInfoProvider;
import io.rong.imkit.RongIM.GetUserInfoProvider;
import io.rong.imkit.RongIM.LocationProvider;
import io.rong.imlib.DDRonListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectCallback.ErrorCode;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Group;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMContext {

    /**
     * Action of the broadcast sent for each received message; its extras are "target", "from" and
     * "msg".
     */
    public static final String ACTION_RECEIVE_MESSAGE = "com.zenbefen.im.msg.receive";
    public static final String ACTION_GROUP_QUIT = "com.zenbefen.im.group.quit";

    public static final String TYPE_PRIVATE = "private";
    public static final String TYPE_GROUP = "group";

    public static final int REQUEST_GROUP = 1000;
    public static final int RESULT_GROUP_QUIT = 1001;

    /**
     * Cache keyed by user id, filled by addUserInfo and read by the user provider and the message
     * listener.
     */
    private static HashMap<String, UserInfo> userList;
    /**
     * Cache keyed by group id, filled by addGroupInfo and read by the group provider and the
     * message listener.
     */
    private static HashMap<String, Group> groupInfoList;
    private static ArrayList<Activity> activityList;

    /**
     * Endpoints under API_HOST; this class posts to the token, list and detail ones.
     */
    public static final String URL_IM_TOKEN = DDConstants.API_HOST + "group/getToken";
    public static final String URL_GROUP_LIST = DDConstants.API_HOST + "group/list";
    public static final String URL_GROUP_QUIT = DDConstants.API_HOST + "group/quit";
    public static final String URL_GROUP_JOIN = DDConstants.API_HOST + "group/join";
    public static final String URL_GROUP_DETAIL = DDConstants.API_HOST + "group/detail";

    /**
     * The providers are registered before the group-list request goes out, but the caches fill
     * only as the responses arrive, so a lookup made earlier returns null.
     */
    public static void initImKit(Context context, String appKey) {
        RongIM.init(context, appKey, R.drawable.ic_launcher);
        setLocationProvider();
        setUserInfoProvider();
        setGroupInfoProvider();
        initCurrentUserData();
    }

    /**
     * With no stored token it fetches one, and getRongToken calls back into this method after
     * saving it; a stored token goes straight to RongIM.connect, whose outcome arrives later
     * through the callback.
     */
    private static void connectIM() {

        String token = DDUserSharePreference.getSp().getIMToken();
        if (TextUtils.isEmpty(token)) {
            getRongToken();
        } else {
            try {
                RongIM.connect(token, new ConnectCallback() {

                    @Override
                    public void onSuccess(String userId) {
                        // 监听成功
                        DDRonListener.onChange(ConnectionStatus.CONNECTED);
                        // The listener is optional; with none set, a successful connection is only
                        // passed to DDRonListener.
                        if (connectListener != null) {
                            connectListener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        // Token 无效时清除并重新获取
                        if (TextUtils.equals(errorCode.name(), "TOKEN_INCORRECT")) {
                            DDUserSharePreference.getSp().clearIMToken();
                            getRongToken();
                        } else {
                            if (connectListener != null) {
                                connectListener.onFail(errorCode.getMessage());
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Both steps start at once: the receive listener is installed without waiting for the
     * connection, which completes asynchronously.
     */
    public static void connectAndReceive(Context context) {
        connectIM();
        receiveMessage(context);
    }

    /**
     * Returns false when the kit has no instance or reports any status other than CONNECTED.
     */
    public static boolean isConnected() {
        if (RongIM.getInstance() != null) {
            RongIM.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
            if (status == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single shared slot: setting a new listener replaces the old one, and null means connection
     * results go unreported.
     */
    private static ConnectListener connectListener;

    interface ConnectListener {
        public void onSuccess();

        public void onFail(String error);
    }

    public static void setConnectListener(ConnectListener connectListener) {
        IMContext.connectListener = connectListener;
    }

    public static ConnectListener getConnectListener() {
        return connectListener;
    }

    /**
     * Asks the server for an IM token using the stored member's id, name and avatar URL plus the
     * app id.
     */
    private static void getRongToken() {
        DDUserBean user = DDUserSharePreference.getSp().getUser();

        RequestParams params = new RequestParams();
        params.put("userId", user.memberId);
        params.put("userName", user.memberName);
        params.put("avatarUrl", user.avatar.url);
        params.put("app_id", DDConfig.appConfig.appInfo.id);

        DDHttp.POST(URL_IM_TOKEN, params, new RequestCallBack<String>() {

            @Override
            public void onResponse(String data) {
                try {
                    ResultBean bean = new ResultBean(data);
                    // Only a RESULT_OK response yields a token; its "token" field is saved before
                    // reconnecting so that connectIM finds it in preferences.
                    if (bean.code == NetCode.RESULT_OK.code) {
                        resultData = bean.data;
                        String imToken = DDJsonUtils.parseJsonBykey(resultData, "token");
                        DDUserSharePreference.getSp().saveIMToken(imToken);
                        connectIM();
                    } else {
                        // A non-OK response passes the server's message to the listener.
                        if (connectListener != null) {
                            connectListener.onFail(bean.msg);
                        }
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed is reported with the DATA_ERROR code
                    // string.
                    e.printStackTrace();
                    if (connectListener != null) {
                        connectListener.onFail(NetCode.DATA_ERROR.codeStr);
                    }
                }

            }
        });
    }

    // 提供群信息
    public static void setGroupInfoProvider() {
        // The map is created only if absent, so entries added before this call survive it.
        if (groupInfoList == null) {
            groupInfoList = new HashMap<String, Group>();
        }
        // The lookup reads the map at call time, so groups added later by addGroupInfo become
        // visible without registering again.
        GetGroupInfoProvider provider = new GetGroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                return groupInfoList.get(groupId);
            }
        };
        RongIM.setGetGroupInfoProvider(provider);
    }

    // 提供用户信息
    private static void setUserInfoProvider() {
        // As with groups, an existing cache is kept and the provider reads it lazily.
        if (userList == null) {
            userList = new HashMap<String, UserInfo>();
        }
        GetUserInfoProvider provider = new GetUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return userList.get(userId);
            }
        };
        RongIM.setGetUserInfoProvider(provider, false);
    }

    /**
     * Loads the member's groups with the saved access token; each group is cached, then one detail
     * request per group id fills in that group's users.
     */
    private static void initCurrentUserData() {
        String token = DDUserSharePreference.getSp().getToken();

        RequestParams params = new RequestParams();
        params.put("app_id", DDConfig.appConfig.appInfo.id);
        params.put("accessToken", token);
        DDHttp.POST(URL_GROUP_LIST, params, new ArrayRCB<DDIMGroupInfo>() {

            @Override
            public void onSuccess(ArrayList<DDIMGroupInfo> list) {
                // A null list is ignored, leaving both caches unchanged.
                if (list != null) {
                    addGroupInfo(list);
                    for (int i = 0; i < list.size(); i++) {
                        getUserList(list.get(i).id);
                    }
                }
            }
        });

    }

    /**
     * Fetches one group's detail and caches its users; any non-OK result is dropped without
     * notice.
     */
    private static void getUserList(String groupId) {
        RequestParams params = new RequestParams();
        params.put("groupId", groupId);
        DDHttp.POST(URL_GROUP_DETAIL, params, new RequestCallBack<String>() {

            @Override
            public void onResponse(String data) {
                ResultBean result = new ResultBean(data);
                if (result.code == NetCode.RESULT_OK.code) {
                    // parseGroupDetail always returns an object, so the check that matters here is
                    // on its user list.
                    DDIMGroupDetail groupDetail = parseGroupDetail(result.data);
                    if (groupDetail != null && groupDetail.getUserList() != null) {
                        addUserInfo(groupDetail.getUserList());
                    }
                }
            }
        });
    }

    // 导入UserInfo
    public static void addUserInfo(List<DDIMUserInfo> list) {
        // Keyed by user id: a user seen in several groups, or twice in one list, keeps the last
        // entry written.
        if (userList == null) {
            userList = new HashMap<String, UserInfo>();
        }
        for (int i = 0; i < list.size(); i++) {
            DDIMUserInfo info = list.get(i);
            UserInfo user = new UserInfo(info.userId, info.userName,
                    info.userAvatar.getImageUrl(80));
            userList.put(info.userId, user);
        }
    }

    // 导入GroupInfo
    public static void addGroupInfo(ArrayList<DDIMGroupInfo> list) {
        // Keyed by group id, so repeating the list request replaces entries rather than adding
        // duplicates.
        if (groupInfoList == null) {
            groupInfoList = new HashMap<String, Group>();
        }
        for (int i = 0; i < list.size(); i++) {
            DDIMGroupInfo info = list.get(i);
            Group rongGroup = new Group(info.id, info.groupName, info.avatar.getImageUrl(80));
            groupInfoList.put(info.id, rongGroup);
        }
    }

    /**
     * Pulls the "group_info" and "users" parts out of the response data and maps each with Gson;
     * the TypeToken carries the element type of the list, which a plain class literal cannot.
     */
    public static DDIMGroupDetail parseGroupDetail(String data) {
        DDIMGroupDetail detail = new DDIMGroupDetail();
        Gson gson = new GsonBuilder().create();
        detail.groupInfo = gson.fromJson(DDJsonUtils.parseJsonBykey(data, "group_info"),
                DDIMGroupInfo.class);
        detail.users = gson.fromJson(DDJsonUtils.parseJsonBykey(data, "users"),
                new TypeToken<List<DDIMUserInfo>>() {
                }.getType());
        return detail;
    }

    // 定位预处理
    private static void setLocationProvider() {
        // On a location request the kit's callback is stored before LocationActivity starts, so it
        // can be fetched through getLastLocationCallback; a newer request replaces the stored one.
        LocationProvider locationProvider = new LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback callback) {
                setLastLocationCallback(callback);
                context.startActivity(new Intent(context, LocationActivity.class));
            }
        };
        RongIM.setLocationProvider(locationProvider);
    }

    public static LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public static void setLastLocationCallback(LocationProvider.LocationCallback lastLocationCallback) {
        mLastLocationCallback = lastLocationCallback;
    }

    private static LocationProvider.LocationCallback mLastLocationCallback;

    /**
     * Set once a listener has been installed, so repeated connectAndReceive calls do not install
     * another.
     */
    private static boolean isReceiveMessageListenerSet = false;

    /**
     * 接受服务端发送过来的消息，并以广播形式发出
     */
    private static void receiveMessage(final Context mContext) {
        // When the kit has no instance yet, the flag stays false and a later call tries again.
        if (!isReceiveMessageListenerSet) {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().setReceiveMessageListener(
                        new RongIM.OnReceiveMessageListener() {

                            @Override
                            public void onReceived(Message message, int left) {// 以广播形式发出

                                if (message != null && !TextUtils.isEmpty(message.toString())) {// 消息有效
                                    // While the user cache is empty every message is skipped,
                                    // group messages included.
                                    if (userList != null && userList.size() > 0) {
                                        ConversationType type = message.getConversationType();
                                        String target = "";
                                        String from = message.getSenderUserId();
                                        // A sender or group not cached yet goes by its id.
                                        UserInfo fromUser = userList.get(from);
                                        String fromName = fromUser != null ? fromUser.getName() : from;

                                        // Group messages are labelled with the group name, private
                                        // ones with the sender's name; any other conversation type
                                        // gets an empty target. Example: an image from uncached
                                        // user u7 in cached group g1 named "Runners" gives target
                                        // "Runners", from "u7", msg "[图片]".
                                        if (type == ConversationType.GROUP) {
                                            Group group = groupInfoList.get(message.getTargetId());
                                            target = group != null ? group.getName() : message.getTargetId();
                                        } else if (type == ConversationType.PRIVATE) {
                                            target = fromName;
                                        }

                                        String content;
                                        // Only text messages carry their own text; images,
                                        // locations and voice get fixed labels (picture, location,
                                        // voice), and all other kinds get the generic message
                                        // label.
                                        if (message.getContent() instanceof TextMessage) {
                                            content = ((TextMessage)message.getContent()).getContent();
                                        } else if (message.getContent() instanceof ImageMessage) {
                                            content = "[图片]";
                                        } else if (message.getContent() instanceof LocationMessage) {
                                            content = "[位置]";
                                        } else if (message.getContent() instanceof VoiceMessage) {
                                            content = "[语音]";
                                        } else {
                                            content = "[消息]";
                                        }

                                        Intent in = new Intent();
                                        in.setAction(ACTION_RECEIVE_MESSAGE);
                                        in.putExtra("target", target);
                                        in.putExtra("from", fromName);
                                        in.putExtra("msg", content);
                                        // Sent on the context passed to the first successful
                                        // install, which this listener keeps for later messages.
                                        mContext.sendBroadcast(in);
                                    }
                                }
                            }
                        });

                isReceiveMessageListenerSet = true;

            } else {
                isReceiveMessageListenerSet = false;
            }
        }
    }

    /**
     * Activities are kept in registration order until finishAll runs.
     */
    public static void addActivity(Activity activity) {
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
        }
        activityList.add(activity);
    }

    /**
     * Finishes every registered activity, then drops the list so the next addActivity starts a new
     * one; with none registered it does nothing.
     */
    public static void finishAll() {
        if (activityList != null) {
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
            activityList = null;
        }
    }

}
