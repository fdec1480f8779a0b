/*
 * Letterboxes each child to the owner's design aspect ratio, centering it with margins, before the
 * normal RelativeLayout measuring runs.
 */
package app.game;

import android.view.View;
import android.widget.RelativeLayout;

@SuppressWarnings("deprecation")
public class ScaledLayout extends RelativeLayout {
	public GameView owner;
	
	public ScaledLayout(GameView owner) {
		super(owner.getContext());
		this.owner=owner;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int max=getChildCount();
		for (int i=0;i<max;++i) {
			View child = getChildAt(i);
			int w,h,x,y;
			// Despite its name, this is the height the full width would need. With a 480x320
			// design and a 1000x800 spec it is 666, below 800, so the child gets 1000x666 at y=67.
			int realWidth = width*owner.getDesignHeight()/owner.getDesignWidth();
			if (realWidth<height) {
				x=0;
				y=(height-realWidth)/2;
				w=width;
				h=realWidth;
			} else if (realWidth>height) {
				w=height*owner.getDesignWidth()/owner.getDesignHeight();
				x=(width-w)/2;
				y=0;
				h=height;
				width=w;
			} else {
				x=0;
				y=0;
				w=width;
				h=height;
			}

			LayoutParams lp = new LayoutParams(w,h);
			lp.leftMargin=x;
			lp.topMargin=y;
			child.setLayoutParams(lp);
			// The width and height are narrowed to this child's box, so later children are fitted
			// inside the first child's box.
			height=h;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
