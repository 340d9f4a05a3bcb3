/*
 * Base class for the low-power widgets. It holds the widget rectangle and model, and it preloads
 * picture byte tables from assets for the digits 0 to 9, the date digits and the seven weekdays.
 * Both constructors load the number table; subclasses call initDefaultDateMem and
 * initDefaultWeekMem after super returns when they need them. Subclasses implement getWidgetView,
 * using the getters, the shared pad values and the dot, percent and minus helpers. Asset folders
 * are chosen by model, and model 1 uses a second style.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

public abstract class SlptDefaultWidget {
	public static int POWER_LEVLE_MODE_0 = 10;
	public static int POWER_LEVEL_MODE_1 = 11;
	
	private int x=0;
	private int y=0;
	private int width=0;
	private int height=0;

	private int model = 0;
	/**
	 * Prefix for digit file names when model is -1. It stays empty unless the second constructor
	 * sets it.
	 */
	private String numPath = "";

	/**
	 * One picture buffer per digit, indexed by the digit and filled during construction.
	 */
	public byte[][] default_num = new byte[10][];
	public byte[][] default_date = new byte[10][];
	/**
	 * Seven buffers, indexes 0 to 6, one for each weekday image file.
	 */
	public byte[][] default_week = new byte[7][];
	private Context mContext;
	
	/**
	 * Offsets from the widget origin that subclasses use to place the data and the icon. These
	 * fields are static and non-final, so a change affects every widget.
	 */
	public static int dataPadLeft = 5;
	public static int dataPadTop = 42;
	public static int iconPadTop = 14;
	
	public SlptDefaultWidget(Context context, int x, int y,int w,int h,int mode){
		this.mContext = context;
		this.x = x;
		this.y = y;
		this.model = mode;
		this.width = w;
		this.height = h;
		initDefaultNumMem();
	}

	/**
	 * Same as the first constructor, but it also stores numPath before initDefaultNumMem runs, so
	 * a mode of -1 reads digits from that prefix.
	 */
	public SlptDefaultWidget(Context context, int x, int y,int w,int h,int mode,String numPath){
		this.mContext = context;
		this.x = x;
		this.y = y;
		this.model = mode;
		this.width = w;
		this.height = h;
		this.numPath = numPath;
		initDefaultNumMem();
	}
	
	public int getModel(){
		return model;
	}
	
	public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
	
	public byte[][] getDefaultNumMem(){
		return default_num;
	}
	
	public byte[][] getDefaultDateMem(){
		return default_date;
	}
	
	public byte[][] getDefaultWeekMem(){
		return default_week;
	}
	
	/**
	 * Builds a format string with one %d, then fills default_num[i] with the bytes of file i for i
	 * = 0 to 9. For example, model -1 with numPath "a/n_" reads "a/n_0.png" through "a/n_9.png".
	 * Model 1 uses font 02, and other models use font 01.
	 */
	private void initDefaultNumMem(){
		String defaultNumFormatStr = null;

                if(model!=1){
                   defaultNumFormatStr = new String("datawidget/font/01/default_%d.png");
                   // model -1 loads digits from the custom numPath
                   if(model==-1){
                      defaultNumFormatStr = new String(numPath+"%d.png");
                   }
                }else{
                   defaultNumFormatStr = new String("datawidget/font/02/default_%d.png");
                }

		for(int i=0;i<10;i++){
			String fileName = String.format(defaultNumFormatStr.toString(), i);
			byte[] buf = SimpleFile.readFileFromAssets(mContext, fileName);
			default_num[i] = buf;
		}
	}

	/**
	 * Model 1 reuses the font 02 number images for dates. Other models read date_0 to date_9 from
	 * the android folder under guard, the same folder that getMinusView uses.
	 */
	public void initDefaultDateMem(){
		String defaultDateFormatStr = null;
                if(model!= 1){
                   defaultDateFormatStr = new String("guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/android/date_%d.png");
                }else{
                   defaultDateFormatStr = new String("datawidget/font/02/default_%d.png");
                }
                
		for(int i=0;i<10;i++){
			String fileName = String.format(defaultDateFormatStr.toString(), i);
			byte[] buf = SimpleFile.readFileFromAssets(mContext, fileName);
			default_date[i] = buf;
		}
	}
	
	/**
	 * Uses the same model split as the date digits, choosing the en folder when Util.needEnAssets
	 * returns true. It then fills default_week[0] through default_week[6].
	 */
	public void initDefaultWeekMem(){
		String defaultWeekFormatStr = null;
		if(getModel() != 1){
                    if(Util.needEnAssets()){
                       defaultWeekFormatStr = new String("guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/en/week_%d.png");  
                    }else{
                       defaultWeekFormatStr = new String("guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/week_%d.png");
                    }
		}else{
                    if(Util.needEnAssets()){
                        defaultWeekFormatStr = new String("datawidget/date_2/en/week_%d.png"); 
                    }else{
                        defaultWeekFormatStr = new String("datawidget/date_2/week_%d.png");
                    }
			
		}

				for(int i=0;i<7;i++){
			String fileName = String.format(defaultWeekFormatStr.toString(), i);
			byte[] buf = SimpleFile.readFileFromAssets(mContext,fileName);
			default_week[i] = buf;
		}
	}
	
	public abstract SlptViewComponent getWidgetView();
	
	/**
	 * Each call returns a new view with the image read again. Model 1 takes the font 02 variant.
	 */
	public SlptPictureView getDotView(){
		SlptPictureView dotView = new SlptPictureView();
		String assetsName = "datawidget/font/01/dot.png";
		if(model == 1){
			assetsName = "datawidget/font/02/dot.png";
		}

		byte[] dotBuf = SimpleFile.readFileFromAssets(mContext, assetsName);
		dotView.setImagePicture(dotBuf);
		return dotView;
	}

	public SlptPictureView getPercentView(){
		SlptPictureView dotView = new SlptPictureView();
		String assetsName = "datawidget/font/01/percent_icon.png";
		if(model == 1){
			assetsName = "datawidget/font/02/percent_icon.png";
		}

		byte[] dotBuf = SimpleFile.readFileFromAssets(mContext, assetsName);
		dotView.setImagePicture(dotBuf);
		return dotView;
	}

	/**
	 * Unlike dot and percent, the minus for models other than 1 comes from the same folder as the
	 * date digits, so the two match.
	 */
	public SlptPictureView getMinusView(){
		SlptPictureView dotView = new SlptPictureView();
		String assetsName = "guard/com.normezo.watch.watchface.AnalogWatchFaceThirteen/android/minus.png";
		if(model == 1){
			assetsName = "datawidget/font/02/minus.png";
		}

		byte[] dotBuf = SimpleFile.readFileFromAssets(mContext, assetsName);
		dotView.setImagePicture(dotBuf);
		return dotView;
	}
}
