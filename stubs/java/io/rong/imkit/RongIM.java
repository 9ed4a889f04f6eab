package io.rong.imkit;

import android.content.Context;

import com.alsavo.stub.ApiServer;

import io.rong.imlib.DDRonListener;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.Group;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.UserInfo;
import io.rong.message.LocationMessage;

/**
 * STAND-IN for the IM kit, which can't be had from a registry: the members that the app calls.
 * It keeps what the app registers, accepts the tokens that the API stand-in issues for the app key
 * given to init, and asks the app's providers as the kit would. receive() stands for the IM server
 * delivering a message.
 */
public class RongIM {

    private static RongIM instance;

    private static String appKey;

    private static GetUserInfoProvider userInfoProvider;

    private static GetGroupInfoProvider groupInfoProvider;

    private static LocationProvider locationProvider;

    private OnReceiveMessageListener receiveMessageListener;

    public interface ConnectionStatusListener extends RongIMClient.ConnectionStatusListener {
    }

    public interface GetUserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GetGroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    public interface OnReceiveMessageListener {
        void onReceived(Message message, int left);
    }

    /** Once a process; a later call only changes the app key. */
    public static void init(Context context, String appKey, int notificationIcon) {
        RongIM.appKey = appKey;
        if (instance == null) {
            instance = new RongIM();
        }
    }

    /** Null before init. */
    public static RongIM getInstance() {
        return instance;
    }

    /** A token is "userId.signature", as the API stand-in's group/getToken issues it. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        String userId = token.substring(0, Math.max(0, token.lastIndexOf('.')));
        if (token.equals(ApiServer.imToken(appKey, userId))) {
            callback.onSuccess(userId);
        } else {
            callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
        }
    }

    /**
     * isCacheUserInfo is ignored here, so every getUserInfo call asks the provider; the real kit
     * caches user info when it is true.
     */
    public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setGetGroupInfoProvider(GetGroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return DDRonListener.getStatus();
    }

    public void setReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /** The IM server delivering a message. */
    public void receive(Message message) {
        receiveMessageListener.onReceived(message, 0);
    }

    /** What the kit shows for a user, from the app's provider. */
    public UserInfo getUserInfo(String userId) {
        return userInfoProvider.getUserInfo(userId);
    }

    public Group getGroupInfo(String groupId) {
        return groupInfoProvider.getGroupInfo(groupId);
    }

    /** The user asks to send a location. */
    public void startLocation(Context context, LocationProvider.LocationCallback callback) {
        locationProvider.onStartLocation(context, callback);
    }
}
