package app.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import net.sunflat.android.dalvitia.R;

/**
 * The game-over screen's local tab: the level's local high scores, ranked.
 */
public class LocalChartFragment extends Fragment {
	public LocalChartFragment() {
		super(R.layout.local_chart);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		show();
	}

	/** Fills the list once the view exists; onViewCreated calls it again. */
	public void show() {
		if (getView() == null) {
			return;
		}
		ScoreChart chart = ((ConsentAdActivity) getActivity()).getContentFragment().getScoreChart();
		StringBuilder sb = new StringBuilder();
		if (chart != null) {
			List<ScoreChart.ScoreEntry> list = chart.getEntries();
			for (int i = 0; i < list.size(); i++) {
				sb.append(ScoreChart.formatRank(i)).append(": ").append(list.get(i).getScore()).append('\n');
			}
		}
		((TextView) getView().findViewById(R.id.localScoresText)).setText(sb.toString());
	}
}
