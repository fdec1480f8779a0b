/*
 * Shows a Screen whose content is only the empty black layout, with no other behaviour.
 */
package app.game;

import android.os.Bundle;

import net.sunflat.android.dalvitia.R;

public class BlackScreenActivity extends app.game.Screen {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentLayout(R.layout.empty_black);
    }
}
