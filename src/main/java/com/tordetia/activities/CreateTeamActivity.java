/*
 * Creates a team or edits the one passed as the "team" extra. Age and weekly practices change only
 * through plus and minus buttons that clamp to fixed ranges, and updateValues redraws both labels
 * after every change. save copies the form into the team, shows a spinner and finishes with
 * RESULT_OK once the server answers without error.
 */
package com.tordetia.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.tordetia.R;
import com.tordetia.models.Team;
import com.tordetia.util.ErrorHandler;

/**
 * Creates a team, or edits the one passed as the extra "team"; finishes with RESULT_OK once saved.
 */
public class CreateTeamActivity extends BaseActivity {
	/**
	 * The buttons keep age within 5 to 15 and practices within 1 to 7.
	 */
	private static final int MIN_AGE = 5;
	private static final int MAX_AGE = 15;
	private static final int MIN_PRACTICES = 1;
	private static final int MAX_PRACTICES = 7;

	private Team team;
	/**
	 * Defaults for a new team; an edited team overwrites both in onCreate.
	 */
	private int age = 10;
	private int weeklyPractices = 2;

	private EditText nameView;
	private TextView ageView;
	private TextView practicesView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team);

		nameView = findViewById(R.id.team_name);
		ageView = findViewById(R.id.team_age);
		practicesView = findViewById(R.id.team_practices);
		Button saveButton = findViewById(R.id.create_team_button);

		// A null extra means creating; the same field later holds the new Team once save builds
		// it.
		team = (Team) getIntent().getSerializableExtra("team");
		if (team != null) {
			setTitle(R.string.edit_team_title);
			nameView.setText(team.getName());
			age = team.getAge();
			weeklyPractices = team.getWeeklyPractices();
			saveButton.setText(R.string.save_team_button);
		} else {
			setTitle(R.string.create_team_title);
		}
		// Fills the labels before any button is pressed, for both new and edited teams.
		updateValues();

		findViewById(R.id.increase_age_button).setOnClickListener(v -> changeAge(1));
		findViewById(R.id.decrease_age_button).setOnClickListener(v -> changeAge(-1));
		findViewById(R.id.increase_practices_button).setOnClickListener(v -> changePractices(1));
		findViewById(R.id.decrease_practices_button).setOnClickListener(v -> changePractices(-1));
		saveButton.setOnClickListener(v -> save());
	}

	private void changeAge(int step) {
		// Clamps after stepping: at 15, plus gives min(15, 16) = 15 and max(5, 15) = 15, so the
		// value stays put. A loaded value outside the range is only pulled in by the first press.
		age = Math.max(MIN_AGE, Math.min(MAX_AGE, age + step));
		updateValues();
	}

	private void changePractices(int step) {
		// Same clamp: at 1, minus gives min(7, 0) = 0 and then max(1, 0) = 1.
		weeklyPractices = Math.max(MIN_PRACTICES, Math.min(MAX_PRACTICES, weeklyPractices + step));
		updateValues();
	}

	private void updateValues() {
		ageView.setText(getString(R.string.team_age_value, age));
		// The count is passed twice, once to pick the plural form and once as the format argument.
		practicesView.setText(getResources().getQuantityString(R.plurals.team_practices_value, weeklyPractices, weeklyPractices));
	}

	private void save() {
		String name = nameView.getText().toString().trim();
		if (team == null) {
			// The trimmed name is used as it is, even when empty.
			team = new Team(name, age, weeklyPractices);
		} else {
			team.setName(name);
			team.setAge(age);
			team.setWeeklyPractices(weeklyPractices);
		}
		KProgressHUD hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.show();
		// The spinner is dismissed on both outcomes; on error the team object keeps the new values
		// and the screen stays open.
		team.save((savedTeam, error) -> {
			hud.dismiss();
			if (error != null) {
				new ErrorHandler(this, error).handle();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
