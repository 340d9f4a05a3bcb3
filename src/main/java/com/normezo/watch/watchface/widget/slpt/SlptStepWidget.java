/*
 * Builds the SLPT view tree for today's step count: a step number, a walk icon whose image depends
 * on the model, and a today-step arc over a ring background image. getWidgetView calls each
 * builder, then chooses a layout by getModel(). For any model other than 1 it positions the parts
 * with setIconPosition and setDataPosition and stacks them in an absolute layout; for model 1 it
 * puts icon and number in a linear row. Images come from assets through the Context stored at
 * construction.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.solvodor.iwds.slpt.view.arc.SlptTodayStepArcAnglePicView;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptTodayStepNumView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

/**
 * 今日步数样式的SLPT Widget
 */
public class SlptStepWidget extends SlptDefaultWidget {
    /**
     * Used by every builder for asset reads.
     */
    private Context mContext;

    public SlptStepWidget(Context context, int x, int y, int width, int height, int type) {
        super(context, x, y, width, height, type);

        mContext = context;
    }

    /**
     * A single step-number view drawn with the base class's default digit images. Unlike the power
     * widget, it adds no percent or unit symbol.
     */
    public SlptViewComponent getDataView() {
        SlptTodayStepNumView mDataCanvas = new SlptTodayStepNumView();
        mDataCanvas.setImagePictureArray(getDefaultNumMem());

        return mDataCanvas;
    }

    public SlptViewComponent getIconView() {
        SlptPictureView mIconCanvas = new SlptPictureView();

        String imgPath;
        // Model 1 loads the _1 variant of the walk image; every other model value gets the plain
        // one.
        if (getModel() != 1) {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_walk.png";
        } else {
            imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_walk_1.png";
        }
        byte[] img3_bin = SimpleFile.readFileFromAssets(mContext, imgPath);
        mIconCanvas.setImagePicture(img3_bin);

        return mIconCanvas;
    }

    /**
     * Background ring added first and step arc second, both over the widget's full bounds.
     */
    public SlptViewComponent getProgressView() {
        SlptAbsoluteLayout retval = new SlptAbsoluteLayout();

        String imgPath = "datawidget/slpt/watchface_custom_fun_icon_slpt_circle_r.png";
        byte[] img3_bin = SimpleFile.readFileFromAssets(mContext,imgPath);
        SlptTodayStepArcAnglePicView progress = new SlptTodayStepArcAnglePicView();
        progress.setImagePicture(img3_bin);
        progress.setStart(getX(),getY());
        progress.setRect(getWidth(), getHeight());
        // The arc starts at 0, has a sweep of 360 and starts with zero length.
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
        // getIconView runs twice, so each icon instance reads its asset again.
        SlptViewComponent dataView = getDataView();
        SlptViewComponent iconView = getIconView();
        // A separate second icon instance, placed where iconView is.
        SlptViewComponent iconViewBg = getIconView();
        SlptViewComponent progressView = getProgressView();
        // Any model other than 1 stacks ring, background icon, data and icon in one absolute
        // layout.
        if (getModel() != 1) {
            SlptAbsoluteLayout mWidgetView = new SlptAbsoluteLayout();

            // Icons are offset by iconPadTop and data by dataPadTop from the widget's y; x, width
            // and height are the widget's own.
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
            // ways like the power widget.
            SlptLinearLayout mWidgetView = new SlptLinearLayout();

            mWidgetView.add(iconView);
            mWidgetView.add(dataView);

            // Only the data gets left padding, dataPadLeft, which separates it from the icon in
            // the row.
            dataView.setPadding(dataPadLeft, 0, 0, 0);

            mWidgetView.setStart(getX(), getY());
            mWidgetView.setRect(getWidth(), getHeight());
            mWidgetView.alignX = 2;
            mWidgetView.alignY = 2;

            return mWidgetView;
        }
    }

    /**
     * Sets the data at (x, y + dataPadTop) with the widget's full size. For example, x = 20, y =
     * 40 and dataPadTop = 30 give a start of (20, 70).
     */
    public void setDataPosition(SlptViewComponent dataView) {
        dataView.setStart(getX(), getY() + dataPadTop);

        dataView.setRect(getWidth(), getHeight());
        dataView.alignX = 2;
    }

    /**
     * Sets an icon at (x, y + iconPadTop) with the widget's full size; both icon instances go
     * through it.
     */
    public void setIconPosition(SlptViewComponent iconView) {
        iconView.setStart(getX(), getY() + iconPadTop);

        iconView.setRect(getWidth(), getHeight());
        iconView.alignX = 2;
    }
}
