package com.tordetia;

import static org.junit.Assert.assertTrue;

import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs each test under Robolectric against the stand-in server, started at the port that the app's property asset names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(serverPort());
    }

    @After
    public void stopServer() {
        // The app keeps the signed-in user and team in static fields, which outlive a test.
        User.signOut();
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int users;

    /** Signs up a new coach through the app's own calls and makes them the current user. */
    protected User signUp() {
        AtomicReference<User> created = new AtomicReference<>();
        String email = "coach" + (++users) + "@example.com";
        User.create("Coach " + users, email, "secret1", (user, error) -> created.set(user));
        waitUntil(() -> created.get() != null);
        created.get().setAsCurrent();
        return created.get();
    }

    /** Signs up a coach and creates their team (age 10, two practices a week), which becomes current. */
    protected Team signUpWithTeam() {
        signUp();
        AtomicReference<Team> saved = new AtomicReference<>();
        new Team("Eagles", 10, 2).save((team, error) -> saved.set(team));
        waitUntil(() -> saved.get() != null);
        return saved.get();
    }

    /** Runs one of the app's API calls and waits for its answer, which must not be an error. */
    public static <T> T call(java.util.function.Consumer<com.tordetia.api.ApiCallback<T>> request) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        request.accept((result, error) -> answer.set(new Object[]{result, error}));
        waitUntil(() -> answer.get() != null);
        org.junit.Assert.assertNull("API error", answer.get()[1]);
        @SuppressWarnings("unchecked") T result = (T) answer.get()[0];
        return result;
    }

    /** Signs in again as a user made by signUp(), who becomes current. */
    protected static User signIn(User user) {
        User me = AppTest.<com.tordetia.models.Session>call(cb -> com.tordetia.models.Session.create(user.getEmail(), "secret1", cb)).getUser();
        me.setAsCurrent();
        return me;
    }

    /** Turns a server feature flag on or off and has the app load the flags again. */
    protected void useFeature(String name, boolean on) {
        server.setFeature(name, on);
        com.tordetia.models.Feature.refresh();
        waitUntil(() -> com.tordetia.models.Feature.enabled(name) == on);
    }

    /** Starts the launcher on the library tab and opens its category at the given position. */
    protected static com.tordetia.activities.MainActivity openLibrary(int category) {
        com.tordetia.activities.MainActivity main = org.robolectric.Robolectric.buildActivity(com.tordetia.activities.MainActivity.class).setup().get();
        main.findViewById(R.id.tab_library).performClick();
        androidx.recyclerview.widget.RecyclerView categories = main.findViewById(R.id.rv_categories);
        waitUntil(() -> categories.findViewHolderForAdapterPosition(category) != null);
        categories.findViewHolderForAdapterPosition(category).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The shown fragment (e.g. a dialog) of that class in the activity, waited for. */
    protected static <F extends androidx.fragment.app.Fragment> F shown(androidx.fragment.app.FragmentActivity activity, Class<F> type) {
        AtomicReference<F> found = new AtomicReference<>();
        waitUntil(() -> {
            activity.getSupportFragmentManager().getFragments().stream().filter(f -> type.isInstance(f) && f.getView() != null)
                    .findFirst().ifPresent(f -> found.set(type.cast(f)));
            return found.get() != null;
        });
        return found.get();
    }

    static int serverPort() {
        Properties property = new Properties();
        try (FileReader reader = new FileReader("src/main/assets/property")) {
            property.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return URI.create(property.getProperty("baseUrl")).getPort();
    }
}
