package com.tordetia;

import static org.junit.Assert.assertTrue;

import com.tordetia.models.Exercise;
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
        // Android creates the providers of the manifest at start; Robolectric leaves that to the test.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        resetErrorQuietPeriod();
    }

    /** ErrorHandler shows one error per five seconds, counted in a static field that outlives a test. */
    private static void resetErrorQuietPeriod() {
        try {
            java.lang.reflect.Field last = com.tordetia.util.ErrorHandler.class.getDeclaredField("lastShownError");
            last.setAccessible(true);
            last.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest alert dialog, waited for until it shows. */
    protected static androidx.appcompat.app.AlertDialog shownAlert() {
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog d && d.isShowing());
        return (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The message of the shown alert dialog (such as an error), waited for. */
    protected static String alertMessage() {
        return ((android.widget.TextView) shownAlert().findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts the launcher (signed in, so past the intro) and taps the settings tab; returns its fragment. */
    protected static com.tordetia.fragments.SettingsFragment openSettings() {
        com.tordetia.activities.MainActivity main = org.robolectric.Robolectric.buildActivity(com.tordetia.activities.MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.tab_settings).performClick());
        AtomicReference<com.tordetia.fragments.SettingsFragment> settings = new AtomicReference<>();
        waitUntil(() -> {
            settings.set(fragment(main.getSupportFragmentManager(), com.tordetia.fragments.SettingsFragment.class));
            return settings.get() != null && settings.get().isResumed() && settings.get().getView().isShown();
        });
        return settings.get();
    }

    @After
    public void stopServer() {
        // The app keeps the signed-in user and team in static fields, which outlive a test.
        User.signOut();
        server.stop();
        // LocalBroadcastManager is a static singleton too: receivers of this test's screens would hear the next test's broadcasts.
        try {
            java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** Signs up another coach who joins the team by its code; they become the current user. */
    protected User signUpToTeam(Team team) {
        User coach = signUp();
        AppTest.<Team>call(cb -> Team.join(team.getInvitationCode(), cb));
        return coach;
    }

    /** Plans a practice for the current team through the app's own call, on that day at that hour. */
    protected static com.tordetia.models.Practice planPractice(Team team, com.prolificinteractive.materialcalendarview.CalendarDay day, int hour, String method) {
        java.util.Calendar at = day.getCalendar();
        at.set(java.util.Calendar.HOUR_OF_DAY, hour);
        return call(cb -> com.tordetia.models.Practice.generate(team.getId(), at.getTime(), method, cb));
    }

    /** A day of the month that the calendar shows first (the current one). */
    public static com.prolificinteractive.materialcalendarview.CalendarDay dayOfMonth(int day) {
        var today = com.prolificinteractive.materialcalendarview.CalendarDay.today();
        return com.prolificinteractive.materialcalendarview.CalendarDay.from(today.getYear(), today.getMonth(), day);
    }

    /** Turns a server feature flag on or off and has the app load the flags again. */
    protected void useFeature(String name, boolean on) {
        server.setFeature(name, on);
        com.tordetia.models.Feature.refresh();
        waitUntil(() -> com.tordetia.models.Feature.enabled(name) == on);
    }

    /** Starts the launcher on the library tab and opens its category at the given position. */
    protected static org.robolectric.android.controller.ActivityController<com.tordetia.activities.MainActivity> openLibrary(int category) {
        org.robolectric.android.controller.ActivityController<com.tordetia.activities.MainActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.tordetia.activities.MainActivity.class).setup();
        com.tordetia.activities.MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.tab_library).performClick());
        androidx.recyclerview.widget.RecyclerView categories = main.findViewById(R.id.rv_categories);
        waitUntil(() -> categories.getAdapter().getItemCount() > category);
        categories.scrollToPosition(category);
        waitUntil(() -> categories.findViewHolderForAdapterPosition(category) != null);
        categories.findViewHolderForAdapterPosition(category).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return controller;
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

    /** The exercise with this title as the server lists it to the current user. */
    protected static Exercise exercise(String title) {
        AtomicReference<java.util.List<Exercise>> all = new AtomicReference<>();
        Exercise.fetchAll((list, error) -> all.set(list));
        waitUntil(() -> all.get() != null);
        return all.get().stream().filter(e -> e.getTitle().equals(title)).findFirst().orElseThrow();
    }

    /** The shown view whose text is exactly this, or null. */
    public static android.view.View findText(android.view.View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()))
            return view;
        if (view instanceof android.view.ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first view of this class in the tree, or null. */
    public static <V extends android.view.View> V first(android.view.View view, Class<V> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof android.view.ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = first(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The list's row (its direct child) that shows this text. */
    public static android.view.View row(android.view.ViewGroup list, String text) {
        android.view.View row = findText(list, text);
        org.junit.Assert.assertNotNull("no row shows " + text, row);
        while (row.getParent() != list)
            row = (android.view.View) row.getParent();
        return row;
    }

    /** Clicks the shown view with this text, or its nearest clickable parent, as a tap would. */
    public static void tapText(android.view.View root, String text) {
        android.view.View view = findText(root, text);
        org.junit.Assert.assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof android.view.View parent)
            view = parent;
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The first added fragment of this class with a view, searched through the child fragment managers; or null. */
    public static <F extends androidx.fragment.app.Fragment> F fragment(androidx.fragment.app.FragmentManager manager, Class<F> kind) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (kind.isInstance(f) && f.isAdded() && f.getView() != null)
                return kind.cast(f);
            F inner = f.isAdded() ? fragment(f.getChildFragmentManager(), kind) : null;
            if (inner != null)
                return inner;
        }
        return null;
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
