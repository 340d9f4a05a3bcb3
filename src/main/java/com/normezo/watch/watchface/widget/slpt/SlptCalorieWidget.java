/*
 * Builds the low-power view tree for a calorie widget: a digit view for today's calories, drawn
 * with the superclass's default digit images, plus a calorie icon read from assets. For model 1,
 * getWidgetView returns a row of the icon followed by the padded digits. Other models get an
 * absolute layout that stacks a circle background, two copies of the icon and the digits at fixed
 * offsets from the widget origin. Each call builds fresh views and reads the asset bytes again.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptTodayCaloriesView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class SlptCalorieWidget extends SlptDefaultWidget {

    /**
     * Stored here because the superclass context field is private. Every asset read in this class
     * uses it.
     */
    private Context mContext;
    public SlptCalorieWidget(Context context, int x, int y, int w, int h,
            int mode) {
        super(context, x, y, w, h, mode);
        mContext = context;
    }


    /**
     * Digit images come from the superclass number table loaded at construction, so their style
     * follows the model.
     */
    public SlptViewComponent getDataView(){
        SlptTodayCaloriesView pictureView = new SlptTodayCaloriesView();
        pictureView.setImagePictureArray(getDefaultNumMem());
        return pictureView;
    }

    public SlptViewComponent getIconView(){
        SlptPictureView sv = new SlptPictureView();
        // Model 1 uses the _1 icon variant, and all other models use the plain one.
        String assetsName = "datawidget/slpt/watchface_custom_fun_icon_slpt_calories.png";
        if(getModel()==1){
            assetsName = "datawidget/slpt/watchface_custom_fun_icon_slpt_calories_1.png";
        }

        byte[] picBuf = SimpleFile.readFileFromAssets(mContext, assetsName);
        sv.setImagePicture(picBuf);
        return sv;

    }

    /**
     * Starts the view iconPadTop below the widget top, spanning the full widget width and height.
     * With the default pads and y = 100, the start y is 114.
     */
    public void setIconPosition(SlptViewComponent view){
        view.setStart(getX(),getY()+iconPadTop);
        view.setRect(getWidth(), getHeight());
        view.alignX = 2;
    }
    
    /**
     * Like setIconPosition but uses dataPadTop, so with the default pads the digits start 28 below
     * the icon (142 for y = 100).
     */
    public void setDataPosition(SlptViewComponent view){
        view.setStart(getX(),getY()+dataPadTop);
        view.setRect(getWidth(), getHeight());
        view.alignX = 2;
    }

    @Override
    public SlptViewComponent getWidgetView() {
        SlptViewComponent dataView = getDataView();
        SlptViewComponent iconView = getIconView();
        // getIconView builds a new picture on every call, so iconView and iconView2 are separate
        // views, both placed at the icon position.
        SlptViewComponent iconView2 = getIconView();
        // Only the absolute layout used for models other than 1 includes this background.
        SlptViewComponent compView = getProgressView();

        if(getModel()==1){
            SlptLinearLayout layout = new SlptLinearLayout();
            layout.add(iconView);
            // The left padding separates the digits from the icon within the row.
            dataView.setPadding(dataPadLeft, 0, 0, 0);
            layout.add(dataView);
            layout.setStart(getX(), getY());
            layout.setRect(getWidth(), getHeight());
            layout.alignX = 2;
            layout.alignY = 2;
            return layout;
        }else{
            SlptAbsoluteLayout layout = new SlptAbsoluteLayout();
            setIconPosition(iconView);
            setDataPosition(dataView);
            setIconPosition(iconView2);
            // In this layout the circle background is added first, under both icons and the digits.
            layout.add(compView);
            layout.add(iconView2);
            layout.add(dataView);
            layout.add(iconView);
            return layout;
        }

    }

    /**
     * The circle background covers the whole widget rectangle from its origin, with no pad offset.
     */
    public SlptViewComponent getProgressView(){
        byte[] buf = SimpleFile.readFileFromAssets(mContext, "datawidget/slpt/watchface_custom_fun_icon_slpt_circle_bg.png");
        SlptPictureView pcView = new SlptPictureView();
        pcView.setImagePicture(buf);
        pcView.setStart(getX(),getY());
        pcView.setRect(getWidth(), getHeight());
        return pcView;
    }
}
