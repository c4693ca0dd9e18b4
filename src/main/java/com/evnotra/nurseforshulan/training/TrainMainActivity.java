/*
 * Hosts three training screens as tabs of a TabHost and drives a custom bar of three
 * icon-and-label pairs that selects them. initViews registers the tabs under the tags obligate,
 * elective and learned, looks up the bar views, wires their clicks, installs a tab-change listener
 * that highlights the selected pair, and finally opens the tab named by the intent's "position"
 * extra. Static fields expose this activity, its TabHost, the top bar and the tab content frame to
 * other code; they hold values only after onCreate has run.
 */
package com.evnotra.nurseforshulan.training;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.training.elective.activity.HomeElectiveActivity;
import com.evnotra.nurseforshulan.training.learned.activity.HomeLearnedActivity;
import com.evnotra.nurseforshulan.training.obligate.HomeObligateActivity;

/**
 * <p>Title: TrainMainActivity.java</p>
 * <p>Description:培训tabactivity</p>
 */
public class TrainMainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Container, label and icon for each of the three tabs; the tab-change listener recolors the
	 * labels and swaps the icons.
	 */
	private LinearLayout llHomeObligate, llHomeElective, llHomeLearned;
	private TextView tvHomeObligate, tvHomeElective, tvHomeLearned;
	private ImageView ivHomeObligate, ivHomeElective, ivHomeLearned;

	// tab
	public static TabHost mTabHost;

	/**
	 * Each tag serves as the tab's indicator label and as the key the tab-change listener
	 * compares.
	 */
	private static final String HINT1 = "obligate";
	private static final String HINT2 = "elective";
	private static final String HINT3 = "learned";

	public static TrainMainActivity TRAIN_MAIN_ACTIVITY;
	public static LinearLayout llGroupTop;
	public static FrameLayout flTabContent;
	public static long RESOURCE_ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before the layout is set, so other code can reach this activity through the
		// static field.
		TRAIN_MAIN_ACTIVITY = this;
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_train_main);

		initViews();
	}

	private void initViews() {
		// TabActivity finds the TabHost in the layout by the platform tab host id.
		mTabHost = getTabHost();

		TabHost.TabSpec analyse1 = mTabHost.newTabSpec(HINT1);
		TabHost.TabSpec analyse2 = mTabHost.newTabSpec(HINT2);
		TabHost.TabSpec analyse3 = mTabHost.newTabSpec(HINT3);

		// Each tab's content is a full Activity started inside the host through its Intent.
		analyse1.setIndicator(HINT1).setContent(new Intent(this, HomeObligateActivity.class));
		analyse2.setIndicator(HINT2).setContent(new Intent(this, HomeElectiveActivity.class));
		analyse3.setIndicator(HINT3).setContent(new Intent(this, HomeLearnedActivity.class));

		mTabHost.addTab(analyse1);
		mTabHost.addTab(analyse2);
		mTabHost.addTab(analyse3);

		llGroupTop = (LinearLayout) findViewById(R.id.ll_group_top);
		// Looked up by tag across the whole decor view, so it is null when no view carries the tag
		// "FOR_TRAIN_GUIDE".
		flTabContent = (FrameLayout) getWindow().getDecorView().findViewWithTag("FOR_TRAIN_GUIDE");

		llHomeObligate = (LinearLayout) findViewById(R.id.ll_home_obligate);
		llHomeElective = (LinearLayout) findViewById(R.id.ll_home_elective);
		llHomeLearned = (LinearLayout) findViewById(R.id.ll_home_learned);

		tvHomeObligate = (TextView) findViewById(R.id.tv_home_obligate);
		tvHomeElective = (TextView) findViewById(R.id.tv_home_elective);
		tvHomeLearned = (TextView) findViewById(R.id.tv_home_learned);

		ivHomeObligate = (ImageView) findViewById(R.id.iv_home_obligate);
		ivHomeElective = (ImageView) findViewById(R.id.iv_home_elective);
		ivHomeLearned = (ImageView) findViewById(R.id.iv_home_learned);

		llHomeObligate.setOnClickListener(this);
		llHomeElective.setOnClickListener(this);
		llHomeLearned.setOnClickListener(this);

		ivHomeObligate.setOnClickListener(this);
		ivHomeElective.setOnClickListener(this);
		ivHomeLearned.setOnClickListener(this);

		// Attached before the "position" tab is selected, so that the icons follow it. The first
		// tab is current already, so it keeps the layout defaults, which highlight it.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String arg0) {
				// arg0 is the tag of the newly selected tab; any unknown tag falls through to the
				// last branch, which grays out all three pairs.
				if (arg0.equals(HINT1)) {
					ivHomeObligate.setImageResource(R.drawable.navigate_train_icon1_light);
					ivHomeElective.setImageResource(R.drawable.navigate_train_icon2_gray);
					ivHomeLearned.setImageResource(R.drawable.navigate_train_icon3_gray);

					tvHomeObligate.setTextColor(getResources().getColor(R.color.main_bule));
					tvHomeElective.setTextColor(getResources().getColor(R.color.main_gray));
					tvHomeLearned.setTextColor(getResources().getColor(R.color.main_gray));
				} else if (arg0.equals(HINT2)) {
					ivHomeObligate.setImageResource(R.drawable.navigate_train_icon1_gray);
					ivHomeElective.setImageResource(R.drawable.navigate_train_icon2_light);
					ivHomeLearned.setImageResource(R.drawable.navigate_train_icon3_gray);

					tvHomeObligate.setTextColor(getResources().getColor(R.color.main_gray));
					tvHomeElective.setTextColor(getResources().getColor(R.color.main_bule));
					tvHomeLearned.setTextColor(getResources().getColor(R.color.main_gray));
				} else if (arg0.equals(HINT3)) {
					ivHomeObligate.setImageResource(R.drawable.navigate_train_icon1_gray);
					ivHomeElective.setImageResource(R.drawable.navigate_train_icon2_gray);
					ivHomeLearned.setImageResource(R.drawable.navigate_train_icon3_light);

					tvHomeObligate.setTextColor(getResources().getColor(R.color.main_gray));
					tvHomeElective.setTextColor(getResources().getColor(R.color.main_gray));
					tvHomeLearned.setTextColor(getResources().getColor(R.color.main_bule));
				} else {
					ivHomeObligate.setImageResource(R.drawable.navigate_train_icon1_gray);
					ivHomeElective.setImageResource(R.drawable.navigate_train_icon2_gray);
					ivHomeLearned.setImageResource(R.drawable.navigate_train_icon3_gray);

					tvHomeObligate.setTextColor(getResources().getColor(R.color.main_gray));
					tvHomeElective.setTextColor(getResources().getColor(R.color.main_gray));
					tvHomeLearned.setTextColor(getResources().getColor(R.color.main_gray));
				}
			}
		});

		// An extra of 2, for example, opens the learned tab, and the listener then highlights the
		// third pair; TabHost ignores an index outside 0 to 2, leaving the first tab current.
		int position = getIntent().getIntExtra("position", 0);
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onClick(View v) {
		// The container and its icon both map to the same index, and 0, 1 and 2 follow the order
		// of the addTab calls.
		switch (v.getId()) {
			case R.id.ll_home_obligate:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.iv_home_obligate:
				mTabHost.setCurrentTab(0);
				break;
			case R.id.ll_home_elective:
				mTabHost.setCurrentTab(1);
				break;
			case R.id.iv_home_elective:
				mTabHost.setCurrentTab(1);
				break;
			case R.id.ll_home_learned:
				mTabHost.setCurrentTab(2);
				break;
			case R.id.iv_home_learned:
				mTabHost.setCurrentTab(2);
				break;
		}
	}
}
