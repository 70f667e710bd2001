/*
 * Runs the actions tab on a 2000dp-high screen so all four seeded actions can be laid out at once,
 * which titles needs to read them. It filters the list through the search field and checks where a
 * tap leads: the paywall for the locked action, ContentActivity with the Action for an open one.
 * It then checks that the row showing the locked action hides the favourite and play buttons, and
 * opens ActionGridActivity for one group.
 */
package com.tordetia.library.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordetia.AppTest;
import com.tordetia.R;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Action;
import com.tordetia.purchase.PurchaseActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The actions library: list, search, open one or the paywall when locked, a group's grid. */
@Config(qualifiers = "w360dp-h2000dp")
public class LibraryActionsTest extends AppTest {
    @Test
    public void searchOpensAnActionAndALockedOneLeadsToThePaywall() {
        signUpWithTeam();
        MainActivity main = openLibrary(3).get();
        RecyclerView list = main.findViewById(R.id.rv_action_groups);
        // The whole list, in the order the seed gives, must be bound before searching.
        waitUntil(() -> titles(list).equals(List.of("Inside-foot pass", "Open body shape", "Jockeying", "Recovery run")));

        ((EditText) main.findViewById(R.id.et_search_exercises)).setText("RUN");
        waitUntil(() -> titles(list).equals(List.of("Recovery run")));
        // This action is locked, so the tap opens PurchaseActivity instead of the content.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((EditText) main.findViewById(R.id.et_search_exercises)).setText("jock");
        waitUntil(() -> titles(list).equals(List.of("Jockeying")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
        // An open action is passed as the "content" extra; this one has id 3.
        assertEquals(Integer.valueOf(3), ((Action) started.getSerializableExtra("content")).getId());
        // The row that showed Jockeying shows the locked action without Jockeying's buttons.
        ((EditText) main.findViewById(R.id.et_search_exercises)).setText("run");
        waitUntil(() -> titles(list).equals(List.of("Recovery run")));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertFalse(row.findViewById(R.id.action_favorite_button).isShown() || row.findViewById(R.id.content_play_button).isShown());

        // The group name extra picks the group; its grid must list the two defending actions and
        // take the group name as its title.
        ActionGridActivity grid = Robolectric.buildActivity(ActionGridActivity.class,
                new Intent(main, ActionGridActivity.class).putExtra(ActionGridActivity.GROUP_NAME, "Defending")).setup().get();
        RecyclerView gridList = grid.findViewById(R.id.actionGrid);
        waitUntil(() -> titles(gridList).equals(List.of("Jockeying", "Recovery run")));
        assertEquals("Defending", grid.getTitle().toString());
    }

    /**
     * Returns the titles of the bound rows in order, stopping at the first position without a view
     * holder and giving an empty list while there is no adapter, so a comparison inside waitUntil
     * keeps failing until every expected row is laid out.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list.getAdapter() == null)
            return titles;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row == null)
                return titles;
            titles.add(((TextView) row.itemView.findViewById(R.id.action_title)).getText().toString());
        }
        return titles;
    }
}
