/*
 * Builds a tree of SLPT views for the low-power clock from the picture bytes given by the setters.
 * The setters must all run before getWidgetView, which only reads the stored arrays. The four
 * digit views each get the whole digit array. A colon picture sits between the hour and minute
 * digits. In 12-hour time, two overlapping AM/PM pictures are added as well.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.format.DateFormat;

import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptNumView;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.digital.SlptHourHView;
import com.solvodor.iwds.slpt.view.digital.SlptHourLView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteHView;
import com.solvodor.iwds.slpt.view.digital.SlptMinuteLView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;

import java.io.ByteArrayOutputStream;

/**
 * The low-power twin of TimeDigitalWidget: the time in the pictures of an image font, hour and
 * minute digits either side of the colon, centred in the widget's box from its top, and in
 * 12-hour time AM or PM at the place TimeDigitalWidget draws them (203,1 in the box).
 */
public class SlptDigitalTimeWidget extends SlptDefaultWidget {
    private Context mContext;
    /**
     * Indexed by digit value: entry 0 is the picture of 0, and so on.
     */
    private byte[][] mDigits;
    private byte[] mColon;
    private byte[] mAm;
    private byte[] mPm;

    public SlptDigitalTimeWidget(Context context, int x, int y, int width, int height, int model) {
        super(context, x, y, width, height, model);
        mContext = context;
    }

    /** The pictures of the digits 0 to 9, by index. */
    public void setTimeView(byte[][] digits) {
        mDigits = digits;
    }

    public void setColonView(byte[] colon) {
        mColon = colon;
    }

    /** 'M' is shared: the AM picture is 'A' followed by 'M', the PM one 'P' followed by 'M'. */
    public void setAPMview(byte[] a, byte[] p, byte[] m) {
        // The join happens once here, so getWidgetView only hands over finished PNG bytes.
        mAm = join(a, m);
        mPm = join(p, m);
    }

    @Override
    public SlptViewComponent getWidgetView() {
        SlptAbsoluteLayout widget = new SlptAbsoluteLayout();
        SlptLinearLayout time = new SlptLinearLayout();
        // The order is hour tens, hour units, then minute tens and minute units; the colon is
        // inserted just before index 2.
        SlptNumView[] digits = {new SlptHourHView(), new SlptHourLView(), new SlptMinuteHView(), new SlptMinuteLView()};
        for (int i = 0; i < digits.length; i++) {
            if (i == 2) {
                SlptPictureView colon = new SlptPictureView();
                colon.setImagePicture(mColon);
                time.add(colon);
            }
            digits[i].setImagePictureArray(mDigits);
            time.add(digits[i]);
        }
        time.setStart(getX(), getY());
        time.setRect(getWidth(), getHeight());
        // alignX 2 gives the horizontal centring described above, within the rectangle set just
        // before.
        time.alignX = 2;
        widget.add(time);

        // The format is read only when the view is built, so a change between 12- and 24-hour time
        // shows after the next rebuild.
        if (!DateFormat.is24HourFormat(mContext)) {
            SlptPictureView am = new SlptPictureView();
            am.setImagePicture(mAm);
            SlptSportUtil.setAmBgView(am);
            am.setStart(getX() + 203, getY() + 1);
            SlptPictureView pm = new SlptPictureView();
            pm.setImagePicture(mPm);
            SlptSportUtil.setPmBgView(pm);
            // AM and PM sit at the same point; each is passed to its own SlptSportUtil call.
            pm.setStart(getX() + 203, getY() + 1);
            widget.add(am);
            widget.add(pm);
        }
        return widget;
    }

    /** The two pictures side by side in one PNG; the first alone when the other is missing. */
    private static byte[] join(byte[] first, byte[] second) {
        Bitmap a = first == null ? null : BitmapFactory.decodeByteArray(first, 0, first.length);
        Bitmap b = second == null ? null : BitmapFactory.decodeByteArray(second, 0, second.length);
        if (a == null || b == null) {
            // When either picture is missing or does not decode, first is returned unchanged,
            // which may be null.
            return first;
        }
        // Example: A at 20x30 and M at 25x28 give a 45x30 picture, with M placed from x = 20.
        Bitmap both = Bitmap.createBitmap(a.getWidth() + b.getWidth(), Math.max(a.getHeight(), b.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(both);
        canvas.drawBitmap(a, 0, 0, null);
        canvas.drawBitmap(b, a.getWidth(), 0, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on the result.
        both.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
