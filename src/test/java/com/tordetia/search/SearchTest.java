/*
 * Robolectric test that searches the exercise library by title. It opens the library tab, waits
 * for its content, opens the search fragment, and types a query in mixed case. Only the matching
 * exercise should be listed, and tapping it should start ContentActivity with that exercise under
 * the content extra.
 */
package com.tordetia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Exercise;

import org.junit.Test;

/** Searching the exercise library by title. */
public class SearchTest extends AppTest {
    @Test
    public void typedTitleFindsTheExerciseWhichOpens() {
        signUpWithTeam();
        MainActivity main = openLibrary(0).get();
        // Waits until the library has loaded its exercises before opening the search.
        waitUntil(() -> findText(main.findViewById(R.id.flCoordinatorContent), "Warm-up") != null);

        main.findViewById(R.id.etSearchExercises).performClick();
        waitUntil(() -> fragment(main.getSupportFragmentManager(), SearchFragment.class) != null);
        View search = fragment(main.getSupportFragmentManager(), SearchFragment.class).requireView();
        ((EditText) search.findViewById(R.id.et_search_exercises)).setText("rONDO");
        waitUntil(() -> findText(search, "Rondo 4v1") != null);
        // Another library exercise whose title does not contain the query is left out of the
        // results.
        assertNull(findText(search, "Passing square"));

        tapText(search, "Rondo 4v1");
        Intent content = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        // The exercise is passed as a Serializable extra, so the title read back is the one that
        // was tapped.
        assertEquals("Rondo 4v1", ((Exercise) content.getSerializableExtra("content")).getTitle());
    }
}
