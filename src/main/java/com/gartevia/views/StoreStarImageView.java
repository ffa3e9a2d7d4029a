package com.gartevia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartevia.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家界面的星级评价
 */
public class StoreStarImageView extends LinearLayout {
	private Context context;

	private List<ImageView> imageViews = new ArrayList<ImageView>(5);

	public StoreStarImageView(Context context) {
		super(context);
		this.context = context;
	}

	public StoreStarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Draws min(rating, 5) lit stars and fills the rest up to 5 with dark stars. A rating above 5
	 * shows that many lit stars, and zero or a negative rating shows 5 dark stars. removeAllViews
	 * and imageViews.clear() stop repeated calls from stacking stars.
	 */
	public void setRating(int rating) {

		this.removeAllViews();
		imageViews.clear();
		setOrientation(HORIZONTAL);
		// One LayoutParams object is shared by every star, each with weight 85 and a 5 px right
		// margin.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 85);
		lp.rightMargin = 5;
		for (int i = 0; i < rating; i++) {
			imageViews.add(new ImageView(context));
			imageViews.get(i).setImageResource(R.drawable.star_light);
			addView(imageViews.get(i), lp);
		}
		for (int j = rating; j < 5; j++) {
			imageViews.add(new ImageView(context));
			imageViews.get(j).setImageResource(R.drawable.star_dark);
			addView(imageViews.get(j), lp);
		}
	}
}
