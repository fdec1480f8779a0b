/*
 * Shows a score chart page in a WebView and reports load failures through isLoadError and
 * getErrorMessage. loadUrl stores the URL and a callback. When the view exists, loadWithCookies
 * copies the app's API cookies into the WebView, shows the progress bar and loads the page,
 * delaying it so loads start at least five seconds apart. When that URL finishes, the progress bar
 * is hidden and the callback runs once. onPause clears url, so a resume reloads only a URL set
 * since the last pause. Page scripts can open http or https links and ask the host to refresh the
 * chart; both requests move to the UI thread.
 */
package app.game;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import net.sunflat.android.dalvitia.R;

/**
 * WebViewで得点グラフを表示するフラグメント.
 */
public class ScoreChartFragment extends Fragment {
  public static final String TAG = "y1";

  /**
   * The page requested by loadUrl. onPageFinished compares against it to ignore other pages.
   */
  public String url = null;
  public boolean loadError = false;
  public String errorMessage = null;
  public Runnable pendingCallback = null;
  /**
   * Time of the last real WebView load. Starting at 0 means the first load is not delayed.
   */
  public long lastLoadTime = 0;
  /**
   * Request token: each loadWithCookies call overwrites it, and delayed loads carrying an older
   * value are dropped.
   */
  public long loadRequestTime = 0;

  /**
   * Null when the no-argument constructor was used; reloadPageFromHost then does nothing.
   */
  public GameOverFragment host;

  /**
   * The framework recreates fragments through a public no-argument constructor; this one leaves
   * host null.
   */
  public ScoreChartFragment() {
    this(null);
  }

  public ScoreChartFragment(GameOverFragment host) {
    super(R.layout.score_chart);

    this.host = host;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loads again only when url is set by loadUrl and not cleared by onPause.
    if (url != null) {
      loadWithCookies();
    }
  }

  @Override
  public void onPause() {
    url = null;
    super.onPause();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Page scripts reach openUrl and reloadPage under the name "EmbeddedScoreChartHost".
    getWebView().addJavascriptInterface(this, "EmbeddedScoreChartHost");

    getWebView().setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only the page set by loadUrl hides the progress bar. The pending callback runs once and
        // is then cleared.
        if (url.equals(ScoreChartFragment.this.url)) {
          getProgressBarView().setVisibility(View.INVISIBLE);
          if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
          }
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadError = true;
        // Only the first description is kept, but later HTTP or newer-style errors overwrite it.
        if (errorMessage == null) {
          errorMessage = description;
        }
        logMessage("onReceivedError(old): " + errorCode + ", " + description);
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        loadError = true;
        // An HTTP error always replaces the message, for example with "HTTP Status: 404".
        errorMessage = "HTTP Status: " + errorResponse.getStatusCode();
        logMessage("onReceivedHttpError: " + errorResponse.getStatusCode() + ", " + errorResponse);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        loadError = true;
        // On SDK 23 and above the description replaces the message; below that, only loadError is
        // set.
        if (Build.VERSION.SDK_INT >= 23) {
          errorMessage = error.getDescription().toString();
          logMessage("onReceivedError: " + error.getErrorCode() + ", " + error.getDescription());
        }
      }
    });
    getWebView().setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        logMessage("console: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
      }
    });
  }

  private void loadUrlIfCurrent(long time) {
    // Skipped when getView() is null or when a newer loadWithCookies call changed loadRequestTime, so
    // only the latest delayed load runs.
    if (getView() == null) {
      return;
    }
    if (loadRequestTime != time) {
      return;
    }
    logMessage("loadUrl: " + url);
    // Recorded at the actual load, not at the request, so the five-second spacing counts from
    // here.
    lastLoadTime = System.currentTimeMillis();

    WebView webView = getWebView();
    webView.loadUrl(url);
  }

  public void loadUrl(String url, Runnable pendingCallback) {
    // Error state resets for each URL. If getView() is null, onResume loads it later because url stays set.
    loadError = false;
    errorMessage = null;
    this.url = url;
    this.pendingCallback = pendingCallback;
    if (getView() != null) {
      loadWithCookies();
    }
  }

  /**
   * If the API URL cannot be parsed, this returns without loading, and the progress bar shown at
   * the start stays visible.
   */
  public final void loadWithCookies() {
    showProgress();

    try {
      GameSettings appState = getHostActivity().getAppState();
      URI uri = new URI(appState.getApiUrl());
      List<HttpCookie> cookies = appState.getCookieManager().getCookieStore().get(uri);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      // Each cookie is set in its toString form under the API URL. flush then writes the cookie
      // store out.
      for (HttpCookie cookie : cookies) {
        String cookieString = cookie.toString();
        cookieManager.setCookie(appState.getApiUrl(), cookieString);
      }
      cookieManager.flush();
    } catch (URISyntaxException e) {
      e.printStackTrace();
      return;
    }

    WebSettings settings = getWebView().getSettings();
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    settings.setJavaScriptEnabled(true);

    // 前回の読み込みから5秒以内なら待ってから読み込む
    long now = System.currentTimeMillis();
    loadRequestTime = now;
    final long elapsed = now - lastLoadTime;
    // For example, a last load at 10000 and a request at 12000 give elapsed 2000 and a wait of
    // 3000. An elapsed time of 5000 or more loads at once.
    long wait = elapsed < 5000 ? Math.max(0, 5000 - elapsed) : 0;
    // now is captured as the token, so this run loads only if no newer request has replaced
    // loadRequestTime.
    Runnable command = () -> loadUrlIfCurrent(now);
    if (wait > 0) {
      logMessage("reloading wait: " + wait);
      // Posted to the main looper because the delayed load touches the view and the WebView.
      new Handler(Looper.getMainLooper()).postDelayed(command, wait);
    } else {
      command.run();
    }
  }

  public final void logMessage(String message) {
    // getActivity() is null while the fragment is detached, and the message is then dropped.
    ConsentAdActivity hostActivity = getHostActivity();
    if (hostActivity != null) {
      hostActivity.getAppState().logDebug(TAG, message);
    }
  }

  public void showProgress() {
    if (getView() != null) {
      getProgressBarView().setVisibility(View.VISIBLE);
    }
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public final ConsentAdActivity getHostActivity() {
    return (ConsentAdActivity) getActivity();
  }

  public final WebView getWebView() {
    // Needs a non-null getView(); the callers in this class check for it first or run after
    // onViewCreated.
    return (WebView) getView().findViewById(R.id.webView);
  }

  public final ProgressBar getProgressBarView() {
    return (ProgressBar) getView().findViewById(R.id.progressBar);
  }

  public boolean isLoadError() {
    return loadError;
  }

  @JavascriptInterface
  public void openUrl(String url) {
    getHostActivity().runOnUiThread(() -> openUrlIfValid(url));
  }

  private void openUrlIfValid(String url) {
    // Only http and https URLs go to the browser; other schemes are just logged.
    if (url.startsWith("https://") || url.startsWith("http://")) {
      getHostActivity().getAppState().openUrlInBrowser(url);
    } else {
      logMessage("invalid scheme: " + url);
    }
  }

  @JavascriptInterface
  public void reloadPage() {
    getHostActivity().runOnUiThread(this::reloadPageFromHost);
  }

  private void reloadPageFromHost() {
    if (host != null) {
      host.refreshChart();
    }
  }
}
