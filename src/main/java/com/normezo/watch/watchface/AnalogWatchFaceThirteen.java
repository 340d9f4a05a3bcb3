/*
 * Ties the thirteen analog face to its low-power clock class and to its configuration name;
 * drawing and everything else come from ExternalWatchFace.
 */
package com.normezo.watch.watchface;

/**
 * The thirteen analog face: draws the configuration saved for it (SharedPreferences named after
 * this class: Background, Graduation, TimeHand, DataWidget&lt;id&gt;) with ExternalWatchFace's
 * engine; AnalogWatchFaceThirteenSlpt builds its low-power layout from the same configuration.
 */
public class AnalogWatchFaceThirteen extends ExternalWatchFace {

    @Override
    protected Class<? extends AbstractSlptClock> slptClockClass() {
        return AnalogWatchFaceThirteenSlpt.class;
    }

    @Override
    protected String configName() {
        return AnalogWatchFaceThirteen.class.getName();
    }
}
