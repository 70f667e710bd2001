/*
 * Marks an exercise as favourite from the library's first tab and an action from tab 3, each time
 * by finding the row that shows the title and clicking that row's favourite button. Success is
 * checked by loading the models again until their favourite flag is set, not only by the button's
 * look.
 */
package com.tordetia.favorite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Action;

import org.junit.Test;

import java.util.List;

/** Favouriting an exercise in the library list and an action in the actions list. */
public class FavoriteTest extends AppTest {
    @Test
    public void exerciseAndActionBecomeFavourites() {
        signUpWithTeam();
        MainActivity main = openLibrary(0).get();
        View list = main.findViewById(R.id.flCoordinatorContent);
        waitUntil(() -> findText(list, "Passing square") != null);
        View button = item(findText(list, "Passing square"), R.id.exercise_favorite_button);
        assertFalse(button.isSelected());
        button.performClick();
        // The exercise is loaded again on each check, so the flag has to come from stored data
        // rather than from the clicked button alone.
        waitUntil(() -> exercise("Passing square").isFavorite());
        assertTrue(button.isSelected());

        MainActivity actions = openLibrary(3).get();
        View root = actions.findViewById(R.id.rv_action_groups);
        waitUntil(() -> findText(root, "Open body shape") != null);
        item(findText(root, "Open body shape"), R.id.action_favorite_button).performClick();
        // Fetches all actions through AppTest.call on each check; the wait ends once any action
        // with this title is marked favourite.
        waitUntil(() -> AppTest.<List<Action>>call(Action::fetchAll).stream().anyMatch(a -> a.getTitle().equals("Open body shape") && a.isFavorite()));
    }

    /** The view with this id in the list item that shows the given view. */
    private static View item(View inItem, int id) {
        // Climbs from the given view through its parents until one contains the id; the view must
        // sit inside a row that has it, or the climb reaches the window root and the cast to View
        // throws.
        View view = inItem;
        while (view.findViewById(id) == null)
            view = (View) view.getParent();
        return view.findViewById(id);
    }
}
