/*
 * Routes incoming deep links to screens and actions. An Intent is reduced to a Uri, and the first
 * path segment picks a branch: practices, exercise, invites, teams or paywall. Practice links go
 * to the injected PracticeService, exercise links fetch the item and open ContentActivity, and
 * invite and team links go through User and UserService. Paywall links open PurchaseActivity.
 * Links whose first segment matches no branch are ignored.
 */
package com.tordetia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.common.primitives.Ints;
import com.tordetia.activities.ContentActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.models.Exercise;
import com.tordetia.models.Team;
import com.tordetia.models.User;
import com.tordetia.practice.PracticeService;
import com.tordetia.purchase.PurchaseActivity;
import com.tordetia.user.UserService;

import java.util.List;

public class DeepLinkManager {
	private final Context context;
	private final PracticeService practiceService;

	DeepLinkManager(Context context,
									PracticeService practiceService) {
		this.practiceService = practiceService;
		this.context = context;
	}

	/**
	 * A target_url string extra, when present, overrides the Intent's data Uri; with neither,
	 * nothing happens.
	 */
	public void onNewIntent(Intent intent, MainActivity mainActivity) {
		if (intent == null)
			return;

		Uri data = intent.getData();
		String urlExtra = intent.getStringExtra("target_url");
		if (urlExtra != null)
			data = Uri.parse(urlExtra);

		if (data != null) {
			onNewIntent(data, mainActivity);
		}
	}

	public void onNewIntent(Uri data, MainActivity mainActivity) {
		List<String> segments = data.getPathSegments();
		// Links without a path, such as a bare host, stop here before the switch.
		if (segments == null || segments.isEmpty()) 
			return;
		String type = segments.get(0);

		Intent intent;
		switch (type) {
			case "practices": {
				String practiceId = segments.size() > 1 ? segments.get(1) : null;
				// Ints.tryParse returns null instead of throwing, so a non-numeric id such as
				// /practices/abc is silently ignored.
				if (practiceId != null && Ints.tryParse(practiceId) != null) {
					// For /practices/12/comments the last segment is comments and the comments for
					// practice 12 are shown; for /practices/12 the last segment is 12, so the
					// practice itself opens.
					String lastSegment = segments.get(segments.size() - 1);
					if (mainActivity != null)
						mainActivity.setCurrentTab(0);
					Integer id = Integer.parseInt(practiceId);

					if ("comments".equals(lastSegment)){
						practiceService.fetchAndShowComments(id);
					} else {
						practiceService.fetchAndShowPractice(id);
					}
				}
			}
			break;
			case "exercise": {
				if (segments.size() < 2)
					break;
				String exerciseId = segments.get(1);
				// The exercise is fetched by id; if the fetch yields no exercise, nothing opens.
				Exercise.fetch("/v1/exercises/" + exerciseId, (exercise, e) -> {
					if (exercise != null) {
						Intent contentIntent = new Intent(context, ContentActivity.class);
						contentIntent.putExtra("content", exercise);
						// Starting an activity from a non-Activity Context requires
						// FLAG_ACTIVITY_NEW_TASK, and this context comes from the constructor, not
						// from mainActivity.
						contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(contentIntent);
					}
				});
			}
			break;
			case "invites": {
				if (segments.size() < 2)
					break;
				String token = segments.get(1);
				if(!User.isSignedIn()) {
					Uri suffix = Uri.parse(data.getScheme() + "://" +
																 data.getHost() + "/" + segments.get(0) + "/" + segments.get(1));
					intent = new Intent(Intent.ACTION_VIEW, suffix);
					mainActivity.startActivity(intent);
				} else {
					// Signed-in users accept the invite by token, and the outcome is shown as a
					// Snackbar on the activity's content view.
					User.acceptInvite(token, (user, e) -> {
						View view = mainActivity.findViewById(android.R.id.content);
						if (e == null) {
							Snackbar.make(view, R.string.invite_accepted, Snackbar.LENGTH_LONG).show();
						} else {
							Snackbar.make(view, R.string.invalid_invitation, Snackbar.LENGTH_LONG).show();
						}
					});
				}
			}
			break;
			case "teams":
				// Only three-segment links ending in invite, such as /teams/7/invite, are handled;
				// the middle segment is the team id.
				if (segments.size() == 3 && segments.get(2).equals("invite")) {
					if (User.getCurrent() == null) {
						// With no current user, a dialog asks for sign-in; its OK button only
						// closes it.
						AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
						builder.setTitle(R.string.require_authentication);
						builder.setMessage(R.string.join_team_require_authentication);
						builder.setPositiveButton(R.string.ok, (dialog, which) -> {
						});
						builder.show();
					} else {
						String id = segments.get(1);
						if (mainActivity != null)
							mainActivity.setCurrentTab(3);

						// The completion callback is empty, so any result or error of the join is
						// not handled here.
						UserService.joinTeam(mainActivity, id, (team, e) -> { });
					}
				}
			break;
			// The purchase screen opens only for signed-in users with no active subscription whose
			// current team, if any, is not premium.
			case "paywall":
				if (!User.isSignedIn())
					return;
				if (User.getCurrent().hasActiveSubscriptions())
					return;
				if (Team.getCurrent() != null && Team.getCurrent().isPremium())
					return;
				intent = new Intent(context, PurchaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
		}
	}
}
