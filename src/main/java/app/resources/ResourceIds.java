/*
 * Exposes the frame layout's generated view id as a public constant.
 */
package app.resources;

import net.sunflat.android.dalvitia.R;

public abstract class ResourceIds {
	public static final int VIEW_ID;
	static {
		VIEW_ID = R.id.frameLayout;
	}
}
