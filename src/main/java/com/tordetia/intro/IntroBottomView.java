/*
 * Draws the bottom overlay of the intro pager: a column holding a line page indicator and a skip
 * button, overlapped in this FrameLayout by a get-started button that starts hidden. setViewPager
 * registers this view for page events. On each change of page index, onPageScrolled settles the
 * old animators, builds new ones for indices 4 and 5 and stores the scroll offset, and onDraw then
 * scrubs those animators to that offset. Skip and get-started both call finishIntro, which turns
 * off the intro at launch and opens MainActivity. The Context must be a BaseActivity, because the
 * constructor casts it to reach the injector.
 */
package com.tordetia.intro;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.tordetia.R;
import com.tordetia.activities.BaseActivity;
import com.tordetia.activities.MainActivity;
import com.tordetia.util.DeviceUtils;
import com.tordetia.util.EventTracker;
import com.tordetia.util.LinePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class IntroBottomView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final LinePageIndicator indicator;
    private final LinearLayout indicatorContainer;
    private final Button buttonGetStarted;
    /**
     * Index last reported by onPageScrolled; -1 means none yet, so the first callback counts as a
     * change and is tracked.
     */
    private int previousPosition = -1;

    @Inject
    IntroManager introManager;

    public IntroBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // FrameLayout skips onDraw by default; here onDraw must run on every invalidate to scrub
        // the animators.
        setWillNotDraw(false);

        ((BaseActivity) context).getComponent().inject(this);

        // Sizes are given in dp and converted to pixels for this device.
        int margin = (int) DeviceUtils.dpToPixel(context, 10);
        int lineLength = (int) DeviceUtils.dpToPixel(context, 30);
        int lineThickness = (int) DeviceUtils.dpToPixel(context, 4);

        indicator = new LinePageIndicator(context);
        indicator.setSelectedColor(Color.WHITE);
        indicator.setUnselectedColor(Color.GRAY);
        indicator.setLineWidth(lineLength);
        indicator.setStrokeWidth(lineThickness);
        indicator.setPadding(margin, margin, margin, margin);

        LinearLayout.LayoutParams skipButtonLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        skipButtonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        Button skipButton = new Button(context);
        skipButton.setLayoutParams(skipButtonLayoutParams);
        skipButton.setBackground(null);
        skipButton.setText(R.string.intro_button_skip);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setOnClickListener((btn) -> {
            // The skip event records previousPosition, the page index the user had reached.
            EventTracker.track("Skipped intro", () -> {
                Map properties = new HashMap<>();
                properties.put("page", previousPosition);
                return properties;
            });
            finishIntro();
        });

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.VERTICAL);
        indicatorContainer.addView(indicator);
        indicatorContainer.addView(skipButton);

        LayoutParams buttonLayoutParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        buttonGetStarted = new Button(context);
        buttonGetStarted.setLayoutParams(buttonLayoutParams);
        buttonGetStarted.setBackgroundResource(R.drawable.button_prominent_background);
        buttonGetStarted.setShadowLayer(1.5f, 4.0f, 4.0f, Color.GRAY);
        buttonGetStarted.setText(R.string.intro_button_get_started);
        buttonGetStarted.setTextColor(Color.WHITE);
        buttonGetStarted.setTextSize(16);
        buttonGetStarted.setTypeface(Typeface.DEFAULT_BOLD);
        // Stays hidden until setupPage6Animation shows it; setupPage5Animation hides it again when
        // the user scrolls back.
        buttonGetStarted.setVisibility(GONE);
        buttonGetStarted.setPadding(margin * 2, margin, margin * 2, margin);
        buttonGetStarted.setOnClickListener((btn) -> {
            finishIntro();
        });

        addView(indicatorContainer);
        addView(buttonGetStarted);

        // Created last; onPageScrolled and onDraw rely on the list existing.
        currentAnimators = new ArrayList<>();
    }

    public void setViewPager(ViewPager viewPager) {
        // Without this call no scroll callbacks arrive and no animation plays.
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);
    }

    public void finishIntro() {
        introManager.disableIntroOnLaunch();
        Context context = getContext();
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP closes the activities above an existing MainActivity in the task instead of
        // stacking another one on top of the intro.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Latest positionOffset from onPageScrolled, from 0 up to but not including 1.
     */
    private float progress;

    @Override
    protected void onDraw(Canvas canvas) {
        // Maps progress onto the 1000 ms duration. For example, offset 0.5 gives 500 ms, which
        // puts the indicator column at -width/2 during the sixth page's slide.
        for (ValueAnimator animation : currentAnimators) {
            animation.setCurrentPlayTime((long) (progress * 1000));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        progress = positionOffset;
        // ViewPager reports the leftmost visible page, so a change of position means the swipe has
        // crossed into a new pair of pages.
        if (position != previousPosition) {
            // Going back, cancel leaves the animated properties at their last scrubbed values.
            // Going forward, end jumps them to their final values, for example the indicator
            // column fully off screen.
            if (position < previousPosition) {
                for (ValueAnimator animator : currentAnimators) {
                    animator.cancel();
                }
            } else {
                for (ValueAnimator animator : currentAnimators) {
                    animator.end();
                }
            }

            currentAnimators.clear();

            // Indices are zero-based, so 4 and 5 are the fifth and sixth pages; any other position
            // leaves the list empty, and nothing animates.
            switch (position) {
                case 4:
                    setupPage5Animation();
                    break;
                case 5:
                    setupPage6Animation();
                    break;
            }

            progress = positionOffset;
            previousPosition = position;
            int finalPosition = position;
            EventTracker.track("Viewed intro", () -> {
                Map properties = new HashMap<>();
                properties.put("page", finalPosition);
                return properties;
            });
        }
        // Redraw so onDraw applies the new offset.
        invalidate();
    }

    /**
     * Scroll state is not used.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    /**
     * These animators follow the scroll offset: onDraw sets them with setCurrentPlayTime instead
     * of letting them run on their own clock.
     */
    private List<ValueAnimator> currentAnimators;

    private void setAnimationsDuration() {
        for (ValueAnimator a : currentAnimators) {
            // 1000 ms matches the progress * 1000 scaling in onDraw, so a full swipe spans the
            // whole animation.
            a.setDuration(1000);
        }
    }

    private void setupPage5Animation() {
        // No animators are added for this page, so this only hides the button; the duration call
        // loops over an empty list.
        buttonGetStarted.setVisibility(GONE);
        setAnimationsDuration();
    }

    private void setupPage6Animation() {
        // Width is read now, so the slide distance is the view's width at the moment the page is
        // reached.
        int width = getWidth();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(indicatorContainer, "translationX", 0, -width);
        currentAnimators.add(translationAnimator);

        buttonGetStarted.setVisibility(VISIBLE);

        // Five keyframes split the 1000 ms into four 250 ms steps. Alpha stays 0 until offset 0.75
        // and reaches 1 at the end of the swipe.
        ObjectAnimator buttonAlphaAnimator = ObjectAnimator.ofFloat(buttonGetStarted, "alpha", 0, 0, 0, 0, 1);
        currentAnimators.add(buttonAlphaAnimator);

        setAnimationsDuration();
    }
}
