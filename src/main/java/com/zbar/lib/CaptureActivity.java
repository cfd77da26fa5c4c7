/*
 * Scans through the old Camera API, tied to the activity's lifecycle. The camera is opened in
 * onResume and released in onPause. The preview is drawn on the layout's surface once
 * surfaceCreated arrives. Each preview frame's luminance goes to one QRCodeReader. Decoding only
 * has to succeed: the code's text is never read.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mk.photo.App.PhotoApp;
import com.mk.photo.R;
import com.mk.photo.ui.PhotoList.PhotoListAct;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview and decodes its frames; the first code found starts the
 * servers and opens the photo list.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera mCamera;
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() gives null on a device without a back-facing camera, so every later use
        // checks for null.
        mCamera = Camera.open();
        if (mCamera != null) {
            mCamera.setPreviewCallback(this);
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared before the release so no frame reaches onPreviewFrame for a
            // camera that is already released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling the field lets the next onResume open a fresh camera, and makes
            // surfaceCreated do nothing while there is none.
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Preview frames are NV21: their first width x height bytes are the luminance. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size aSize = camera.getParameters().getPreviewSize();
        // Takes the whole frame, from 0,0 at full width and height, without mirroring.
        PlanarYUVLuminanceSource aSource = new PlanarYUVLuminanceSource(data, aSize.width, aSize.height, 0, 0,
                aSize.width, aSize.height, false);
        try {
            mReader.decode(new BinaryBitmap(new HybridBinarizer(aSource)));
        } catch (ReaderException e) {
            // Any ReaderException, such as not finding a code, only means this frame had none; the
            // next frame tries again.
            return;
        }
        // Stops further frames before anything else, so a later frame that also decodes cannot
        // start the servers or the list a second time.
        camera.setPreviewCallback(null);
        ((PhotoApp) getApplication()).startServer();
        startActivity(new Intent(this, PhotoListAct.class));
        finish();
    }
}
