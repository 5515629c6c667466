/*
 * Runs a barcode scanner on the camera preview. The camera is opened in onResume and released in
 * onPause, and preview starts once both the camera and the surface exist, whichever comes last.
 * Each preview frame is decoded by one shared MultiFormatReader. The first successful decode
 * releases the camera so no more frames arrive, then the text goes to a web page or to a dialog,
 * and both paths finish the activity.
 */
package com.rendanor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.app.R;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.ToastUtils;

import java.io.IOException;

/**
 * 扫一扫：相机预览帧交给 zxing 识别；网址用 WebViewActivity 打开，其他内容弹框显示。
 */
public class SimpleScannerActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.scanner_preview)
	private SurfaceView scanner_preview;

	private Camera camera;
	/**
	 * Tracks whether the holder's surface exists; onResume and surfaceCreated each check the
	 * other's half before starting preview.
	 */
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("扫一扫");
		scanner_preview.getHolder().addCallback(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleUtils.screenLoad("首页:扫一扫");
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() with no id opens the first back-facing camera. It returns null when
			// there is none and throws when the camera is busy or not permitted, so both cases end
			// in the toast below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtils.showToast(this, "无法打开相机");
			return;
		}
		// Rotates only the on-screen preview for a portrait screen; the frame bytes given to
		// onPreviewFrame stay unrotated.
		camera.setDisplayOrientation(90);
		if (hasSurface) {
			startPreview(scanner_preview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// Releasing before super frees the camera for other apps and for the next onResume.
		releaseCamera();
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	private void releaseCamera() {
		if (camera != null) {
			// Clearing the callback first stops frames from being delivered while the camera is
			// being stopped and released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Preview frames are NV21: their first width*height bytes are the luminance plane zxing reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read for every frame; for 1280x720 the luminance source covers the first
		// 921600 bytes of data.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧未识别，继续下一帧
			return;
		} finally {
			// Reset in finally, so decoder state from any frame, decoded or not, does not carry
			// into the next one.
			reader.reset();
		}
		// Releasing here stops further frames, so a code is handled only once even if the next
		// frames hold it too.
		releaseCamera();
		handleResult(result.getText());
	}

	private void handleResult(String text) {
		// Any text starting with "http", https included, goes to WebViewActivity under the "url"
		// extra that its getUrl reads.
		if (text.startsWith("http")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", text);
			startActivity(intent);
			finish();
		} else {
			// Not cancelable, so the dialog's button is the only way out, and it finishes the
			// scanner.
			new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(text)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).show();
		}
	}

	@OnClick({ R.id.go_back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isRequestHeadersAllowed() {
		return false;
	}

	@Override
	public boolean isRequestBodyAllowed() {
		return false;
	}

	@Override
	public boolean isCancelButtonAllowed() {
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_simple_scanner;
	}
}
