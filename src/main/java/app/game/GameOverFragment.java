/*
 * Game-over screen with two tabs: a local high-score list and a web score chart. On resume, it
 * offers the join dialog if no choice is stored. If the user has joined and the running flag is
 * false, it shows the chart tab; otherwise it shows the local tab. It then restores stored
 * key/value pairs into the engine. The chart tab waits for the ScoreChart through one registered
 * listener that calls showChartOrError. That method either loads a chart URL carrying the score
 * fields and a mixHash value, or shows ErrorFragment with a retry. Fragments are swapped only
 * while started and before state is saved, and the listener is removed on hide.
 */
package app.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.sunflat.android.dalvitia.R;

public abstract class GameOverFragment extends Screen {
	public static final String LOG_TAG="b0";
	public LocalChartFragment localChartFragment = null;
	public ScoreChartFragment webChartFragment = null;
	/**
	 * One ErrorFragment is reused for both status errors and page-load errors; each showError call
	 * replaces its message and retry action.
	 */
	public ErrorFragment errorFragment = new ErrorFragment();
	/**
	 * Non-null while a listener is registered on the current ScoreChart. It stops updateTabs from
	 * registering twice, and it is cleared when the listener fires or is removed in onHide.
	 */
	public Runnable chartListener = null;

	/**
	 * Storing 1 before updateTabs matters, because updateTabs reopens this dialog whenever the
	 * stored choice is not 1.
	 */
	private void onChartYesClicked(Runnable callback, DialogInterface d, int which) {
		getGame().setJoinScoreChart( 1/* JOIN_CHART_YES */);
		ScoreChart scoreChart = getGameState().getScoreChart();
		if (scoreChart!=null) {
			scoreChart.submit();
		}
		updateTabs();
		if (callback!=null) callback.run();
	}

	/**
	 * Only the choice is stored; the tabs stay as they are, and the callback still runs.
	 */
	private void onChartNoClicked(Runnable callback, DialogInterface d, int which) {
		getGame().setJoinScoreChart( 2/* JOIN_CHART_NO */);
		if (callback!=null) callback.run();
	}

	private void onChartLoadFailed() {
		// Reports only when the chart fragment flags a load error; otherwise the failure callback
		// does nothing.
		if (getWebChartFragment().isLoadError()) {
			errorFragment.showError( "Error.\n(Details: " + getWebChartFragment().getErrorMessage() + ")",
					this::onRetryClicked );
			showFragment( errorFragment );
		}
	}
	
	private void onErrorRetry(ScoreChart scoreChart, View v) {
		// Ignores a retry from an error that was shown for a chart which is no longer the current
		// one.
		if (scoreChart != getGameState().getScoreChart())
			return;
		scoreChart.submit();
		getWebChartFragment().showProgress();
		updateTabs();
	}

	private void onRetryClicked(View v) {
		refreshChart();
	}

	private void onChartLoaded(ScoreChart scoreChart) {
		// Clearing the field lets the next updateTabs register a listener again.
		chartListener = null;
		showChartOrError(scoreChart);
	}

	private void onRestartClicked(View v) {
		getHost().openSectionAndShow(getGameState().getSectionIndex());
	}

	private void onQuitClicked(View v) {
		getHost().resetToHome();
	}

	private void onOtherGamesClicked(View v) {
		getGame().openWebPage(3);
	}
	
	private void onChartTabClicked(View v) {
		// The running flag records the chosen tab: onResume shows the local tab when it is true,
		// and the chart tab when it is false after a yes.
		getGame().setRunning(false);
		updateTabs();
	}
	
	private void onLocalTabClicked(View v) {
		if (getGame().getJoinScoreChart() == 1/* JOIN_CHART_YES */) {
			getGame().setRunning( true );
		}
		showLocalTab();
	}

	public ContentFragment getGameState() {
		// Assumes the host activity is a ConsentAdActivity; score, chart and play time all come
		// from its ContentFragment.
		return ((ConsentAdActivity)getActivity()).getContentFragment();
	}

	public final void showFragment(Fragment f) {
		// Transactions are skipped before start and once the state is saved.
		if (!isStarted()) return;
		
		GameActivity a=(GameActivity)getActivity();
		if (a.getSupportFragmentManager().isStateSaved()) {
			return;
		}

		// commitNow applies the replace synchronously, so showLocalTab can call show() on the
		// fragment right after this returns.
		a.getSupportFragmentManager().beginTransaction().replace( R.id.fragmentContainerView, f).commitNow();
	}

	public final void showChartDialog(Runnable callback) {
		// layout/join_score_chart_dialog.xml
		View view = getActivity().getLayoutInflater().inflate(R.layout.join_score_chart_dialog, null);
		// Only an AnimationDrawable logo is set on the image view and started; any other drawable
		// leaves the layout's own image in place.
		Drawable logo=getActivity().getResources().getDrawable( R.drawable.chart_image, getActivity().getTheme() );
		if (logo instanceof AnimationDrawable) {
			((ImageView)view.findViewById(R.id.imageView)).setImageDrawable(logo);
			((AnimationDrawable)logo).start();
		}

		// The callback goes to every button handler and to the dismiss listener, and each of them
		// runs it when it is non-null.
		MiscUtils.showDialog(new AlertDialog.Builder(getGame().getContext()).setView(view)
				.setPositiveButton("Yes", (DialogInterface dialog, int which) -> {
					onChartYesClicked(callback, dialog, which);
				}).setNegativeButton("No", (DialogInterface dialog, int which) -> {
					onChartNoClicked(callback, dialog, which);
				}).setNeutralButton("Later", (dialog, which) -> {onChartNeutral(callback, dialog, which);
				}).setOnDismissListener((dialog) -> {onChartDismissed(callback, dialog);
				}).create());
	}

	@SuppressWarnings("deprecation")
	public int getColorCompat(int id) {
		// Themed getColor exists from API 23 on; older releases use the deprecated overload.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			return getActivity().getResources().getColor( id, getActivity().getTheme() );
		} else {
			return getActivity().getResources().getColor( id );
		}
	}

	public final LocalChartFragment getLocalChartFragment() {
		// Lazy creation keeps one instance of each tab fragment across tab switches.
		if (localChartFragment == null)
			localChartFragment = new LocalChartFragment();
		return localChartFragment;
	}

	public final ScoreChartFragment getWebChartFragment() {
		if (webChartFragment == null)
			webChartFragment = new ScoreChartFragment(this);
		return webChartFragment;
	}

	public final ViewGroup getScrollView() {
		// Layouts may use a vertical or a horizontal scroll view; this returns null if neither id
		// is present.
		ViewGroup vg = (ViewGroup) findView(R.id.scrollView);
		if (vg == null)
			vg = (ViewGroup) findView(R.id.horizontalScrollView);
		return vg;
	}

	public final void loadWebChart() {
		ScoreChart sc=getGameState().getScoreChart();
		// Nothing is loaded if there is no chart, no status, an invalid status or no play time.
		if (sc==null) return;
		var st=sc.getStatus();
		if (st == null) return;
		if (!st.valid) {
			return;
		}

		final int score = getGameState().getScore();
		if (getGameState().getPlayedAt()==null) return;
		// Times are sent in whole seconds; for example, 5123 ms becomes 5.
		final long time = getGameState().getPlayedAt().getTime()/1000L;

		// ローカルの1位の記録。無ければ今回の記録を使う
		int scoreOfHighest = score;
		long timeOfHighest = time;
		// The first entry is taken as the local best. With no entries, the current score and time
		// are used, so score 1200 sends both sc=1200 and hs=1200.
		if (!sc.getEntries().isEmpty()) {
			// ひとつ以上データがあれば、１位データが存在する。
			scoreOfHighest = sc.getEntries().get(0).getScore();
			timeOfHighest = sc.getEntries().get(0).getTime()/1000L;
		}

		// mixHash takes the same values that go into the query, with 22 matching fv, and its
		// result is sent as ha.
		long code=MiscUtils.mixHash(getGame().getGameId(), 22, sc.getLevelId(),
				score, time, scoreOfHighest, timeOfHighest );
		String url = st.url+"?gid="+getGame().getGameId()+"&fv=22"+
			"&lid="+sc.getLevelId()+
			"&sc="+score+"&dt="+time+"&hs="+scoreOfHighest+"&hdt="+timeOfHighest+
			"&ha="+code;
		getGame().logDebug(LOG_TAG,"url: "+ url);
		getWebChartFragment().loadUrl(url, this::onChartLoadFailed);
	}

	/** error or web chart */
	public final void showChartOrError(ScoreChart scoreChart) {
		// Results for a chart that has since been replaced are dropped.
		if (scoreChart != getGameState().getScoreChart())
			return;
		var st = scoreChart.getStatus();
		if (st == null)
			return;

		if (st.valid) {
			loadWebChart();
		} else {
			errorFragment.showError(st.getMessage(), v-> onErrorRetry(scoreChart, v));
			showFragment(errorFragment );
		}
	}

	public void updateTabs() {
		if (!isStarted()) return;
		// Without a yes choice the chart tab is never shown; the join dialog is offered instead.
		if ( getGame().getJoinScoreChart()!=1/* JOIN_CHART_YES */) {
			showChartDialog(null);
			return;
		}

		( (ImageButton)findView(R.id.chartTabButton) ).setBackgroundTintList( ColorStateList.valueOf(getColorCompat( R.color.yellow) ) );
		( (ImageButton)findView(R.id.chartTabButton) ).setEnabled(false);
		( (ImageButton)findView(R.id.localTabButton) ).setBackgroundTintList(null);
		( (ImageButton)findView(R.id.localTabButton) ).setEnabled(true);

		ScoreChart scoreChart=getGameState().getScoreChart();
		if (scoreChart!=null) {
			showFragment( getWebChartFragment() );
			// At most one listener is registered at a time; when the chart reports, onChartLoaded
			// shows either the page or the error.
			if (chartListener==null) {
				chartListener=() -> onChartLoaded(scoreChart);
				scoreChart.addListener( chartListener );
			}
		}
	}

	@Override
	public boolean onBackPressed() {
        try {
        	ViewGroup scrollView = getScrollView();
        	// The size logging is diagnostic only, and any exception is caught, so back always
        	// resets to home and returns true.
        	if (scrollView!=null &&  scrollView.getChildCount()>=1) {
	        	View view = scrollView.getChildAt(0);
	        	float density = getContext().getResources().getDisplayMetrics().density;
	        	getGame().logDebug(LOG_TAG,  "scroolView.child width: " + view.getWidth()/density +
		        		      " height: " + view.getHeight()/density );
	        }
        } catch (Exception e) {
        	Log.w(LOG_TAG, e);
        }

        getHost().resetToHome();
 		return true;
	}

	public void showLocalTab() {
		showFragment( getLocalChartFragment() );
		getLocalChartFragment().show();
		( (ImageButton)findView(R.id.chartTabButton) ).setBackgroundTintList(null);
		( (ImageButton)findView(R.id.chartTabButton) ).setEnabled(true);
		( (ImageButton)findView(R.id.localTabButton) ).setBackgroundTintList( ColorStateList.valueOf(getColorCompat( R.color.yellow) ) );
		( (ImageButton)findView(R.id.localTabButton) ).setEnabled(false);
	}

	public void refreshChart() {
		updateTabs();
		loadWebChart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_game_over_activity);

		findView(R.id.restartButton).setOnClickListener( this::onRestartClicked );
		findView(R.id.quitButton).setOnClickListener( this::onQuitClicked );
		findView(R.id.otherGamesButton).setOnClickListener( this::onOtherGamesClicked );
	}
	
	public final void restoreSettings() {
		String[] pairs=getGame().getEngine().getLevelPack().getStoredPairs();
		if (pairs==null) return;
		// Keys sit at even indices and values at odd ones; with an odd length the last key is
		// ignored, so length 5 gives two pairs.
		for (int i=0; i<pairs.length/2; i++) {
			getGame().getEngine().putPair(pairs[2*i+0], pairs[2*i+1]);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// 0 means no choice yet and 1 means joined; any other value takes the last branch.
		int result=getGame().getJoinScoreChart();
		// Here restoreSettings is passed as the dialog callback, so it runs when the dialog is
		// answered or closed, while the local tab shows in the meantime.
		if ( result==0) {
			// まだ参加するかどうか選ばれていない場合
			showChartDialog( this::restoreSettings );

			showLocalTab();

		} else if ( result==1/*JOIN_CHART_YES*/ ) {
			// A true running flag means the local tab was the last one chosen.
			if ( getGame().isRunning() ) {
				showLocalTab();
			} else {
				updateTabs();
			}
			restoreSettings();
		} else {
			// Any other stored value, such as 2 from No, shows only local scores.
			showLocalTab();
			restoreSettings();
		}
	}

	@Override
	public void onShow() {
		super.onShow();

		// Each showing scrolls back to the top-left, refreshes the score text and rebinds the tab
		// listeners.
		var view = getScrollView();
		if (view!=null) {
			view.scrollTo(0, 0);
		}
		
		int score = getGameState().getScore();
        ((TextView) findView(R.id.scoreText)).setText( score + " pts." );

		((ImageButton) findView(R.id.chartTabButton)).setOnClickListener(this::onChartTabClicked);
		((ImageButton) findView(R.id.localTabButton)).setOnClickListener(this::onLocalTabClicked);
	}
	
	@Override
	public void onHide() {
		// Detaches the pending listener, so a later chart result does not call back into this
		// screen while it is hidden.
		if (chartListener!=null) {
			ScoreChart scoreChart=getGameState().getScoreChart();
			// chartListener is cleared only when a chart exists to remove it from.
			if (scoreChart!=null) {
				scoreChart.removeListener(chartListener);
				chartListener=null;
			}
		}
		
		super.onHide();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Later stores no choice, so the join dialog comes back on the next resume or updateTabs.
	 */
	public static void onChartNeutral(Runnable callback, DialogInterface dialog, int which) {
		if (callback!=null) callback.run();
	}
	
	public static void onChartDismissed(Runnable callback, DialogInterface dialog) {
		if (callback!=null) callback.run();
	}
}
