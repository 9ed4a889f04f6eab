/*
 * Exercises IMContext with the IM kit classes and the ApiServer: connecting from the main screen
 * with a fetched or fetched-again token, giving groups and users to the kit, turning received
 * messages into broadcasts, answering location requests through LocationActivity, finishing
 * tracked activities, and parsing group details. Because the kit and IMContext keep state in
 * statics, a @Before hook wipes those statics so each test starts disconnected.
 */
package com.alsavo.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alsavo.AppTest;
import com.alsavo.app.im.model.DDIMGroupDetail;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.main.DDMainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.DDRonListener;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.Message;
import io.rong.imlib.RongIMClient.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IMContextTest extends AppTest {

    /** The IM kit and IMContext live once a process; each test starts a new one. */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] { IMContext.class, RongIM.class, DDRonListener.class }) {
            for (Field field : c.getDeclaredFields()) {
                // Only non-final statics can be reset; booleans go back to false and every other
                // field to null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
    }

    /** Signs in and opens the main screen, which connects. */
    private static DDMainActivity connect() {
        signIn("wangfang");
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        // waitFor pumps the looper until IMContext reports the connection made.
        waitFor(IMContext::isConnected);
        return main;
    }

    @Test
    public void mainScreenConnectsWithAFetchedToken() {
        connect();
        // The stored token is the one the server handed out, which begins with 3.
        assertTrue(DDUserSharePreference.getSp().getIMToken().startsWith("3."));
    }

    @Test
    public void aRefusedTokenIsFetchedAgain() {
        signIn("wangfang");
        // A saved token is tried first; the server refuses this one, so the connection succeeds
        // only after a new token replaces it.
        DDUserSharePreference.getSp().saveIMToken("3.refused");
        Robolectric.buildActivity(DDMainActivity.class).setup();
        waitFor(IMContext::isConnected);
        assertNotEquals("3.refused", DDUserSharePreference.getSp().getIMToken());
    }

    @Test
    public void groupsAndUsersAreGivenToTheKit() {
        connect();
        // User info arrives after connecting, so the test waits for user 2 before reading the kit.
        waitFor(() -> RongIM.getInstance().getUserInfo("2") != null);
        assertEquals("爬山小组", RongIM.getInstance().getGroupInfo("301").getName());
        assertEquals("aming", RongIM.getInstance().getUserInfo("2").getName());
        // A group id the server doesn't know yields no group info.
        assertNull(RongIM.getInstance().getGroupInfo("999"));
    }

    @Test
    public void receivedMessagesAreBroadcast() {
        connect();
        waitFor(() -> RongIM.getInstance().getUserInfo("1") != null);
        // Text keeps its words; image, location and voice contents are broadcast as fixed
        // placeholder texts.
        MessageContent[] contents = { new TextMessage("早"), new ImageMessage(), new LocationMessage(1, 2, ""), new VoiceMessage() };
        for (MessageContent content : contents) {
            RongIM.getInstance().receive(new Message(ConversationType.GROUP, "301", "1", content));
        }
        // Adds a private chat, and a group and sender with no known names.
        RongIM.getInstance().receive(new Message(ConversationType.PRIVATE, "3", "1", new TextMessage("在吗")));
        RongIM.getInstance().receive(new Message(ConversationType.GROUP, "999", "99", new TextMessage("新人")));
        List<String> received = new ArrayList<>();
        // Keeps only the receive-message broadcasts, formatted as target, from and msg.
        for (Intent intent : shadowOf(DDUIApplication.getApp()).getBroadcastIntents()) {
            if (IMContext.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
                received.add(intent.getStringExtra("target") + " " + intent.getStringExtra("from") + " " + intent.getStringExtra("msg"));
            }
        }
        // Group 301 resolves to its name and sender 1 to xiaolin; in the private chat the target
        // is the sender's name; the unknown group 999 and user 99 fall back to their ids.
        assertEquals(List.of("爬山小组 xiaolin 早", "爬山小组 xiaolin [图片]", "爬山小组 xiaolin [位置]", "爬山小组 xiaolin [语音]",
                "xiaolin xiaolin 在吗", "999 99 新人"), received);
    }

    @Test
    public void theLocationRequestIsAnsweredByLocationActivity() {
        DDMainActivity main = connect();
        List<Object> answers = new ArrayList<>();
        RongIM.LocationProvider.LocationCallback callback = new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                answers.add(message.lat);
            }

            @Override
            public void onFailure(String msg) {
                answers.add(msg);
            }
        };
        // The first request comes before any location permission, so its callback gets the failure
        // message, the first answer.
        RongIM.getInstance().startLocation(main, callback);
        next(main, LocationActivity.class);
        // With permission granted and a GPS fix of 32.05, 118.78 simulated, the second
        // LocationActivity finishes at once and reports latitude 32.05.
        shadowOf(DDUIApplication.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.05);
        location.setLongitude(118.78);
        shadowOf(manager).simulateLocation(location);
        RongIM.getInstance().startLocation(main, callback);
        assertTrue(next(main, LocationActivity.class).isFinishing());
        assertEquals(List.of("无法获取位置", 32.05), answers);
    }

    @Test
    public void finishAllFinishesTheAddedActivities() {
        // Plain activities, needing neither sign-in nor the server.
        Activity first = Robolectric.setupActivity(Activity.class);
        Activity second = Robolectric.setupActivity(Activity.class);
        IMContext.addActivity(first);
        IMContext.addActivity(second);
        IMContext.finishAll();
        assertTrue(first.isFinishing() && second.isFinishing());
    }

    @Test
    public void groupDetailKeepsTheKeyThatIsThere() {
        // A detail with only group_info leaves the user list null, and one with only users leaves
        // groupInfo null; neither key is required.
        DDIMGroupDetail noUsers = IMContext.parseGroupDetail("{\"group_info\":{\"id\":\"301\"}}");
        assertEquals("301", noUsers.groupInfo.id);
        assertNull(noUsers.getUserList());
        DDIMGroupDetail noGroup = IMContext.parseGroupDetail("{\"users\":[{\"userId\":\"1\"}]}");
        assertNull(noGroup.groupInfo);
        assertEquals("1", noGroup.getUserList().get(0).userId);
    }
}
