package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Choreographer;
import android.view.SurfaceHolder;

/**
 * Stand-in for the wearable library's CanvasWatchFaceService, the service the watch binds to show
 * a watch face. Binding creates the face's engine (onCreateEngine, then Engine.onCreate) and makes
 * it visible; unbinding or destroying the service destroys it. The engine draws each frame that
 * invalidate() asks for at the next display frame (Choreographer) onto the 320x320 screen, whose
 * last picture getScreen() gives.
 */
public abstract class CanvasWatchFaceService extends Service {
    private static final int SIZE = 320;
    private Engine mEngine;

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        if (mEngine == null) {
            mEngine = onCreateEngine();
            // The engine gets a null SurfaceHolder here, where the library passes the holder of
            // the surface that the face draws on.
            mEngine.onCreate(null);
            mEngine.mVisible = true;
            mEngine.onVisibilityChanged(true);
            mEngine.invalidate();
        }
        return new Binder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        destroyEngine();
        return false;
    }

    @Override
    public void onDestroy() {
        destroyEngine();
        super.onDestroy();
    }

    private void destroyEngine() {
        if (mEngine != null) {
            mEngine.mVisible = false;
            mEngine.onDestroy();
            mEngine = null;
        }
    }

    /** What the screen shows: the engine's last frame, or null without an engine. */
    public Bitmap getScreen() {
        return mEngine == null ? null : mEngine.mScreen;
    }

    public class Engine {
        private final Bitmap mScreen = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        private boolean mVisible;
        private boolean mFramePending;
        private WatchFaceStyle mStyle;
        private final Choreographer.FrameCallback mFrame = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                mFramePending = false;
                if (mVisible) {
                    Canvas canvas = new Canvas(mScreen);
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
                    onDraw(canvas, new Rect(0, 0, SIZE, SIZE));
                }
            }
        };

        public void onCreate(SurfaceHolder holder) {
        }

        public void onDestroy() {
            Choreographer.getInstance().removeFrameCallback(mFrame);
        }

        public void onVisibilityChanged(boolean visible) {
        }

        /**
         * Nothing in this stub ever calls onAmbientModeChanged, onInterruptionFilterChanged,
         * onPropertiesChanged or onTimeTick. The library calls them as the watch's state changes,
         * and calls onTimeTick at least once a minute.
         */
        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public boolean isVisible() {
            return mVisible;
        }

        /** The watch here never enters ambient mode. */
        public boolean isInAmbientMode() {
            return false;
        }

        /**
         * The style is only stored here and never read. The library hands it to the system, which
         * adjusts its own UI over the face.
         */
        public void setWatchFaceStyle(WatchFaceStyle style) {
            mStyle = style;
        }

        public void invalidate() {
            if (!mFramePending) {
                mFramePending = true;
                Choreographer.getInstance().postFrameCallback(mFrame);
            }
        }

        public void postInvalidate() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }
}
