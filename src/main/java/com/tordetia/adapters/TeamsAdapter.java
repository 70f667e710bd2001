/*
 * Shows teams in a list, one team_list_item row each, with name, practice subtitle, premium and
 * current tags, and a delete button that appears only while the hosting ManageTeamsActivity is
 * editing. A delete asks the team to remove itself. The activity then reloads its teams, or on
 * error the error is reported and the rows are rebound.
 */
package com.tordetia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tordetia.R;
import com.tordetia.activities.ManageTeamsActivity;
import com.tordetia.models.Team;
import com.tordetia.util.ErrorHandler;

public class TeamsAdapter extends ArrayAdapter<Team> {

    public TeamsAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows recycled by the list arrive with a view already set and are rebound rather than
        // inflated again.
        if (view == null) {
            var inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.team_list_item, parent, false);
        }
        bindView(view, getItem(position));
        return view;
    }

    private void bindView(View view, final Team team) {
        var name = (TextView) view.findViewById(R.id.team_name);
        var subtitle = (TextView) view.findViewById(R.id.team_subtitle);
        var current = (TextView) view.findViewById(R.id.team_current_tag);
        var premium = (TextView) view.findViewById(R.id.team_premium_tag);
        var delete = (Button) view.findViewById(R.id.team_delete);

        name.setText(team.getName());
        // The plural form is chosen from the weekly practice count, which is also the second
        // format argument after the age; with 1 practice English picks the singular form.
        subtitle.setText(getContext().getResources().getQuantityString(
                R.plurals.team_subtitle, team.getWeeklyPractices(), team.getAge(), team.getWeeklyPractices()));

        // Hidden tags use INVISIBLE, which keeps their space so rows line up whether or not a tag
        // shows.
        if (team.isPremium()) {
            premium.setVisibility(View.VISIBLE);
        } else {
            premium.setVisibility(View.INVISIBLE);
        }

        if (team.isCurrentTeam()) {
            current.setVisibility(View.VISIBLE);
        } else {
            current.setVisibility(View.INVISIBLE);
        }

        // The context must be a ManageTeamsActivity, as the casts here and in the delete callback
        // require.
        delete.setVisibility(((ManageTeamsActivity) getContext()).getEditing() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener((v) -> {
            // Hiding the button at once stops a second tap from starting another delete while the
            // first is pending.
            delete.setVisibility(View.GONE);
            team.delete((result, error) -> {
                var activity = (ManageTeamsActivity) getContext();
                if (error != null) {
                    new ErrorHandler(activity, error).handle();
                    // Binds the rows again, which shows the button once more while editing.
                    notifyDataSetChanged();
                } else {
                    activity.onLoadTeams();
                }
            });
        });
    }
}
