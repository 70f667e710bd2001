/*
 * Exercises the exercise part of the library tab end to end. The tests cover sections filtered to
 * the team's age and their sorting, switching to a list layout, and opening an exercise. They also
 * cover a locked exercise that leads to purchase, a reload triggered by a local broadcast, the
 * flag and page shown to a user without a team, and how a single card view holder is rebound. The
 * section and titles helpers locate the inner RecyclerView that shows a given exercise and read
 * the adapter's submitted list, not its views.
 */
package com.tordetia.library.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.CreateTeamActivity;
import com.tordetia.library.UnlockExerciseFlagViewHolder;
import com.tordetia.library.UnlockExercisePageViewHolder;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Exercise;
import com.tordetia.purchase.PurchaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Browsing the exercises of the library tab. */
public class ExerciseLibraryTest extends AppTest {
    @Test
    public void sectionsForTheTeamsAgeSortAndSwitchToAListAndAnExerciseOpens() {
        signUpWithTeam();
        MainActivity main = openLibrary(0).get();
        View root = main.findViewById(R.id.flCoordinatorContent);
        RecyclerView sections = main.findViewById(R.id.exerciseList);
        // Dribble gates appears only after the age range is widened below 10, as
        // LibraryFiltersTest shows. Its absence here therefore proves the team's age of 10 is
        // applied.
        waitUntil(() -> findText(root, "Warm-up") != null);
        assertNull(findText(root, "Dribble gates"));
        assertEquals(main.getString(R.string.showing_exercises_for_age_group, "10"), ((TextView) main.findViewById(R.id.tvShowingForAgeGroup)).getText().toString());
        showSecondSection(root, "Rondo 4v1");
        // The assertion reads the adapter's data, so it checks the full order even for cards that
        // are off screen.
        assertEquals(List.of("1v1 to goal", "Finishing circuit", "Rondo 4v1"), titles(section(root, "Rondo 4v1")));

        main.findViewById(R.id.cbSortAz).performClick();
        main.findViewById(R.id.rbListView).performClick();
        // Advances the main looper clock by 300 ms, so tasks posted with a delay by the sort or
        // layout change run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitUntil(() -> titles(section(root, "Rondo 4v1")).get(0).equals("Rondo 4v1"));
        // The expected order is the exact reverse of the order checked before the sort control was
        // clicked.
        assertEquals(List.of("Rondo 4v1", "Finishing circuit", "1v1 to goal"), titles(section(root, "Rondo 4v1")));
        assertTrue(!(section(root, "Rondo 4v1").getLayoutManager() instanceof GridLayoutManager));
        // A section spans the list, so its rows show whole titles.
        assertEquals(sections.getWidth(), row(sections, "Rondo 4v1").getWidth());

        tapText(root, "Rondo 4v1");
        // getNextStartedActivity returns the recorded intent and removes it from the queue.
        Intent content = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        // The opened screen receives the whole Exercise as a serialized extra under the key
        // "content".
        assertEquals("Rondo 4v1", ((Exercise) content.getSerializableExtra("content")).getTitle());
    }

    @Test
    public void aLockedExerciseLeadsToThePaywallAndANewExerciseShowsOnTheBroadcast() {
        signUpWithTeam();
        MainActivity main = openLibrary(0).get();
        View root = main.findViewById(R.id.flCoordinatorContent);
        showSecondSection(root, "Finishing circuit");
        tapText(root, "Finishing circuit");
        // Finishing circuit is locked for this user, so tapping it starts PurchaseActivity instead
        // of ContentActivity.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        RecyclerView sections = main.findViewById(R.id.exerciseList);
        assertEquals(3, sections.getAdapter().getItemCount());
        AppTest.<Exercise>call(cb -> Exercise.save(null, "Wall passes", "<p>Pass.</p>", false, null, cb));
        // Sending a broadcast with this action is what the test relies on to make the visible
        // library reload and show the newly saved exercise.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("EXERCISES_CREATED"));
        waitUntil(() -> sections.getAdapter().getItemCount() == 4);
        sections.scrollToPosition(3);
        waitUntil(() -> findText(root, "Wall passes") != null);
        // The new section carries the "My exercises" header.
        assertNotNull(findText(root, "My exercises"));
    }

    @Test
    public void withoutATeamAFlagLeadsToThePageThatCreatesOne() {
        signUp();
        MainActivity main = openLibrary(0).get();
        RecyclerView sections = main.findViewById(R.id.exerciseList);
        // Without a team, the list holds five items. The wait also requires position 0 to be
        // bound, so that its holder can be type-checked and clicked.
        waitUntil(() -> sections.getAdapter().getItemCount() == 5 && sections.findViewHolderForAdapterPosition(0) != null);
        assertTrue(sections.findViewHolderForAdapterPosition(0) instanceof UnlockExerciseFlagViewHolder);
        sections.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the flag brings the unlock page into position 4, and that page's button opens
        // team creation.
        waitUntil(() -> sections.findViewHolderForAdapterPosition(4) instanceof UnlockExercisePageViewHolder);
        sections.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btnCreateTeamPlaceholder).performClick();
        assertEquals(CreateTeamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReusedCardShowsOnlyItsOwnButtonsAndHeaderAndACompactSectionStaysOneRow() {
        signUpWithTeam();
        // The theme wrapper lets views inflated outside an activity resolve the app's theme
        // attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        // Saved first so that Wall passes counts as the user's own exercise when the cards are
        // bound.
        AppTest.<Exercise>call(cb -> Exercise.save(null, "Wall passes", "<p>Pass.</p>", false, null, cb));
        List<Exercise> ownUnlockedLocked = List.of(exercise("Wall passes"), exercise("Rondo 4v1"), exercise("Finishing circuit"));
        ExerciseListAdapter cards = new ExerciseListAdapter(null, false, ExercisesViewMode.GRID_VIEW, null);
        cards.submitList(ownUnlockedLocked);
        // One holder is bound to positions 0, 1 and 2 in turn. This checks that each bind resets
        // the buttons left by the previous item: an own card shows edit, an unlocked card hides
        // edit and shows favorite, and a locked card hides favorite.
        ExerciseItemViewHolder card = cards.onCreateViewHolder(parent, 0);
        cards.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.exercise_edit_button).getVisibility());
        cards.onBindViewHolder(card, 1);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.exercise_edit_button).getVisibility());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.exercise_favorite_button).getVisibility());
        cards.onBindViewHolder(card, 2);
        assertEquals(View.GONE, card.itemView.findViewById(R.id.exercise_favorite_button).getVisibility());

        // Compact rows: only the first carries the header.
        ExerciseListAdapter compactCards = new ExerciseListAdapter(null, true, ExercisesViewMode.GRID_VIEW, null);
        compactCards.submitList(ownUnlockedLocked);
        ExerciseItemViewHolder compactCard = compactCards.onCreateViewHolder(parent, 0);
        compactCards.onBindViewHolder(compactCard, 0);
        assertEquals(View.VISIBLE, compactCard.itemView.findViewById(R.id.library_header_title).getVisibility());
        compactCards.onBindViewHolder(compactCard, 1);
        assertEquals(View.GONE, compactCard.itemView.findViewById(R.id.library_header_title).getVisibility());

        // A compact section switched to list mode must still lay its cards out horizontally, so it
        // stays one row.
        ExerciseSectionViewHolder section = new ExerciseSectionViewHolder(context, null, true, null);
        section.changeViewMode(ExercisesViewMode.LIST_VIEW);
        RecyclerView row = section.itemView.findViewById(R.id.section_grid_view);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) row.getLayoutManager()).getOrientation());
    }

    /** The list of the section that shows this exercise. */
    static RecyclerView section(View root, String title) {
        View view = findText(root, title);
        // Stops at the nearest ancestor list whose adapter is an ExerciseListAdapter, which is the
        // section holding the card.
        while (!(view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ExerciseListAdapter))
            view = (View) view.getParent();
        return (RecyclerView) view;
    }

    static List<String> titles(RecyclerView section) {
        return ((ExerciseListAdapter) section.getAdapter()).getCurrentList().stream().map(Exercise::getTitle).collect(Collectors.toList());
    }
}
