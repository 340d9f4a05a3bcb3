/*
 * Builds an alternative clock layout as a tree of Slpt views fed with raw PNG bytes read from
 * assets. createClockLayout8C first reads single pictures: the point, percent, A/P, units, the
 * placeholder shown for invalid values and the background. It then calls init_num_mem to fill four
 * glyph tables, hands those tables to the digit and value views, and groups the views into linear
 * layouts placed on an absolute root. The AM/PM, decimal-dot and invalid-value views are also
 * registered with SlptSportUtil. createClockLayout26WC returns null.
 */
package com.normezo.watch.watchface;

import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.watchface.widget.slpt.SlptWeatherWidget;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptBatteryView;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.digital.SlptDayHView;
import com.solvodor.iwds.slpt.view.digital.SlptDayLView;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthHView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthLView;
import com.solvodor.iwds.slpt.view.digital.SlptWeekView;
import com.solvodor.iwds.slpt.view.digital.SlptYear0View;
import com.solvodor.iwds.slpt.view.digital.SlptYear1View;
import com.solvodor.iwds.slpt.view.digital.SlptYear2View;
import com.solvodor.iwds.slpt.view.digital.SlptYear3View;
import com.solvodor.iwds.slpt.view.sport.SlptLastHeartRateView;
import com.solvodor.iwds.slpt.view.sport.SlptPowerNumView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptTodayCaloriesView;
import com.solvodor.iwds.slpt.view.sport.SlptTodayFloorNumView;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceLView;
import com.solvodor.iwds.slpt.view.sport.SlptTodayStepNumView;
import com.solvodor.iwds.slpt.view.sport.SlptTotalDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptTotalDistanceLView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class DigitalWatchFaceSportSeventeenSlpt extends AbstractSlptClock {

    /**
     * batterySize sets the length of batteryMem, the level count passed to SlptBatteryView, and
     * the bound of the battery loading loop, so changing it keeps all three in step. It requires
     * files battery/0.png through battery/(batterySize-1).png.
     */
    private int batterySize = 11;
    private byte [][] batteryMem = new byte[batterySize][];
    /**
     * Entry i holds the bytes of number/i.png. This table is shared by the date row and by the
     * power, step, distance, heart rate, floor and calorie views.
     */
    private byte [][] defaultNumMem = new byte [10][];
    /**
     * timeNumMem has its own digit pictures from the time folder, so the clock digits can look
     * different from the other numbers.
     */
    private byte [][] timeNumMem = new byte [10][];
    /**
     * Seven entries are loaded from week/0.png to week/6.png; the weekday each index stands for is
     * decided by SlptWeekView.
     */
    private byte [][] weekMem = new byte [7][];

    @Override
    protected SlptLayout createClockLayout8C() {
        SlptYear3View year3View = new SlptYear3View();
        SlptYear2View year2View = new SlptYear2View();
        SlptYear1View year1View = new SlptYear1View();
        SlptYear0View year0View = new SlptYear0View();

        SlptPictureView sepView1 = new SlptPictureView();

        SlptMonthHView month0View = new SlptMonthHView ();
        SlptMonthLView month1View = new SlptMonthLView ();

        SlptPictureView sepView2 = new SlptPictureView();

        SlptDayHView day0View = new SlptDayHView();
        SlptDayLView day1View = new SlptDayLView();

        SlptLinearLayout dataLayout = new SlptLinearLayout();

        SlptAbsoluteLayout root = new SlptAbsoluteLayout();

        SlptHourHView hour0View = new SlptHourHView();
        SlptHourLView hour1View = new SlptHourLView();

        SlptMinuteHView min0View = new SlptMinuteHView();
        SlptMinuteLView min1View = new SlptMinuteLView();

        SlptPictureView colonView = new SlptPictureView();

        SlptLinearLayout timeLayout = new SlptLinearLayout();


        SlptWeekView weekView = new SlptWeekView();
        SlptBatteryView batteryView = new SlptBatteryView(batterySize);

        SlptPowerNumView powerNumView = new SlptPowerNumView();

        SlptLinearLayout powerLayout = new SlptLinearLayout();

        SlptTodayStepNumView stepView = new SlptTodayStepNumView();

        SlptTodaySportDistanceFView distanceFView = new SlptTodaySportDistanceFView();
        SlptPictureView distanceDotView = new SlptPictureView();
        SlptTodaySportDistanceLView distanceLView = new SlptTodaySportDistanceLView();
        SlptLinearLayout todayDistenceLayout = new SlptLinearLayout();

        SlptTotalDistanceFView totalDistanceFView = new SlptTotalDistanceFView();
        SlptPictureView totalDistanceDotView = new SlptPictureView();
        SlptTotalDistanceLView totalDistanceLView = new SlptTotalDistanceLView();
        SlptLinearLayout totalDistanceLayout = new SlptLinearLayout();

        SlptLastHeartRateView heartRateView = new SlptLastHeartRateView();
        SlptLinearLayout heartLayout = new SlptLinearLayout();

        SlptTodayFloorNumView fatBurnView = new SlptTodayFloorNumView();
        SlptLinearLayout fatBurnLayout = new SlptLinearLayout();

        SlptTodayCaloriesView burnView = new SlptTodayCaloriesView();
        SlptLinearLayout burnLayout = new SlptLinearLayout();

        SlptPictureView amBgView = new SlptPictureView();
        SlptPictureView pmBgView = new SlptPictureView();

        byte [] point = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/number/point.png");
        byte [] percent = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/number/percent.png");
        byte [] amImage = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/number/A.png");
        byte [] pmImage = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/number/P.png");
        byte [] priceUnit = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/number/bpm.png");
        byte [] floorUnit = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/number/Kcal.png");

        byte [] distanceUnit;
        // A measurement setting of 1 selects the mi picture, and any other value selects km. Only
        // the unit picture changes; the distance digits come from the same views either way.
        if(Util.getMeasurement(this)== 1){
             distanceUnit = SimpleFile.readFileFromAssets(this,
                    "guard/xinjiyuan/number/mi.png");
        }else {
             distanceUnit = SimpleFile.readFileFromAssets(this,
                    "guard/xinjiyuan/number/km.png");
        }

        byte [] defaultN = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/number/default.png");

        byte [] bg = SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/watchface_bg_8c.png");

        // The glyph tables are filled here, before any of them is handed to a view below.
        init_num_mem();

        SlptPictureView bgView = new SlptPictureView();
        bgView.setImagePicture(bg);

        amBgView.setImagePicture(amImage);
        pmBgView.setImagePicture(pmImage);
        // The A and P pictures share the start point 283,119 and are both added to root. They are
        // registered with SlptSportUtil, which is handed both views.
        SlptSportUtil.setAmBgView(amBgView);
        SlptSportUtil.setPmBgView(pmBgView);
        amBgView.setStart(283, 119);
        pmBgView.setStart(283, 119);

        SlptPictureView separator0View = new SlptPictureView();
        separator0View.setImagePicture(percent);

        batteryView.setImagePictureArray(
                batteryMem);

        powerNumView.setImagePictureArray(defaultNumMem);

        // The battery percentage row is the number followed by the percent sign.
        powerLayout.add(powerNumView);
        powerLayout.add(separator0View);

        batteryView.setStart(126, 12);
        powerLayout.setStart(159, 7);

        sepView1.setImagePicture(point);

        sepView2.setImagePicture(point);

        // The digit views are added in reading order: four year digits, a point, month high and
        // low, a point, then day high and low.
        dataLayout.add(year3View);
        dataLayout.add(year2View);
        dataLayout.add(year1View);
        dataLayout.add(year0View);
        dataLayout.add (sepView1);
        dataLayout.add ( month0View);
        dataLayout.add ( month1View);
        dataLayout.add ( sepView2);
        dataLayout.add ( day0View);
        dataLayout.add ( day1View);

        // This is called once the row is complete. The two point pictures were already set on
        // their own above.
        dataLayout.setImagePictureArrayForAll(defaultNumMem);

        dataLayout.setStart(110, 60);

        colonView.setImagePicture(SimpleFile.readFileFromAssets(this,
                "guard/xinjiyuan/time/colon.png"));

        timeLayout.add(hour0View);
        timeLayout.add(hour1View);
        timeLayout.add(colonView);
        timeLayout.add(min0View);
        timeLayout.add(min1View);

        // The time row is hour high and low, the colon, then minute high and low, all using the
        // time glyphs.
        timeLayout.setImagePictureArrayForAll(timeNumMem);

        timeLayout.setStart(37, 117);

        weekView.setImagePictureArray(weekMem);

        weekView.setStart(139, 99);

        distanceDotView.setImagePicture(point);
        // The dot view is registered with SlptSportUtil in addition to sitting between the whole
        // and fractional distance views.
        SlptSportUtil.setTodayDistanceDotView(distanceDotView);
        todayDistenceLayout.add(distanceFView);
        todayDistenceLayout.add(distanceDotView);
        todayDistenceLayout.add(distanceLView);
        todayDistenceLayout.setImagePictureArrayForAll(defaultNumMem);
        todayDistenceLayout.setStart(28, 69);
        // The today distance row uses the same 74x24 box and alignX value as stepView below, so
        // both readings line up the same way.
        todayDistenceLayout.setRect(74, 24);
        todayDistenceLayout.alignX = 2;

        stepView.setImagePictureArray(defaultNumMem);
        stepView.setStart(217, 69);
        stepView.setRect(74, 24);
        stepView.alignX = 2;



        SlptPictureView distanceUnitView = new SlptPictureView();
        distanceUnitView.setImagePicture(distanceUnit);

        totalDistanceDotView.setImagePicture(point);
        SlptSportUtil.setTotalDistanceDotView(totalDistanceDotView);
        totalDistanceLayout.add(totalDistanceFView);
        totalDistanceLayout.add(totalDistanceDotView);
        totalDistanceLayout.add(totalDistanceLView);
        // Only this total distance row carries the km or mi picture chosen earlier.
        totalDistanceLayout.add(distanceUnitView);

        totalDistanceLayout.setImagePictureArrayForAll(defaultNumMem);

        totalDistanceLayout.setStart(78, 268);
        totalDistanceLayout.setRect(80, 24);
        // The 4-pixel left padding keeps the unit picture apart from the last digit.
        distanceUnitView.padding.left= 4;
        totalDistanceLayout.alignX = 2;
        totalDistanceLayout.alignY = 2;

        SlptPictureView heartDefault = new SlptPictureView();
        SlptPictureView heartUnitView = new SlptPictureView();
        heartDefault.setImagePicture(defaultN);
        // The placeholder is registered as the invalid view for the last heart rate and sits
        // between the value and the bpm picture in the row.
        SlptSportUtil.setLastHeartRateInvalidView(heartDefault);
        heartUnitView.setImagePicture(priceUnit);



        heartRateView.setImagePictureArray(defaultNumMem);
        heartLayout.add(heartRateView);
        heartLayout.add(heartDefault);
        heartLayout.add(heartUnitView);
        heartLayout.setStart(160, 268);
        heartLayout.setRect(80, 24);
        heartUnitView.padding.left= 4;
        heartLayout.alignX = 2;
        heartLayout.alignY = 2;


        SlptPictureView floorUnitView = new SlptPictureView();
        floorUnitView.setImagePicture(floorUnit);

        // burnLayout pairs the SlptTodayCaloriesView with the Kcal picture held in floorUnit. Its
        // start of 64,210 matches FatBurnTextWidget on the interactive face.
        burnView.setImagePictureArray(defaultNumMem);
        burnLayout.add(burnView);
        burnLayout.add(floorUnitView);
        burnLayout.setStart(64, 210);
        burnLayout.setRect(74,24);
        floorUnitView.padding.left = 4;
        burnLayout.alignX = 0;
        burnLayout.alignY = 2;

        // The weather widget reads icons from the weather folder and digits from the shared number
        // folder. It exposes a data view and an icon view, which are placed independently here.
        SlptWeatherWidget mWeatherWidget = new SlptWeatherWidget(this,"datawidget/weather/00/8C/","guard/xinjiyuan/number/");
        SlptViewComponent weatherNumberView = mWeatherWidget.getDataView();
        SlptViewComponent weatherUnitView = mWeatherWidget.getIconView();
        weatherUnitView.setStart(148,202);
        weatherNumberView.setStart(123, 227);
        weatherNumberView.setRect(74, 24);
        weatherNumberView.alignX = 2;


        // fatBurnLayout holds an SlptTodayFloorNumView, and the placeholder is registered as its
        // invalid view. This layout uses alignX 1, unlike the rows set to 2.
        SlptPictureView fatDefault = new SlptPictureView();
        fatDefault.setImagePicture(defaultN);
        SlptSportUtil.setTodayFloorInvalidView(fatDefault);


        fatBurnView.setImagePictureArray(defaultNumMem);
        fatBurnLayout.add(fatBurnView);
        fatBurnLayout.add(fatDefault);
        fatBurnLayout.setStart(182, 210);
        fatBurnLayout.setRect(74, 24);
        fatBurnLayout.alignX = 1;

        // The background is added first and the AM/PM pictures last. The other layouts keep the
        // absolute start points set above.
        root.add(bgView);
        root.add(batteryView);
        root.add(powerLayout);
        root.add(dataLayout);
        root.add(todayDistenceLayout);
        root.add(stepView);
        root.add(timeLayout);
        root.add(burnLayout);
        root.add(weatherUnitView);
        root.add(weatherNumberView);
        root.add(fatBurnLayout);
        root.add(totalDistanceLayout);
        root.add(heartLayout);
        root.add(weekView);
        root.add(amBgView);
        root.add(pmBgView);
        // 0xff000000 is opaque black: alpha ff, with zero red, green and blue.
        root.background.color = 0xff000000;

        return root;
    }
    /**
     * Fills the four glyph tables. Index i maps to file i.png in the matching folder; for example,
     * timeNumMem[3] comes from guard/xinjiyuan/time/3.png. Calling it again re-reads the files and
     * replaces every entry.
     */
    void init_num_mem(){
        for (int i = 0; i < 10; ++i) {
            String name = String.format("guard/xinjiyuan/number/%d.png", i);
            defaultNumMem[i] = SimpleFile.readFileFromAssets(this, name);
        }

        for (int i = 0; i < 10; ++i) {

            String name = String.format("guard/xinjiyuan/time/%d.png", i);

            timeNumMem[i] = SimpleFile.readFileFromAssets(this, name);
        }

        for (int i = 0; i < 7; ++i) {

            String name = String.format("guard/xinjiyuan/week/%d.png", i);

            weekMem[i] = SimpleFile.readFileFromAssets(this, name);
        }


        for (int i = 0; i < batterySize; ++i) {

            String name = String.format("guard/xinjiyuan/battery/%d.png", i);

            batteryMem[i] = SimpleFile.readFileFromAssets(this, name);
        }


    }

    /**
     * No layout is built for this variant, so callers receive null.
     */
    @Override
    protected SlptLayout createClockLayout26WC() {
        return null;
    }

}
