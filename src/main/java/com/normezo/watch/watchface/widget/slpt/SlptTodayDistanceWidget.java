/*
 * Builds the SLPT view tree for today's distance: two number views with a dot picture between
 * them, a run icon chosen by model, and a today-distance arc over a ring background image. The dot
 * comes from the base class and is registered with SlptSportUtil as this measure's dot before it
 * is added. getWidgetView calls all the builders, then chooses a layout by getModel(). For any
 * model other than 1 it stacks the positioned parts in an absolute layout; for model 1 it builds a
 * single icon-and-data row. Every asset read uses the Context stored at construction.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.solvodor.iwds.slpt.view.arc.SlptTodayDistanceArcAnglePicView;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceFView;
import com.solvodor.iwds.slpt.view.sport.SlptTodaySportDistanceLView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * 今日跑步距离样式的SLPT Widget
 */
public class SlptTodayDistanceWidget extends SlptDefaultWidget {
    /**
     * Used by every builder for asset reads.
     */
    private Context mContext;

    public SlptTodayDistanceWidget(Context context, int x, int y, int width, int height, int type) {
        super(context, x, y, width, height, type);

        mContext = context;
    }

    public SlptViewComponent getDataView() {
        SlptLinearLayout mDataCanvas = new SlptLinearLayout();

        // The cast below needs getDotView to return a SlptPictureView; any other type throws
        // ClassCastException there.
        SlptViewComponent dotView = getDotView();
        // 跑步距离专用显示符号
        SlptSportUtil.setTodayDistanceDotView((SlptPictureView) dotView);

        // Both number views share the same digit images from getDefaultNumMem. The row order is
        // first number, dot, second number.
        SlptTodaySportDistanceFView numfView = new SlptTodaySportDistanceFView();
        SlptTodaySportDistanceLView numlView = new SlptTodaySportDistanceLView();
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
        // Model 1 uses the run_1 image; any other model uses the plain run image.
        if (getModel() != 1) {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_run.png";
        } else {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_run_1.png";
        }
        byte[] img3_bin = SimpleFile.readFileFromAssets(mContext, imgPath);
        mIconCanvas.setImagePicture(img3_bin);

        return mIconCanvas;
    }

    /**
     * Background image added before the arc, both over the widget's full bounds.
     */
    public SlptViewComponent getProgressView() {
        SlptAbsoluteLayout retval = new SlptAbsoluteLayout();

        String imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_circle_r.png";
        byte[] img3_bin = SimpleFile.readFileFromAssets(mContext,imgPath);
        SlptTodayDistanceArcAnglePicView progress = new SlptTodayDistanceArcAnglePicView();
        progress.setImagePicture(img3_bin);
        progress.setStart(getX(),getY());
        progress.setRect(getWidth(), getHeight());
        // The arc starts at 0, has a full sweep of 360 and starts with zero length.
        progress.start_angle = 0;
        progress.full_angle = 360;
        progress.len_angle = 0;

        imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_circle_bg.png";
        byte[] img33_bin = SimpleFile.readFileFromAssets(mContext,imgPath);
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
        // getIconView is called twice, reading the icon asset once per call.
        SlptViewComponent dataView = getDataView();
        SlptViewComponent iconView = getIconView();
        // A second, independent icon instance, placed where iconView is.
        SlptViewComponent iconViewBg = getIconView();
        SlptViewComponent progressView = getProgressView();
        if (getModel() != 1) {
            SlptAbsoluteLayout mWidgetView = new SlptAbsoluteLayout();

            // Icons sit at y + iconPadTop and data at y + dataPadTop, all with the widget's x,
            // width and height.
            setIconPosition(iconView);
            setDataPosition(dataView);
            setIconPosition(iconViewBg);

            mWidgetView.add(progressView);
            mWidgetView.add(iconViewBg);
            mWidgetView.add(dataView);
            mWidgetView.add(iconView);

            return mWidgetView;
        } else {
            // Model 1 puts the icon, then the data, in one row at the widget's origin and size,
            // with dataPadLeft as the data's left padding.
            SlptLinearLayout mWidgetView = new SlptLinearLayout();

            dataView.setPadding(dataPadLeft, 0, 0, 0);

            mWidgetView.add(iconView);
            mWidgetView.add(dataView);

            mWidgetView.setStart(getX(), getY());
            mWidgetView.setRect(getWidth(), getHeight());
            mWidgetView.alignX = 2;
            mWidgetView.alignY = 2;

            return mWidgetView;
        }
    }

    /**
     * Data starts at (x, y + dataPadTop) with the full widget size. For example, y = 100 with
     * dataPadTop = 25 gives 125.
     */
    public void setDataPosition(SlptViewComponent dataView) {
        dataView.setStart(getX(), getY() + dataPadTop);

        dataView.setRect(getWidth(), getHeight());
        dataView.alignX = 2;
    }

    /**
     * Icon starts at (x, y + iconPadTop) with the full widget size. It is used for both icon
     * instances, so the two get the same bounds.
     */
    public void setIconPosition(SlptViewComponent iconView) {
        iconView.setStart(getX(), getY() + iconPadTop);

        iconView.setRect(getWidth(), getHeight());
        iconView.alignX = 2;
    }
}
