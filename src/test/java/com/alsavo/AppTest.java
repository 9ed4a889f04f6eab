/*
 * Base for the Robolectric app tests: each test gets a new ApiServer, started before it and
 * stopped after it, and the static helpers drive screens the way a user would. waitFor is the pump
 * that every asynchronous step relies on, draining the main looper between polls so callbacks
 * posted there run; find, next and the list helpers then read the resulting state from the view
 * tree, the queue of started intents and the list adapters.
 */
package com.alsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alsavo.stub.ApiServer;
import com.alsavo.stub.LoginActivity;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.listview.DDListView;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ListViewLayout;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the API stand-in, started on the port of the apiHost setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8787);
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server at once, so the next test can start on the same port.
        server.stop(0);
    }

    /** Runs the UI thread until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second budget; the loop fails the test once the clock passes it with the condition
        // still false.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted UI work before each check, since answers are delivered on the UI thread;
            // the sleep gives background requests time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            } else if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the sign-in screen. */
    protected static void signIn(String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first EditText's parent is the sign-in form; its first child takes the name and its
        // second is the button that submits it.
        ViewGroup form = (ViewGroup) find(login, EditText.class).getParent();
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        waitFor(() -> DDUserSharePreference.getSp().isLogin());
    }

    /** The first view of that class on the screen. */
    protected static <T extends View> T find(Activity activity, Class<T> viewClass) {
        return find(activity.getWindow().getDecorView(), viewClass);
    }

    private static <T extends View> T find(View view, Class<T> viewClass) {
        if (viewClass.isInstance(view)) {
            return viewClass.cast(view);
        }
        // Depth-first in child order, so the first match met wins; a view that isn't a group ends
        // the search at itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), viewClass);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the screen that the activity asked for last. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent off the shadow's queue of started activities, checks that it names the
        // expected class, then builds that activity from it so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static DataAdapter rows(ListViewLayout list) {
        return (DataAdapter) list.getListView().getMyAdapter();
    }

    /** Waits until the list shows data from the network. */
    protected static DataAdapter loaded(ListViewLayout list) {
        waitFor(list::isNetWorkData);
        return rows(list);
    }

    /** Taps the list's footer, which loads the next page while load more is on. */
    protected static void loadMore(ListViewLayout list) {
        DDListView listView = list.getListView();
        // The last position of the ListView's adapter is the footer; its view is built fresh and
        // clicked.
        listView.getAdapter().getView(listView.getCount() - 1, null, listView).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
