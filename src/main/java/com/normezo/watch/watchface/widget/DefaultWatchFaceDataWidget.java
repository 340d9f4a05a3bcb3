/*
 * Abstract base for data widgets that draw an icon and bitmap-font text inside a clipped box, plus
 * a circular progress ring in the default layout. The constructor validates the data type, then
 * initLayout picks sizes, text alignment, glyph images and fixed offsets for model 1, model 17 or
 * the default. onDraw asks the subclass for the icon, text and progress on every frame and
 * recomputes positions from their current sizes, so subclasses only update their own fields in
 * onDataUpdate. Each progress bitmap is stored with a flag that decides whether replacing it
 * recycles the old one.
 */
package com.normezo.watch.watchface.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.normezo.watch.watchface.util.SingletonWrapper;
import com.normezo.watch.watchface.util.Util;
import com.marekzima.DigitalRoyal.R;

public abstract class DefaultWatchFaceDataWidget extends AbsWatchFaceDataWidget {

    protected Resources resources;
    private int mX;
    private int mY;
    
    /**
     * Overwritten by the constructor; the shorter constructors pass -1, which initLayout replaces
     * with the model's default size.
     */
    private int mWidth = 84;
    private int mHeight = 84;
    private Paint mGPaint;
    private int mLeftIcon;
    private int mTopIcon;
    private int mPaddingToDrawable;
    private int mLeftText;
    private int mTopText;
    
    private int mDataType;
    
    private int mModel = 0;

    private RectF mBound;
    private Path mClip;
    private Path mClipProgressPath = new Path();
    private Bitmap mProgressBackground;
    private Bitmap mProgressBitmap;
    /**
     * Android measures angles clockwise from three o'clock, so -90 starts the ring at twelve
     * o'clock.
     */
    private float mStartDegree = -90;
    private float mMaxDegree = 360;
    
    private ImageFont mFonts;
    /**
     * When true, the widget treats the current bitmap as its own and recycles it when a different
     * one replaces it.
     */
    private boolean mProgressBgRecyled;
    private boolean mProcessBitmapRecyled;
    
    public DefaultWatchFaceDataWidget(Resources resources, int x, int y,
            int dataType, int model) {
        this(resources, x, y, dataType, model, null);
    }
    
    public DefaultWatchFaceDataWidget(Resources resources, int x, int y, 
            int width, int height, int dataType, int model, ImageFont font) {
        // Fails before any field is set, so an unsupported type never yields a half-built widget.
        if (!SingletonWrapper.isSupportDataType(dataType)) {
            throw new IllegalArgumentException("Not support dataType: " + dataType);
        }
        mDataType = dataType;
        this.resources = resources;
        mX = x;
        mY = y;
        mModel = model;
        mWidth = width;
        mHeight = height;
        mGPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (font != null) {
            mFonts = font;
        } else {
            mFonts = new ImageFont("default");
        }
        // Must come last, because initLayout reads resources, the model, the sizes, the paint and
        // the font assigned above.
        initLayout();
    }
    
    public DefaultWatchFaceDataWidget(Resources resources, int x, int y,
            int dataType, int model, ImageFont font) {
        this(resources, x, y, -1, -1, dataType, model, font);
    }
    
    private void calculateProgress(float progress) {
        // Clamps to 0..1. For example, 0.73 with a 360 degree maximum gives a 262.8 degree sweep
        // from -90. The closing line to the widget centre makes a pie slice. mBound comes from
        // initLayout, so this only works after construction.
        progress = Math.max(0, Math.min(1f, progress));
        mClipProgressPath.rewind();
        mClipProgressPath.addArc(mBound, mStartDegree, mMaxDegree * progress);
        mClipProgressPath.lineTo(mWidth / 2, mHeight / 2);
        mClipProgressPath.close();
    }

    protected void drawText(Canvas canvas, String text) {
        // mLeftText is a left edge in model 1 and a centre otherwise, matching the paint alignment
        // that initLayout sets for each model.
        mFonts.drawText(canvas, text, mLeftText, mTopText, mGPaint);   
    }
    
    protected abstract boolean isSupportProgress();
    
    protected abstract float getProgress();
    
    private void initLayout() {
        switch (mModel) {
            case 1: {
                // Only negative sizes are replaced, so an explicit 0 passed by a caller is kept.
                if (mWidth < 0) {
                    mWidth = 120;
                }
                if (mHeight < 0) {
                    mHeight = 21;
                }
                mGPaint.setTextAlign(Paint.Align.LEFT);
                // Glyphs load only into an empty font, so a font passed in that already has
                // characters keeps its own images.
                if (mFonts.size() == 0) {
                    mFonts.addChar('0', Util.decodeImage(resources, "datawidget/font/02/default_0.png"));
                    mFonts.addChar('1', Util.decodeImage(resources, "datawidget/font/02/default_1.png"));
                    mFonts.addChar('2', Util.decodeImage(resources, "datawidget/font/02/default_2.png"));
                    mFonts.addChar('3', Util.decodeImage(resources, "datawidget/font/02/default_3.png"));
                    mFonts.addChar('4', Util.decodeImage(resources, "datawidget/font/02/default_4.png"));
                    mFonts.addChar('5', Util.decodeImage(resources, "datawidget/font/02/default_5.png"));
                    mFonts.addChar('6', Util.decodeImage(resources, "datawidget/font/02/default_6.png"));
                    mFonts.addChar('7', Util.decodeImage(resources, "datawidget/font/02/default_7.png"));
                    mFonts.addChar('8', Util.decodeImage(resources, "datawidget/font/02/default_8.png"));
                    mFonts.addChar('9', Util.decodeImage(resources, "datawidget/font/02/default_9.png"));
                    mFonts.addChar('.', Util.decodeImage(resources, "datawidget/font/02/dot.png"));
                    mFonts.addChar('%', Util.decodeImage(resources, "datawidget/font/02/percent_icon.png"));
                    mFonts.addChar('-', Util.decodeImage(resources, "datawidget/font/02/minus.png"));
                    mFonts.addChar(' ', Util.decodeImage(resources, "datawidget/font/02/space.png"));
                    mFonts.addChar('/', Util.decodeImage(resources, "datawidget/font/02/separator.png"));
                    mFonts.addChar('\u2103', Util.decodeImage(resources, "datawidget/font/02/celsius.png"));
                    mFonts.addChar('\u2109', Util.decodeImage(resources, "datawidget/font/02/fahrenheit.png"));
                }
                // Centres the digits vertically; for example, a height of 21 and a glyph height of
                // 15 give a top of 3. onDraw recomputes this when an icon is present.
                mTopText = (mHeight - mFonts.getCharHeight('0')) / 2;
                break;
            }
            
            case 17 : {
                if (mWidth < 0) {
                    mWidth = 100;
                }
                if (mHeight < 0) {
                    mHeight = 100;
                }
                // Model 17 keeps text at the top and horizontally centred for every frame, because
                // onDraw does not move it in this model.
                mTopText = 0;
                mGPaint.setTextAlign(Paint.Align.CENTER);
                
                mLeftText = mWidth / 2;
                
                if (mFonts.size() == 0) {
                    mFonts.addChar('0', Util.decodeImage(resources, "datawidget/font/17_1/0.png"));
                    mFonts.addChar('1', Util.decodeImage(resources, "datawidget/font/17_1/1.png"));
                    mFonts.addChar('2', Util.decodeImage(resources, "datawidget/font/17_1/2.png"));
                    mFonts.addChar('3', Util.decodeImage(resources, "datawidget/font/17_1/3.png"));
                    mFonts.addChar('4', Util.decodeImage(resources, "datawidget/font/17_1/4.png"));
                    mFonts.addChar('5', Util.decodeImage(resources, "datawidget/font/17_1/5.png"));
                    mFonts.addChar('6', Util.decodeImage(resources, "datawidget/font/17_1/6.png"));
                    mFonts.addChar('7', Util.decodeImage(resources, "datawidget/font/17_1/7.png"));
                    mFonts.addChar('8', Util.decodeImage(resources, "datawidget/font/17_1/8.png"));
                    mFonts.addChar('9', Util.decodeImage(resources, "datawidget/font/17_1/9.png"));
                    mFonts.addChar('.', Util.decodeImage(resources, "datawidget/font/17_1/point.png"));
                    mFonts.addChar('%', Util.decodeImage(resources, "datawidget/font/17_1/percent.png"));
                    mFonts.addChar(' ', Util.decodeImage(resources, "datawidget/font/01/space.png"));
                    mFonts.addChar('\u2103', Util.decodeImage(resources, "datawidget/font/01/celsius.png"));
                    mFonts.addChar('\u2109', Util.decodeImage(resources, "datawidget/font/01/fahrenheit.png"));
                }
                break;
            }

            default: {
                if (mWidth < 0) {
                    mWidth = 84;
                }
                if (mHeight < 0) {
                    mHeight = 84;
                }
                
                mGPaint.setTextAlign(Paint.Align.CENTER);
                
                mLeftText = mWidth / 2;
                // Icon top and icon-to-text gap come from dimension resources; setIconTop and
                // setPaddingToDrawable can override them afterwards.
                mTopIcon = resources.getDimensionPixelSize(R.dimen.data_widget_icon_top);
                mPaddingToDrawable = resources.getDimensionPixelSize(R.dimen.data_widget_icon_text_padding);
                
                // Every default-model widget gets the ring background, whether or not the subclass
                // supports progress.
                setProgressBackground(((BitmapDrawable)resources.getDrawable(R.drawable.watchface_custom_fun_progress)).getBitmap());
                
                if (mFonts.size() == 0) {
                    mFonts.addChar('0', Util.decodeImage(resources, "datawidget/font/01/default_0.png"));
                    mFonts.addChar('1', Util.decodeImage(resources, "datawidget/font/01/default_1.png"));
                    mFonts.addChar('2', Util.decodeImage(resources, "datawidget/font/01/default_2.png"));
                    mFonts.addChar('3', Util.decodeImage(resources, "datawidget/font/01/default_3.png"));
                    mFonts.addChar('4', Util.decodeImage(resources, "datawidget/font/01/default_4.png"));
                    mFonts.addChar('5', Util.decodeImage(resources, "datawidget/font/01/default_5.png"));
                    mFonts.addChar('6', Util.decodeImage(resources, "datawidget/font/01/default_6.png"));
                    mFonts.addChar('7', Util.decodeImage(resources, "datawidget/font/01/default_7.png"));
                    mFonts.addChar('8', Util.decodeImage(resources, "datawidget/font/01/default_8.png"));
                    mFonts.addChar('9', Util.decodeImage(resources, "datawidget/font/01/default_9.png"));
                    mFonts.addChar('.', Util.decodeImage(resources, "datawidget/font/01/dot.png"));
                    mFonts.addChar('%', Util.decodeImage(resources, "datawidget/font/01/percent_icon.png"));
                    mFonts.addChar('-', Util.decodeImage(resources, "datawidget/font/01/minus.png"));
                    mFonts.addChar(' ', Util.decodeImage(resources, "datawidget/font/01/space.png"));
                    mFonts.addChar('/', Util.decodeImage(resources, "datawidget/font/01/separator.png"));
                    mFonts.addChar('\u2103', Util.decodeImage(resources, "datawidget/font/01/celsius.png"));
                    mFonts.addChar('\u2109', Util.decodeImage(resources, "datawidget/font/01/fahrenheit.png"));
                }
                break;
            }
        }
        
        mClip = new Path();
        // The clip box reaches 2 px past the widget on each side, for example (-2, -2, 86, 86) for
        // 84x84. It is also the oval of the progress arc.
        mBound = new RectF(-2, -2, mWidth + 2, mHeight + 2);
        mClip.addRect(mBound, Path.Direction.CCW);
    }
    
    @Override
    public final int getX() {
        return mX;
    }
    
    @Override
    public final int getY() {
        return mY;
    }
    
    @Override
    public final int getDataType() {
        return mDataType;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Pairs with the restore at the end, so every drawing step below is limited to mClip.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipPath(mClip);
        
        // Read once per frame; subclasses may return null for either value, and each branch checks
        // for that.
        Drawable drawable = getIconDrawable(resources);
        String text = getText();
        int fontWidth;
        switch (mModel) {
            case 1: {
                fontWidth = mFonts.getFontWidth(text);
                if (drawable != null) {
                    final int iconWidth = drawable.getIntrinsicWidth();
                    final int iconHeight = drawable.getIntrinsicHeight();
                    // Lays the icon and text out as one centred row with a 7 px gap. For example,
                    // width 120, text 40 and icon 20 give an icon at (120 - 67) / 2 = 26 and text
                    // at 53.
                    mLeftIcon = (mWidth - (fontWidth + iconWidth + 7)) / 2;
                    mTopIcon = (mHeight - iconHeight) / 2;
                    drawable.setBounds(mLeftIcon, mTopIcon, mLeftIcon + iconWidth, mTopIcon + drawable.getIntrinsicHeight());
                    mLeftText = mLeftIcon + iconWidth + 7;
                    mTopText = (mHeight - mFonts.getCharHeight('0')) / 2;
                    drawable.draw(canvas);
                } else {
                    // Without an icon the text is centred alone, keeping the vertical position
                    // from initLayout or an earlier frame.
                    mLeftText = (mWidth - fontWidth) / 2;
                }
                
                if (text != null) {
                    drawText(canvas, text);
                }
                break;
            }
            
            case 17: {
                if (text != null) {
                    drawText(canvas, text);
                }
                break;
            }
                
            default:
                if (mProgressBackground != null && !mProgressBackground.isRecycled()) {
                    // The background is clipped to a full circle, and the progress bitmap is then
                    // clipped to the current fraction over it. Both reuse mClipProgressPath, so
                    // each calculateProgress call must come right before its own clip.
                    calculateProgress(1f);
                    canvas.save(Canvas.CLIP_SAVE_FLAG);
                    canvas.clipPath(mClipProgressPath);
                    canvas.drawBitmap(mProgressBackground, 0, 0, mGPaint);
                    canvas.restore();
                }
                
                if (isSupportProgress() && mProgressBitmap != null && !mProgressBitmap.isRecycled()) {
                    calculateProgress(getProgress());
                    canvas.save(Canvas.CLIP_SAVE_FLAG);
                    canvas.clipPath(mClipProgressPath);
                    canvas.drawBitmap(mProgressBitmap, 0, 0, mGPaint);
                    canvas.restore();
                }

                if (drawable != null) {
                    // Centres the icon horizontally at the configured top and places the text
                    // below it after the padding.
                    mLeftIcon = (mWidth - drawable.getIntrinsicWidth()) / 2;
                    drawable.setBounds(mLeftIcon, mTopIcon, mLeftIcon + drawable.getIntrinsicWidth(), mTopIcon
                            + drawable.getIntrinsicHeight());
                    mTopText = mTopIcon + drawable.getIntrinsicHeight() + mPaddingToDrawable;
                    drawable.draw(canvas);
                } else {
                    // With no icon, the text moves to half the height.
                    mTopText = mHeight / 2;
                }

                if (text != null) {
                    drawText(canvas, text);
                }
                break;
        }
        canvas.restore();
    }

    protected int getModel() {
        return mModel;
    }

    protected abstract Drawable getIconDrawable(Resources resources);
    protected abstract String getText();

    public final void setProgressBackground(Bitmap bitmap) {
        setProgressBackground(bitmap, false);
    }

    public final void setProgressBackground(Bitmap bitmap, boolean drawRecycled) {
        // Passing the current bitmap again is ignored, so it cannot be recycled while still in
        // use.
        if (bitmap == mProgressBackground)
            return;
        // The old bitmap is recycled only if its own flag marked it as owned; the new flag then
        // records ownership of the new bitmap.
        if (mProgressBgRecyled) {
            if (mProgressBackground != null) {
                mProgressBackground.recycle();
            }
        }
        mProgressBgRecyled = drawRecycled;
        mProgressBackground = bitmap;

    }

    public final void setProgressBitmap(Bitmap bitmap) {
        setProgressBitmap(bitmap, false);
    }

    public final void setProgressBitmap(Bitmap bitmap, boolean drawRecycled) {
        if (bitmap == mProgressBitmap)
            return;
        if (mProcessBitmapRecyled) {
            if (mProgressBitmap != null) {
                mProgressBitmap.recycle();
            }
        }
        mProcessBitmapRecyled = drawRecycled;
        mProgressBitmap = bitmap;
    }

    /**
     * Read only by the default layout, when it places the text below the icon.
     */
    public void setPaddingToDrawable(int padding) {
        mPaddingToDrawable = padding;
    }

    /**
     * Has a lasting effect only in the default layout, because model 1 recomputes mTopIcon on
     * every draw.
     */
    public void setIconTop(int top) {
        mTopIcon = top;
    }
}
