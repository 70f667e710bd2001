/*
 * Opens the lessons tab of MainActivity and checks its five rows of section headers and lessons.
 * It then marks one lesson complete through the model, sends the LESSON_UPDATED local broadcast so
 * the open list reloads, and waits for that row's checkmark before opening the lesson. Last it
 * leaves for the calendar tab and comes back, expecting a newly created list that is bound again.
 */
package com.tordetia.lesson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Lesson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The lessons tab lists lessons in sections, reloads on a lesson broadcast and opens a lesson. */
public class LessonsTest extends AppTest {
    @Test
    public void lessonsTabShowsSectionsReloadsAndOpensALesson() {
        signUpWithTeam();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_lessons).performClick();

        RecyclerView list = main.findViewById(R.id.lessons_recycler_view);
        // Waits for the adapter and for a holder at position 4, because texts reads every position
        // through findViewHolderForAdapterPosition and would throw on a row that is not bound.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(4) != null);
        assertEquals(List.of("Basics", "Planning a season", "Running a practice", "Coaching", "Giving feedback"), texts(list));

        // The lesson at index 2 of fetchAll is the one shown at adapter position 4 with id 3, as
        // the checks below expect.
        Lesson feedback = AppTest.<List<Lesson>>call(Lesson::fetchAll).get(2);
        AtomicBoolean toggled = new AtomicBoolean();
        // The flag is set only when the request succeeded and the lesson is now completed.
        feedback.toggleCompleted((ok, completed) -> toggled.set(ok && completed));
        waitUntil(toggled::get);
        // This broadcast prompts the open list to reload, so the row's icon can show the new
        // state.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("LESSON_UPDATED"));
        // Compares the resource id the icon's drawable was created from with the checkmark
        // drawable.
        waitUntil(() -> list.findViewHolderForAdapterPosition(4) != null && shadowOf(((ImageView) list.findViewHolderForAdapterPosition(4)
                .itemView.findViewById(R.id.lesson_icon)).getDrawable()).getCreatedFromResId() == R.drawable.icon_checkmark);

        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Integer.valueOf(3), ((Lesson) started.getSerializableExtra("content")).getId());

        // The calendar tab is two pages away, so the lessons tab's view is destroyed; coming back lists the lessons again.
        main.findViewById(R.id.tab_calendar).performClick();
        waitUntil(() -> main.findViewById(R.id.lessons_recycler_view) == null);
        main.findViewById(R.id.tab_lessons).performClick();
        // The pattern binds again only when a RecyclerView is found, and it must be a different
        // instance from the first list, proving the tab's view was rebuilt.
        waitUntil(() -> main.findViewById(R.id.lessons_recycler_view) instanceof RecyclerView again && again != list
                && again.getAdapter() != null && again.findViewHolderForAdapterPosition(4) != null);
    }

    /**
     * Takes each row's lesson_title, or shared_section_title for header rows, in adapter order;
     * every position needs a bound view holder, or reading its itemView throws.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView title = row.findViewById(R.id.lesson_title);
            texts.add((title != null ? title : (TextView) row.findViewById(R.id.shared_section_title)).getText().toString());
        }
        return texts;
    }
}
