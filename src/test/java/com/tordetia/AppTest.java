package com.tordetia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.squareup.picasso.PicassoProvider;
import com.tordetia.activities.MainActivity;
import com.tordetia.api.ApiCallback;
import com.tordetia.fragments.SettingsFragment;
import com.tordetia.models.Exercise;
import com.tordetia.models.Feature;
import com.tordetia.models.Practice;
import com.tordetia.models.Session;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.stubserver.StubServer;
import com.tordetia.util.ErrorHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Runs each test under Robolectric against the stand-in server, started at the port that the app's property asset names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(serverPort());
        // Android creates the providers of the manifest at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // ErrorHandler shows one error per five seconds, counted in a static field that outlives a test.
        clearStatic(ErrorHandler.class, "lastShownError");
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The latest alert dialog, waited for until it shows. */
    protected static AlertDialog shownAlert() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the shown alert dialog (such as an error), waited for. */
    protected static String alertMessage() {
        return ((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts the launcher (signed in, so past the intro) and taps the settings tab; returns its fragment. */
    protected static SettingsFragment openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.tab_settings).performClick());
        AtomicReference<SettingsFragment> settings = new AtomicReference<>();
        waitUntil(() -> {
            settings.set(fragment(main.getSupportFragmentManager(), SettingsFragment.class));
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
        clearStatic(LocalBroadcastManager.class, "mInstance");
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
    public static <T> T call(Consumer<ApiCallback<T>> request) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        request.accept((result, error) -> answer.set(new Object[]{result, error}));
        waitUntil(() -> answer.get() != null);
        assertNull("API error", answer.get()[1]);
        @SuppressWarnings("unchecked") T result = (T) answer.get()[0];
        return result;
    }

    /** Signs in again as a user made by signUp(), who becomes current. */
    protected static User signIn(User user) {
        User me = AppTest.<Session>call(cb -> Session.create(user.getEmail(), "secret1", cb)).getUser();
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
    protected static Practice planPractice(Team team, CalendarDay day, int hour, String method) {
        Calendar at = day.getCalendar();
        at.set(Calendar.HOUR_OF_DAY, hour);
        return call(cb -> Practice.generate(team.getId(), at.getTime(), method, cb));
    }

    /** A day of the month that the calendar shows first (the current one). */
    public static CalendarDay dayOfMonth(int day) {
        var today = CalendarDay.today();
        return CalendarDay.from(today.getYear(), today.getMonth(), day);
    }

    /** Turns a server feature flag on or off and has the app load the flags again. */
    protected void useFeature(String name, boolean on) {
        server.setFeature(name, on);
        Feature.refresh();
        waitUntil(() -> Feature.enabled(name) == on);
    }

    /** Starts the launcher on the library tab and opens its category at the given position. */
    protected static ActivityController<MainActivity> openLibrary(int category) {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.findViewById(R.id.tab_library).performClick());
        RecyclerView categories = main.findViewById(R.id.rv_categories);
        waitUntil(() -> categories.getAdapter().getItemCount() > category);
        categories.scrollToPosition(category);
        waitUntil(() -> categories.findViewHolderForAdapterPosition(category) != null);
        categories.findViewHolderForAdapterPosition(category).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Waits for the library's exercise sections and scrolls to the second (Main, for age 10) until this exercise shows. */
    protected static void showSecondSection(View root, String title) {
        waitUntil(() -> root.findViewById(R.id.exerciseList) instanceof RecyclerView list && list.getAdapter().getItemCount() > 1);
        ((RecyclerView) root.findViewById(R.id.exerciseList)).scrollToPosition(1);
        waitUntil(() -> findText(root, title) != null);
    }

    /** The shown fragment (e.g. a dialog) of that class in the activity, waited for. */
    protected static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        AtomicReference<F> found = new AtomicReference<>();
        waitUntil(() -> {
            found.set(fragment(activity.getSupportFragmentManager(), type));
            return found.get() != null;
        });
        return found.get();
    }

    /** The exercise with this title as the server lists it to the current user. */
    protected static Exercise exercise(String title) {
        AtomicReference<List<Exercise>> all = new AtomicReference<>();
        Exercise.fetchAll((list, error) -> all.set(list));
        waitUntil(() -> all.get() != null);
        return all.get().stream().filter(e -> e.getTitle().equals(title)).findFirst().orElseThrow();
    }

    /** The shown view whose text is exactly this, or null. */
    public static View findText(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first view of this class in the tree, or null. */
    public static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = first(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Fails when a button's text can't be read: under 4.5:1 contrast against what the button draws on the screens' white beside its text. Needs native graphics. */
    public static void assertReadable(TextView button) {
        ShadowLooper.idleMainLooper();
        Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.WHITE);
        button.draw(new Canvas(drawn));
        int behind = drawn.getPixel(button.getPaddingLeft() / 2, button.getHeight() / 2);
        double contrast = ColorUtils.calculateContrast(button.getCurrentTextColor(), behind);
        assertTrue(button.getText() + " shows at " + contrast + ":1", contrast >= 4.5);
    }

    /** The list's row (its direct child) that shows this text. */
    public static View row(ViewGroup list, String text) {
        View row = findText(list, text);
        assertNotNull("no row shows " + text, row);
        while (row.getParent() != list)
            row = (View) row.getParent();
        return row;
    }

    /** Clicks the shown view with this text, or its nearest clickable parent, as a tap would. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View parent)
            view = parent;
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The first added fragment of this class with a view, searched through the child fragment managers; or null. */
    public static <F extends Fragment> F fragment(FragmentManager manager, Class<F> kind) {
        for (Fragment f : manager.getFragments()) {
            if (kind.isInstance(f) && f.isAdded() && f.getView() != null)
                return kind.cast(f);
            F inner = f.isAdded() ? fragment(f.getChildFragmentManager(), kind) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    /** The value of an object's private field, read where the app offers no way to see it. */
    protected static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
