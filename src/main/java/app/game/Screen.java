/*
 * Base for screens hosted by one ConsentAdActivity. attach stores the host and runs onCreate;
 * after that, show/hide and resume/pause call their hooks only when the visible or started flag
 * actually changes. A screen's view is added to the host's root layout and shown or hidden there
 * according to visible.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Root for all screens.
 */
public abstract class Screen {
  public ConsentAdActivity host;
  public View contentView = null;
  public boolean visible = false;
  public boolean started = false;

  public void setContentLayout(int layoutId) {
    setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
  }

  public void setContentView(View view) {
    // Any earlier view is removed first, so a screen keeps at most one view in the root layout.
    ViewGroup rootLayout = getHost().getRootLayout();
    if (contentView != null) {
      rootLayout.removeView(contentView);
    }
    contentView = view;
    if (view != null) {
      rootLayout.addView(view);
    }
    updateVisibility();
  }

  public void updateVisibility() {
    if (contentView != null) {
      // A visible view is also brought to the front of its parent, so it is placed above sibling
      // views in the same layout.
      if (visible) {
        contentView.setVisibility(View.VISIBLE);
        ViewParent parent = contentView.getParent();
        if (parent != null) {
          parent.bringChildToFront(contentView);
        }
      } else {
        contentView.setVisibility(View.GONE);
      }
    }
  }

  public void attach(ConsentAdActivity host) {
    this.host = host;
    // onCreate always receives a null Bundle here, so overrides cannot rely on saved state.
    onCreate(null);
  }

  public final void pause() {
    if (started) {
      started = false;
      onPause();
    }
  }

  public final void resume() {
    if (!started) {
      started = true;
      onResume();
    }
  }

  public final void show() {
    if (!visible) {
      // visible is set before onShow, so code in onShow sees the screen as visible. The view's
      // visibility is updated only after onShow returns, which covers any view that onShow sets.
      visible = true;
      onShow();
      updateVisibility();
    }
  }

  public final void hide() {
    if (visible) {
      visible = false;
      onHide();
      updateVisibility();
    }
  }

  public View findView(int id) {
    // Returns null before a content view is set.
    return contentView != null ? contentView.findViewById(id) : null;
  }

  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  public final void destroy() {
    onDestroy();
  }

  public Context getContext() {
    return host;
  }

  public Activity getActivity() {
    return host;
  }

  public final GameSettings getGame() {
    return host.getAppState();
  }

  public ConsentAdActivity getHost() {
    return host;
  }

  public View getContentView() {
    return contentView;
  }

  public boolean isStarted() {
    return started;
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onDestroy() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onShow() {
  }

  public void onHide() {
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return false;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
  }

  public boolean onBackPressed() {
    return false;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  public void onConfigurationChanged(Configuration newConfig) {
  }
}
