/*
 * Builds the SLPT view tree for total distance: two number views around a dot picture registered
 * with SlptSportUtil as the total-distance dot, a mileage icon chosen by model, and a ring
 * background with no arc. getWidgetView calls each builder, then chooses a layout by getModel().
 * For any model other than 1 it stacks the parts, positioned by setIconPosition and
 * setDataPosition, in an absolute layout; for model 1 it makes an icon-and-data row. The Context
 * from construction feeds every asset read.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptTotalDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptTotalDistanceLView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * 总里程样式的SLPT Widget
 */
public class SlptTotalDistanceWidget extends SlptDefaultWidget {
    /**
     * Used by each builder for asset reads.
     */
    private Context mContext;

    public SlptTotalDistanceWidget(Context context, int x, int y, int width, int height, int type) {
        super(context, x, y, width, height, type);

        mContext = context;
    }

    public SlptViewComponent getDataView() {
        SlptLinearLayout mDataCanvas = new SlptLinearLayout();

        // The cast below requires getDotView to return a SlptPictureView; otherwise
        // ClassCastException is thrown there.
        SlptViewComponent dotView = getDotView();
        // 总跑里程专用显示符号
        SlptSportUtil.setTotalDistanceDotView((SlptPictureView) dotView);

        // Both number views use the same default digit images and flank the dot: first number,
        // dot, second number.
        SlptTotalDistanceFView numfView = new SlptTotalDistanceFView();
        SlptTotalDistanceLView numlView = new SlptTotalDistanceLView();
        numfView.setImagePictureArray(getDefaultNumMem());
        numlView.setImagePictureArray(getDefaultNumMem());

        mDataCanvas.add(numfView);
        mDataCanvas.add(dotView);
        mDataCanvas.add(numlView);

        return mDataCanvas;
    }

    public SlptViewComponent getIconView() {
        SlptPictureView mIconCanvas = new SlptPictureView();

        String imgPath;
        // Model 1 uses mileage_1; any other model uses the plain mileage image.
        if (getModel() != 1) {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_mileage.png";
        } else {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_mileage_1.png";
        }
        byte[] img3_bin = SimpleFile.readFileFromAssets(mContext, imgPath);
        mIconCanvas.setImagePicture(img3_bin);

        return mIconCanvas;
    }

    /**
     * Returns only the background picture at the widget's bounds; no arc view is built.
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
        // The two getIconView calls read the mileage asset twice.
        SlptViewComponent dataView = getDataView();
        SlptViewComponent iconView = getIconView();
        // A second, separate icon instance, placed where iconView is.
        SlptViewComponent iconViewBg = getIconView();
        SlptViewComponent progressView = getProgressView();
        // Any model other than 1 stacks ring, background icon, data and icon in one absolute
        // layout.
        if (getModel() != 1) {
            SlptAbsoluteLayout mWidgetView = new SlptAbsoluteLayout();

            setIconPosition(iconView);
            setDataPosition(dataView);
            setIconPosition(iconViewBg);

            mWidgetView.add(progressView);
            mWidgetView.add(iconViewBg);
            mWidgetView.add(dataView);
            mWidgetView.add(iconView);

            return mWidgetView;
        } else {
            // Model 1 puts the icon, then the data, in one row at the widget's origin and size;
            // the data gets dataPadLeft as left padding.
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
     * Data starts at (x, y + dataPadTop) with the full widget size. For example, y = 30 with
     * dataPadTop = 40 gives 70.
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
