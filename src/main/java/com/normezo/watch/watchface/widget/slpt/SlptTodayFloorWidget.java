/*
 * Builds the SLPT view tree for today's floor count: a number view, a second picture registered
 * with SlptSportUtil as the floor invalid view, a stairs icon chosen by model, and a plain ring
 * background with no arc. getWidgetView calls each builder, then chooses a layout by getModel().
 * For any model other than 1 it stacks the parts, positioned by setIconPosition and
 * setDataPosition, in an absolute layout; for model 1 it lays icon and data out in a row. Assets
 * are read through the Context kept from construction.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptTodayFloorNumView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * 今日爬楼层数样式的SLPT Widget
 */
public class SlptTodayFloorWidget extends SlptDefaultWidget {
    /**
     * Used by each builder for asset reads.
     */
    private Context mContext;

    public SlptTodayFloorWidget(Context context, int x, int y, int width, int height, int type) {
        super(context, x, y, width, height, type);

        mContext = context;
    }

    /**
     * The number view and the invalid picture go into one absolute layout, number first.
     */
    public SlptViewComponent getDataView() {
        SlptAbsoluteLayout mDataCanvas = new SlptAbsoluteLayout();

        SlptTodayFloorNumView mNumCanvas = new SlptTodayFloorNumView();
        mNumCanvas.setImagePictureArray(getDefaultNumMem());

        // Read from the datawidget folder rather than datawidget/slpt like the other images, and
        // handed to SlptSportUtil before it is added.
        String path = "datawidget/--.png";
        byte[] bind = SimpleFile.readFileFromAssets(mContext, path);
        SlptPictureView invalidView = new SlptPictureView();
        invalidView.setImagePicture(bind);
        SlptSportUtil.setTodayFloorInvalidView(invalidView);

        mDataCanvas.add(mNumCanvas);
        mDataCanvas.add(invalidView);

        return mDataCanvas;
    }

    public SlptViewComponent getIconView() {
        SlptPictureView mIconCanvas = new SlptPictureView();

        String imgPath;
        // Model 1 takes stairs_1; every other model takes the plain stairs image.
        if (getModel() != 1) {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_stairs.png";
        } else {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_stairs_1.png";
        }

        byte[] img3_bin = SimpleFile.readFileFromAssets(mContext, imgPath);
        mIconCanvas.setImagePicture(img3_bin);

        return mIconCanvas;
    }

    /**
     * Unlike the step and distance widgets, this builds no arc view; the returned view is just the
     * background picture at the widget's bounds.
     */
    public SlptViewComponent getProgressView() {
        String imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_circle_bg.png";
        byte[] img33_bin = SimpleFile.readFileFromAssets(mContext, imgPath);
        SlptPictureView progressBg = new SlptPictureView();
        progressBg.setImagePicture(img33_bin);
        progressBg.setStart(getX(), getY());
        progressBg.setRect(getWidth(), getHeight());

        return progressBg;
    }

    @Override
    public SlptViewComponent getWidgetView() {
        // getIconView runs twice, and each call reads the stairs asset again.
        SlptViewComponent dataView = getDataView();
        SlptViewComponent iconView = getIconView();
        // A separate second icon instance, placed where iconView is.
        SlptViewComponent iconViewBg = getIconView();
        SlptViewComponent progressView = getProgressView();
        // Any model other than 1 uses an absolute layout with ring, background icon, data and icon
        // in this order.
        if (getModel() != 1) {
            SlptAbsoluteLayout mWidgetView = new SlptAbsoluteLayout();

            // Icons go to y + iconPadTop and data to y + dataPadTop, all at the widget's x and
            // full size.
            setIconPosition(iconView);
            setDataPosition(dataView);
            setIconPosition(iconViewBg);

            mWidgetView.add(progressView);
            mWidgetView.add(iconViewBg);
            mWidgetView.add(dataView);
            mWidgetView.add(iconView);

            return mWidgetView;
        } else {
            // Model 1 puts icon and data in one row at the widget's origin and size, centred both
            // ways.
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
     * Data starts at (x, y + dataPadTop) with the full widget size. For example, y = 60 with
     * dataPadTop = 20 gives 80.
     */
    public void setDataPosition(SlptViewComponent dataView) {
        dataView.setStart(getX(), getY() + dataPadTop);

        dataView.setRect(getWidth(), getHeight());
        dataView.alignX = 2;
    }

    /**
     * Icon starts at (x, y + iconPadTop) with the full widget size; both icon instances use it.
     */
    public void setIconPosition(SlptViewComponent iconView) {
        iconView.setStart(getX(), getY() + iconPadTop);

        iconView.setRect(getWidth(), getHeight());
        iconView.alignX = 2;
    }
}
