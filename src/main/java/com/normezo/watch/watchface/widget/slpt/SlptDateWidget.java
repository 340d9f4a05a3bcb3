/*
 * Builds the low-power date widget. Depending on the model, it shows month and day digits
 * separated by a minus image, a weekday image, or a row of holiday glyph pictures, all placed in
 * monthLayout. The constructor loads the week and date image tables after the superclass has
 * loaded the number table. getWidgetView reads those tables when it creates the digit views.
 * Position, size and alignment are set on monthLayout last, after its children are chosen.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;
import android.util.Log;

import com.normezo.watch.watchface.util.CalendarUtil;
import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.digital.SlptDayHView;
import com.solvodor.iwds.slpt.view.digital.SlptDayLView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthHView;
import com.solvodor.iwds.slpt.view.digital.SlptMonthLView;
import com.solvodor.iwds.slpt.view.digital.SlptWeekView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

import java.util.ArrayList;

public class SlptDateWidget extends SlptDefaultWidget{
	private Context mContext;
	/**
	 * Field-level layout that getWidgetView adds children to and then returns.
	 */
	SlptLinearLayout monthLayout = new SlptLinearLayout();

    public SlptDateWidget(Context context, int x, int y,int w,int h,int mode) {
		super(context,x,y,w,h,mode);
		// Both tables must be filled before getWidgetView hands them to the digit views. The
		// superclass constructor has already loaded the number table at this point.
		initDefaultWeekMem();
		initDefaultDateMem();
        mContext = context;
	}

    /**
     * Converts the holiday text into a list of names with Util.chinaToUnicode and loads one
     * picture per name, in order, from the lunar font folder. If loading a name throws, the
     * exception is printed and that name is skipped, so the row can be shorter than the text. An
     * empty list gives an empty layout.
     */
    private SlptLayout getHolidayView(Context context){
        String holiday = new CalendarUtil(context.getResources()).getHolidayString();
        SlptLinearLayout layout = new SlptLinearLayout();
        ArrayList<?> names =  Util.chinaToUnicode(holiday);
        Log.d(getClass().getCanonicalName(), "holiday string"+holiday);
        for(int i=0;i<names.size();i++){
            SlptViewComponent sv = null;
            try {
                String assetName = "datawidget/font/lunar/"+names.get(i).toString()+".png";
                byte[] data = SimpleFile.readFileFromAssets(context, assetName);
                sv = new SlptPictureView();
                ((SlptPictureView)sv).setImagePicture(data);
                layout.add(sv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return layout;
    }

    public SlptViewComponent getDateView(){
        // Order is month tens, month units, minus, day tens, day units. All four digit views share
        // the same date image table.
        SlptLinearLayout month = new SlptLinearLayout();
        SlptMonthHView month10 = new SlptMonthHView();
        SlptMonthLView month01 = new SlptMonthLView();
        SlptDayHView day10 = new SlptDayHView();
        SlptDayLView day01 = new SlptDayLView();
        month.add(month10);
        month.add(month01);
        month.add(getMinusView());
        month.add(day10);
        month.add(day01);
        month10.setImagePictureArray(getDefaultDateMem());
        month01.setImagePictureArray(getDefaultDateMem());
        day10.setImagePictureArray(getDefaultDateMem());
        day01.setImagePictureArray(getDefaultDateMem());
        return month;
    }
	
	public SlptViewComponent getWeekView(){
		SlptWeekView week = new SlptWeekView();
		week.setImagePictureArray(getDefaultWeekMem());
		return week;
	}

    @Override
    public SlptViewComponent getWidgetView(){
        SlptViewComponent dateView = getDateView();
        SlptViewComponent weekView = getWeekView();
        // Model 2 shows only the week, model 3 only the holiday row, and model 1 only the date.
        // Every other value takes default, where the week gets a left pad of 8 to separate it from
        // the date.
        switch(getModel()){
            default:
                weekView.setPadding(8, 0, 0, 0);
                monthLayout.add(dateView);
                // falls through: date followed by week
            case 2:
                monthLayout.add(weekView);
                break;
            case 3:
                monthLayout.add(getHolidayView(mContext));
                break;
            case 1:
                monthLayout.add(dateView);
                break;
        }
        monthLayout.alignX = 2;
        monthLayout.setStart(getX(), getY());
        monthLayout.setRect(getWidth(), getHeight());
        monthLayout.alignY = 2;
        
        return monthLayout;
    }
}
