/*
 * Drives the launcher under Robolectric to check the consent and interstitial flow, reading
 * consent status, the held consent form, the interstitial and the last ad time straight off the
 * activity. Main-looper work is queued, so each step idles the looper before it asserts. The tests
 * cover a plain start, a start under a German locale, debug-geography overrides, how often an ad
 * may come before a section, which statuses count as settled, and the branches of refreshConsent.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.Locale;

import app.consent.ConsentParams;
import app.consent.ConsentSettings;
import app.services.ServiceLocator;
import net.sunflat.android.dalvitia.LauncherActivity;
import net.sunflat.android.dalvitia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentAdTest {
	LauncherActivity a;

	@Before
	public void start() {
		// appState(Context) creates a new app state only when this static is null, so clearing
		// both statics keeps one test's consent state from carrying into the next.
		LauncherActivity.appState = null;
		ServiceLocator.instance = null;
		a = Robolectric.setupActivity(LauncherActivity.class);
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Clicks Start on the title; true when an interstitial was shown before the game screen.
	boolean startShowsAd() {
		// Going home first means each call clicks Start from the title, and before is read after
		// idling, so only an ad shown by the click itself changes lastAdShownTime.
		a.resetToHome();
		idle();
		long before = a.lastAdShownTime;
		a.primaryFragment.getContentView().findViewById(R.id.startGameButton).performClick();
		idle();
		// Whether or not an ad was shown, the game screen must end up as the delegate with an
		// interstitial held.
		assertSame(a.contentFragment, a.delegate);
		assertNotNull(a.interstitialAd);
		return a.lastAdShownTime != before;
	}

	@Test
	public void startSettlesConsentAndLoadsAnAd() {
		assertSame(a.primaryFragment, a.delegate);
		assertEquals(1, a.getConsentStatus());
		assertFalse(a.consentInProgress);
		assertFalse(a.isConsentIncomplete());
		assertTrue(a.adsInitialized);
		assertNotNull(a.interstitialAd);
		assertTrue(a.isAdReady());
	}

	@Test
	public void aDeviceInTheEeaGetsTheFormOnItsFirstStartAndConsents() {
		// start() runs again because @Before already ran under the old locale, and the finally
		// block restores the locale so a failing start cannot leave later tests in it.
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			start();
		} finally {
			Locale.setDefault(was);
		}
		// Under this locale the status is 2 and a form is held, so no interstitial exists and no
		// ad is ready.
		assertEquals(2, a.getConsentStatus());
		assertNotNull(a.consentForm);
		assertNull(a.interstitialAd);
		assertFalse(a.isAdReady());

		// Start with consent unsettled shows the form as a dialog over the loading screen;
		// dismissing it moves the status to 3, opens the game screen and creates the interstitial.
		a.primaryFragment.getContentView().findViewById(R.id.startGameButton).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertSame(a.loadingFragment, a.delegate);
		d.dismiss();
		idle();
		assertEquals(3, a.getConsentStatus());
		assertSame(a.contentFragment, a.delegate);
		assertNotNull(a.interstitialAd);
	}

	@Test
	public void debugGeographyDecidesOnlyWhenTheParamsApply() {
		// Each case is {forceDebug flag, debug geography, expected status}: with forceDebug,
		// geography 1 gives 2 and geography 2 gives 1, while without it geography 1 is ignored and
		// the status is 1.
		int[][] cases = {{1, 1, 2}, {1, 2, 1}, {0, 1, 1}};
		for (int[] c : cases) {
			ConsentParams.Builder b = new ConsentParams.Builder(a).setDebugGeography(c[1]);
			b.forceDebug = c[0] == 1;
			a.consentInfo.reset();
			a.consentInfo.requestConsentInfoUpdate(a, new ConsentSettings.SettingsBuilder().setParams(b.build()).build(), () -> {}, e -> fail());
			assertEquals(c[2], a.getConsentStatus());
		}
	}

	@Test
	public void adBeforeSectionAtMostEvery45s() {
		// The calls trace the spacing rule: no ad before the first section, one before the second,
		// none straight after, none at 44 s since the last ad, and one at exactly 45 s, so the
		// bound is inclusive.
		assertFalse(startShowsAd()); // first install: none before the very first section
		long t0 = System.currentTimeMillis();
		assertTrue(startShowsAd());
		assertTrue(a.lastAdShownTime >= t0);
		assertFalse(startShowsAd());
		a.lastAdShownTime = System.currentTimeMillis() - 44_000;
		assertFalse(startShowsAd());
		a.lastAdShownTime = System.currentTimeMillis() - 45_000;
		assertTrue(startShowsAd());
	}

	@Test
	public void consentIncompleteUnlessNotRequiredOrObtained() {
		// Only 1 and 3 count as settled; every other value, the out-of-range -1 included, leaves
		// consent incomplete and the ad not ready, and a null consentInfo also counts as
		// incomplete.
		int[] statuses = {0, 1, 2, 3, 4, -1};
		for (int st : statuses) {
			ServiceLocator.instance.status = st;
			boolean settled = st == 1 || st == 3;
			assertEquals("status " + st, !settled, a.isConsentIncomplete());
			assertEquals("status " + st, settled, a.isAdReady());
		}
		a.consentInfo = null;
		assertTrue(a.isConsentIncomplete());
	}

	@Test
	public void refreshConsentBranches() {
		ServiceLocator sl = ServiceLocator.instance;
		sl.status = 0;
		// While a round is in progress refreshConsent does nothing, even at status 0.
		a.consentInProgress = true;
		a.refreshConsent();
		assertEquals(0, a.getConsentStatus()); // ignored while a round runs

		a.consentInProgress = false;
		a.interstitialAd = null;
		a.refreshConsent();
		assertEquals(1, a.getConsentStatus()); // 0 starts a round
		assertNotNull(a.interstitialAd);

		// At status 2 a held form blocks a new request; once the form is cleared the request runs
		// again and here lands on 1.
		sl.status = 2;
		a.consentForm = sl;
		a.refreshConsent();
		assertEquals(2, a.getConsentStatus()); // form held: no new request
		a.consentForm = null;
		a.refreshConsent();
		assertEquals(1, a.getConsentStatus()); // no form: re-requested

		// Settled statuses start no new round and keep the held form, yet a missing interstitial
		// is still reloaded.
		for (int st : new int[] {1, 3}) {
			sl.status = st;
			a.consentForm = sl;
			a.interstitialAd = null;
			a.refreshConsent();
			assertEquals(st, a.getConsentStatus());
			assertSame(sl, a.consentForm); // no new round
			assertNotNull(a.interstitialAd);
		}
	}
}
