/*
 * Draws a black outlined rectangle over a surface, sized from the view's own dimensions:
 * onSizeChanged records the width and height, and onDraw derives the rectangle from them on each
 * draw.
 */
package nl.welnonix.cortina;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceView;

public class OverlayView extends SurfaceView
{
    private Paint paint;
    private int rectWidth;
    private int rectHeight;
    private int screenWidth;
    private int screenHeight;

    public OverlayView(Context context)
    {
        super(context);
        // SurfaceView skips onDraw by default, so clearing this flag is what lets the rectangle be
        // drawn at all.
        setWillNotDraw(false);
        this.rectWidth = screenWidth / 3;
        this.rectHeight = rectWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The logged values are packed measure specs that combine mode and size, not plain pixel
        // sizes.
        Log.e("OVERLAY", "width: "+widthMeasureSpec +" height:" + heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH)
    {
        super.onSizeChanged(width, height, oldW, oldH);
        this.screenWidth = width;
        this.screenHeight = height;
        Log.e("OVERLAY", "onsizechanged w:"+ width + "h:" + height);
    }



    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Integer division happens before conversion to float; for 1080x1920 the box spans x 180
        // to 900 and y 640 to 1408 (height 384*2=768).
        float rectLeft = screenWidth / 6;
        float rectheight = screenHeight / 5 * 2;
        float rectright = screenWidth - rectLeft;
        float rectTop = screenHeight / 3;
        float rectBot = rectTop + rectheight;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        // Change rectangle color
        paint.setColor(Color.BLACK);

        // Set thickness of rectangle shape
        paint.setStrokeWidth(3);
        canvas.drawRect(rectLeft, rectTop, rectright, rectBot, paint);
    }
}
