/*
 * Builds the low-power 8C layout for the configurable face from the external_watchface
 * configuration, turning each configured piece into SLPT views on a black absolute container.
 * Images come in as raw bytes, and a type code picks the source: asset read, plain file read, or
 * config.parseFile. The digital time is rebuilt from single glyphs of the configured image font,
 * and data widgets come from getDataWidget. Hands are either sixteen-frame pre-drawn picture
 * groups registered with addDrawedPictureGroup8C or single images in analog hand views. A hidden
 * low-power picture is added last.
 */
package com.normezo.watch.watchface;

import android.graphics.Color;
import android.util.Log;

import com.normezo.watch.watchface.util.Util;
import com.normezo.watch.watchface.util.WatchFaceConfig;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate;
import com.normezo.watch.watchface.widget.slpt.SlptDigitalTimeWidget;
import com.solvodor.iwds.slpt.view.analog.SlptAnalogHourWithMinuteView;
import com.solvodor.iwds.slpt.view.analog.SlptAnalogMinuteView;
import com.solvodor.iwds.slpt.view.core.PreDrawedPictureGroup;
import com.solvodor.iwds.slpt.view.core.SlptAbsoluteLayout;
import com.solvodor.iwds.slpt.view.core.SlptLayout;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;
import com.solvodor.iwds.slpt.view.predrawed.SlptPredrawedHourWithMinuteView;
import com.solvodor.iwds.slpt.view.predrawed.SlptPredrawedMinuteView;
import com.solvodor.iwds.slpt.view.utils.SimpleFile;

import java.util.ArrayList;

public class ExternalWatchFaceSlpt extends AbstractSlptClock {

    @Override
    protected SlptLayout createClockLayout26WC() {
        // Returns null; only the 8C layout is built by this class.
        return null;
    }

    @Override
    protected SlptLayout createClockLayout8C() {
        // Runs before any addDrawedPictureGroup8C call below, which registers the hand frame
        // groups this layout uses.
        clearDrawdPictureGroup();

        SlptAbsoluteLayout container = new SlptAbsoluteLayout();
        // Black shows wherever no background picture is added.
        container.background.color = Color.BLACK;

        SlptPictureView low = new SlptPictureView();
        // Added to the container only when graduation bytes are found.
        SlptPictureView gradation = new SlptPictureView();

        clearDrawdPictureGroup();

        // The literal name matches ExternalWatchFace.configName(), but an override of configName()
        // there does not reach this lookup.
        WatchFaceConfig config = WatchFaceConfig.getWatchFaceConfig(getApplicationContext(),
                "external_watchface");

        byte[] bytes = null;

        // background image
        if (config != null) {
            int type = config.getBgType();
            // Type 1 reads getBgPathSlpt() as an asset path, 4 as a plain file path, and 6 through
            // parseFile with the same type code. Any other type leaves bytes null, so no
            // background view is added.
            switch (type) {
                case 1:
                    bytes = SimpleFile.readFileFromAssets(this, config.getBgPathSlpt());
                    break;
                case 4:
                    bytes = SimpleFile.readFile(config.getBgPathSlpt());
                    break;
                case 6:
                    bytes = config.parseFile(6,
                            config.getBgPathSlpt());
                    break;
            }
        }

        // Views are added in the same order the analog face draws: background, graduation, digital
        // time, data widgets, then hands; the hidden low-power picture comes last.
        if (bytes != null) {
            SlptPictureView iv = new SlptPictureView();
            iv.setImagePicture(bytes);
            container.add(iv);
        }

        byte[] graduationBytes = null;

        // graduation image
        if (config != null) {
            int graduationType = config.getGraduationType();
            // Graduation uses type 2 for assets and 6 for parseFile; other types, including 1 and
            // 4, add no graduation view.
            switch (graduationType) {
                case 2:
                    graduationBytes = SimpleFile.readFileFromAssets(this, config.getGraduationPathSlpt());
                    break;
                case 6:
                    graduationBytes = config.parseFile(6,
                            config.getGraduationPathSlpt());
                    break;
                default:
                    break;
            }
        }

        if (graduationBytes != null) {
            gradation.setImagePicture(graduationBytes);
            container.add(gradation);
        }

        // time digital
        if (config != null) {
            WatchFaceConfig.TimeDigital timeDigital = config.getTimeDigital();
            if (timeDigital != null) {
                Log.d("ExternalWatchFaceSlpt", timeDigital.toString());
                WatchFaceConfig.ImageFontInfo fontInfo = timeDigital.getImageFontInfo();
                if (fontInfo != null) {
                    // Glyph slots 0 to 9 hold digit pictures in the configured colour;
                    // Character.forDigit(i, 10) turns i = 7 into the character '7' for the font
                    // lookup.
                    byte[][] mChars = new byte[10][];

                    for (int i = 0; i < 10; i++) {
                        mChars[i] = fontInfo.parseCharData(Character.forDigit(i, 10),
                                timeDigital.getColor());
                    }
                    //colon
                    byte[] colonData = fontInfo.parseCharData(':', timeDigital.getColor());
                    //am
                    byte[] aData = fontInfo.parseCharData('A', timeDigital.getColor());
                    //pm
                    byte[] pData = fontInfo.parseCharData('P', timeDigital.getColor());
                    // The A, P and M glyphs are handed to setAPMview as three separate pictures.
                    byte[] mData = fontInfo.parseCharData('M', timeDigital.getColor());

                    //do create widget with imagefontinfo
                    SlptDigitalTimeWidget widget = new SlptDigitalTimeWidget(this, timeDigital.getX(), timeDigital.getY(),
                            timeDigital.getWidth(), timeDigital.getHeight(), 0);
                    // The widget receives its digit, colon and AM/PM pictures before getWidgetView
                    // supplies the component added to the container.
                    widget.setTimeView(mChars);
                    widget.setColonView(colonData);
                    widget.setAPMview(aData, pData, mData);
                    SlptViewComponent v = widget.getWidgetView();
                    container.add(v);
                }
            }
        }

        // data widget
        if (config != null) {
            ArrayList<WatchFaceConfigTemplate.DataWidgetConfig> dwcs = config.getDataWidgets();
            for (int i = 0; i < dwcs.size(); i++) {
                // A null view from getDataWidget skips that entry, and the loop moves on to the
                // next.
                SlptViewComponent v = getDataWidget(dwcs.get(i));
                if (v != null) {
                    container.add(v);
                }
            }
        }

        // hand
        if (config != null) {
            int handType = config.getTimeHandType();
            // Type 6 reads every path through parseFile and picks the view kind by file suffix.
            // Type 2 always builds pre-drawn groups from formatted paths. Other types add no
            // hands.
            switch (handType) {
                case 6:
                    String minutePath = config.getMinutePathSlpt();
                    String hourPath = config.getHourPathSlpt();
                    if (hourPath != null) {
                        // A .color_map path is used as a format pattern filled with frame indices
                        // 0 to 15, and each frame is parsed on its own.
                        if (hourPath.endsWith(".color_map")) {
                            byte[][] pngs = new byte[16][];
                            boolean available = true;
                            for (int i = 0; i < pngs.length; i++) {
                                pngs[i] = config.parseFile(6,
                                        String.format(hourPath, i));
                                // One missing frame drops the whole hour hand. A null at frame 5,
                                // for example, stops the loop and sets available to false, so no
                                // group is registered and no view is added.
                                if (pngs[i] == null) {
                                    available = false;
                                    break;
                                }
                            }
                            if (available) {
                                PreDrawedPictureGroup group = new PreDrawedPictureGroup(pngs);
                                // The group is registered with the clock before the view that
                                // shows it goes into the container.
                                addDrawedPictureGroup8C(group);

                                SlptPredrawedHourWithMinuteView hour = new SlptPredrawedHourWithMinuteView();
                                hour.setPreDrawedPicture(group);
                                hour.setStart(0, 0);
                                hour.setRect(320, 320);
                                container.add(hour);
                            }
                        } else if (hourPath.endsWith(".png")) {
                            byte[] p = config.parseFile(6,
                                    hourPath);
                            if (p != null) {
                                SlptAnalogHourWithMinuteView hour = new SlptAnalogHourWithMinuteView();
                                hour.setImagePicture(p);
                                hour.alignX = 2;
                                hour.alignY = 2;
                                hour.rect.width = 320;
                                hour.rect.height = 320;
                                hour.descWidth = 2;
                                hour.descHeight = 2;
                                container.add(hour);
                            }
                        }
                    }
                    // The minute hand follows the same suffix rules independently, so either hand
                    // can be present without the other.
                    if (minutePath != null) {
                        if (minutePath.endsWith(".color_map")) {
                            byte[][] pngs = new byte[16][];
                            boolean available = true;
                            for (int i = 0; i < pngs.length; i++) {
                                pngs[i] = config.parseFile(6,
                                        String.format(minutePath, i));
                                if (pngs[i] == null) {
                                    available = false;
                                    break;
                                }
                            }
                            if (available) {
                                PreDrawedPictureGroup group = new PreDrawedPictureGroup(pngs);
                                addDrawedPictureGroup8C(group);

                                SlptPredrawedMinuteView minute = new SlptPredrawedMinuteView();
                                minute.setPreDrawedPicture(group);
                                minute.setStart(0, 0);
                                minute.setRect(320, 320);
                                container.add(minute);
                            }
                        } else if (minutePath.endsWith(".png")) {
                            byte[] p = config.parseFile(6,
                                    minutePath);
                            if (p != null) {
                                SlptAnalogMinuteView minute = new SlptAnalogMinuteView();
                                minute.setImagePicture(p);
                                minute.alignX = 2;
                                minute.alignY = 2;
                                minute.rect.width = 320;
                                minute.rect.height = 320;
                                minute.descWidth = 2;
                                minute.descHeight = 2;
                                container.add(minute);
                            }
                        }
                    }
                    break;
                case 2:
                    // minutePath and hourPath were declared inside case 6. All cases share one
                    // switch block, so they are in scope here, but case 6's assignments never run
                    // on this path, so both are read again.
                    minutePath = config.getMinutePathSlpt();
                    hourPath = config.getHourPathSlpt();
                    if (hourPath != null) {
                        String[] filePaths = new String[16];
                        for (int i = 0; i < filePaths.length; i++) {
                            // Each of the 16 paths is formatted with its frame index. Unlike case
                            // 6, the frames are not checked for null, and the group is built from
                            // the paths themselves.
                            filePaths[i] = String.format(hourPath, i);
                        }
                        PreDrawedPictureGroup group = new PreDrawedPictureGroup(this, filePaths);
                        addDrawedPictureGroup8C(group);

                        SlptPredrawedHourWithMinuteView hour = new SlptPredrawedHourWithMinuteView();
                        hour.setPreDrawedPicture(group);
                        hour.setStart(0, 0);
                        hour.setRect(320, 320);
                        container.add(hour);
                    }
                    if (minutePath != null) {
                        String[] filePaths = new String[16];
                        for (int i = 0; i < filePaths.length; i++) {
                            filePaths[i] = String.format(minutePath, i);
                        }
                        PreDrawedPictureGroup group = new PreDrawedPictureGroup(this, filePaths);
                        addDrawedPictureGroup8C(group);

                        SlptPredrawedMinuteView minute = new SlptPredrawedMinuteView();
                        minute.setPreDrawedPicture(group);
                        minute.setStart(0, 0);
                        minute.setRect(320, 320);
                        container.add(minute);
                    }
                    break;
            }
        }

        // The English variant comes from the en subfolder when Util.needEnAssets() is true.
        low.setImagePicture(SimpleFile.readFileFromAssets(this,
                Util.needEnAssets() ?
                        "guard/xiaohuli/en/watchface_low_power.png"
                        : "guard/xiaohuli/watchface_low_power.png"));
        low.id = 17;
        low.setStart(0, 78);
        low.setRect(320, 24);
        // The picture starts hidden, in a 320 by 24 strip at y = 78, and is added after the hands.
        low.show = false;
        low.alignX = 2;
        container.add(low);
        return container;
    }
}
