/*
 * Shows a live camera preview on a SurfaceView and strokes a black rectangle over its middle as an
 * aiming frame. The constructor stores the camera and the preview and autofocus callbacks and
 * registers this view for surface events, and onSizeChanged records the size the rectangle math
 * uses. After surfaceCreated, isReady returns true. Each surfaceChanged stops any running preview
 * and then rotates, rebinds and restarts it with the preview callback and one autofocus request,
 * so frames reach the callbacks only from the first surfaceChanged on. This class never opens or
 * releases the camera itself.
 */
package nl.welnonix.cortina;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.PreviewCallback previewCb;
    private Camera.Size mPreviewSize;
    /**
     * Becomes true in surfaceCreated and is read through isReady.
     */
    private boolean canFocus = false;
    private Camera.AutoFocusCallback autoFocusCb;
    /**
     * View size in pixels, zero until onSizeChanged runs, so any drawing before then collapses the
     * rectangle to the origin.
     */
    private float screenWidth;
    private float screenHeight;
    private OverlayView overlayView;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        this.previewCb = previewCb;
        this.autoFocusCb = autoFocusCb;
        overlayView = new OverlayView(context);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        Log.e("PIETER", "CameraPreview is set up, holder should be initialized");

    }
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
        Log.e("PIETER", "onsizechanged w:" + w + "h:" + h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The frame spans the middle two thirds of the width and two fifths of the height,
        // starting one third down; for 1080 by 1920 that is left 180, top 640, right 900, bottom
        // 640 + 768 = 1408.
        float border = screenWidth / 6;
        float top = screenHeight / 3;

        Paint pnt = new Paint();
        pnt.setStyle(Paint.Style.STROKE);
        pnt.setColor(Color.BLACK);
        pnt.setStrokeWidth(3);
        canvas.drawRect(border, top , screenWidth - border, top + ((screenHeight / 5) * 2), pnt);
    }
    private void drawCrosshair(SurfaceHolder holder) {
        Log.e("PIETER", "drawing crosshair");
        if (holder == null) {
            Log.e("PIETER", "holder is null");
        }
        // lockCanvas returns null while the surface isn't usable, so the method returns without
        // posting anything.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            Log.e("PIETER", "canvas is null?");
            return;
        }
        float border = screenWidth / 6;
        float top = screenHeight / 3;

        Paint pnt = new Paint();
        pnt.setStyle(Paint.Style.STROKE);
        pnt.setColor(Color.BLACK);
        pnt.setStrokeWidth(3);
        canvas.drawRect(border, top , screenWidth - border, top + ((screenHeight / 5) * 2), pnt);
        holder.unlockCanvasAndPost(canvas);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("PIETER", "surfaceCreated");
        canFocus = true;
    }

    public boolean isReady() {
        return canFocus;
    }
    private void setupPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException ioe) {
            Log.e("PIETER", "setupPreview error: " + ioe.getMessage());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the frame above anything the child views drew.
        super.dispatchDraw(canvas);
        float border = screenWidth / 6;
        float top = screenHeight / 3;

        Paint pnt = new Paint();
        pnt.setStyle(Paint.Style.STROKE);
        pnt.setColor(Color.BLACK);
        pnt.setStrokeWidth(3);
        canvas.drawRect(border, top , screenWidth - border, top + ((screenHeight / 5) * 2), pnt);
    }
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Keeps the holder that was passed in, so the camera is bound to the surface that just
        // changed.
        mHolder = holder;
        mHolder.addCallback(this);
        if (mHolder.getSurface() == null) {
           Log.e("PIETER", "no surface found");
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            // The preview is stopped before it is reconfigured; on the first call no preview is
            // running yet, and the exception that may follow is caught and logged.
            mCamera.cancelAutoFocus();
            mCamera.stopPreview();
        } catch (Exception e){
            // tried to stop a non-existent preview
            Log.e("PIETER", "en toch gaat er iets fout");
        }
        // rotate and start preview with new settings
        try {
            // Rotates the preview 90 degrees for portrait display.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            // Focus is requested once per surface change, and its outcome goes to the caller's
            // autoFocusCb.
            mCamera.autoFocus(autoFocusCb);
        } catch (Exception e){
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e("PIETER", "DESTROYE");
        // Unregisters this view so no further surface events reach it.
        getHolder().removeCallback(this);
    }
}
