/*
 * Builds and drives a splash screen shown while a game loads, in one of two layouts. showGame
 * reads a game list and the previous index from the launching intent's extras. When there are at
 * least three games and the current one is found, it shows a three-game carousel whose starting
 * arrangement depends on that previous index; otherwise it shows a single-game layout. The
 * carousel's name views are found by tags that the slide animations rotate, so the animating and
 * moved flags block overlapping slides and stop later rebinding. Progress, retry and late name or
 * icon updates all act on the layout showGame added, and do nothing before one exists.
 */
package com.nearme.play.sdk.splash;

import app.instant.GameInfo2;
import app.instant.QGLog;
import app.instant.StatsStore;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.DisplayUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameCarouselView extends FrameLayout {

  private final String TAG = GameCarouselView.class.getSimpleName();

  private ProgressBar progressBar;
  private TextView progressText;
  /**
   * Receives onComplete when the retry button is tapped; it may be null, in which case the tap
   * only detaches the click listener.
   */
  private SplashCallback gameHandler;
  /**
   * Parsed list from the intent; null after the single-game layout is chosen, and showRetryLayout
   * and updateGame treat null or fewer than three entries as the single-game layout.
   */
  private List<GameInfo2> gameList;
  /**
   * Three entries in the order previous, current, next, wrapping around at the list ends; the
   * binders index it by position 0 to 2.
   */
  private List<GameInfo2> gameWindow;
  private View rootView;
  /**
   * Carousel arrangement 0, 1 or 2 passed to the binders, set only when the carousel is shown; it
   * is not the same value as the local variable of the same name in showGame.
   */
  private int shiftMode;
  /**
   * True from the moment a slide is queued until it ends or is cancelled; slide requests made
   * meanwhile are dropped.
   */
  private boolean animating = false;
  /**
   * Set once a slide has finished and the name tags have been rotated; updateGame then stops
   * rebinding the carousel.
   */
  private boolean moved = false;

  public GameCarouselView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public GameCarouselView(Context context) {
    this(context, null);
  }

  public GameCarouselView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Each call inflates a fresh layout and adds it as a child, without removing a layout added by
   * an earlier call.
   */
  public void showGame(Activity activity, String gameId, String gameName, String gameIcon) {
    rootView = null;
    boolean isMoreGame = false;
    boolean isFirstGame = false;
    int lastIndex;
    // Local direction flag: 1 for the first game or when the current index is judged to be past
    // the last index, 0 otherwise; it is mapped to the field's layout mode after the window is
    // built.
    int shiftMode = 1;
    int currentIndex = -1;
    Intent intent = activity.getIntent();
    // All list data comes from this bundle; without it the single-game layout is used.
    Bundle extraBundle = intent.getBundleExtra("extend_params");
    if (null != extraBundle) {
      String ixgameListInfo = extraBundle.getString("xgame_list_info");
      gameList = GameInfo2.parseGameList(ixgameListInfo);
      String last = extraBundle.getString("xgame_list_last_index");
      // An absent or empty last index stays -1, which marks this launch as the first game.
      lastIndex = -1;
      if (!TextUtils.isEmpty(last)) {
        lastIndex = Integer.parseInt(last);
      }
      // Fewer than three games cannot fill the three-slot window, so such lists fall through to
      // the single-game layout.
      if (null != gameList && gameList.size() >= 3) {
        for (int i = 0; i < gameList.size(); i++) {
          // The match is on packageName; the first match wins, and no match leaves currentIndex at
          // -1.
          if (gameId.equals(gameList.get(i).packageName)) {
            currentIndex = i;
            break;
          }
        }
        if (currentIndex != -1) {
          isMoreGame = true;
          isFirstGame = lastIndex == -1;
          gameWindow = new ArrayList<>(3);
          // Midpoint used only at the two list ends. For 5 games it is 2.5; for 6 games it is 3.0.
          float mid = gameList.size() / 2.0f;
          if (currentIndex == 0) {
            int next = currentIndex + 1;
            int last2 = gameList.size() - 1;
            // The window wraps backwards here: for 5 games and current 0 it holds games 4, 0, 1.
            gameWindow.add(0, gameList.get(last2));
            gameWindow.add(1, gameList.get(currentIndex));
            gameWindow.add(2, gameList.get(next));
            // At index 0 the midpoint replaces the plain index comparison of the middle branch. In
            // a 5-game list, a last index of 4 is above 2.5 and gives 1.
            if (isFirstGame || (lastIndex > mid)) {
              shiftMode = 1;
            } else {
              // A last index of 1 in a 5-game list is not above 2.5, so the flag becomes 0.
              shiftMode = 0;
            }
            QGLog.logDebug(TAG, "receive last : " + lastIndex + " , last : " + last2 + " , current " + currentIndex + " , next " + next);
          } else if (currentIndex == gameList.size() - 1) {
            int last2 = currentIndex - 1;
            int first = 0;
            // The window wraps forwards here: for 5 games and current 4 it holds games 3, 4, 0.
            gameWindow.add(0, gameList.get(last2));
            gameWindow.add(1, gameList.get(currentIndex));
            gameWindow.add(2, gameList.get(0));
            // Midpoint rule as at index 0, shifted down by one.
            if (isFirstGame || (lastIndex > mid - 1)) {
              shiftMode = 1;
            } else {
              // With 5 games the threshold is 1.5: a last index of 3 gives 1, a last index of 0
              // gives 0.
              shiftMode = 0;
            }
            QGLog.logDebug(TAG, "receive last : " + lastIndex + " , last : " + last2 + " , current " + currentIndex + " , next " + first);
          } else {
            int last2 = currentIndex - 1;
            int next2 = currentIndex + 1;
            gameWindow.add(0, gameList.get(last2));
            gameWindow.add(1, gameList.get(currentIndex));
            gameWindow.add(2, gameList.get(next2));
            // Example: current 2 after last 1 gives 1; current 2 after last 3 gives 0, and an
            // equal index also gives 0.
            if (isFirstGame || currentIndex > lastIndex) {
              shiftMode = 1;
            } else {
              shiftMode = 0;
            }
            QGLog.logDebug(TAG, "receive last : " + lastIndex + " , last : " + last2 + " , current " + currentIndex + " , next " + next2);
          }
        }
      }
    }
    // The single layout is used whenever the list was missing, too short or did not contain
    // gameId.
    if (!isMoreGame || null == gameWindow || gameWindow.size() < 3) {
      // Clearing gameList here is what makes showRetryLayout and updateGame use the single-game
      // views.
      this.gameList = null;
      rootView = inflateSingleView(activity, gameName);
      rootView = loadIcon(rootView, gameIcon);
    } else {
      // Maps the flag to a layout mode: first game gives 0 (current game centred), flag 1 gives 2,
      // flag 0 gives 1. Example: current 2 after last 1 gives mode 2, so the centre name is the
      // previous game and the current one sits on the right.
      int mode = 1;
      if (isFirstGame) {
        mode = 0;
      } else if (shiftMode != 0) {
        mode = 2;
      }
      this.shiftMode = mode;
      // Names are bound during inflation, and icons, listeners and titles afterwards; both steps
      // read the same window and mode.
      rootView = inflateMoreView(activity, gameWindow, mode);
      rootView = bindMoreView(rootView, gameWindow, this.shiftMode);
    }
    // progressBar is dereferenced right away, so whichever layout was inflated has to provide the
    // loading progress view.
    progressBar = rootView.findViewById(SdkResourceIds.ViewIdRes.loadingProgress);
    progressText = rootView.findViewById(SdkResourceIds.ViewIdRes.loadingText);
    progressBar.setProgress(0);
    // Inflation used attachToRoot false, so the layout only becomes a child here.
    addView(rootView);
  }

  /**
   * Inflates the single-game layout unattached; the name is set only when it is non-empty and the
   * name view exists.
   */
  private View inflateSingleView(Activity activity, String gameNameText) {
    View view = LayoutInflater.from(activity).inflate(SdkResourceIds.LayoutRes.singleGameSplash, this, false);
    if (!TextUtils.isEmpty(gameNameText)) {
      TextView gamenameTextView = view.findViewById(SdkResourceIds.ViewIdRes.gameName);
      if (null != gamenameTextView) {
        gamenameTextView.setText(gameNameText);
      }
    }
    return view;
  }

  /**
   * Starts an asynchronous Glide load of the URL into the icon view; an empty URL or a missing
   * icon view leaves the view untouched. Returns the same view.
   */
  private View loadIcon(View view, String imgUrl) {
    if (!TextUtils.isEmpty(imgUrl)) {
      ImageView iconView = view.findViewById(SdkResourceIds.ViewIdRes.gameIcon);
      if (null != iconView) {
        Glide.with(iconView.getContext())
            .load(Uri.parse(imgUrl))
            .into(iconView);
      }
    }
    return view;
  }

  /**
   * Inflates the carousel layout unattached and fills the three name views for the given mode.
   */
  private View inflateMoreView(Activity activity, List<GameInfo2> arrGame, int shiftMode) {
    View view = LayoutInflater.from(activity).inflate(SdkResourceIds.LayoutRes.moreGameSplash, this, false);
    bindGameNames(view, arrGame, shiftMode);
    return view;
  }

  /**
   * Binds the icons, routes the icon pager's scroll callbacks to the name slides, and sets up the
   * list entry, the tag and the title.
   */
  private View bindMoreView(View view, List<GameInfo2> arrGame, int shiftMode) {
    GameIconPageView pages = bindGameIcons(view, arrGame, shiftMode);
    // Scrolling the icon pager drives the name animations, so icons and names change together.
    pages.setGameIconListener(new GameIconPageView.GameIconListener() {
      @Override
      public void onScrollLeft() {
        slideToLeft();
      }

      @Override
      public void onScrollRight() {
        slideToRight();
      }
    });
    View goGameListView = view.findViewById(SdkResourceIds.ViewIdRes.gameListEntry);
    if (null != goGameListView) {
      goGameListView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The click only records an int under this key in the StatsStore; any exception from the
          // store is printed and swallowed so the click does not propagate it.
          StatsStore statsStore = InstantGameSdk.getEngineHelper();
          if (null != statsStore) {
            try {
              statsStore.putInt("oaps://qg/gameGroup/gamelist", 0);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
    }
    // Only the first window entry is read for both the tag and the list type.
    String tag = arrGame.get(0).listTitle;
    TextView tagView = view.findViewById(SdkResourceIds.ViewIdRes.gameTag);
    if (null != tagView && !TextUtils.isEmpty(tag)) {
      tagView.setVisibility(View.VISIBLE);
      tagView.setText(tag);
    }
    String title;
    // The title is one of two strings picked at random with even odds.
    Random random = new Random();
    int i = random.nextInt(2);
    if (i == 0) {
      title = getContext().getString(SdkResourceIds.StringRes.moreGameTitle);
    } else {
      title = getContext().getString(SdkResourceIds.StringRes.moreGameTitleAlt);
    }
    // List type 1 overrides the random title and hides the tag and the list entry; INVISIBLE keeps
    // their space, so nothing around them moves.
    if (arrGame.get(0).listType == 1) {
      title = getContext().getString(SdkResourceIds.StringRes.flaggedGameTitle);
      if (null != tagView) {
        tagView.setVisibility(View.INVISIBLE);
      }
      View goGamelistView = view.findViewById(SdkResourceIds.ViewIdRes.gameListEntry);
      if (null != goGamelistView) {
        goGamelistView.setVisibility(View.INVISIBLE);
      }
    }
    TextView titleView = view.findViewById(SdkResourceIds.ViewIdRes.moreGameTitle);
    if (null != titleView) {
      titleView.setText(title);
    }
    return view;
  }

  /**
   * Looks the name views up by their current tags, which slides rotate. Mode 0 shows previous,
   * current, next from left to right; mode 1 shows current, next, previous; mode 2 shows next,
   * previous, current. The views are used without null checks, so all three tags must be present.
   */
  private void bindGameNames(View view, List<GameInfo2> arrGame, int shiftMode) {
    TextView centerName = view.findViewWithTag("nameCenter");
    TextView leftName = view.findViewWithTag("nameLeft");
    TextView rightName = view.findViewWithTag("nameRight");
    if (shiftMode == 1) {
      leftName.setText(arrGame.get(1).gameName);
      centerName.setText(arrGame.get(2).gameName);
      rightName.setText(arrGame.get(0).gameName);
    } else if (shiftMode == 2) {
      leftName.setText(arrGame.get(2).gameName);
      centerName.setText(arrGame.get(0).gameName);
      rightName.setText(arrGame.get(1).gameName);
    } else {
      leftName.setText(arrGame.get(0).gameName);
      centerName.setText(arrGame.get(1).gameName);
      rightName.setText(arrGame.get(2).gameName);
    }
  }

  /**
   * Passes the icons to the pager in the same window order that bindGameNames uses for left,
   * centre and right, plus the mode itself.
   */
  private GameIconPageView bindGameIcons(View view, List<GameInfo2> arrGame, int shiftMode) {
    GameIconPageView pages = view.findViewById(SdkResourceIds.ViewIdRes.gameIconPager);
    if (shiftMode == 1) {
      Log.d(TAG, "to right");
      pages.loadIcons(arrGame.get(1).gameIcon, arrGame.get(2).gameIcon, arrGame.get(0).gameIcon, shiftMode);
    } else if (shiftMode == 2) {
      Log.d(TAG, "to left");
      pages.loadIcons(arrGame.get(2).gameIcon, arrGame.get(0).gameIcon, arrGame.get(1).gameIcon, shiftMode);
    } else {
      Log.d(TAG, " no move");
      pages.loadIcons(arrGame.get(0).gameIcon, arrGame.get(1).gameIcon, arrGame.get(2).gameIcon, shiftMode);
    }
    return pages;
  }

  /**
   * Animates the centre name out to the left while the right name slides in from 60 dp further
   * right, then rotates the three name tags so later lookups find the new arrangement.
   */
  public void slideToLeft() {
    if(null == rootView){
      return;
    }
    final TextView centerName = rootView.findViewWithTag("nameCenter");
    final TextView rightName = rootView.findViewWithTag("nameRight");
    final TextView leftName = rootView.findViewWithTag("nameLeft");
    if (centerName == null || rightName == null || leftName == null) {
      return;
    }
    // Checked after the lookups; the flag is raised before posting, so a second call made before
    // the runnable runs is already rejected.
    if(animating){
      return;
    }
    // Posted to the view's message queue, so positions are read and animators built on the UI
    // thread when the runnable runs, not at call time.
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        float startX = centerName.getX();
        int distance = DisplayUtil2.dpToPx(getContext(), 60);
        PathInterpolator path = new PathInterpolator(0.3f, 0, 0.2f, 1);
        LinearInterpolator linear = new LinearInterpolator();
        ObjectAnimator centerMove = ObjectAnimator.ofFloat(centerName, "X", startX, startX - distance);
        ObjectAnimator centerAlpha = ObjectAnimator.ofFloat(centerName, "Alpha", 1f, 0);
        ObjectAnimator centerScaleX = ObjectAnimator.ofFloat(centerName, "ScaleX", 1f, 0.8f);
        ObjectAnimator centerScaleY = ObjectAnimator.ofFloat(centerName, "ScaleY", 1f, 0.8f);
        centerMove.setInterpolator(path);
        centerMove.setDuration(400);
        // Fades run 250 ms on a linear curve against 400 ms moves and scales, so opacity finishes
        // changing before the motion settles.
        centerAlpha.setInterpolator(linear);
        centerAlpha.setDuration(250);
        centerScaleX.setInterpolator(path);
        centerScaleX.setDuration(400);
        centerScaleY.setInterpolator(path);
        centerScaleY.setDuration(400);
        AnimatorSet centerInagin = new AnimatorSet();
        centerInagin.playTogether(centerMove, centerAlpha, centerScaleX, centerScaleY);
        // Made visible before the fade-in, since animating alpha does not show a view whose
        // visibility is not VISIBLE.
        rightName.setVisibility(View.VISIBLE);
        float rightStartX = rightName.getX();
        // Starts distance pixels to the right of its current X and ends at that X.
        ObjectAnimator rightMove = ObjectAnimator.ofFloat(rightName, "X", rightStartX + distance, rightStartX);
        ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(rightName, "Alpha", 0, 1);
        ObjectAnimator rightScaleX = ObjectAnimator.ofFloat(rightName, "ScaleX", 0.8f, 1);
        ObjectAnimator rightScaleY = ObjectAnimator.ofFloat(rightName, "ScaleY", 0.8f, 1);
        rightMove.setInterpolator(path);
        rightMove.setDuration(400);
        rightAlpha.setInterpolator(linear);
        rightAlpha.setDuration(250);
        rightScaleX.setInterpolator(path);
        rightScaleX.setDuration(400);
        rightScaleY.setInterpolator(path);
        rightScaleY.setDuration(400);
        AnimatorSet rightInagin = new AnimatorSet();
        rightInagin.playTogether(rightMove, rightAlpha, rightScaleX, rightScaleY);
        AnimatorSet petSet = new AnimatorSet();
        petSet.playTogether(centerInagin, rightInagin);
        petSet.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Tag rotation for a left slide: centre becomes left, right becomes centre, left
            // becomes right.
            centerName.setTag("nameLeft");
            rightName.setTag("nameCenter");
            leftName.setTag("nameRight");
            // Only X is restored; the old centre view keeps alpha 0 and scale 0.8.
            centerName.setX(startX);
            animating = false;
            moved = true;
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            // A cancel clears the flag but leaves the tags and moved untouched.
            animating = false;
          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
        petSet.start();
      }
    };
    animating = true;
    post(runnable);
  }

  /**
   * Mirrors slideToLeft: the centre name moves right and fades out while the left name slides in
   * from 60 dp further left.
   */
  public void slideToRight() {
    if(null == rootView){
      return;
    }
    final TextView centerName = rootView.findViewWithTag("nameCenter");
    final TextView leftName = rootView.findViewWithTag("nameLeft");
    final TextView rightName = rootView.findViewWithTag("nameRight");
    if (centerName == null || rightName == null || leftName == null) {
      return;
    }
    if(animating){
      return;
    }
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        float startX = centerName.getX();
        int distance = DisplayUtil2.dpToPx(getContext(), 60);
        PathInterpolator path = new PathInterpolator(0.3f, 0, 0.2f, 1);
        LinearInterpolator linear = new LinearInterpolator();
        ObjectAnimator centerMove = ObjectAnimator.ofFloat(centerName, "X", startX, startX + distance);
        ObjectAnimator centerAlpha = ObjectAnimator.ofFloat(centerName, "Alpha", 1f, 0);
        ObjectAnimator centerScaleX = ObjectAnimator.ofFloat(centerName, "ScaleX", 1f, 0.8f);
        ObjectAnimator centerScaleY = ObjectAnimator.ofFloat(centerName, "ScaleY", 1f, 0.8f);
        centerMove.setInterpolator(path);
        centerMove.setDuration(400);
        centerAlpha.setInterpolator(linear);
        centerAlpha.setDuration(250);
        centerScaleX.setInterpolator(path);
        centerScaleX.setDuration(400);
        centerScaleY.setInterpolator(path);
        centerScaleY.setDuration(400);
        AnimatorSet centerInagin = new AnimatorSet();
        centerInagin.playTogether(centerMove, centerAlpha, centerScaleX, centerScaleY);
        leftName.setVisibility(View.VISIBLE);
        float leftStartX = leftName.getX();
        ObjectAnimator leftMove = ObjectAnimator.ofFloat(leftName, "X", leftStartX - distance, leftStartX);
        ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftName, "Alpha", 0, 1);
        ObjectAnimator leftScaleX = ObjectAnimator.ofFloat(leftName, "ScaleX", 0.8f, 1);
        ObjectAnimator leftScaleY = ObjectAnimator.ofFloat(leftName, "ScaleY", 0.8f, 1);
        leftMove.setInterpolator(path);
        leftMove.setDuration(400);
        leftAlpha.setInterpolator(linear);
        leftAlpha.setDuration(250);
        leftScaleX.setInterpolator(path);
        leftScaleX.setDuration(400);
        leftScaleY.setInterpolator(path);
        leftScaleY.setDuration(400);
        AnimatorSet leftInagin = new AnimatorSet();
        leftInagin.playTogether(leftMove, leftAlpha, leftScaleX, leftScaleY);
        AnimatorSet petSet = new AnimatorSet();
        petSet.playTogether(centerInagin, leftInagin);
        petSet.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {

          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Tag rotation for a right slide: centre becomes right, right becomes left, left
            // becomes centre. It undoes a left slide, and three right slides in a row bring every
            // view back to its first tag.
            centerName.setTag("nameRight");
            rightName.setTag("nameLeft");
            leftName.setTag("nameCenter");
            centerName.setX(startX);
            animating = false;
            moved = true;
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            animating = false;
          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
        petSet.start();
      }
    };
    animating = true;
    post(runnable);
  }

  /**
   * Applies the change directly on the main thread; from another thread it posts the change, so
   * getVisibility still reports the old value until the posted runnable runs.
   */
  public void setVisibility(final int visibility) {
    Looper looper = Looper.getMainLooper();
    if (looper == Looper.myLooper()) {
      super.setVisibility(visibility);
    } else {
      post(new Runnable() {
        @Override
        public void run() {
          GameCarouselView.super.setVisibility(visibility);
        }
      });
    }
  }

  /**
   * Clamps to 0..100 before applying: -5 becomes 0 and 130 becomes 100. Calls are ignored while
   * the bar is hidden or before a layout exists.
   */
  public void setProgress(int newProgress) {
    if (null == progressBar) {
      return;
    }
    if (progressBar.getVisibility() != View.VISIBLE) {
      return;
    }
    if (newProgress < 0) {
      newProgress = 0;
    }
    if (newProgress > 100) {
      newProgress = 100;
    }

    // The animated overload exists only from API 24 (N); older versions jump straight to the
    // value.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      progressBar.setProgress(newProgress, true);
    } else {
      progressBar.setProgress(newProgress);
    }

    if (null != progressText) {
      // The text is the loading string followed by a space, the number and a percent sign, so 45
      // appends " 45%".
      String loading = getResources().getString(SdkResourceIds.StringRes.loading);
      String progress = " " + newProgress + "%";
      progressText.setText(loading + progress);
    }
  }

  /**
   * Hides with INVISIBLE, so the bar keeps its space; setProgress ignores calls while it is
   * hidden.
   */
  public void setProgressBarVisibility(boolean visibility) {
    if (null == progressBar) {
      return;
    }
    if (visibility) {
      progressBar.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Returns 0 before showGame has run.
   */
  public int getProgress() {
    if (null == progressBar) {
      return 0;
    }
    return progressBar.getProgress();
  }

  /**
   * Switches the shown layout into a failure state with a retry button; gameList, null for the
   * single-game layout, decides which views change.
   */
  public void showRetryLayout() {
    QGLog.logDebug(TAG, "show retry layout");
    if (null == rootView) {
      QGLog.logDebug(TAG, "root view is null");
      return;
    }
    if(getVisibility() != View.VISIBLE){
      QGLog.logDebug(TAG, "root view set visible");
      setVisibility(View.VISIBLE);
    }
    if (null != progressBar) {
      // GONE here, so later setProgress calls are ignored by its visibility check.
      progressBar.setVisibility(View.GONE);
    }
    if(null == gameList || gameList.size() < 3){
      //single game
      QGLog.logDebug(TAG, "single game");
      ImageView imgView = rootView.findViewById(SdkResourceIds.ViewIdRes.gameIcon);
      TextView nameView = rootView.findViewById(SdkResourceIds.ViewIdRes.gameName);
      if (nameView != null) {
        nameView.setVisibility(View.GONE);
      }
      if (imgView != null) {
        imgView.setBackground(null);
        imgView.setImageResource(SdkResourceIds.DrawableRes.loadFailedIcon);
      }
    }else{
      //more game
      QGLog.logDebug(TAG, "more game");
      // Icons are found by tags that the name slides never change, and names by ID, so these
      // lookups still match after any number of slides.
      ImageView centerIcon = rootView.findViewWithTag("center");
      ImageView rightIcon = rootView.findViewWithTag("right");
      ImageView leftIcon = rootView.findViewWithTag("left");
      TextView centerName = rootView.findViewById(SdkResourceIds.ViewIdRes.centerGameName);
      TextView rightName = rootView.findViewById(SdkResourceIds.ViewIdRes.rightGameName);
      TextView leftName = rootView.findViewById(SdkResourceIds.ViewIdRes.leftGameName);
      if (centerName != null) {
        centerName.setVisibility(View.GONE);
      }
      if (rightName != null) {
        rightName.setVisibility(View.GONE);
      }
      if (leftName != null) {
        leftName.setVisibility(View.GONE);
      }
      if (rightIcon != null) {
        // Side icons become INVISIBLE, which keeps their space and leaves the centre icon where it
        // was.
        rightIcon.setVisibility(View.INVISIBLE);
      }
      if (leftIcon != null) {
        leftIcon.setVisibility(View.INVISIBLE);
      }
      if (centerIcon != null) {
        centerIcon.setBackground(null);
        centerIcon.setImageResource(SdkResourceIds.DrawableRes.loadFailedIcon);
      }
    }
    if (null != progressText) {
      // Passes a string resource ID, which the TextView resolves itself.
      progressText.setText(SdkResourceIds.StringRes.loadFailed);
    }
    final TextView retryButton = rootView.findViewById(SdkResourceIds.ViewIdRes.retryButton);
    if (null != retryButton) {
      retryButton.setVisibility(View.VISIBLE);
      retryButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Detached on the first tap, so onComplete runs at most once per showRetryLayout call.
          retryButton.setOnClickListener(null);
          if (null != gameHandler) {
            gameHandler.onComplete();
          }
        }
      });
    }
  }

  /**
   * Applies a late name or icon to the single-game layout, or rebinds the carousel from
   * gameWindow; returns at once when both arguments are empty.
   */
  public void updateGame(String gameName, String gameIcon) {
    if (TextUtils.isEmpty(gameName) && TextUtils.isEmpty(gameIcon)) {
      return;
    }
    final View contentView = getRootView();
    if (null != contentView) {
      // Posted to the hierarchy root's queue, so the work runs later on the UI thread.
      contentView.post(new Runnable() {
        @Override
        public void run() {
          View splashView = findViewById(SdkResourceIds.ViewIdRes.splashContent);
          if(splashView == null){
            return;
          }
          if(null == gameList || gameList.size() < 3) {
            TextView gameNameView = splashView.findViewById(SdkResourceIds.ViewIdRes.gameName);
            if (null != gameNameView) {
              String oldGameName = gameNameView.getText().toString();
              // The name is replaced only when non-empty and different from the text already
              // shown.
              if (!TextUtils.isEmpty(gameName) && !gameName.equals(oldGameName)) {
                gameNameView.setText(gameName);
              }
            }

            ImageView gameIconView = findViewById(SdkResourceIds.ViewIdRes.gameIcon);
            if (!TextUtils.isEmpty(gameIcon) && null != gameIconView) {
              Drawable drawable = gameIconView.getDrawable();
              // An icon already set, such as one loaded by loadIcon, is not replaced.
              if (drawable != null) {
                QGLog.logDebug(TAG, "update icon error , has drawable");
                return;
              }
              Uri uri = Uri.parse(gameIcon);
              String scheme = uri.getScheme();
              // A string without a scheme, such as a bare file name, is skipped.
              if (TextUtils.isEmpty(scheme)) {
                return;
              }
              Glide.with(gameIconView.getContext())
                  .load(uri)
                  .into(gameIconView);
            }
          } else {
            // In the carousel case the arguments are ignored; names and icons are rebound from
            // gameWindow with the stored mode.
            if(null != gameWindow && gameWindow.size() >= 3) {
              // After a finished slide the name tags no longer match the initial arrangement, so
              // rebinding by tag is skipped.
              if(moved){
                return;
              }
              QGLog.logDebug(TAG, "update game more view");
              bindGameNames(rootView, gameWindow, shiftMode);
              bindGameIcons(rootView, gameWindow, shiftMode);
            }
          }
        }
      });
    }
  }

  public SplashCallback getIXGameHandler() {
    return gameHandler;
  }

  /**
   * Only the retry button's click reads this handler.
   */
  public void setIXGameHandler(SplashCallback gameHandler) {
    this.gameHandler = gameHandler;
  }
}
