/*
 * Shows a camera preview and decodes its frames with zxing until one succeeds. The camera opens in
 * onResume or surfaceCreated, the preview starts once both a camera and a surface exist, and
 * onPause and onDestroy release the camera. onPreviewFrame passes at most one frame at a time to a
 * single-thread executor, gated by the decoding flag. A decoded text is posted back to the main
 * thread, where onDecoded beeps, sets the result and finishes.
 */
package com.elsazo.shop.andr.view;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.elsazo.shop.andr.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码界面：相机预览帧在后台线程用 zxing 解码，读到后以 resultCode 10、extra "result" 返回。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/** 与 Index_Activity.SCANNING_REQUEST_CODE 相同 */
	static final int RESULT_SCAN = 10;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by the surface callbacks; onResume starts the preview only if the surface already
	 * exists, since setPreviewDisplay needs it.
	 */
	private boolean hasSurface;
	private boolean previewing;
	/** 正在解码或已读到结果时丢弃新帧 */
	private volatile boolean decoding;
	private boolean done;
	private ExecutorService decoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
		// One worker thread keeps decodes in sequence, and the shared MultiFormatReader is used
		// from that thread only.
		decoder = Executors.newSingleThreadExecutor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		decoder.shutdownNow();
		super.onDestroy();
	}

	/** 测试用：当前打开的相机 */
	Camera getCamera() {
		return camera;
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// Camera.open throws when the camera is busy or not permitted and returns null when
			// there is no back-facing camera; both cases end with the toast.
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		camera.setPreviewCallback(this);
	}

	private void startPreview() {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview stops because its display surface is gone; the camera stays open for the
		// next surfaceCreated.
		hasSurface = false;
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || done || data == null || camera == null) {
			return;
		}
		// Reads the preview size on each frame; data holds a YUV frame whose first width*height
		// bytes are the luminance plane that zxing reads.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		// Set before queuing so frames arriving meanwhile are dropped; the worker clears it only
		// on failure, so after a success no further decode starts.
		decoding = true;
		decoder.execute(new Runnable() {
			public void run() {
				final String text = decode(data, width, height);
				if (text == null) {
					decoding = false;
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						onDecoded(text);
					}
				});
			}
		});
	}

	/** 先按原方向解码，读不到再把亮度平面转 90 度（竖握手机时条码是竖的） */
	private String decode(byte[] data, int width, int height) {
		if (data.length < width * height) {
			return null;
		}
		String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false));
		if (text == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates the plane 90 degrees clockwise: pixel (x, y) moves to row x, column
					// height-1-y of an image height pixels wide; for a 4x2 frame, (0,0) goes to
					// index 1 and (3,1) to index 6.
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			text = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0,
					height, width, false));
		}
		return text;
	}

	private String decode(PlanarYUVLuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void onDecoded(String text) {
		// A result arriving after done is set, or while the activity is finishing, is ignored.
		if (done || isFinishing()) {
			return;
		}
		done = true;
		playBeep();
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_SCAN, intent);
		finish();
	}

	private void playBeep() {
		try {
			// MediaPlayer.create returns null when the sound cannot be prepared; otherwise the
			// player releases itself once playback completes.
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		} catch (RuntimeException e) {
			// 没有提示音也照常返回结果
		}
	}
}
