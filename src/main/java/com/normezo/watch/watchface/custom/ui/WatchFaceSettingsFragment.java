/*
 * One customisation page, built by getCorrespondingFragment from its ConfigInfo, face name, page
 * position and resource type. It reads the template from its WatchFaceSettingsActivity and starts
 * at the saved option's index. Its OptionView draws the category's masks and turns vertical drags
 * into ViewPager-style callbacks on the ICustomChangeListener; mCurrentItem moves only when a
 * settle animation ends on the target. saveSelectedItem writes the shown option under its category
 * key, into a WatchFaceSave file for a zip face or into the face's SharedPreferences otherwise. No
 * drag starts until a listener is set.
 */
package com.normezo.watch.watchface.custom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.normezo.watch.watchface.custom.listener.ICustomChangeListener;
import com.normezo.watch.watchface.custom.model.ConfigInfo;
import com.normezo.watch.watchface.custom.model.WatchFaceResType;
import com.normezo.watch.watchface.custom.presenter.LoadResManager;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate.BasePreviewConfig;
import com.normezo.watch.watchface.util.WatchFaceConfigTemplate.DataWidgetConfig;
import com.normezo.watch.watchface.util.WatchFaceSave;

import java.util.List;

/**
 * One category page of the customisation screen: the user scrolls up and down through the
 * options of the template's list for that category, starting at the saved one. The page draws the
 * category's masks over the face and tells the screen how far the scroll has gone; the screen
 * shows the options themselves.
 */
public class WatchFaceSettingsFragment extends Fragment {
    /**
     * Offers the user's own picture as the background page's last option. The picture picker it
     * leads to is not part of this app, so it stays off.
     */
    public static boolean SHOWN_CUSTOM_USER = false;

    /** The scale of the face on the screen, as the activity's root view. */
    private static final float FACE_SCALE = 0.74f;

    /**
     * Picks which template list this page browses: its type picks the list, and its position picks
     * the data widget.
     */
    private ConfigInfo mConfigInfo;
    /**
     * Name of the face. When saving it is the SharedPreferences file name, or the file name under
     * the current-face directory.
     */
    private String mName;
    /**
     * The page's index, passed back to the listener with every background change.
     */
    private int mPosition;
    /**
     * Compared with WatchFaceResType.ZIP to choose where saveSelectedItem writes.
     */
    private int mResType;
    /**
     * Index into getConfigs() of the option shown. It changes only in onCreate, in refreshUI and
     * at the end of a settle that reaches its target.
     */
    private int mCurrentItem;
    /**
     * Receives the scroll and background callbacks. While it is null, startDrag refuses every
     * drag.
     */
    private ICustomChangeListener mListener;

    /**
     * Sets the fields directly on the new fragment. onCreate reads mConfigInfo, so info must not
     * be null.
     */
    public static WatchFaceSettingsFragment getCorrespondingFragment(ConfigInfo info, String name, int position, int resType) {
        WatchFaceSettingsFragment fragment = new WatchFaceSettingsFragment();
        fragment.mConfigInfo = info;
        fragment.mName = name;
        fragment.mPosition = position;
        fragment.mResType = resType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WatchFaceSettingsActivity with its template loaded, because
        // getTemplate casts getActivity().
        mCurrentItem = LoadResManager.getInstance(getActivity()).getSavedIndex(getTemplate(), mConfigInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with no layout file. It draws only masks, and the options
        // themselves reach the screen through the listener.
        return new OptionView(getActivity());
    }

    public void setPageScrollListener(ICustomChangeListener listener) {
        mListener = listener;
    }

    private WatchFaceConfigTemplate getTemplate() {
        return ((WatchFaceSettingsActivity) getActivity()).getTemplate();
    }

    /**
     * Looked up afresh on every call, so after refreshUI reloads the template, the reloaded list
     * is used.
     */
    private List<? extends BasePreviewConfig> getConfigs() {
        return LoadResManager.getInstance(getActivity()).getConfigs(getTemplate(), mConfigInfo);
    }

    public String getTitle() {
        return getConfigs().get(mCurrentItem).getTitle();
    }

    public int getItemType() {
        return mConfigInfo.type;
    }

    public int getCount() {
        return getConfigs().size();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public Drawable getCurDrawable() {
        return getConfigs().get(mCurrentItem).getPreviewDrawable();
    }

    public ConfigInfo getCurConfig() {
        return mConfigInfo;
    }

    /**
     * Stores the shown option's config under its key: in the face's SharedPreferences for a
     * built-in face, in the package's WatchFaceSave for a .wfz.
     */
    public void saveSelectedItem() {
        // Keys are "Background" for type 0, "TimeHand" for 1, "Graduation" for 2, the widget
        // config's own KEY for 3, and "TimeDigital" for any other value. The stored value is
        // config.getConfig().
        BasePreviewConfig config = getConfigs().get(mCurrentItem);
        String key;
        switch (mConfigInfo.type) {
            case 0: key = "Background"; break;
            case 1: key = "TimeHand"; break;
            case 2: key = "Graduation"; break;
            // For data widgets the key comes from the chosen config, not from a fixed name.
            case 3: key = ((DataWidgetConfig) config).KEY; break;
            default: key = "TimeDigital"; break;
        }
        // A zip face keeps its settings in a per-face file under the current-face directory; a
        // built-in face uses a SharedPreferences file named after the face.
        if (mResType == WatchFaceResType.ZIP) {
            WatchFaceSave.getWatchFaceSave("/sdcard/.watchface/current/" + mName).putString(key, config.getConfig());
        } else {
            // commit writes synchronously before returning.
            getActivity().getSharedPreferences(mName, Context.MODE_PRIVATE).edit().putString(key, config.getConfig()).commit();
        }
    }

    /**
     * After the user's own picture was chosen (refresh true), the template reloads the saved
     * background and this page shows it.
     */
    public void refreshUI(boolean refresh) {
        // With refresh false the page is left unchanged.
        if (!refresh) return;
        getTemplate().refresh();
        // Re-read after the reload, since the saved option's index may differ from the one shown
        // before.
        mCurrentItem = LoadResManager.getInstance(getActivity()).getSavedIndex(getTemplate(), mConfigInfo);
        // false marks a settled choice. startDrag sends true together with the preview of the
        // option being dragged to.
        if (mListener != null) mListener.onBackgroundChanged(getCurDrawable(), false, mPosition);
    }

    /**
     * Draws the masks over the face and turns a vertical drag into a move to the next (finger up)
     * or previous option, reported as ViewPager reports a page scroll.
     */
    private class OptionView extends View {
        /**
         * How far a finger must move before a drag counts as a scroll.
         */
        private final int mTouchSlop;
        /**
         * Y position at ACTION_DOWN; every move measures its offset from here.
         */
        private float mDownY;
        /**
         * Index of the option the drag is heading to, or -1 when no drag is active.
         */
        private int mTarget = -1;
        /**
         * Last reported fraction, from 0 to 1, of the way to mTarget. The settle animation starts
         * from it.
         */
        private float mProgress;
        /**
         * The running settle animation, or null. A new touch ends it early.
         */
        private ValueAnimator mSettle;

        OptionView(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Looked up on every draw. When there is no mask, nothing is drawn.
            WatchFaceConfigTemplate.SelectMask mask = LoadResManager.getInstance(getActivity()).getMask(getTemplate(), mConfigInfo);
            if (mask == null) return;
            canvas.save();
            // Scaled about the view's centre so the masks line up with the face, which is drawn at
            // FACE_SCALE.
            canvas.scale(FACE_SCALE, FACE_SCALE, getWidth() / 2f, getHeight() / 2f);
            // Face-wide masks are centred on the face, a data widget's on the widget.
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            if (mConfigInfo.type == 3) {
                DataWidgetConfig widget = (DataWidgetConfig) getConfigs().get(mCurrentItem);
                // For example, a widget at x 40 with a 60 px wide preview gives cx 70. This is in
                // face coordinates, before the scale applies.
                cx = widget.getX() + widget.getPreviewDrawable().getIntrinsicWidth() / 2f;
                cy = widget.getY() + widget.getPreviewDrawable().getIntrinsicHeight() / 2f;
            }
            // The background mask is drawn first and the foreground on top of it; either one may
            // be missing.
            for (Drawable drawable : new Drawable[] {mask.getBgDrawable(), mask.getFgDrawable()}) {
                if (drawable == null) continue;
                // Half the intrinsic size each way. A 100 by 80 mask centred at (160, 160) gets
                // bounds from (110, 120) to (210, 200).
                int w = drawable.getIntrinsicWidth() / 2, h = drawable.getIntrinsicHeight() / 2;
                drawable.setBounds((int) cx - w, (int) cy - h, (int) cx + w, (int) cy + h);
                drawable.draw(canvas);
            }
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // ValueAnimator.end jumps to the final value and runs onAnimationEnd, so the
                    // previous scroll is committed before the new gesture.
                    if (mSettle != null) mSettle.end();
                    mDownY = event.getY();
                    // Returning true on down makes the rest of the gesture come to this view.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A positive dy means the finger moved up, which asks for the next option
                    // (DOWN).
                    float dy = mDownY - event.getY();
                    // A drag starts only past the slop and only while none is active. If startDrag
                    // refuses, mTarget stays -1 and later moves try again.
                    if (mTarget < 0 && Math.abs(dy) > mTouchSlop) startDrag(dy > 0 ? ScrollDirection.DOWN : ScrollDirection.UP);
                    // Progress is the absolute drag distance over the view height, clamped to 0 to
                    // 1. For example, a 90 px drag on a 360 px view gives 0.25.
                    if (mTarget >= 0) scrollTo(Math.max(0f, Math.min(1f, Math.abs(dy) / getHeight())));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // More than a quarter of the height completes the move. At or below it,
                    // including exactly 0.25, the page springs back.
                    if (mTarget >= 0) settle(mProgress > 0.25f ? 1f : 0f);
                    return true;
            }
            // Other actions, such as a second pointer, are not handled.
            return false;
        }

        private void startDrag(ScrollDirection direction) {
            // DOWN gives the next index and UP the previous one.
            int target = mCurrentItem + (direction == ScrollDirection.DOWN ? 1 : -1);
            // There is no move past either end of the list, and none without a listener.
            if (target < 0 || target >= getCount() || mListener == null) return;
            mTarget = target;
            // Keeps the parent views from intercepting the rest of this gesture once a vertical
            // drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            mListener.onScrollDirectionChange(direction);
            mListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
            // true marks this drawable as the preview of the option being dragged to.
            mListener.onBackgroundChanged(getConfigs().get(target).getPreviewDrawable(), true, mPosition);
        }

        /** progress 0 shows the current option, 1 the target. */
        private void scrollTo(float progress) {
            mProgress = progress;
            // Reports in ViewPager terms: position is the lower of the two indices and the offset
            // runs from it toward the higher one. A move back from item 3 to 2 at progress 0.3
            // reports position 2 with offset 0.7.
            if (mTarget > mCurrentItem) {
                // The offset in pixels is progress times the height; for example, 0.5 on 360 px
                // gives 180.
                mListener.onPageScrolled(mCurrentItem, progress, (int) (progress * getHeight()));
            } else {
                mListener.onPageScrolled(mTarget, 1f - progress, (int) ((1f - progress) * getHeight()));
            }
        }

        /**
         * end is 1 to finish on mTarget, or 0 to return to mCurrentItem.
         */
        private void settle(final float end) {
            mListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            // Starts from the current progress, so a drag released at 0.6 animates from 0.6 to 1
            // over 200 ms.
            mSettle = ValueAnimator.ofFloat(mProgress, end);
            mSettle.setDuration(200);
            mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Float) animation.getAnimatedValue());
                }
            });
            mSettle.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a settle that reached 1 changes the option; a return to 0 keeps the old
                    // one.
                    if (end == 1f) mCurrentItem = mTarget;
                    // Reset so that the next move past the slop can start a new drag.
                    mTarget = -1;
                    mSettle = null;
                    // Order of callbacks: selected, then the settled option's preview with false,
                    // then idle.
                    mListener.onPageSelected(mCurrentItem);
                    mListener.onBackgroundChanged(getCurDrawable(), false, mPosition);
                    mListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    // Redraws because a data widget's mask follows the selected widget.
                    invalidate();
                }
            });
            mSettle.start();
        }
    }
}
