/*
 * A settings row inflated from its layout. The title and subtitle come from XML attributes and can
 * be changed later by setters. The subtitle is hidden when empty, and enabling or disabling the
 * row also enables the title and shows or hides the chevron.
 */
package com.tordetia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetia.R;

/**
 * One row of the settings menu: a title, an optional subtitle and a chevron shown while enabled.
 */
public class SettingsMenuOption extends LinearLayout {
    private final TextView titleView;
    private final TextView subtitleView;
    private final View clickableIndicator;

    public SettingsMenuOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_settings_menu_option, this);
        titleView = findViewById(R.id.settings_menu_option_title);
        subtitleView = findViewById(R.id.settings_menu_option_subtitle);
        clickableIndicator = findViewById(R.id.settings_menu_option_clickable_indicator);

        // Recycling in finally returns the attribute array even when a setter throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsMenuOption);
        try {
            setTitle(a.getString(R.styleable.SettingsMenuOption_optionTitle));
            setSubtitle(a.getString(R.styleable.SettingsMenuOption_optionSubtitle));
        } finally {
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        // Null and empty both hide the subtitle, so an attribute left out of the XML takes no
        // space.
        subtitleView.setVisibility(subtitle == null || subtitle.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        // INVISIBLE keeps the chevron's space, so the row's layout does not shift when it is
        // disabled.
        clickableIndicator.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }
}
