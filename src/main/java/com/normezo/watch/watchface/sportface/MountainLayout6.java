/*
 * Builds a fixed-position mountain sport watch face for the SLPT clock engine as one SlptClock
 * whose root is an absolute layout. The constructor creates every view and loads the digit images
 * into two shared ten-entry arrays. It then places the rows and single views, assigns their
 * pictures and registers the altitude and distance special-case views with SlptSportUtil. Last, it
 * makes linearLayout the root. The clock digits draw from time_num and the sport value views from
 * value_num, so both arrays are filled before they are handed to the views.
 */
package com.normezo.watch.watchface.sportface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.SlptClock;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.sport.SlptAltitudeView;
import com.solvodor.iwds.slpt.view.sport.SlptAscendDistanceView;
import com.solvodor.iwds.slpt.view.sport.SlptAscendMeterView;
import com.solvodor.iwds.slpt.view.sport.SlptDescendMeterView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptSportHView;
import com.solvodor.iwds.slpt.view.sport.SlptSportMView;
import com.solvodor.iwds.slpt.view.sport.SlptSportSView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class MountainLayout6 extends SlptClock {
	/**
	 * Root container; the rows and single views are placed in it by their absolute start
	 * coordinates.
	 */
	public SlptAbsoluteLayout linearLayout;
	public SlptLinearLayout watchLayout;
	public SlptLinearLayout timeLinearLayout;
	public SlptLinearLayout sportTimeValueLayout;
	public SlptLinearLayout sportDistanceValueLayout;
	public SlptLinearLayout altitudeValueLayout;

	public SlptHourHView hourHView;
	public SlptHourLView hourLView;
	public SlptPictureView timeSepView;
	public SlptMinuteHView minuteHView;
	public SlptMinuteLView minuteLView;
	public SlptDistanceFView distanceFView;
	public SlptDistanceLView distanceLView;
	public SlptSportHView sportHView;
	public SlptSportMView sportMView;
	public SlptSportSView sportSView;
	public SlptPictureView distanceSepView;
	public SlptPictureView sportTimeHSepView;
	public SlptPictureView sportTimeMSepView;
	public SlptPictureView slptBgView1;
	public SlptPictureView slptBgView2;
	public SlptPictureView slptBgView3;
	public SlptPictureView slptBgView4;
	public SlptPictureView altitudeBgView;
	public SlptPictureView altitudeDefaultView;
	public SlptAltitudeView altitudeView;

	public SlptAscendMeterView ascendMeterView;
	public SlptAscendDistanceView ascendDistanceView;
	public SlptDescendMeterView descendMeterView;

	public SlptPictureView slptBgView5;
	public SlptPictureView slptBgView6;
	public SlptPictureView slptBgView7;

	private byte[] slptBgView1Mem;
	private byte[] slptBgView2Mem;
	private byte[] slptBgView3Mem;
	private byte[] slptBgView4Mem;
	private byte[] slptBgView5Mem;
	private byte[] slptBgView6Mem;
	private byte[] slptBgView7Mem;

	/**
	 * Clock digit images; entry i is read from sport/time_i.png and shared by the four hour and
	 * minute views.
	 */
	private byte[][] time_num = new byte[10][];
	/**
	 * Sport digit images; entry i is read from sport/num_i.png and shared by the sport time,
	 * distance, altitude, ascend and descend views.
	 */
	private byte[][] value_num = new byte[10][];

	private Typeface sportTypeface;
	private Context mContext;

	/**
	 * Fills both digit tables so that each entry matches the digit in its file name, e.g.
	 * value_num[3] comes from sport/num_3.png. It reads mContext, so that field must be set first.
	 */
	private void init_num_mem(){
		String err_msg;
		for(int i=0;i<10;++i){
			err_msg=String.format("sport/num_%d.png",i);
			value_num[i]=SimpleFile.readFileFromAssets(mContext, err_msg);
		}
		
		for(int i=0;i<10;++i){
			err_msg=String.format("sport/time_%d.png",i);
			time_num[i]=SimpleFile.readFileFromAssets(mContext, err_msg);
		}
	}
	
	public MountainLayout6(Context context) {
		linearLayout = new SlptAbsoluteLayout();
		watchLayout = new SlptLinearLayout();
		timeLinearLayout = new SlptLinearLayout();
		sportDistanceValueLayout = new SlptLinearLayout();
		sportTimeValueLayout = new SlptLinearLayout();
		altitudeValueLayout = new SlptLinearLayout();

		hourHView = new SlptHourHView();
		hourLView = new SlptHourLView();
		timeSepView = new SlptPictureView();
		minuteHView = new SlptMinuteHView();
		minuteLView = new SlptMinuteLView();
		distanceFView = new SlptDistanceFView();
		distanceLView = new SlptDistanceLView();
		sportHView = new SlptSportHView();
		sportMView = new SlptSportMView();
		sportSView = new SlptSportSView();
		distanceSepView = new SlptPictureView();
		sportTimeHSepView = new SlptPictureView();
		sportTimeMSepView = new SlptPictureView();
		slptBgView1 = new SlptPictureView();
		slptBgView2 = new SlptPictureView();
		slptBgView3 = new SlptPictureView();
		slptBgView4 = new SlptPictureView();

		altitudeBgView = new SlptPictureView();
		altitudeDefaultView = new SlptPictureView();
		altitudeView = new SlptAltitudeView();

		ascendMeterView = new SlptAscendMeterView();
		ascendDistanceView = new SlptAscendDistanceView();
		descendMeterView = new SlptDescendMeterView();

		slptBgView5 = new SlptPictureView();
		slptBgView6 = new SlptPictureView();
		slptBgView7 = new SlptPictureView();

		slptBgView1Mem = null;
		slptBgView2Mem = null;
		slptBgView3Mem = null;
		slptBgView4Mem = null;
		slptBgView5Mem = null;
		slptBgView6Mem = null;
		slptBgView7Mem = null;
		// Set before the init calls below, since init_num_mem, initLayout (through getBatteryView)
		// and initDefaultSettings all read mContext.
		this.mContext = context;

		// Order matters here: the digit tables are filled before initDefaultSettings attaches them
		// to the views, and setRootView comes last, once the tree is complete.
		init_num_mem();
		initLayout();
		initDefaultSettings(context);

		setRootView(linearLayout);
	}

	/**
	 * Gives the root a black background and loads the separator, minus-sign and invalid-marker
	 * images. It then picks the background asset and attaches the shared digit tables to every
	 * digit view.
	 */
	private void initDefaultSettings(Context context) {
		boolean hasSinaInside = Util.needEnAssets();

		linearLayout.background.color = Color.BLACK;
		byte[] point = SimpleFile.readFileFromAssets(mContext, "sport/num_point.png");
		byte[] male = SimpleFile.readFileFromAssets(mContext, "sport/num_minute.png");
		byte[] female = SimpleFile.readFileFromAssets(mContext, "sport/num_second.png");
		byte[] sub = SimpleFile.readFileFromAssets(mContext, "sport/num_colon.png");
		byte[] separate = SimpleFile.readFileFromAssets(mContext, "sport/time_seq.png");
		byte[] negative = SimpleFile.readFileFromAssets(mContext, "sport/num_negative.png");
		byte[] invalid = SimpleFile.readFileFromAssets(mContext, "sport/num_invalid.png");

		sportTimeHSepView.setImagePicture(sub);
		sportTimeMSepView.setImagePicture(sub);
		timeSepView.setImagePicture(separate);
		altitudeBgView.setImagePicture(negative);
		altitudeDefaultView.setImagePicture(invalid);

		// The invalid image view and the negative image view are registered with SlptSportUtil as
		// the altitude's invalid and negative views. Both also sit in altitudeValueLayout, on
		// either side of the altitude digits.
		SlptSportUtil.setAltitudeInvalidView(altitudeDefaultView);
		SlptSportUtil.setAltitudeNegativeView(altitudeBgView);
		distanceSepView.setImagePicture(point);
		// The point image is registered as the distance separator; in its row it sits between
		// distanceFView and distanceLView.
		SlptSportUtil.setDistanceSeparatorView(distanceSepView);

		// When Util.needEnAssets() is true, the background comes from the sport/en/ folder;
		// otherwise it comes from sport/ with the same file name.
		if(hasSinaInside)
			slptBgView1Mem = SimpleFile.readFileFromAssets(context, "sport/en/sport_slpt_mountain_bg.png");
		else
			slptBgView1Mem = SimpleFile.readFileFromAssets(context, "sport/sport_slpt_mountain_bg.png");
		slptBgView1.setImagePicture(slptBgView1Mem);

		sportTypeface = Typeface.createFromAsset(context.getAssets(), "sport/icomoon.ttf");

		// The four clock digit views share time_num, while every sport value view below shares
		// value_num.
		hourHView.setImagePictureArray(time_num);
		hourLView.setImagePictureArray(time_num);
		minuteHView.setImagePictureArray(time_num);
		minuteLView.setImagePictureArray(time_num);

		sportHView.setImagePictureArray(value_num);
		sportMView.setImagePictureArray(value_num);
		sportSView.setImagePictureArray(value_num);

		altitudeView.setImagePictureArray(value_num);

		distanceFView.setImagePictureArray(value_num);
		distanceLView.setImagePictureArray(value_num);

		ascendMeterView.setImagePictureArray(value_num);
		descendMeterView.setImagePictureArray(value_num);
		ascendDistanceView.setImagePictureArray(value_num);

		return;
	}

	/**
	 * Positions each row and single view by a start point, a width and alignX. Children are added
	 * to each row in sequence, and the rows and views are then added to the root.
	 */
	private void initLayout() {
		int start_x = 0;

		watchLayout.orientation = 1;

		SlptViewComponent batteryView = SportListUtil
				.getBatteryView(mContext);
		timeLinearLayout.add(batteryView);
		timeLinearLayout.add(hourHView);
		timeLinearLayout.add(hourLView);
		timeLinearLayout.add(timeSepView);
		timeLinearLayout.add(minuteHView);
		timeLinearLayout.add(minuteLView);

		// The 6 px right padding keeps a gap between the battery icon and the first hour digit.
		batteryView.padding.right = 6;
		batteryView.alignParentY = 1;

		// The clock row starts at (0, 10) and spans the full 320 px width, with alignX 2 applied
		// inside that width.
		timeLinearLayout.setStart(start_x, 10);
		// Integer.MAX_VALUE - 1 is used here and below as an effectively unbounded height, while
		// the width stays fixed.
		timeLinearLayout.setRect(320, Integer.MAX_VALUE - 1);
		timeLinearLayout.alignX = 2;

		sportTimeValueLayout.add(sportHView);
		sportTimeValueLayout.add(sportTimeHSepView);
		sportTimeValueLayout.add(sportMView);
		sportTimeValueLayout.add(sportTimeMSepView);
		sportTimeValueLayout.add(sportSView);

		// Sport time row (hours, colon, minutes, colon, seconds), placed at (65, 43) in a 320 by
		// 56 box.
		sportTimeValueLayout.setStart(65, 43);
		sportTimeValueLayout.setRect(320, 56);

		altitudeValueLayout.add(altitudeBgView);
		altitudeValueLayout.add(altitudeView);
		altitudeValueLayout.add(altitudeDefaultView);

		sportDistanceValueLayout.add(distanceFView);
		sportDistanceValueLayout.add(distanceSepView);
		sportDistanceValueLayout.add(distanceLView);

		// The three value cells share y 115: distance at x 8, 115 wide, ending at 123; altitude at
		// x 115, 105 wide, ending at 220; ascend meter at x 235 (235 + start_x of 0), 68 wide,
		// ending at 303.
		sportDistanceValueLayout.setStart(8, 115);
		altitudeValueLayout.setStart(115, 115);
		ascendMeterView.setStart(235 + start_x, 115);

		altitudeValueLayout.setRect(105, Integer.MAX_VALUE - 1);
		sportDistanceValueLayout.setRect(115, Integer.MAX_VALUE - 1);
		ascendMeterView.setRect(68, Integer.MAX_VALUE - 1);

		altitudeValueLayout.alignX = 2;
		sportDistanceValueLayout.alignX = 2;
		ascendMeterView.alignX = 2;

		slptBgView4.setStart(226, 174);
		slptBgView6.setStart(226, 174);
		slptBgView7.setStart(226, 174);
		slptBgView3.setStart(226, 174);
		slptBgView2.setStart(230, 108);
		slptBgView5.setStart(15, 108);
		
		// Second value row at y 210: the descend meter spans 60 to 150 and the ascend distance
		// spans 168 to 258, each 90 px wide.
		descendMeterView.setStart(60, 210);
		ascendDistanceView.setStart(168, 210);
		
		descendMeterView.setRect(90, Integer.MAX_VALUE - 1);
		ascendDistanceView.setRect(90, Integer.MAX_VALUE - 1);
		ascendDistanceView.alignX = 2;
		descendMeterView.alignX = 2;

		// The background is added to the root first, followed by the clock row, sport time,
		// altitude, distance and the three ascend and descend views.
		linearLayout.add(slptBgView1);
		linearLayout.add(timeLinearLayout);		
		linearLayout.add(sportTimeValueLayout);		
		linearLayout.add(altitudeValueLayout);
		linearLayout.add(sportDistanceValueLayout);
		
		linearLayout.add(ascendMeterView);
		linearLayout.add(ascendDistanceView);
		linearLayout.add(descendMeterView);
	}
}
