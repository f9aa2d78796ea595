/*
 * Draws an ImageView's image clipped to a circle, with an optional border ring, a selector ring
 * and tint while pressed, a darkening filter when disabled, and a shadow on the rings. Image
 * setters turn the current drawable into a bitmap. updateBitmapShader wraps that bitmap in a
 * shader over the background color, and onDraw fills a circle with it. onMeasure forces a square
 * of the smaller measured side and rebuilds the shader when that size changes, while
 * configureScaleMatrix maps the bitmap according to the scale type. Touch events set the pressed
 * state that onDraw and isSelected read.
 */
package com.garlero.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garlero.graphics.GraphicUtils;
import com.garlero.ui.R;

/**
 * Extension of {@see ImageView} that draws its image inside a circle, with optional border, selector stroke,
 * selector tint and shadow. The setters trigger an invalidate() to update the draw. All properties can also be
 * set from XML along with the source image.
 *
 * @see ImageView
 */
public class rsCircularImageView extends ImageView {
public final String TAG = getClass().getSimpleName();

    public rsCircularImageView( final Context context ) {
        // The one- and two-argument constructors pass the circularImageViewDefault theme attribute
        // as the default style, so a theme can style every instance.
        this( context, null, R.attr.circularImageViewDefault );
    }

    public rsCircularImageView( final Context context, final AttributeSet attrs ) {
        this( context, attrs, R.attr.circularImageViewDefault );
    }

    public rsCircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet,
     *      int, int)
     */
    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public rsCircularImageView(Context context, AttributeSet attrs, int defStyle,
                               int defStyleRes) {
        super( context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle);
    }

    // ************************************************************************************
    // CONSTANTS
    // ************************************************************************************

    private static final float ZERO_POINT_FIVE = 0.5f;
    private static final float TWO_POINT_ZERO = 2.0f;
    private static final float SHADOW_DX = 0.0f;
    private static final float SHADOW_DY = 2.0f;
    private static final int SHADOW_COLOR = 0xff000000;

    // ************************************************************************************
    // MEMBERS
    // ************************************************************************************
    private Matrix m_matrix;
    private Paint m_paint;
    private Paint m_paintBorder;
    private Paint m_paintSelectorBorder;
    private Bitmap m_bitmap;
    private int m_circleBackgroundColor = 0;
    private float m_canvasSize;
    private boolean m_isSelected;
    private float m_borderWidth;
    private float m_selectorStrokeWidth;
    private ColorFilter m_selectorFilter;
    private ColorFilter m_disabledFilter;

    /**
     * Sets shadow radius. Set to 0 to remove the shadow.
     */
    private float m_shadowRadius;

    /**
     * Sets shadow dx
     */
    private float m_shadowDx;
    /**
     * Sets shadow dy
     */
    private float m_shadowDy;

    /**
     * Sets the shadow color for the image.
     */
    private int m_shadowColor;

    private void init( final Context context, final AttributeSet attrs, final int defStyle )
    {
        // The paints, matrix and filters created here are used by the setters and by onDraw, which
        // is why updateBitmapShader returns early while m_paint is still null.
        m_matrix = new Matrix();
        m_paint = new Paint();
        m_paint.setAntiAlias( true );

        m_paintBorder = new Paint();
        m_paintBorder.setAntiAlias( true );
        m_paintBorder.setStyle( Paint.Style.STROKE );

        m_paintSelectorBorder = new Paint();
        m_paintSelectorBorder.setAntiAlias( true );

        // Gives the disabled look: DARKEN keeps, per channel, the darker of the image and the
        // resource color.
        m_disabledFilter = new PorterDuffColorFilter(context.getResources( ).
                getColor( R.color.rs_circular_image_view_disabled ), PorterDuff.Mode.DARKEN);

        final TypedArray attributes = context.obtainStyledAttributes( attrs, R.styleable.CircularImageView, defStyle, 0 );

        // Even though we still have attributes lets load the image now.
        final Drawable d = getDrawable( );

        // Setting the drawable again converts it to a bitmap now that m_paint exists; an image
        // applied during superclass construction found no paint and built no shader.
        if( null != d )
        {
            setImageDrawable( d );
        }

        setCircleBackgroundColor( attributes.getColor( R.styleable.CircularImageView_civ_backgroundColor,
                context.getResources().getColor( R.color.rs_invisible ) ) );

        // Widths are read as whole pixels and default to 0, which draws no border or selector
        // ring.
        setBorderWidth( attributes.getDimensionPixelOffset(R.styleable.CircularImageView_civ_borderWidth, 0));

        setBorderColor( attributes.getColor(
                R.styleable.CircularImageView_civ_borderColor, Color.WHITE ) );

        setSelectorStrokeWidth( attributes.getDimensionPixelOffset(
                R.styleable.CircularImageView_civ_selectorStrokeWidth, 0) );

        setSelectorColor(attributes.getColor(R.styleable.CircularImageView_civ_selectorColor, Color.TRANSPARENT));

        setSelectorStrokeColor(attributes.getColor(R.styleable.CircularImageView_civ_selectorStrokeColor,
                Color.BLUE));

        // The shadow radius defaults to 0, meaning no shadow unless one is set; the offsets
        // default to 0 horizontally and 2 pixels down, and the color defaults to SHADOW_COLOR.
        m_shadowRadius = attributes.getFloat(R.styleable.CircularImageView_civ_shadowRadius, 0.0f);

        m_shadowDx = attributes.getFloat(R.styleable.CircularImageView_civ_shadowDx, SHADOW_DX);

        m_shadowDy = attributes.getFloat(R.styleable.CircularImageView_civ_shadowDy, SHADOW_DY);

        m_shadowColor = attributes.getColor( R.styleable.CircularImageView_civ_shadowColor,
                SHADOW_COLOR );

        // setShadow stores the same values again and applies them to the ring paints and the layer
        // type.
        setShadow( m_shadowRadius, m_shadowDx, m_shadowDy, m_shadowColor );

        // Recycled after the last read; the TypedArray must not be used afterwards.
        attributes.recycle( );
    }

    /**
     * Getter for m_circleBackgroundColor
     *
     * @return the background color
     */
    public int getCircleBackgroundColor( )
    {
        return m_circleBackgroundColor;
    }

    /**
     * Setter for m_circleBackgroundColor
     *
     * @param background
     *            the background color to set
     */
    public void setCircleBackgroundColor(int background)
    {
        m_circleBackgroundColor = background;

        // The background color is part of the shader, so the shader must be rebuilt; a redraw
        // alone would keep the old color.
        updateBitmapShader();

        invalidate();
    }


    /**
     * Controls how wide the border around the outline of this view should be.
     *
     * @param borderWidth
     */
    public void setBorderWidth(float borderWidth)
    {
        m_borderWidth = borderWidth;

        if( null != m_paintBorder )
        {
            m_paintBorder.setStrokeWidth( m_borderWidth );
        }

        // The measured size does not depend on this width, but onDraw shrinks the image circle by
        // it.
        requestLayout( );
        invalidate( );
    }


    /** Setter for m_paintBorder
     *
     * @param borderColor
     */
    public void setBorderColor( int borderColor)
    {
        if(null != m_paintBorder )
        {
            m_paintBorder.setColor(borderColor);
        }

        invalidate( );
    }


    /** Controls the tint applied to this view when it is selected.
     *
     * @param selectorColor
     */
    public void setSelectorColor(int selectorColor)
    {
        // SRC_ATOP paints the color over the image's opaque pixels only and keeps the image's
        // alpha, so the default TRANSPARENT leaves the image unchanged.
        m_selectorFilter = new PorterDuffColorFilter(selectorColor, PorterDuff.Mode.SRC_ATOP);

        invalidate();
    }


    /** Sets the width of the selection strokeWidth
     *
     * @param selectorStrokeWidth
     */
    public void setSelectorStrokeWidth( float selectorStrokeWidth)
    {
        // Stored for onDraw only; the ring appears just while the view is pressed and this width
        // is above 0.
        m_selectorStrokeWidth = selectorStrokeWidth;

        requestLayout( );
        invalidate( );
    }

    /** Setter for selector stroke color*/
    public void setSelectorStrokeColor( int selectorStrokeColor)
    {
        if( null != m_paintSelectorBorder )
        {
            m_paintSelectorBorder.setColor( selectorStrokeColor );
        }

        invalidate();
    }

    /** Sets the shadow of the border and the selector stroke.
     *
     */
    public void setShadow( float shadowRadius, float shadowDx, float shadowDy, int shadowColor )
    {
        m_shadowRadius = shadowRadius;
        m_shadowDx = shadowDx;
        m_shadowDy = shadowDy ;
        m_shadowColor = shadowColor;

        updateShadow();
    }

    @Override
    public boolean dispatchTouchEvent( @NonNull MotionEvent event )
    {
        if( !isClickable() )
        {
            // If the circular image view is not clickable: no need to track the selection here
            m_isSelected = false;

            return super.dispatchTouchEvent( event );
        }

        // The pressed state starts on ACTION_DOWN and ends on up, cancel, outside or scroll; a
        // move keeps it, and each event on a clickable view redraws.
        switch( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                m_isSelected = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_SCROLL:
                m_isSelected = false;
                break;
        }

        invalidate( );

        return super.dispatchTouchEvent( event );
    }

    @Override
    public void setImageURI( Uri uri )
    {
        super.setImageURI( uri );

        // Each image setter derives m_bitmap from the resulting drawable, so the circle shows the
        // new image.
        extractShader();
    }

    @Override
    public void setImageResource( int resId )
    {
        super.setImageResource( resId );

        extractShader();
    }

    @Override
    public void setImageDrawable( Drawable drawable)
    {
        super.setImageDrawable( drawable );

        extractShader( );
    }

    @Override
    public void setImageBitmap( Bitmap bm )
    {
        super.setImageBitmap( bm );

        // The given bitmap is kept as it is instead of being converted back from the drawable.
        m_bitmap = bm;

        updateBitmapShader( );
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int canvasWidth = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();
        // The view is forced square on its smaller side: a measured 300 by 200 becomes 200 by 200.
        int chosenDimension = Math.min(canvasWidth, canvasHeight);

        setMeasuredDimension(chosenDimension, chosenDimension);

        // The scale matrix depends on the measured size, so the shader is rebuilt only when the
        // side length changes.
        if (m_canvasSize != chosenDimension )
        {
            m_canvasSize = chosenDimension;

            updateBitmapShader();
        }
    }

    @Override
    public void onDraw( @NonNull Canvas canvas )
    {
        // Until the first measure there is no size, so nothing is drawn.
        if( 0.0f == m_canvasSize )
        {
            return;
        }

        // For a 200-pixel view circleCenter is 100; with a border of 4 the ring is drawn at
        // 100,100 with radius 98, so its stroke spans 96 to 100, and the image circle gets radius
        // 96.
        float circleCenter = m_canvasSize / TWO_POINT_ZERO;
        float selectorStrokeOffset = 0;
        float offset = 0;

        // reset color filter first
        m_paint.setColorFilter( null );

        // Draw the selector stroke or the border, if the respective width is defined
        if( m_selectorStrokeWidth > 0.0f && m_isSelected )
        {
            // apply selector color tint
            m_paint.setColorFilter(m_selectorFilter );
            // Pressed, with a selector width of 6 on a 200-pixel view: the selector paint fills a
            // disc of radius 97 at 106,106 and the image circle of radius 94 at the same center
            // leaves a 3-pixel ring of it visible; the border is not drawn in this case.
            selectorStrokeOffset = m_selectorStrokeWidth;
            offset = m_selectorStrokeWidth;

            // Draw selector stroke border
            canvas.drawCircle( circleCenter + selectorStrokeOffset,
                    circleCenter + selectorStrokeOffset,
                    circleCenter - ( selectorStrokeOffset / TWO_POINT_ZERO ),
                    m_paintSelectorBorder );
        }
        else
        if( m_borderWidth > 0.0f )
        {
            offset = m_borderWidth;

            canvas.drawCircle( circleCenter, circleCenter,
                    circleCenter - ( offset / TWO_POINT_ZERO ),
                    m_paintBorder );
        }

        // If the View is disabled, then apply a custom color filter
        if( !isEnabled() )
        {
            // The disabled filter is set last, so it replaces the selector tint when both apply.
            m_paint.setColorFilter( m_disabledFilter );
        }

        canvas.drawCircle( circleCenter + selectorStrokeOffset,
                circleCenter + selectorStrokeOffset,
                circleCenter - offset,
                m_paint );
    }


    @Override
    public boolean isSelected()
    {
        // Reports the touch-tracked pressed state instead of the View's own selected flag.
        return m_isSelected;
    }


    private void updateShadow()
    {
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            if( m_shadowRadius > 0.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
            {
                // software rendering for the shadow, which a hardware layer does not draw
                setLayerType( View.LAYER_TYPE_SOFTWARE, null );
            }
            else {
                setLayerType( View.LAYER_TYPE_HARDWARE, null );
            }

            // Only the border and selector paints get the shadow; the image paint does not, so a
            // view with neither ring shows no shadow.
            m_paintBorder.setShadowLayer( m_shadowRadius, m_shadowDx, m_shadowDy, m_shadowColor );
            m_paintSelectorBorder.setShadowLayer( m_shadowRadius, m_shadowDx, m_shadowDy, m_shadowColor );
        }
    }

    /**
     * @see ImageView#getDrawable()
     */

    protected void extractShader( )
    {
        // Create a bitmap and shader from drawable
        m_bitmap = GraphicUtils.drawableToBitmap( getDrawable() );

        // The drawable is converted through GraphicUtils.drawableToBitmap, and the shader is
        // rebuilt from the result.
        updateBitmapShader( );
    }

    // Update bitmap shader
    protected void updateBitmapShader( )
    {
        if( null == m_paint )
        {
            // paint has not been initialized yet
            return;
        }

        final Shader shader;

        // check if we have image to draw AND the size of widget is known
        if( isInEditMode() ||
                null == m_bitmap ||
                0 >= getMeasuredWidth() ||
                0 >= getMeasuredHeight() )
        {
            // A gradient whose two end colors are equal fills evenly, so this shader paints only
            // the background color; it is used in the editor preview, when there is no bitmap, or
            // before measuring.
            shader = new LinearGradient( 0, 0, 1, 1, m_circleBackgroundColor, m_circleBackgroundColor,
                    Shader.TileMode.REPEAT );
        }
        else
        {
            // reconfigure scale matrix to keep image ratio
            configureScaleMatrix();

            // create new shader for this image
            final LinearGradient bgShader = new LinearGradient( 0, 0, 1, 1, m_circleBackgroundColor,
                    m_circleBackgroundColor, Shader.TileMode.REPEAT );

            // CLAMP extends the bitmap's edge pixels past its bounds, so areas the scaled image
            // does not cover take the colors of those edge pixels.
            final BitmapShader bitmapShader = new BitmapShader( m_bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP );

            // Draw the bitmap through the matrix of the current ScaleType, translation included
            bitmapShader.setLocalMatrix( m_matrix );

            // SRC_OVER draws the bitmap over the background color, which shows through the
            // transparent parts of the image.
            shader = new ComposeShader( bgShader, bitmapShader, PorterDuff.Mode.SRC_OVER );
        }

        // assign updated shader to paint
        m_paint.setShader( shader );
    }


    /**
     * Configure the scale {@link Matrix}, in case the {@link ScaleType} imply to do so.
     */
    private void configureScaleMatrix( )
    {
        // reset Matrix instance first
        m_matrix.reset();

        // With no bitmap or no size, the matrix stays identity after the reset.
        if( null == m_bitmap ||
            0.0f == m_canvasSize )
        {
            return;
        }

        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        if( 0 == viewWidth || 0 == viewHeight )
        {
            return;
        }

        ScaleType scaleType = getScaleType();

        int bitWidth = m_bitmap.getWidth();
        int bitHeight = m_bitmap.getHeight();
        boolean fits = false;

        // fits is true when the bitmap already matches the measured size in both directions; in
        // that case, as with FIT_XY or an empty bitmap, the matrix stays identity.
        fits = ( ( ( bitWidth < 0 ) || ( viewWidth == bitWidth ) ) &&
                ( ( bitHeight < 0 ) || ( viewHeight == bitHeight ) ) );

        if( bitWidth <= 0 || bitHeight <= 0 || ScaleType.FIT_XY == scaleType || fits )
        {
            return;
        }

        // Only CENTER, CENTER_CROP and CENTER_INSIDE change the matrix; any other scale type draws
        // the bitmap at its own pixel size from the top-left corner.
        if( ScaleType.CENTER == scaleType )
        {
            // Center bitmap in view, no scaling.
            m_matrix.reset( );
            // Adding 0.5 before the int cast rounds positive offsets: a 100 by 60 bitmap in a 200
            // view translates by 50,70, since 50.5 and 70.5 are truncated.
            m_matrix.setTranslate( ( int ) ( ( viewWidth - bitWidth ) * ZERO_POINT_FIVE + ZERO_POINT_FIVE ),
                    ( int ) ( ( viewHeight - bitHeight ) * ZERO_POINT_FIVE + ZERO_POINT_FIVE ) );
        }
        else
        if( ScaleType.CENTER_CROP == scaleType )
        {
            float scale;
            float dx = 0;
            float dy = 0;

            m_matrix.reset();
            // The cross-multiplied test asks whether the bitmap is relatively wider than the view;
            // if so, height sets the scale and the overflow is split left and right. For a 100 by
            // 50 bitmap in a 200 view: 20000 > 10000, scale = 200/50 = 4, dx = (200 - 400) * 0.5 =
            // -100, and (int)(-99.5) truncates toward zero to -99.
            if( bitWidth * viewHeight > viewWidth * bitHeight )
            {
                scale = ( float ) viewHeight / ( float ) bitHeight;
                dx = ( viewWidth - bitWidth * scale ) * ZERO_POINT_FIVE;
            }
            else
            {
                scale = ( float ) viewWidth / ( float ) bitWidth;
                dy = ( viewHeight - bitHeight * scale ) * ZERO_POINT_FIVE;
            }

            m_matrix.setScale( scale, scale );
            m_matrix.postTranslate( ( int ) ( dx + ZERO_POINT_FIVE ),
                    ( int ) ( dy + ZERO_POINT_FIVE ) );
        }
        else
        if( ScaleType.CENTER_INSIDE == scaleType )
        {
            float scale;
            float dx;
            float dy;

            m_matrix.reset( );
            // Bitmaps that already fit are never enlarged. For a 400 by 100 bitmap in a 200 view:
            // scale = min(0.5, 2) = 0.5, giving 200 by 50; dx = 0 + 0.5 truncates to 0, and dy =
            // 150 * 0.5 + 0.5 = 75.5 truncates to 75.
            if( bitWidth <= viewWidth && bitHeight <= viewHeight )
            {
                scale = 1.0f;
            }
            else
            {
                scale = Math.min( ( ( float ) viewWidth / ( float ) bitWidth ),
                        ( ( float ) viewHeight / ( float ) bitHeight ) );
            }

            dx = ( int ) ( ( viewWidth - bitWidth * scale ) * ZERO_POINT_FIVE + ZERO_POINT_FIVE );
            dy = ( int ) ( ( viewHeight - bitHeight * scale ) * ZERO_POINT_FIVE + ZERO_POINT_FIVE );

            m_matrix.setScale( scale, scale );
            m_matrix.postTranslate( dx, dy );
        }
    }
}
