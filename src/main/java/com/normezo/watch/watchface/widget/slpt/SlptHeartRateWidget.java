/*
 * Builds the low-power view tree for a heart-rate widget, using the same two arrangements as the
 * calorie widget. Model 1 gives a row of the icon and the padded value. Other models get an
 * absolute layout with a circle background, two icon copies and the value at fixed offsets. The
 * value part is an absolute layout that holds the last-heart-rate digit view and a "--" picture,
 * which is registered with SlptSportUtil as the invalid view for the last heart rate.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.sport.SlptLastHeartRateView;
import com.solvodor.iwds.slpt.view.sport.SlptSportUtil;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public class SlptHeartRateWidget extends SlptDefaultWidget {

    private Context mContext;
    /**
     * A single instance per widget. getDataView loads its image and registers it again on every
     * call.
     */
    private SlptPictureView invalidView = new SlptPictureView();
    public SlptHeartRateWidget(Context context, int x, int y, int w, int h,
            int mode) {
        super(context, x, y, w, h, mode);
        mContext = context;
    }


    /**
     * The digits and the invalid picture are added at the same origin of one layout, so they
     * overlap. The digits use the superclass number table.
     */
    public SlptViewComponent getDataView(){
        SlptAbsoluteLayout dataLayout = new SlptAbsoluteLayout();
        SlptLastHeartRateView pictureView = new SlptLastHeartRateView();
        pictureView.setImagePictureArray(getDefaultNumMem());
        byte[] invalidArray = SimpleFile.readFileFromAssets(mContext, "datawidget/--.png");
        invalidView.setImagePicture(invalidArray);
        SlptSportUtil.setLastHeartRateInvalidView(invalidView);
        dataLayout.add(pictureView);
        dataLayout.add(invalidView);
        return dataLayout;
    }

    public SlptViewComponent getIconView(){
        SlptPictureView sv = new SlptPictureView();
        String assetsName = "datawidget/slpt/watchface_custom_fun_icon_slpt_heart_rate.png";
        // Model 1 uses the _1 icon variant, and all other models use the plain one.
        if(getModel()==1){
            assetsName = "datawidget/slpt/watchface_custom_fun_icon_slpt_heart_rate_1.png";
        }

        byte[] picBuf = SimpleFile.readFileFromAssets(mContext, assetsName);
        sv.setImagePicture(picBuf);
        return sv;
    }

    /**
     * Offsets the start y by iconPadTop. With the default pads and y = 100, the icon starts at
     * 114.
     */
    public void setIconPosition(SlptViewComponent view){
        view.setStart(getX(),getY()+iconPadTop);
        view.setRect(getWidth(), getHeight());
        view.alignX = 2;
    }

    /**
     * dataPadTop places the value 28 below the icon with the default pads, for example at a start
     * y of 142 when y = 100.
     */
    public void setDataPosition(SlptViewComponent view){
        view.setStart(getX(),getY()+dataPadTop);
        view.setRect(getWidth(), getHeight());
        view.alignX = 2;
    }

    @Override
    public SlptViewComponent getWidgetView() {
        SlptViewComponent dataView = getDataView();
        // getIconView builds a new picture on every call, so dataView2 and iconView are separate
        // views, both placed at the icon position.
        SlptViewComponent dataView2 = getIconView();
        SlptViewComponent iconView = getIconView();
        SlptViewComponent compView = getProgressView();

        if(getModel()==1){
            SlptLinearLayout layout = new SlptLinearLayout();
            layout.add(iconView);
            // The left padding separates the value from the icon within the row.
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
            setIconPosition(dataView2);
            // In this layout the circle background is added first, under the icons and the data.
            layout.add(compView);
            layout.add(dataView2);
            layout.add(dataView);
            layout.add(iconView);
            return layout;
        }

    }

    /**
     * Covers the full widget rectangle from its origin with no pad offset, and reads the asset
     * again on each call.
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
