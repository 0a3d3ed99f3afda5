/*
 * Robolectric tests that drive HomeActivity and its notifications list against a
 * NotificationServer on port 8080. The server is started from the seed before each test and
 * stopped after it. Each test starts the activity, and settle then pumps the main looper until the
 * progress bar hides, which is taken as the sign that the screen's request was answered. row
 * scrolls a position into view so that its holder exists. restartServer swaps the seed mid-test to
 * change the answers, for example to an empty list from emptySeed.
 */
package com.solnerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnerex.Activities.UrlRedirectionActivity;
import com.solnerex.stubs.NotificationServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /**
     * The path is relative, so tests must run from the directory that holds stubs/.
     */
    private static final Path SEED = Paths.get("stubs/notifications.json");
    private NotificationServer server;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        // The port must match BASE_URL in AppUtils, because that is where the app sends its
        // requests.
        server = new NotificationServer(8080, SEED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startsTitledAndListsTheFirstPage() throws Exception {
        HomeActivity activity = start();
        assertEquals("Notifications", activity.getSupportActionBar().getTitle());
        assertFalse(activity.toggle.isDrawerIndicatorEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        RecyclerView list = list(activity);
        // The stub serves five per page, so five rows is one whole first page.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Welcome", text(row(list, 0), R.id.tvTitle));
        assertEquals("Your account is ready", text(row(list, 0), R.id.tvMessage));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndAFailingPageStaysSilent() throws Exception {
        HomeActivity activity = start();
        RecyclerView list = list(activity);
        // Bringing position 4, the last loaded row, into view is what asks for page 2; settle then
        // waits for the answer.
        row(list, 4);
        settle(activity);
        // Seven rows means the seed holds two notifications beyond the first page of five.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Policies", text(row(list, 6), R.id.tvTitle));
        settle(activity); // page 3: the server has none
        assertEquals(7, list.getAdapter().getItemCount());
        // Page 3 is answered with code 404, yet no toast appears, unlike a failing first page.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineToastsAndSendsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to disconnected before the activity starts, so the
        // connectivity check fails from the first request on.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        HomeActivity activity = start();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility()); // no request
    }

    @Test
    public void aFirstPageWithAnotherCodeToastsItsMessage() throws Exception {
        // With an empty seed, page 1 is answered with code 404 and its message, which the screen
        // shows as a toast.
        restartServer(emptySeed());
        start();
        assertEquals("No notifications found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answeringShowsTheStatusOnlyWhenTheServerTakesIt() throws Exception {
        HomeActivity activity = start();
        RecyclerView list = list(activity);
        // Row 0 fails the adapter's rule for buttons: either no action is needed or an answer is
        // already stored.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvAccept).getVisibility());
        restartServer(emptySeed()); // the server no longer holds the notification
        row(list, 1).findViewById(R.id.tvReject).performClick();
        settle(activity);
        assertEquals("Notification not found", ShadowToast.getTextOfLatestToast());
        // A refused answer leaves the row as it was, with its buttons still shown.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvReject).getVisibility());

        // A fresh server reads the seed file again, so row 1's notification exists once more and
        // the update is taken.
        restartServer(SEED);
        row(list, 1).findViewById(R.id.tvAccept).performClick();
        settle(activity);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvAccept).getVisibility());
        assertEquals("Accepted", text(row(list, 1), R.id.tvStatus));
        // A new activity reloads from the server, which shows that the status was stored there and
        // not only on screen.
        assertEquals("Accepted", text(row(list(start()), 1), R.id.tvStatus));
    }

    @Test
    public void tappingALinkNotificationOpensItsUrlInAWebView() throws Exception {
        HomeActivity activity = start();
        row(list(activity), 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(list(activity), 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlRedirectionActivity.class.getName(), intent.getComponent().getClassName());
        UrlRedirectionActivity page = Robolectric.buildActivity(UrlRedirectionActivity.class, intent).setup().get();
        // UrlRedirectionActivity sets the WebView as its content view, so it is the first child of
        // the content frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView shadow records the URL instead of fetching it.
        assertEquals("http://localhost:8080/offer", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tappingAPageNotificationRestartsHomeAsTheOnlyActivity() throws Exception {
        HomeActivity activity = start();
        row(list(activity), 3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The whole flag set is compared, so the intent must carry exactly these two flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // 0 is the default, so a missing extra fails this check.
        assertEquals(4, intent.getIntExtra("activityToBeOpened", 0));
    }

    /**
     * setup takes the activity through create, start and resume; settle then waits for any request
     * the screen sent.
     */
    private HomeActivity start() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    private void restartServer(Path seed) throws Exception {
        // The old server must stop first to free port 8080 for the new one.
        server.stop();
        server = new NotificationServer(8080, seed);
    }

    private Path emptySeed() throws Exception {
        // An empty JSON array, so the stub answers 404 for any page and for any update.
        return Files.write(folder.newFile().toPath(), "[]".getBytes());
    }

    /** Runs the main looper until the screen's request, if any, was answered. */
    private static void settle(HomeActivity activity) throws InterruptedException {
        View progress = activity.findViewById(R.id.progress_bar);
        // A ten-second cap, so a request that never ends cannot hang the test.
        long deadline = System.currentTimeMillis() + 10_000;
        // do-while runs at least one round, even if the bar is already hidden, so a request that
        // was just queued still gets a turn.
        do {
            // The real sleep lets the background request run, and idleFor then runs the work it
            // posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline);
    }

    private static RecyclerView list(HomeActivity activity) {
        return activity.findViewById(R.id.rv_notifications);
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only for rows that are laid out, so the list is scrolled and laid out
        // first; otherwise the lookup gives null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
