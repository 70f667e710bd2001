/*
 * Shows the current team's coaches in a list that is reloaded from the current team on every
 * resume, closing the screen if there is no team. The options menu switches between Edit and Done;
 * a choice sets the edit flag, passes it to the adapter, updates the remove buttons on visible
 * rows and rebuilds the menu. The invite button shows a QR code dialog for premium teams and
 * otherwise opens the purchase screen. refreshData refetches all teams before reloading, and is
 * called after the invite dialog is cancelled and after a coach is removed.
 */
package com.tordetia.user.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.models.Team;
import com.tordetia.purchase.PurchaseActivity;
import com.tordetia.shared.qrcode.QRCodeView;

public class ManageCoachesActivity extends BaseActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.coach_list)
    ListView coachListView;

    private CoachesAdapter coachesAdapter;

    /**
     * Starts false, so the menu first offers Edit.
     */
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_coaches);
        // Binding must follow setContentView, since it looks the views up in the inflated layout.
        ButterKnife.bind(this);

        setTitle(getString(R.string.coaches));

        coachesAdapter = new CoachesAdapter(this, R.layout.coach_list_item);
        coachListView.setAdapter(coachesAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate picks up changes made while the screen was hidden,
        // such as after a purchase.
        loadData();
    }

    @OnClick(R.id.invite)
    public void inviteToTeam() {
        if (Team.getCurrent().isPremium()) {
            String invitationCode = Team.getCurrent().getInvitationCode();
            String invitationUrl = Team.getCurrent().getInvitationUrl();
            String inviteMessage = getString(R.string.invite_message);
            int size = (int) getResources().getDimension(R.dimen.qr_code_view);
            new AlertDialog.Builder(this)
                    .setView(new QRCodeView(this, invitationUrl, invitationCode, size, inviteMessage))
                    .setOnCancelListener(dialog -> refreshData())
                    .show();
        } else {
            startActivity(new Intent(this, PurchaseActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem doneItem = menu.findItem(R.id.menu_done);
        // Done shows only while editing and Edit only while not, so exactly one of them is
        // visible.
        doneItem.setVisible(editing);

        MenuItem editItem = menu.findItem(R.id.menu_edit);
        editItem.setVisible(!editing);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item other than Edit, Done included, turns edit mode off.
        editing = id == R.id.menu_edit;
        coachesAdapter.setEditMode(editing);

        // Only rows currently laid out are updated here; rows bound later take their state from
        // the adapter's flag.
        for (int i = 0; i < coachListView.getChildCount(); i++) {
            final View view = coachListView.getChildAt(i);
            final Button removeButton = view.findViewById(R.id.remove_button);
            removeButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        }

        // Invalidating makes onPrepareOptionsMenu run again to swap Edit and Done.
        invalidateOptionsMenu();

        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        Team team = Team.getCurrent();
        if (team == null) {
            finish();
            return;
        }

        // Clearing first means the list is replaced, not appended to.
        coachesAdapter.clear();
        coachesAdapter.addAll(team.getUsers());
        coachesAdapter.notifyDataSetChanged();
    }

    /**
     * Package-private so CoachesAdapter can call it after a removal.
     */
    void showMemberRemovedMsg(String name) {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.the_coach_is_now_removed, name), Snackbar.LENGTH_LONG).show();
    }

    void refreshData() {
        // On error the list is left as it was.
        Team.fetchAll((teams, error) -> {
            if (error == null) {
                loadData();
            }
        });
    }

}
