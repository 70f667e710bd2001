/*
 * Drives an intro animation that follows the finger: a ViewPager reports how far it has scrolled,
 * and this view turns each page into a set of property animations on its child views, plus dots
 * drawn along a curve. When onPageScrolled sees a new page position, it finishes or cancels the
 * previous page's animators and builds the new page's list. It also stores the fractional scroll
 * offset as progress. Each redraw seeks every animator to progress, so swiping back and forth
 * plays a transition in either direction. From the fifth page on, dispatchDraw draws dots on top,
 * using points that setupSpline computed during the fifth page's setup.
 */
package com.tordetia.intro;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.tordetia.R;
import com.tordetia.shared.ImageVideoView;
import com.tordetia.shared.animation.CustomAnimation;
import com.tordetia.shared.animation.Rotate3DAnimation;

import java.util.ArrayList;
import java.util.List;

public class IntroDemoView extends FrameLayout implements
    ViewPager.OnPageChangeListener
{

  private final FrameLayout fieldsContainer;
  private final ImageView imageView1Star;
  private final ImageView imageView1Indicator;
  private final ImageVideoView imageView1;
  private final ImageView imageView2;
  private final ImageView imageView3;
  private final ImageView imageViewTimeBar;
  private final FrameLayout imageViewCalendar1;
  private final FrameLayout imageViewCalendar2;
  private final ImageView imageViewCalendarIndicator;
  private final ImageView imageViewLogo;

  private final Paint paint;
  /**
   * Samples along the Bezier curve, in coordinates before the calendar's horizontal offset is
   * added; the slots stay null until setupSpline fills all 70.
   */
  private final Vector2[] bezierPoints;

  private final Uri video;

  /**
   * Animators for the current page only; onDraw seeks them instead of starting them, and both
   * lists are emptied whenever the page position changes.
   */
  private List<ValueAnimator> currentAnimators;
  private List<CustomAnimation> currentAnimations;

  /**
   * Starts at -1 so the first scroll callback, for position 0, differs from it and triggers the
   * page-1 setup.
   */
  private int previousPosition = -1;
  /**
   * Fraction of the way from the current page to the next, copied from the pager's positionOffset.
   */
  private float progress;
  /**
   * Number, 1 to 6, of the page animation set now loaded; it is 0 before any setup, which keeps
   * dispatchDraw from drawing dots.
   */
  private int currentAnimation;

  public IntroDemoView(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public IntroDemoView(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    // ViewGroups skip onDraw by default; clearing this flag is what lets onDraw run and seek the
    // animators on each invalidate.
    setWillNotDraw(false);
    LayoutInflater.from(context).inflate(R.layout.view_intro_demo, this);

    // Resource URI of the raw demo video, handed to imageView1 by the second and third page
    // setups.
    video = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.demo_vid_2018);

    currentAnimators = new ArrayList<>();
    currentAnimations = new ArrayList<>();

    fieldsContainer = findViewById(R.id.fields_container);
    imageView1Star = findViewById(R.id.view_intro_demo__imageview_1_star);
    imageView1Indicator = findViewById(R.id.view_intro_demo__imageview_1_indicator);
    imageView1 = findViewById(R.id.view_intro_demo__imageview_1_prison);
    imageView2 = findViewById(R.id.view_intro_demo__imageview_2_prison);
    imageView3 = findViewById(R.id.view_intro_demo__imageview_3_prison);
    imageViewTimeBar = findViewById(R.id.view_intro_demo__imageview_6_timebar);
    imageViewCalendar1 = findViewById(R.id.view_intro_demo__calendar_1);
    imageViewCalendar2 = findViewById(R.id.view_intro_demo__calendar_2);
    imageViewCalendarIndicator = findViewById(R.id.view_intro_demo__imageview_7_indicator);
    imageViewLogo = findViewById(R.id.view_intro_demo__imageview_5_hut);

    bezierPoints = new Vector2[70];

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(0xFFFFFFFF);
    paint.setStyle(Paint.Style.FILL);
  }

  /**
   * Scroll callbacks from this pager are the only thing that moves the animations, so nothing
   * animates until this is called.
   */
  public void setViewPager(ViewPager viewPager) {
    viewPager.addOnPageChangeListener(this);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Dots are drawn only once the fifth page set or later is loaded.
    if(currentAnimation < 5) {
      return;
    }
    // Adding the first calendar's translation makes the dots slide left together with it during
    // pages 5 and 6.
    float translationX = imageViewCalendar1.getTranslationX();
    // On page 5 the dot count grows with progress: at 0.5 it is 70 * 0.5 = 35, so points 0 to 34
    // are drawn; on page 6 all 70 are drawn.
    float drawCount = currentAnimation == 5? bezierPoints.length * progress : bezierPoints.length;
    for (int i = 0; i < drawCount; i++) {
      Vector2 point = bezierPoints[i];
      canvas.drawCircle(point.x + translationX, point.y, 5f, paint);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {

    // Every page animator lasts 1000 ms, so progress 0.25 seeks to 250 ms, a quarter of the way,
    // and the matching property values are applied at once.
    for (ValueAnimator animator : currentAnimators) {
      animator.setCurrentPlayTime((long) (progress * 1000f));
    }

    for(CustomAnimation animation : currentAnimations) {
      // Custom animations are started and then given a play time of progress scaled over the whole
      // long range.
      animation.startNow();
      animation.setCurrentPlayTime((long) (progress * Long.MAX_VALUE));
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    // Refreshed on every callback, so within one page only the seek position changes and no
    // animators are rebuilt.
    progress = positionOffset;

    if (position != previousPosition) {

      // Moving back, cancel leaves the old properties where they are; moving forward, end snaps
      // them to their final values, so the next page starts from the state the previous page
      // finished in.
      if (position < previousPosition) {
        for (ValueAnimator animator : currentAnimators) {
          animator.cancel();
        }
      } else {
        for (ValueAnimator animator : currentAnimators) {
          animator.end();
        }
      }

      // Custom animations are cancelled in both directions before both lists are emptied.
      for (CustomAnimation animation : currentAnimations) {
        animation.cancel();
      }

      currentAnimators.clear();
      currentAnimations.clear();

      // Pager position n loads the page n+1 set; a position above 5 matches no case, leaving both
      // lists empty and currentAnimation unchanged.
      switch (position) {
        case 0:
          setupPage1Animation();
          currentAnimation = 1;
          break;
        case 1:
          setupPage2Animation();
          currentAnimation = 2;
          break;
        case 2:
          setupPage3Animation();
          currentAnimation = 3;
          break;
        case 3:
          setupPage4Animation();
          currentAnimation = 4;
          break;
        case 4:
          setupPage5Animation();
          currentAnimation = 5;
          break;
        case 5:
          setupPage6Animation();
          currentAnimation = 6;
          break;
      }

      progress = positionOffset;
      previousPosition = position;
    }

    // Requests a redraw so onDraw seeks the animators to the new progress.
    invalidate();
  }

  @Override
  public void onPageSelected(int position) {
    invalidate();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**
   * 1000 ms matches the factor in onDraw, turning progress 0 to 1 into 0 to 1000 ms; each setup
   * calls this last, so every animator it added is covered.
   */
  private void setAnimationsDuration() {
    for (ValueAnimator animator : currentAnimators) {
      animator.setDuration(1000);
    }
  }

  // 1
  private void setupPage1Animation() {

    // Sizes are read at setup time, so the views must already be laid out; with zero sizes every
    // pivot and translation below is 0.
    float width = imageView1.getWidth();
    float height = imageView1.getHeight();

    imageView1.setPivotX(width * 0.5f);
    // pivotY moves from 56% to 50% of the height while the view grows from 1.2x to 1.5x, so the
    // zoom centre drifts up to the middle.
    ObjectAnimator pivot1Animator = ObjectAnimator.ofFloat(imageView1, "pivotY", height * 0.5600f, height * 0.5f);
    ObjectAnimator scale1XAnimator = ObjectAnimator.ofFloat(imageView1, "scaleX", 1.2f, 1.5f);
    ObjectAnimator scale1YAnimator = ObjectAnimator.ofFloat(imageView1, "scaleY", 1.2f, 1.5f);
    currentAnimators.add(pivot1Animator);
    currentAnimators.add(scale1XAnimator);
    currentAnimators.add(scale1YAnimator);

    // View 2

    imageView2.setPivotX(imageView2.getWidth() * 0.5f);
    imageView2.setPivotY(imageView2.getHeight() * 0.5600f);
    ObjectAnimator scale2XAnimator = ObjectAnimator.ofFloat(imageView2, "scaleX", 1.2f, 1.5f);
    ObjectAnimator scale2YAnimator = ObjectAnimator.ofFloat(imageView2, "scaleY", 1.2f, 1.5f);
    // The side images scale up with imageView1 and tilt 15 degrees in opposite directions about a
    // pivot at 56% of their height.
    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(imageView2, "rotation",
        0, 15);
    currentAnimators.add(scale2XAnimator);
    currentAnimators.add(scale2YAnimator);
    currentAnimators.add(rotationAnimator);

    // View 3

    imageView3.setPivotX(imageView3.getWidth() * 0.5f);
    imageView3.setPivotY(imageView3.getHeight() * 0.5600f);
    ObjectAnimator scale3XAnimator = ObjectAnimator.ofFloat(imageView3, "scaleX", 1.2f, 1.5f);
    ObjectAnimator scale3YAnimator = ObjectAnimator.ofFloat(imageView3, "scaleY", 1.2f, 1.5f);
    ObjectAnimator rotation3Animator = ObjectAnimator.ofFloat(imageView3, "rotation",
        0, -15);
    currentAnimators.add(scale3XAnimator);
    currentAnimators.add(scale3YAnimator);
    currentAnimators.add(rotation3Animator);

    setAnimationsDuration();
  }

  // 2
  private void setupPage2Animation() {

    float image1Width = imageView1.getWidth();
    float image1Height = imageView1.getHeight();
    float viewWidth = getWidth();

    // The video is attached before the flip; the update listener only switches which of image or
    // video is shown.
    imageView1.setVideoResource(video);

    CustomAnimation animation = new Rotate3DAnimation(getContext(), imageView1, 0, -180,
        image1Width * 0.5f, image1Height * 0.5f, 0, true);
    // Past the flip's halfway point the view shows the video, and before it the image; the test
    // runs on every update, so scrolling back switches it back.
    animation.setAnimationUpdateListener(interpolatedTime -> {
      if (interpolatedTime > 0.5) {
        imageView1.switchToVideo();
      } else {
        imageView1.switchToImage();
      }
    });
    currentAnimations.add(animation);

    ObjectAnimator rotation1Animator = ObjectAnimator.ofFloat(imageView1, "rotation", 0, 90);
    // After the 90 degree rotation the image height lies across the screen, so scaling by
    // viewWidth / height makes it span the view: 1080 / 540 gives 2.0.
    ObjectAnimator scale1XAnimator = ObjectAnimator.ofFloat(imageView1, "scaleX", 1.5f, viewWidth/ image1Height);
    ObjectAnimator scale1YAnimator = ObjectAnimator.ofFloat(imageView1, "scaleY", 1.5f, viewWidth/ image1Height);
    currentAnimators.add(rotation1Animator);
    currentAnimators.add(scale1YAnimator);
    currentAnimators.add(scale1XAnimator);

    // View 2

    ObjectAnimator alpha2Animator = ObjectAnimator.ofFloat(imageView2, "alpha", 1.0f, 0f);
    ObjectAnimator rotation2Animator = ObjectAnimator.ofFloat(imageView2, "rotation", 15, 0);
    // The side images fade out while their page-1 tilt of 15 degrees unwinds to 0.
    currentAnimators.add(alpha2Animator);
    currentAnimators.add(rotation2Animator);

    // View 3

    ObjectAnimator alpha3Animator = ObjectAnimator.ofFloat(imageView3, "alpha", 1.0f, 0f);
    ObjectAnimator rotation3Animator = ObjectAnimator.ofFloat(imageView3, "rotation", -15, 0);
    currentAnimators.add(alpha3Animator);
    currentAnimators.add(rotation3Animator);

    // Hidden here because a backward scroll from page 3 or 4 can leave the time bar and the first
    // calendar visible.
    imageViewTimeBar.setVisibility(INVISIBLE);
    imageViewCalendar1.setVisibility(INVISIBLE);

    setAnimationsDuration();
  }

  // 3
  private void setupPage3Animation() {

    int image1Width = imageView1.getWidth();
    float image1Height = imageView1.getHeight();
    float viewWidth = getWidth();
    imageView1.setVideoResource(video);

    // Continues the flip from -180 to -360; past its halfway point the view goes back from video
    // to image.
    CustomAnimation animation = new Rotate3DAnimation(getContext(), imageView1, -180, -360,
        image1Width * 0.5f, image1Height * 0.5f, 0, true);
    animation.setAnimationUpdateListener(interpolatedTime -> {
      if (interpolatedTime > 0.5) {
        imageView1.switchToImage();
      } else {
        imageView1.switchToVideo();
      }
    });
    currentAnimations.add(animation);

    ObjectAnimator rotation1Animator = ObjectAnimator.ofFloat(imageView1, "rotation", 90, 0);
    ObjectAnimator pivot1Animator = ObjectAnimator.ofFloat(imageView1, "pivotY", image1Height * 0.5f, image1Height * 0.5600f);
    // Starts at the full-width scale that page 2 ends on and shrinks to 0.7, the size the side
    // images also shrink to.
    ObjectAnimator scale1XAnimator = ObjectAnimator.ofFloat(imageView1, "scaleX", viewWidth / image1Height, 0.7f);
    ObjectAnimator scale1YAnimator = ObjectAnimator.ofFloat(imageView1, "scaleY", viewWidth / image1Height, 0.7f);
    currentAnimators.add(rotation1Animator);
    currentAnimators.add(pivot1Animator);
    currentAnimators.add(scale1XAnimator);
    currentAnimators.add(scale1YAnimator);

    // The side image moves out by its width at 0.7 scale plus a 20 px gap: a 300 px view moves 210
    // + 20 = 230 px, left for imageView2 and right for imageView3.
    int endTranslation2X = (int) (imageView2.getWidth() * 0.7f) + 20;
    ObjectAnimator x2Animator = ObjectAnimator.ofFloat(imageView2, "translationX", 0f, -endTranslation2X);
    ObjectAnimator scale2XAnimator = ObjectAnimator.ofFloat(imageView2, "scaleX", 1.5f, 0.7f);
    ObjectAnimator scale2YAnimator = ObjectAnimator.ofFloat(imageView2, "scaleY", 1.5f, 0.7f);
    ObjectAnimator alpha2Animator = ObjectAnimator.ofFloat(imageView2, "alpha", 0, 1);
    currentAnimators.add(x2Animator);
    currentAnimators.add(scale2XAnimator);
    currentAnimators.add(scale2YAnimator);
    currentAnimators.add(alpha2Animator);

    int endTranslation3X = (int) (imageView3.getWidth() * 0.7f) + 20;
    ObjectAnimator x3Animator = ObjectAnimator.ofFloat(imageView3, "translationX", 0f, endTranslation3X);
    ObjectAnimator scale3XAnimator = ObjectAnimator.ofFloat(imageView3, "scaleX", 1.5f, 0.7f);
    ObjectAnimator scale3YAnimator = ObjectAnimator.ofFloat(imageView3, "scaleY", 1.5f, 0.7f);
    ObjectAnimator alpha3Animator = ObjectAnimator.ofFloat(imageView3, "alpha", 0, 1);

    currentAnimators.add(x3Animator);
    currentAnimators.add(scale3XAnimator);
    currentAnimators.add(scale3YAnimator);
    currentAnimators.add(alpha3Animator);

    // Start time bar off screen
    int tbStart = getWidth();
    // The translation is set before the view is made visible, so the bar never shows at its
    // resting spot; the animator then slides it from one view width to 0.
    imageViewTimeBar.setTranslationX(tbStart);
    imageViewTimeBar.setVisibility(VISIBLE);
    ObjectAnimator xTimeBarAnimator = ObjectAnimator.ofFloat(imageViewTimeBar, "translationX", tbStart, 0);
    currentAnimators.add(xTimeBarAnimator);

    // Hidden again for a backward scroll from page 4, which makes it visible.
    imageViewCalendar1.setVisibility(INVISIBLE);

    setAnimationsDuration();
  }

  // 4
  private void setupPage4Animation() {

    // Indicator - hidden until end
    ObjectAnimator scaleIndicatorXAnimator =
        ObjectAnimator.ofFloat(imageView1Indicator, "scaleX", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
    // With 20 evenly spaced keyframes, 19 of them 0, the value stays 0 until the last segment,
    // which starts at fraction 18/19 (about 0.95). The indicator therefore appears only in the
    // final twentieth of the scroll.
    ObjectAnimator scaleIndicatorYAnimator =
        ObjectAnimator.ofFloat(imageView1Indicator, "scaleY", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
    ObjectAnimator alphaIndicatorAnimator =
        ObjectAnimator.ofFloat(imageView1Indicator, "alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);

    currentAnimators.add(scaleIndicatorXAnimator);
    currentAnimators.add(scaleIndicatorYAnimator);
    currentAnimators.add(alphaIndicatorAnimator);

    // View 1 Star

    imageView1Star.setPivotX(imageView1Star.getWidth() * 0.5f);
    // The star uses the same 56% pivot and the same 0.7 to 0.25 shrink as imageView1, while its
    // alpha goes from 0 to 1.
    imageView1Star.setPivotY(imageView1Star.getHeight() * 0.5600f);
    ObjectAnimator star1ScaleXAnimator = ObjectAnimator.ofFloat(imageView1Star, "scaleX", 0.7f, 0.25f);
    ObjectAnimator star1ScaleYAnimator = ObjectAnimator.ofFloat(imageView1Star, "scaleY", 0.7f, 0.25f);
    ObjectAnimator star1AlphaAnimator = ObjectAnimator.ofFloat(imageView1Star, "alpha", 0f, 1f);
    currentAnimators.add(star1ScaleXAnimator);
    currentAnimators.add(star1ScaleYAnimator);
    currentAnimators.add(star1AlphaAnimator);

    // View 1
    ObjectAnimator scale1XAnimator = ObjectAnimator.ofFloat(imageView1, "scaleX", 0.7f, 0.25f);
    ObjectAnimator scale1YAnimator = ObjectAnimator.ofFloat(imageView1, "scaleY", 0.7f, 0.25f);
    currentAnimators.add(scale1XAnimator);
    currentAnimators.add(scale1YAnimator);

    // View 2

    int endTranslation2X = (int) (imageView2.getWidth() * 0.7f) + 20;
    // Undoes page 3's outward slide, so the side images return to centre while they shrink.
    ObjectAnimator x2Animator = ObjectAnimator.ofFloat(imageView2, "translationX", -endTranslation2X, 0f);
    ObjectAnimator scale2XAnimator = ObjectAnimator.ofFloat(imageView2, "scaleX", 0.7f, 0.25f);
    ObjectAnimator scale2YAnimator = ObjectAnimator.ofFloat(imageView2, "scaleY", 0.7f, 0.25f);
    // Five keyframes give four equal segments, so alpha holds at 1 until fraction 0.75 and fades
    // out over the last quarter.
    ObjectAnimator alpha2Animator = ObjectAnimator.ofFloat(imageView2, "alpha", 1, 1, 1, 1, 0);
    currentAnimators.add(x2Animator);
    currentAnimators.add(scale2XAnimator);
    currentAnimators.add(scale2YAnimator);
    currentAnimators.add(alpha2Animator);

    // View 3

    int endTranslation3X = (int) (imageView3.getWidth() * 0.7f) + 20;
    ObjectAnimator x3Animator = ObjectAnimator.ofFloat(imageView3, "translationX", endTranslation3X, 0f);
    ObjectAnimator scale3XAnimator = ObjectAnimator.ofFloat(imageView3, "scaleX", 0.7f, 0.25f);
    ObjectAnimator scale3YAnimator = ObjectAnimator.ofFloat(imageView3, "scaleY", 0.7f, 0.25f);
    ObjectAnimator alpha3Animator = ObjectAnimator.ofFloat(imageView3, "alpha", 1, 1, 1, 1, 0);
    currentAnimators.add(x3Animator);
    currentAnimators.add(scale3XAnimator);
    currentAnimators.add(scale3YAnimator);
    currentAnimators.add(alpha3Animator);

    // Fields container
    float fcTranslationY = imageView1Star.getHeight() * 0.0600f;
    // The downward shift is 6% of the star's height, not of the container's.
    ObjectAnimator yFCAnimator = ObjectAnimator.ofFloat(fieldsContainer, "translationY", 0, fcTranslationY);
    currentAnimators.add(yFCAnimator);

    // Time bar
    int tbEnd = getWidth();
    // Page 3 brought the time bar to 0; here it continues left by one view width and leaves the
    // screen.
    ObjectAnimator xTimeBarAnimator = ObjectAnimator.ofFloat(imageViewTimeBar, "translationX", 0, -tbEnd);
    currentAnimators.add(xTimeBarAnimator);

    // Calendar
    imageViewCalendar1.setVisibility(VISIBLE);
    // Made visible before its fade from 0; the second calendar is hidden for a backward scroll
    // from page 5.
    ObjectAnimator alphaCalendarAnimator = ObjectAnimator.ofFloat(imageViewCalendar1, "alpha", 0, 1);
    currentAnimators.add(alphaCalendarAnimator);

    imageViewCalendar2.setVisibility(INVISIBLE);

    setAnimationsDuration();
  }

  // 5
  private void setupPage5Animation() {

    // Both calendars and the fields container move left by the same offset, 80% of the first
    // calendar's width: with 500 px it is 400, so calendar 1 goes from 0 to -400 and calendar 2
    // from 500 to 100.
    int offset = (int) (imageViewCalendar1.getWidth() * 0.8);
    ObjectAnimator xCalendar1Animator = ObjectAnimator.ofFloat(imageViewCalendar1, "translationX", 0, -offset);
    currentAnimators.add(xCalendar1Animator);

    int start = imageViewCalendar2.getWidth();
    imageViewCalendar2.setVisibility(VISIBLE);
    ObjectAnimator xCalendar2Animator = ObjectAnimator.ofFloat(imageViewCalendar2, "translationX", start, start - offset);
    currentAnimators.add(xCalendar2Animator);

    // Same 20-keyframe pattern as the page-4 indicator, so this indicator also appears only in the
    // last segment.
    ObjectAnimator scaleIndicatorXAnimator =
        ObjectAnimator.ofFloat(imageViewCalendarIndicator, "scaleX", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
    ObjectAnimator scaleIndicatorYAnimator =
        ObjectAnimator.ofFloat(imageViewCalendarIndicator, "scaleY", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
    ObjectAnimator alphaIndicatorAnimator =
        ObjectAnimator.ofFloat(imageViewCalendarIndicator, "alpha", 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f);
    currentAnimators.add(scaleIndicatorXAnimator);
    currentAnimators.add(scaleIndicatorYAnimator);
    currentAnimators.add(alphaIndicatorAnimator);

    currentAnimators.add(ObjectAnimator.ofFloat(fieldsContainer, "translationX", 0, -offset));

    // Fills the points that dispatchDraw starts drawing once currentAnimation becomes 5; the logo
    // is hidden for a backward scroll from page 6.
    setupSpline();
    imageViewLogo.setVisibility(INVISIBLE);

    setAnimationsDuration();
  }

  // 6
  private void setupPage6Animation() {

    // Continues from where page 5 ended: with a 500 px first calendar the offset is 400, so it
    // moves from -400 to -1000, and the second calendar moves from its width minus 400 to minus
    // its width.
    int start = imageViewCalendar1.getWidth();
    int offset = (int) (start * 0.8);
    ObjectAnimator xCalendar1Animator = ObjectAnimator.ofFloat(
        imageViewCalendar1, "translationX", -offset, -(start * 2));
    currentAnimators.add(xCalendar1Animator);

    start = imageViewCalendar2.getWidth();
    ObjectAnimator xCalendar2Animator = ObjectAnimator.ofFloat(
        imageViewCalendar2, "translationX", start - offset, -start);
    currentAnimators.add(xCalendar2Animator);

    start = getWidth();
    // Made visible again because page 5 hides it; it slides in from one view width to the right
    // while fading in.
    imageViewLogo.setVisibility(VISIBLE);
    ObjectAnimator xLogoAnimator = ObjectAnimator.ofFloat(
        imageViewLogo, "translationX", start, 0);
    currentAnimators.add(xLogoAnimator);

    ObjectAnimator alphaLogoAnimator = ObjectAnimator.ofFloat(
        imageViewLogo, "alpha", 0, 1);
    currentAnimators.add(alphaLogoAnimator);

    setAnimationsDuration();
  }

  /**
   * Builds a cubic Bezier from four control points: it starts at the view centre, bends below it,
   * then above it, and ends one full width right of the centre, past the right edge.
   */
  private void setupSpline() {
    int width = getWidth();
    int height = getHeight();
    int startX = width / 2;
    int startY = height / 2;
    Vector2[] points = new Vector2[4];
    points[0] = new Vector2(startX, startY);
    points[1] = new Vector2(startX + width * 0.4f, startY + height * 0.4f);
    points[2] = new Vector2(startX + width * 0.6f, startY - height * 0.6f);
    points[3] = new Vector2(startX + width, startY);
    Bezier<Vector2> bezier = new Bezier<>(points);
    for (int i = 0; i < bezierPoints.length; i++) {
      bezierPoints[i] = new Vector2();
      // t = i / 69 spaces the 70 samples evenly, from t = 0 at the centre to t = 1 at the end
      // point; new Vector2 objects are allocated on each call.
      bezier.valueAt(bezierPoints[i], i / (bezierPoints.length -1f));
    }
  }
}
