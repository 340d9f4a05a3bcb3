package android.support.wearable.watchface;

import android.app.Service;

/**
 * Stand-in for the wearable library's WatchFaceStyle: how the system should show its own UI
 * (notification cards, their background, the system time) over a watch face.
 */
public class WatchFaceStyle {
    public final int cardPeekMode;
    public final int backgroundVisibility;
    public final boolean showSystemUiTime;

    private WatchFaceStyle(Builder builder) {
        cardPeekMode = builder.cardPeekMode;
        backgroundVisibility = builder.backgroundVisibility;
        showSystemUiTime = builder.showSystemUiTime;
    }

    public static class Builder {
        private int cardPeekMode;
        private int backgroundVisibility;
        private boolean showSystemUiTime = true;

        /**
         * This stub ignores the service. The library's builder keeps the service's component name
         * in the style it builds.
         */
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int mode) {
            cardPeekMode = mode;
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            backgroundVisibility = visibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            showSystemUiTime = show;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
