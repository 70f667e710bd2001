/*
 * Builds an introduction screen. It inflates view_introduction into this FrameLayout, binds the
 * pager, demo and bottom child views, and gives the pager an adapter whose pages are bold,
 * centred, white text views. The demo and bottom views are both handed the same ViewPager, so they
 * can follow one page position. The adapter creates each page's TextView on demand and removes it
 * when the pager lets it go, using the view itself as the page key.
 */
package com.tordetia.intro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tordetia.R;
import com.tordetia.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroductionView extends FrameLayout {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.demoView)
    IntroDemoView demoView;

    @BindView(R.id.bottomView)
    IntroBottomView bottomView;

    /**
     * Both shorter constructors chain to the three-argument one, so every way of creating the view
     * runs the same setup.
     */
    public IntroductionView(Context context)
    {
        this(context, null);
    }

    public IntroductionView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IntroductionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the layout's children to this FrameLayout, which must
        // happen before bind can find them by id.
        LayoutInflater.from(context).inflate(R.layout.view_introduction, this);
        // Fills the three @BindView fields; the binding throws if any id is missing or has the
        // wrong type.
        ButterKnife.bind(this);

        viewPager.setAdapter(new IntroViewPagerAdapter());

        // The adapter is set first, so demoView and bottomView receive a pager that already has
        // its pages.
        demoView.setViewPager(viewPager);
        bottomView.setViewPager(viewPager);

    }

    /**
     * Static, so the adapter holds no reference to the enclosing view.
     */
    private static class IntroViewPagerAdapter extends PagerAdapter {


        /**
         * String resource ids in page order; the list index equals the pager position.
         */
        private final List<Integer> descriptionIds = new ArrayList<>();

        private IntroViewPagerAdapter()
        {
            descriptionIds.add(R.string.intro_description_1);
            descriptionIds.add(R.string.intro_description_2);
            descriptionIds.add(R.string.intro_description_3);
            descriptionIds.add(R.string.intro_description_4);
            descriptionIds.add(R.string.intro_description_5);
            descriptionIds.add(R.string.intro_description_6);

        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            Context context = container.getContext();

            // A new TextView is built on every call; pages are not reused.
            TextView introDescription = new TextView(context);
            // Full width, height fitted to the text.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Pads 10 dp on the left and right; the int cast drops any fraction of the pixel
            // value.
            introDescription.setPadding((int) DeviceUtils.dpToPixel(context, 10), 0, (int) DeviceUtils.dpToPixel(context, 10), 0);
            introDescription.setLayoutParams(params);
            introDescription.setTypeface(Typeface.DEFAULT_BOLD);
            introDescription.setGravity(Gravity.CENTER_HORIZONTAL);

            // A position with no entry in descriptionIds keeps an empty text.
            if (position < descriptionIds.size())
            {
                introDescription.setText(context.getString(descriptionIds.get(position)));
            }

            introDescription.setTextColor(Color.WHITE);
            introDescription.setTextSize(16);

            // The view is added to the pager and returned as the page key, which isViewFromObject
            // compares by identity.
            container.addView(introDescription);
            return introDescription;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            // The key is the TextView from instantiateItem, so removing it takes the page out of
            // the pager.
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return 7;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            return view == object;
        }

    }

}
