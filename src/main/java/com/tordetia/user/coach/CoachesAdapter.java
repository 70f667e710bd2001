/*
 * ArrayAdapter showing team users as rows with name, email, picture and a remove button that is
 * visible only in edit mode. Rows are reused through convertView and fully rebound each time.
 * Pressing remove calls UserService.removeCoachFromTeam, and on success makes the hosting
 * ManageCoachesActivity show a message, refetch its data, and close if the removed user is the
 * current user. The cast there means this adapter works only with a ManageCoachesActivity as its
 * context.
 */
package com.tordetia.user.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.tordetia.R;
import com.tordetia.models.User;
import com.tordetia.user.UserService;

public class CoachesAdapter extends ArrayAdapter<User> {
    private boolean isEditMode = false;

    public CoachesAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull final ViewGroup parent) {

        View rowView = convertView;
        // A new row is inflated only when no recycled one is given; false leaves attaching to the
        // ListView.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.coach_list_item, parent, false);
        }
        final User user = getItem(position);
        bindView(rowView, user);

        return rowView;
    }

    private void bindView(View rowView, final User user) {
        TextView nameText = rowView.findViewById(R.id.name_text);
        TextView emailText = rowView.findViewById(R.id.email_text);
        ImageView imageView = rowView.findViewById(R.id.user_image);
        final Button removeButton = rowView.findViewById(R.id.remove_button);
        nameText.setText(user.getName());
        emailText.setText(user.getEmail());
        // Visibility is set on every bind because a recycled row keeps whatever state its last
        // item left.
        if (isEditMode) {
            removeButton.setVisibility(View.VISIBLE);
        } else {
            removeButton.setVisibility(View.GONE);
        }
        // With no image URL the placeholder drawable is loaded instead.
        if (user.getImage() == null) {
            Picasso.get().load(R.drawable.user_placeholder).into(imageView);
        } else {
            Picasso.get().load(user.getImage()).into(imageView);
        }
        removeButton.setOnClickListener(view -> {
            // Hiding the button at once stops repeat taps while the request runs; it stays hidden
            // until the row is bound again.
            removeButton.setVisibility(View.GONE);

            final String name = user.getName();

            UserService.removeCoachFromTeam(getContext(), user.getId(), (result, error) -> {
                if (error == null) {
                    // A context that isn't a ManageCoachesActivity throws ClassCastException here.
                    ManageCoachesActivity context = (ManageCoachesActivity) getContext();
                    context.showMemberRemovedMsg(name);
                    context.refreshData();
                    // Removing yourself from the team leaves the screen, as the list no longer
                    // applies to you.
                    if (user.getId().equals(User.getCurrent().getId())) {
                        context.finish();
                    }
                }
            });
        });
    }

    /**
     * Only sets the flag for later binds; rows already on screen must be updated by the caller.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

}
