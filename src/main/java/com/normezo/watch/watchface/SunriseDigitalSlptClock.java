/*
 * Builds the low-power (SLPT) layout for the sunrise digital face: a date row, a large
 * hour-and-minute row, a hidden low-power image and a background picture, all on one absolute
 * layout. Every text view is a digit or picture view fed with string pictures, so what it shows
 * comes from the system's clock values rather than from code here. Only the 8C variant is built;
 * the 26WC variant yields no layout.
 */
package com.normezo.watch.watchface;

import android.graphics.Color;
import android.graphics.Typeface;

import com.normezo.watch.watchface.util.TypefaceManager;
import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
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
import com.solvodor.iwds.slpt.view.utils.SimpleFile;
import com.marekzima.DigitalRoyal.R;

public class SunriseDigitalSlptClock extends AbstractSlptClock {

    /**
     * Ten one-character strings, one per decimal digit, shared as the picture set of every digit
     * view in both rows.
     */
    String digitalNums[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",};

    /**
     * Creates every view fresh on each call and returns the root; nothing is cached in fields, so
     * repeated calls build independent trees.
     */
    @Override
    protected SlptLayout createClockLayout8C() {
        SlptAbsoluteLayout clockLayout = new SlptAbsoluteLayout();

        SlptLinearLayout dateLayout = new SlptLinearLayout();
        SlptYear0View year0 = new SlptYear0View();
        SlptYear1View year1 = new SlptYear1View();
        SlptYear2View year2 = new SlptYear2View();
        SlptYear3View year3 = new SlptYear3View();
        SlptPictureView dateDash1 = new SlptPictureView();
        SlptMonthHView monthHigh = new SlptMonthHView();
        SlptMonthLView monthLow = new SlptMonthLView();
        SlptPictureView dateDash2 = new SlptPictureView();
        SlptDayHView dayHigh = new SlptDayHView();
        SlptDayLView dayLow = new SlptDayLView();
        SlptWeekView week = new SlptWeekView();


        // The whole date row, including the two dash pictures and the weekday, uses the same 21
        // size and white colour, so the row reads as one line of text.
        year0.textSize = 21;
        year1.textSize = 21;
        year2.textSize = 21;
        year3.textSize = 21;
        dateDash1.textSize = 21;
        monthHigh.textSize = 21;
        monthLow.textSize = 21;
        dateDash2.textSize = 21;
        dayHigh.textSize = 21;
        dayLow.textSize = 21;
        week.textSize = 21;

        year0.textColor = Color.WHITE;
        year1.textColor = Color.WHITE;
        year2.textColor = Color.WHITE;
        year3.textColor = Color.WHITE;
        dateDash1.textColor = Color.WHITE;
        monthHigh.textColor = Color.WHITE;
        monthLow.textColor = Color.WHITE;
        dateDash2.textColor = Color.WHITE;
        dayHigh.textColor = Color.WHITE;
        dayLow.textColor = Color.WHITE;
        week.textColor = Color.WHITE;

        year0.setStringPictureArray(digitalNums);
        year1.setStringPictureArray(digitalNums);
        year2.setStringPictureArray(digitalNums);
        year3.setStringPictureArray(digitalNums);
        // The separators are fixed pictures, unlike the digit views, which switch among the ten
        // strings.
        dateDash1.setStringPicture('-');
        monthHigh.setStringPictureArray(digitalNums);
        monthLow.setStringPictureArray(digitalNums);
        dateDash2.setStringPicture('-');
        dayHigh.setStringPictureArray(digitalNums);
        dayLow.setStringPictureArray(digitalNums);
        // Weekday names come from the app's string array, so the number and order of entries in
        // that resource decide what each weekday shows.
        week.setStringPictureArray(getApplicationContext().getResources().getStringArray(R.array.weekday_names));
        // Left padding of 8 separates the weekday name from the last day digit.
        week.padding.left = 8;

        // Children are added from year3 down to year0, then month and day high before low, giving
        // a year-month-day sequence followed by the weekday.
        dateLayout.add(year3);
        dateLayout.add(year2);
        dateLayout.add(year1);
        dateLayout.add(year0);
        dateLayout.add(dateDash1);
        dateLayout.add(monthHigh);
        dateLayout.add(monthLow);
        dateLayout.add(dateDash2);
        dateLayout.add(dayHigh);
        dateLayout.add(dayLow);
        dateLayout.add(week);

        // The date row starts at y 120 in a 320 by 99 box that spans the full width.
        dateLayout.setStart(0, 120);
        dateLayout.setRect(320, 99);
        dateLayout.alignX = 2;

        SlptLinearLayout timeLayout = new SlptLinearLayout();
        SlptHourHView hourHigh = new SlptHourHView();
        SlptHourLView hourLow = new SlptHourLView();
        SlptPictureView en_cn_Colon = new SlptPictureView();
        SlptMinuteHView minuteHigh = new SlptMinuteHView();
        SlptMinuteLView minuteLow = new SlptMinuteLView();

        // The time digits use a bundled font; if the asset can't be loaded the default typeface is
        // used so the views never get a null typeface.
        Typeface typeface = TypefaceManager.get().createFromAsset("typeface/AvenirLTStd-Medium.otf");
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        hourHigh.textColor = Color.WHITE;
        hourLow.textColor = Color.WHITE;
        en_cn_Colon.textColor = Color.WHITE;
        minuteHigh.textColor = Color.WHITE;
        minuteLow.textColor = Color.WHITE;

        // Digits are 71.5 while the colon is 50, and the colon's top padding of 10 shifts it down
        // to sit within the taller digits.
        hourHigh.textSize = 71.5f;
        hourLow.textSize = 71.5f;
        en_cn_Colon.textSize = 50;
        minuteHigh.textSize = 71.5f;
        minuteLow.textSize = 71.5f;

        hourHigh.typeface = typeface;
        hourLow.typeface = typeface;
        en_cn_Colon.typeface = typeface;
        minuteHigh.typeface = typeface;
        minuteLow.typeface = typeface;

        hourHigh.setStringPictureArray(digitalNums);
        hourLow.setStringPictureArray(digitalNums);
        en_cn_Colon.setStringPicture(":");
        minuteHigh.setStringPictureArray(digitalNums);
        minuteLow.setStringPictureArray(digitalNums);

        en_cn_Colon.padding.top = 10;

        timeLayout.add(hourHigh);
        timeLayout.add(hourLow);
        timeLayout.add(en_cn_Colon);
        timeLayout.add(minuteHigh);
        timeLayout.add(minuteLow);

        // The time row starts at y 43 with the same 320 by 99 box, so its lower part overlaps the
        // top of the date row at y 120.
        timeLayout.setStart(0, 43);
        timeLayout.setRect(320, 99);
        timeLayout.alignX = 2;

        // The low-power image path depends on Util.needEnAssets, switching between the en folder
        // and the default folder.
        byte[] lowPowerBg = SimpleFile.readFileFromAssets(this, Util.needEnAssets() ? "guard/en/watchface_low_power.png" : "guard/watchface_low_power.png");
        SlptPictureView lowPowerBgView = new SlptPictureView();
        lowPowerBgView.setImagePicture(lowPowerBg);
        // The image is given id 17 and starts hidden, so it stays invisible unless something
        // addresses that id and sets it shown.
        lowPowerBgView.id = 17;
        lowPowerBgView.setStart(117, 262);
        lowPowerBgView.show = false;
        lowPowerBgView.alignParentX = 2;

        SlptPictureView bg = new SlptPictureView();
        byte[] bgbuf = SimpleFile.readFileFromAssets(this, "slpt-digital-sunrise/bg.png");
        // A missing background asset leaves the picture view without an image instead of failing
        // the build.
        if (bgbuf != null) bg.setImagePicture(bgbuf);


        // The background is added first, then time, date and the low-power image.
        clockLayout.add(bg);
        clockLayout.add(timeLayout);
        clockLayout.add(dateLayout);
        clockLayout.add(lowPowerBgView);

        return clockLayout;
    }

    /**
     * Returns no layout for the 26WC variant.
     */
    @Override
    protected SlptLayout createClockLayout26WC() {
        return null;
    }

}
