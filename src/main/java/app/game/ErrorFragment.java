/*
 * Shows an error text with a Retry button. Both are kept in fields so that a showError call made
 * before the view exists is applied when onViewCreated replays it.
 */
package app.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.sunflat.android.dalvitia.R;

/**
 * The chart tab's error text and its Retry button.
 */
public class ErrorFragment extends Fragment {
	public String text = "";
	public View.OnClickListener retry = null;

	public ErrorFragment() {
		super(R.layout.error_fragment);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showError(text, retry);
	}

	public void showError(String text, View.OnClickListener retry) {
		this.text = text;
		this.retry = retry;
		// Before the view is created, only the fields change; onViewCreated then puts them on
		// screen.
		if (getView() != null) {
			((TextView) getView().findViewById(R.id.errorText)).setText(text);
			getView().findViewById(R.id.retryButton).setOnClickListener(retry);
		}
	}
}
