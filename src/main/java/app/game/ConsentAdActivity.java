/*
 * Runs a consent round and an interstitial ad cycle around screen changes in an abstract game
 * activity; subclasses supply three of the screens and the settings object. requestConsent updates
 * the consent info and, if a form is available, loads it. Each of the four ways a round can end
 * clears consentInProgress and calls requestAdIfNeeded, which initializes MobileAds once and then
 * loads one interstitial at a time. Screen switches first set loadingFragment as delegate, may
 * show an ad and then the consent form, and only then set the target screen. Each final switch
 * also calls refreshConsent, which reads the consent status and either starts a new round or
 * requests an ad.
 */
package app.game;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.consent.ConsentError;
import app.consent.ConsentForm;
import app.consent.ConsentKt;
import app.consent.ConsentManager;
import app.consent.ConsentParams;
import app.consent.ConsentSettings;

import java.util.Date;

import net.sunflat.android.dalvitia.R;

/**
 * メインアクティビティー.
 * 同意ダイアログやインタースティシャル広告を扱う.
 */
public abstract class ConsentAdActivity extends GameActivity implements GameController {
  public static final String TAG = "u0";

  public LevelSelectScreen primaryFragment;
  public ContentFragment contentFragment;
  public GameOverFragment sideFragment;
  /**
   * Placeholder delegate set while an ad or consent form may still appear before the target screen
   * becomes the delegate.
   */
  public BlackScreenActivity loadingFragment;

  public abstract ContentFragment createContentFragment();
  public abstract LevelSelectScreen createPrimaryFragment();
  public abstract GameOverFragment createSideFragment();
  public abstract GameSettings getAppState();

  public ContentFragment getContentFragment() {
    return contentFragment;
  }

  /**
   * Stays null until the first requestConsent, and getConsentStatus reports 0 while it is null;
   * each new round replaces it.
   */
  public ConsentManager consentInfo = null;
  /**
   * Cleared at the start of every requestConsent and set only by onConsentFormLoadSuccess, so a
   * form from an earlier round is never shown.
   */
  public ConsentForm consentForm = null;
  /**
   * True from requestConsent until one of the four round-ending callbacks runs; refreshConsent
   * does nothing while it is set, so rounds never overlap.
   */
  public boolean consentInProgress = false;
  public InterstitialAd interstitialAd = null;
  public boolean adsInitialized = false;
  public boolean adLoading = false;
  /**
   * Time of the last ad dismissal in milliseconds. Starting at 0 means the first ready check
   * passes, because any current time is at least 45000.
   */
  public long lastAdShownTime = 0;
  /**
   * Set by the first openSectionAndShow. Together with an app version of 0, it lets the first
   * selectSection skip the ad.
   */
  public boolean initialLaunchHandled = false;

  // consent

  public final boolean isConsentIncomplete() {
    // Only statuses 1 and 3 count as complete. Status 0, which is also returned while consentInfo
    // is null, and status 2 keep ads from loading or showing.
    final int consentStatus = getConsentStatus();
    return
        consentStatus != 1
            && consentStatus != 3;
  }

  /**
   * A failed update still ends the round and tries to load an ad. That load goes ahead only if a
   * status already held is 1 or 3.
   */
  private void onConsentInfoUpdateFailure(ConsentError error) {
    getAppState().logDebug(TAG, "onConsentInfoUpdateFailure: " + error.getMessage());
    consentInProgress = false;
    requestAdIfNeeded();
  }

  private void onConsentInfoUpdateSuccess() {
    getAppState().logDebug(TAG, "onConsentInfoUpdateSuccess");
    // A form is loaded only when consentInfo.isConsentFormAvailable() is true. Otherwise the round
    // ends with consentForm null, so showConsentFormIfNeedAndThen goes straight to its action.
    if (consentInfo.isConsentFormAvailable()) {
      loadConsentForm();
    } else {
      consentInProgress = false;
      requestAdIfNeeded();
    }
  }

  /**
   * The result arrives in one of two callbacks, and both of them end the round started by
   * requestConsent.
   */
  public final void loadConsentForm() {
    getAppState().logDebug(TAG, "loadConsentForm");
    ConsentKt.loadConsent(this,
        this::onConsentFormLoadSuccess,
        this::onConsentFormLoadFailure);
  }

  /**
   * Keeps the form for showConsentFormIfNeedAndThen, which shows it only while the status is 2.
   */
  private void onConsentFormLoadSuccess(final ConsentForm consentForm) {
    getAppState().logDebug(TAG, "onConsentFormLoadSuccess");
    this.consentForm = consentForm;
    consentInProgress = false;
    requestAdIfNeeded();
  }

  private void onConsentFormLoadFailure(ConsentError error) {
    getAppState().logDebug(TAG, "onConsentFormLoadFailure: " + error.getMessage());
    consentInProgress = false;
    requestAdIfNeeded();
  }

  // initialization

  private void onInitializationComplete(InitializationStatus initializationStatus) {
    getAppState().logDebug(TAG, "onInitializationComplete");
    // Ads are muted only when sound is off and either there are no levels or music is off. For
    // example, sound off with levels present and music on leaves ads audible.
    MobileAds.setAppMuted(!getAppState().isSoundEnabled()
        && (!getAppState().hasLevels() || !getAppState().isMusicEnabled()));

    // Set before requestAd, so later requestAdIfNeeded calls load directly without initializing
    // again. adLoading stays true until a load callback clears it.
    adsInitialized = true;
    requestAd();
  }

  public final void requestConsent() {
    getAppState().logDebug(TAG, "requestConsent");

    // Both fields are set before the asynchronous update starts, so refreshConsent cannot start a
    // second round and a stale form cannot be shown meanwhile.
    consentInProgress = true;
    consentForm = null;
    ConsentSettings.SettingsBuilder settingsBuilder = new ConsentSettings.SettingsBuilder();
    // Only when debug is enabled, params carry debug geography 1 and each comma-separated entry of
    // the test device resource, added as-is.
    if (getAppState().isDebugEnabled()) {
      ConsentParams.Builder builder = new ConsentParams.Builder(this);
      builder.setDebugGeography(1);
      for (String testDeviceHashedId: getString(R.string.test_device_hashed_ids).split(",")) {
        builder.addTestDeviceId(testDeviceHashedId);
      }
      settingsBuilder.setParams(builder.build());
    }

    ConsentSettings settings = settingsBuilder.build();
    consentInfo = ConsentKt.getConsentManager(this);
    consentInfo.requestConsentInfoUpdate(this,
        settings, this::onConsentInfoUpdateSuccess,
        this::onConsentInfoUpdateFailure);
  }

  public final int getConsentStatus() {
    if (consentInfo == null) {
      return 0;
    } else {
      return consentInfo.getConsentStatus();
    }
  }

  /**
   * Needs all of the following: initialization done, an ad held, consent complete, and the wait
   * since the last dismissal over.
   */
  public final boolean isAdReady() {
    if (!adsInitialized) {
      return false;
    }

    if (interstitialAd == null) {
      return false;
    }

    if (isConsentIncomplete()) {
      return false;
    }

    // 前回の表示から45秒以上経っていれば表示できる
    long now = new Date().getTime();
    // For example, a dismissal at 100000 makes an ad ready from 145000 on. A clock reading earlier
    // than lastAdShownTime also counts as ready.
    if (now < lastAdShownTime || lastAdShownTime + 45000 <= now) {
      return true;
    } else {
      return false;
    }
  }

  public final void requestAdIfNeeded() {
    getAppState().logDebug(TAG, "requestAdIfNeed");

    // Incomplete consent drops any held ad, so isAdReady stays false until a later load.
    if (isConsentIncomplete()) {
      interstitialAd = null;
      return;
    }

    // Prevents overlapping init or load, and a load while an ad is held. Only requestAd's two
    // callbacks set the flag back to false.
    if (adLoading || interstitialAd != null) {
      return;
    }
    adLoading = true;

    // On the first call, initialization runs and its callback loads the ad. After that, loads go
    // straight to requestAd.
    if (!adsInitialized) {
      MobileAds.initialize(this, this::onInitializationComplete);
    } else if (interstitialAd == null) {
      requestAd();
    }
  }

  public final void requestAd() {
    getAppState().logDebug(TAG, "requestAd");
    AdRequest adRequest = new AdRequest.Builder().build();
    // Both callbacks clear adLoading. A failure leaves interstitialAd null, so the next
    // requestAdIfNeeded tries again.
    InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.w(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
        interstitialAd = null;
        adLoading = false;
      }

      @Override
      public void onAdLoaded(InterstitialAd ad) {
        getAppState().logDebug(TAG, "onAdLoaded");
        interstitialAd = ad;
        adLoading = false;
      }
    });
  }

  // lifecycle

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Settings are loaded and the version is checked before the screens are created and before
    // resetToHome runs.
    getAppState().loadSettings();
    getAppState().checkAppVersion();

    getAppState().setOrientation(this);

    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    primaryFragment = createPrimaryFragment();
    primaryFragment.attach(this);
    contentFragment = createContentFragment();
    contentFragment.attach(this);
    sideFragment = createSideFragment();
    sideFragment.attach(this);
    loadingFragment = new BlackScreenActivity();
    loadingFragment.attach(this);

    // consentForm is still null here, so the primary screen becomes delegate at once. Its
    // refreshConsent then starts the first consent round, because consentInfo is null.
    resetToHome();
    Intent intent = getIntent();
    // A launch intent passes false, while onNewIntent passes true for intents that arrive later.
    handleViewIntent(intent, false);

    if (getAppState().isDebugEnabled()) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The delegate is cleared before the screens are destroyed and the settings are disposed.
    setDelegate(null);
    primaryFragment.destroy();
    contentFragment.destroy();
    sideFragment.destroy();
    getAppState().dispose();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    getAppState().logDebug(TAG, "OnNewIntent: " + intent.toString());
    handleViewIntent(intent, true);
  }

  @Override
  public void onPause() {
    if (contentFragment != null) {
      contentFragment.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    if (contentFragment != null) {
      contentFragment.resume();
    }
    super.onResume();
  }

  // consent

  public void refreshConsent() {
    if (consentInProgress) {
      return;
    }
    if (consentInfo == null) {
      requestConsent();
      return;
    }
    int cs = getConsentStatus();
    getAppState().logDebug(TAG, "consentStatus: " + cs);
    // Status 0 starts a new round, and 1 or 3 request an ad. Status 2 starts a round only when no
    // form is loaded; other values are only logged.
    switch (cs) {
      case 0:
        requestConsent();
        break;
      case 3:
        requestAdIfNeeded();
        break;
      case 2:
        if (consentForm == null) {
          requestConsent();
        }
        break;
      case 1:
        requestAdIfNeeded();
        break;
      default:
        Log.w(TAG, "Invalid consent status: " + cs);
        break;
    }
  }

  /**
   * The action runs at once when no ad is ready; otherwise it runs after the ad is dismissed or
   * fails to show, not when the ad appears.
   */
  public void showAdIfCanAndThen(final Runnable action) {
    getAppState().logDebug(TAG, "showAdIfCanAndThen");
    if (!isAdReady()) {
      if (action != null) {
        action.run();
      }
      return;
    }
    // The callback is set before show(this) so its events are received. Dismissal and show failure
    // both clear interstitialAd, so an ad is never shown twice, and both run the action.
    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        getAppState().logDebug(TAG, "onAdDismissedFullScreenContent");
        // Starts the 45-second wait in isAdReady. No new ad is loaded here; the next
        // refreshConsent requests one.
        lastAdShownTime = new Date().getTime();
        interstitialAd = null;
        if (action != null) {
          action.run();
        }
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.w(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
        interstitialAd = null;
        if (action != null) {
          action.run();
        }
      }

      @Override
      public void onAdShowedFullScreenContent() {
        getAppState().logDebug(TAG, "onAdShowedFullScreenContent");
      }
    });
    interstitialAd.show(this);
  }

  /**
   * The form shows only when one is loaded and the status is 2. In every other case the action
   * runs immediately.
   */
  public void showConsentFormIfNeedAndThen(final Runnable action) {
    getAppState().logDebug(TAG, "showConsentFormIfNeedAndThen");
    if (consentForm != null && getConsentStatus() == 2) {
      getAppState().logDebug(TAG, "consentForm.show");
      consentForm.show(this, r -> onConsentFormDismissed(action, r));
    } else {
      if (action != null) {
        action.run();
      }
    }
  }

  /**
   * The error is null when the form closed normally. The action runs either way, so navigation
   * continues even after a form error.
   */
  private void onConsentFormDismissed(final Runnable action, final ConsentError error) {
    getAppState().logDebug(TAG, "onConsentFormDismissed: " + (error != null ? error.getMessage() : null));
    if (action != null) {
      action.run();
    }
  }

  // header

  public void selectSection(int lv) {
    // The ad is skipped only when getAppVersion() returns 0 and no section has been opened yet.
    boolean showAd = !(getAppState().getAppVersion() == 0 && !initialLaunchHandled);
    if (showAd) {
      showAdIfCanAndThen(() -> openSectionAndShow(lv));
    } else {
      openSectionAndShow(lv);
    }
  }

  public void openSectionAndShow(int lv) {
    initialLaunchHandled = true;
    contentFragment.setSection(lv);
    // A section that setSection did not accept leaves the game screen unopened.
    if (contentFragment.getSectionIndex() < 0) {
      resetToHome();
    } else {
      // The game screen becomes delegate only after the consent form, if any, is dismissed.
      setDelegate(loadingFragment);
      showConsentFormIfNeedAndThen(this::showContentFragment);
    }
  }

  public void showAdThenOpen(ContentFragment fragment) {
    // The sequence is ad, then consent form, then the side screen.
    setDelegate(loadingFragment);
    showAdIfCanAndThen(this::showFragmentAfterConsent);
  }

  private void showFragmentAfterConsent() {
    this.showConsentFormIfNeedAndThen(this::showSideFragment);
  }

  public void resetToHome() {
    // The current section is cleared before the primary screen is shown again.
    primaryFragment.onLevelLoaded();
    if (contentFragment != null) {
      contentFragment.setSection(-1, false);
    }
    setDelegate(loadingFragment);
    showConsentFormIfNeedAndThen(this::showPrimaryFragment);
  }

  private void showContentFragment() {
    // Consent is refreshed before this screen becomes delegate, while the side and primary screens
    // set the delegate first.
    refreshConsent();
    setDelegate(contentFragment);
  }

  private void showSideFragment() {
    setDelegate(sideFragment);
    refreshConsent();
  }

  private void showPrimaryFragment() {
    setDelegate(primaryFragment);
    refreshConsent();
  }

  /**
   * Only ACTION_VIEW intents that carry a data URI and were not relaunched from history reach
   * handleUri.
   */
  public void handleViewIntent(Intent intent, boolean fromForeground) {
    try {
      if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
        // 履歴からの起動では URI を処理しない。
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
          Uri uri = intent.getData();
          if (uri != null) {
            getAppState().handleUri(this, uri);
          }
        }
      }
    } catch (Exception e) {
      // The exception is printed and not rethrown, so a failing URI does not stop onCreate or
      // onNewIntent.
      e.printStackTrace();
    }
  }

  @Override
  public boolean useRootLayout() {
    // Uses the root layout only when getDrawApi() returns 0.
    return getAppState().getDrawApi() == 0;
  }

}
