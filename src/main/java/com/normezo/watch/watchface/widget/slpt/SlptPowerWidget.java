/*
 * Builds the SLPT view tree for a battery widget: a number with a percent sign, a level icon drawn
 * from a set of images, and a ring over a ring background, all sized to the widget's bounds.
 * getWidgetView is the entry point. It calls the three builders, then chooses a layout by
 * getModel(). For any model other than 1 it stacks the parts in an absolute layout positioned
 * through setIconPosition and setDataPosition; for model 1 it puts icon and number in one linear
 * row. Each builder reads its images from assets through the Context kept at construction, so
 * every call returns new views.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.solvodor.iwds.slpt.view.arc.SlptPowerArcAnglePicView;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptBatteryView;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptPowerNumView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * 电池数字样式的SLPT Widget
 */
public class SlptPowerWidget extends SlptDefaultWidget {
    /**
     * Number of battery images. Each getIconView call sets it from the model and passes it to
     * SlptBatteryView, so it holds the count from the latest call.
     */
    private int BATTERY_LEVEL;

    /**
     * Kept for the asset reads that every builder makes after construction.
     */
    private Context mContext;

    public SlptPowerWidget(Context context, int x, int y, int width, int height, int type) {
        super(context, x, y, width, height, type);

        mContext = context;
    }

    /**
     * Lays out the battery number and the percent view in a row, number first. The digit images
     * come from getDefaultNumMem in the base class.
     */
    public SlptViewComponent getDataView() {
        SlptViewComponent mDataCanvas = new SlptLinearLayout();

        SlptPowerNumView powerNum = new SlptPowerNumView();
        powerNum.setImagePictureArray(getDefaultNumMem());
        ((SlptLinearLayout) mDataCanvas).add(powerNum);

        SlptViewComponent percentSymbol = getPercentView();
        ((SlptLinearLayout) mDataCanvas).add(percentSymbol);

        return mDataCanvas;
    }

    /**
     * Picks the image set by model. Any model other than 1 loads POWER_LEVLE_MODE_0 files named
     * battery1.png, battery2.png and so on. Model 1 loads POWER_LEVEL_MODE_1 files named
     * battery1_1.png, battery1_2.png and so on.
     */
    public SlptViewComponent getIconView() {
        byte[][] images;
        String imgPath;
        if (getModel() != 1) {
            BATTERY_LEVEL = POWER_LEVLE_MODE_0;
            // The array length and the count later passed to SlptBatteryView are the same
            // BATTERY_LEVEL, so the two always match.
            images = new byte[BATTERY_LEVEL][];
            for (int i = 0; i < BATTERY_LEVEL; i++) {
                // Names are 1-based: i = 0 gives battery1.png and i = 2 gives battery3.png.
                imgPath = String.format("datawidget/slpt/watchface_custom_fun_icon_slpt_battery%d.png", i + 1);
                images[i] = SimpleFile.readFileFromAssets(mContext, imgPath);
            }
        } else {
            BATTERY_LEVEL = POWER_LEVEL_MODE_1;
            images = new byte[BATTERY_LEVEL][];
            for (int i = 0; i < BATTERY_LEVEL; i++) {
                imgPath = String.format("datawidget/slpt/watchface_custom_fun_icon_slpt_battery1_%d.png", i + 1);
                images[i] = SimpleFile.readFileFromAssets(mContext, imgPath);
            }
        }

        // Built with the same count as the image array filled above.
        SlptBatteryView batteryIcon = new SlptBatteryView(BATTERY_LEVEL);
        batteryIcon.setImagePictureArray(images);

        return batteryIcon;
    }

    /**
     * Stacks the ring background and the ring over the widget's full bounds, background added
     * first and arc second.
     */
    public SlptViewComponent getProgressView() {
        SlptAbsoluteLayout retval = new SlptAbsoluteLayout();

        String imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_circle_r.png";
        byte[] img3_bin = SimpleFile.readFileFromAssets(mContext,imgPath);
        SlptPowerArcAnglePicView progress = new SlptPowerArcAnglePicView();
        progress.setImagePicture(img3_bin);
        progress.setStart(getX(),getY());
        progress.setRect(getWidth(), getHeight());
        // The arc starts at angle 0, has a full sweep of 360 and starts with zero length.
        progress.start_angle = 0;
        progress.full_angle = 360;
        progress.len_angle = 0;

        imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_circle_bg.png";
        byte[] img33_bin = SimpleFile.readFileFromAssets(mContext, imgPath);
        SlptPictureView progressBg = new SlptPictureView();
        progressBg.setImagePicture(img33_bin);
        progressBg.setStart(getX(),getY());
        progressBg.setRect(getWidth(), getHeight());

        retval.add(progressBg);
        retval.add(progress);

        return retval;
    }

    @Override
    public SlptViewComponent getWidgetView() {
        // Each builder runs once except getIconView, which runs twice, so the two icons are
        // distinct objects and each one re-reads its images.
        SlptViewComponent dataView = getDataView();
        SlptViewComponent iconView = getIconView();
        // A second, separate icon instance, placed where iconView is.
        SlptViewComponent iconViewBg = getIconView();

        SlptViewComponent progressView = getProgressView();

        // For any model other than 1, ring, background icon, data and icon share one absolute
        // layout in this add order.
        if (getModel() != 1) {
            SlptAbsoluteLayout mWidgetView = new SlptAbsoluteLayout();

            // All three parts get the widget's x, width and height; only the top offset differs,
            // iconPadTop for icons and dataPadTop for data.
            setIconPosition(iconView);
            setDataPosition(dataView);
            setIconPosition(iconViewBg);

            mWidgetView.add(progressView);
            mWidgetView.add(iconViewBg);
            mWidgetView.add(dataView);
            mWidgetView.add(iconView);

            return mWidgetView;
        } else {
            // Model 1 skips the positioning helpers: the row itself gets the widget's origin and
            // size, and dataPadLeft separates the data from the icon.
            SlptLinearLayout mWidgetView = new SlptLinearLayout();

            mWidgetView.add(iconView);
            mWidgetView.add(dataView);

            dataView.setPadding(dataPadLeft, 0, 0, 0);

            mWidgetView.setStart(getX(), getY());
            mWidgetView.setRect(getWidth(), getHeight());
            mWidgetView.alignX = 2;
            mWidgetView.alignY = 2;

            return mWidgetView;
        }
    }

    /**
     * Places the data at the widget's x and at y plus dataPadTop, keeping full width and height.
     * For example, y = 40 with dataPadTop = 12 gives 52.
     */
    public void setDataPosition(SlptViewComponent dataView) {
        dataView.setStart(getX(), getY() + dataPadTop);

        dataView.setRect(getWidth(), getHeight());
        dataView.alignX = 2;
    }

    /**
     * Works like setDataPosition but offsets by iconPadTop. Both icon instances go through it, so
     * they get identical bounds.
     */
    public void setIconPosition(SlptViewComponent iconView) {
        iconView.setStart(getX(), getY() + iconPadTop);

        iconView.setRect(getWidth(), getHeight());
        iconView.alignX = 2;
    }
}
