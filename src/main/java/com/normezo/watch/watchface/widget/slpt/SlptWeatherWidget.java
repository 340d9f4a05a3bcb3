/*
 * Reads the current weather once, in init, from the WeatherCheckedSummary setting. getDataView and
 * getIconView build fresh picture views from those cached fields on every call. getWidgetView
 * places the two views in one row for model 1, or stacked for other models. A face can also call
 * the two view methods on its own and place the views itself.
 */
package com.normezo.watch.watchface.widget.slpt;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLinearLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

import org.json.JSONObject;

/**
 * The weather as the low-power screen shows it: the SLPT service has no weather view, so the
 * icon and the temperature digits are pictures of the weather read when the widget is built
 * (Settings.System WeatherCheckedSummary, as WeatherDateWidget gets it). The faces restart their
 * low-power clock on every weather change, which builds it anew.
 */
public class SlptWeatherWidget extends SlptDefaultWidget {
    /** Indexed by weather type; the last one is for an unknown or missing type. */
    private static final String[] ICON_NAMES = {"sunny", "cloudy", "overcast", "fog", "smog", "shower",
            "thunder_shower", "light_rain", "moderate_rain", "heavy_rain", "rainstorm", "torrential_rain",
            "sleet", "freezing_rain", "hail", "light_snow", "moderate_snow", "heavy_snow", "snowstorm", "dust",
            "blowing_sand", "sand_storm", "unknown"};

    private Context mContext;
    private String mIconDir;
    private String mUnitDir;
    private String mTemp;
    private String mTempUnit;
    /**
     * -1 means no type has been read; getIconView then uses the last, unknown icon.
     */
    private int mWeatherType = -1;

    /**
     * Icons from iconDir, digits (and the units, where numDir has them) from numDir, for a face
     * that places the two views itself.
     */
    public SlptWeatherWidget(Context context, String iconDir, String numDir) {
        // A zero box and model -1: the widget has no placement of its own, and numDir also serves
        // as the unit folder.
        super(context, 0, 0, 0, 0, -1, numDir);
        init(context, iconDir, numDir);
    }

    public SlptWeatherWidget(Context context, int x, int y, int width, int height, int model) {
        super(context, x, y, width, height, model);
        // Model 1 takes the 01 icons and font 02; every other model takes the 00 icons and font
        // 01.
        init(context, model != 1 ? "datawidget/weather/00/8C/" : "datawidget/weather/01/8C/",
                model != 1 ? "datawidget/font/01/" : "datawidget/font/02/");
    }

    private void init(Context context, String iconDir, String unitDir) {
        mContext = context;
        mIconDir = iconDir;
        mUnitDir = unitDir;
        // With no setting, all three fields stay unset. A parse error keeps the fields set before
        // it: if "weatherCodeFrom" is missing, the unit and temperature stay, but the type stays
        // -1.
        String weather = Settings.System.getString(context.getContentResolver(), "WeatherCheckedSummary");
        if (weather != null) {
            try {
                JSONObject json = new JSONObject(weather);
                mTempUnit = json.getString("tempUnit");
                mTemp = json.getString("temp");
                mWeatherType = json.getInt("weatherCodeFrom");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The temperature, digit by digit, then its unit; "--" while there is no weather. */
    public SlptViewComponent getDataView() {
        SlptLinearLayout dataView = new SlptLinearLayout();
        // Digits index the default number pictures by c - '0', and '-' becomes the minus view; any
        // other character, such as '.', is dropped. For example, "-5" gives minus then 5.
        String temp = TextUtils.isEmpty(mTemp) ? "--" : mTemp;
        for (int i = 0; i < temp.length(); i++) {
            char c = temp.charAt(i);
            if (Character.isDigit(c)) {
                SlptPictureView digit = new SlptPictureView();
                digit.setImagePicture(getDefaultNumMem()[c - '0']);
                dataView.add(digit);
            } else if (c == '-') {
                dataView.add(getMinusView());
            }
        }
        // The unit follows only a real temperature, never the "--" placeholder.
        if (!TextUtils.isEmpty(mTemp)) {
            // An empty unit or "1" means Celsius, as in WeatherDateWidget.
            boolean celsius = TextUtils.isEmpty(mTempUnit) || mTempUnit.equals("1");
            SlptPictureView unit = new SlptPictureView();
            unit.setImagePicture(SimpleFile.readFileFromAssets(mContext,
                    mUnitDir + (celsius ? "celsius.png" : "fahrenheit.png")));
            dataView.add(unit);
        }
        return dataView;
    }

    public SlptViewComponent getIconView() {
        // A negative or out-of-range type, or no temperature, falls back to index 22, the unknown
        // icon.
        int index = mWeatherType >= 0 && mWeatherType < ICON_NAMES.length && !TextUtils.isEmpty(mTemp)
                ? mWeatherType : ICON_NAMES.length - 1;
        SlptPictureView icon = new SlptPictureView();
        icon.setImagePicture(SimpleFile.readFileFromAssets(mContext,
                mIconDir + "wf_weather_" + ICON_NAMES[index] + ".png"));
        return icon;
    }

    /**
     * Model 1: icon and temperature in one centred row; other models: the icon above the
     * temperature, as the other widgets place theirs.
     */
    @Override
    public SlptViewComponent getWidgetView() {
        // Both views are built anew on every call, so each rebuild shows the weather read in init.
        SlptViewComponent dataView = getDataView();
        SlptViewComponent iconView = getIconView();
        if (getModel() == 1) {
            SlptLinearLayout row = new SlptLinearLayout();
            row.add(iconView);
            row.add(dataView);
            // dataPadLeft and the pad fields below come from the superclass and set the spacing
            // between icon and temperature.
            dataView.setPadding(dataPadLeft, 0, 0, 0);
            row.setStart(getX(), getY());
            row.setRect(getWidth(), getHeight());
            row.alignX = 2;
            // alignX and alignY 2 centre the row in the widget box, both across and down.
            row.alignY = 2;
            return row;
        }
        SlptAbsoluteLayout widgetView = new SlptAbsoluteLayout();
        // Both views get the full widget box and are centred across it; only their top offsets
        // differ.
        iconView.setStart(getX(), getY() + iconPadTop);
        iconView.setRect(getWidth(), getHeight());
        iconView.alignX = 2;
        dataView.setStart(getX(), getY() + dataPadTop);
        dataView.setRect(getWidth(), getHeight());
        dataView.alignX = 2;
        widgetView.add(iconView);
        widgetView.add(dataView);
        return widgetView;
    }
}
