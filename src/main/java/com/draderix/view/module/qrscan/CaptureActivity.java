/*
 * Runs a camera barcode scanner and a second path that decodes an image picked from the album, and
 * returns a QR code's parsed text to the caller under the extra "result". onResume builds a new
 * CameraManager and reads optional scan extras from the intent. It then starts the camera at once
 * if the surface survived a pause, or waits for surfaceCreated; initCamera opens the driver and
 * creates the CaptureActivityHandler, which calls back into handleDecode, drawViewfinder and the
 * getters. onPause stops the handler and closes the camera, so each resume rebuilds both. Most
 * methods first call PatchProxy.proxy and return early when it reports the call as supported.
 */
package com.draderix.view.module.qrscan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.draderix.view.module.qrscan.camera.CameraManager;
import com.draderix.view.module.qrscan.common.BeepManager;
import com.draderix.view.module.qrscan.common.IntentSource;
import com.draderix.view.module.qrscan.decode.CaptureActivityHandler;
import com.draderix.view.module.qrscan.decode.DecodeFormatManager;
import com.draderix.view.module.qrscan.decode.DecodeHintManager;
import com.draderix.view.permission.PermissionChecker2;
import com.draderix.view.utils.quickRecognize.QRUtils;
import com.draderix.view.view.localAlbum.SystemAlbumActivity;
import com.draderix.view.view.qrscan.ViewfinderView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import unnamed.AppLogger;
import unnamed.BaseActivity;
import unnamed.DialogUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;

/**
 * 扫描二维码界面
 */

public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final String TAG = "CaptureActivity";
	/**
	 * Passed to each PatchProxy.proxy call in this class; whether the early-return branches fire
	 * depends on what it holds.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume reads it to choose between
	 * starting the camera now and waiting for the callback, and onPause reads it to decide whether
	 * the callback must be removed.
	 */
	private boolean hasSurface;
	/**
	 * Reset to NONE on every resume and set to NATIVE_APP_INTENT only for the SCAN action; the
	 * back-key handling branches on it.
	 */
	private IntentSource source;
	/**
	 * Null unless the intent carries the SCAN action; handed to the CaptureActivityHandler when it
	 * is created.
	 */
	private Collection<BarcodeFormat> decodeFormats;
	/**
	 * Assigned only for the SCAN action and passed unchanged to the handler.
	 */
	private Map<DecodeHintType, ?> decodeHints;
	private String characterSet;
	private BeepManager beepManager;

	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	/**
	 * Set by handleDecode and cleared by resetStatusView; a non-null value makes the back key
	 * restart the preview instead of leaving.
	 */
	private Result lastResult;
	/**
	 * Holds a result until a handler exists to receive it; see decodeOrStoreSavedBitmap.
	 */
	private Result savedResultToShow;
	private DialogFragment recognizeDialog;

	/**
	 * Set in onActivityResult just before checkQR starts. Android calls onActivityResult before
	 * onResume, so the resume that follows the album screen shows the progress dialog; the decode
	 * callback clears it.
	 */
	private boolean needShowProgressDialog = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4195, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onCreate(savedInstanceState);
		// Keeps the display on while the preview runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.ag);

		// No surface exists yet, so the first onResume installs the callback instead of starting
		// the camera.
		hasSurface = false;
		beepManager = new BeepManager(this);
	}

	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4196, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onResume();

		if (needShowProgressDialog) {
			recognizeDialog = DialogUtils.showProgressDialog(this, "二维码识别中");
		}

		// A new CameraManager is built on every resume because onPause closed the previous driver,
		// and the viewfinder is bound to the new one.
		cameraManager = new CameraManager(getApplication());

		viewfinderView = findViewById(R.id.em);
		viewfinderView.setCameraManager(cameraManager);

		// Nulling the handler makes initCamera create a fresh one against the new camera manager.
		handler = null;
		lastResult = null;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		resetStatusView();

		beepManager.updatePrefs();

		Intent intent = getIntent();

		source = IntentSource.NONE;
		decodeFormats = null;
		characterSet = null;
		if (intent != null) {
			String action = intent.getAction();
			if ("com.google.zxing.client.android.SCAN".equals(action)) {
				// Scan the formats the intent requested, and return the result
				// to the calling activity.
				source = IntentSource.NATIVE_APP_INTENT;
				decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);
				decodeHints = DecodeHintManager.parseDecodeHints(intent);

				// Both extras must be present and both positive. For example, 600 and 400 set a
				// 600x400 manual framing rect, while 0 or a missing height keeps the default rect.
				if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
					int width = intent.getIntExtra("SCAN_WIDTH", 0);
					int height = intent.getIntExtra("SCAN_HEIGHT", 0);
					if (width > 0 && height > 0) {
						cameraManager.setManualFramingRect(width, height);
					}
				}

				if (intent.hasExtra("SCAN_CAMERA_ID")) {
					// Defaults to -1 when the value can't be read as an int, and only ids of 0 or
					// more are applied.
					int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
					if (cameraId >= 0) {
						cameraManager.setManualCameraId(cameraId);
					}
				}
			}
			// Read for any action, not only SCAN, and passed to the handler as the character set.
			characterSet = intent.getStringExtra("CHARACTER_SET");
		}

		SurfaceView surfaceView = findViewById(R.id.ek);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4197, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// The handler is stopped and dropped first, so the next initCamera builds a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		beepManager.close();
		cameraManager.closeDriver();
		// If surfaceCreated never fired, this activity is still registered as the holder's
		// callback; removing it stops a late callback from starting the camera while paused.
		if (!hasSurface) {
			SurfaceView surfaceView = findViewById(R.id.ek);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4198, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The proxy result carries the boolean to return when the call is handled there.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 4199, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// When started by a SCAN intent, back returns RESULT_CANCELED to the caller and
				// ends the screen.
				if (source == IntentSource.NATIVE_APP_INTENT) {
					setResult(RESULT_CANCELED);
					finish();
					return true;
				}
				// With a result on screen, back clears it and restarts the preview with no delay
				// instead of leaving.
				if ((source == IntentSource.NONE || source == IntentSource.ZXING_LINK) && lastResult != null) {
					restartPreviewAfterDelay(0L);
					return true;
				}
				// Otherwise the default back handling runs.
				break;

			// Focus and camera keys are consumed so the system doesn't act on them.
			case KeyEvent.KEYCODE_FOCUS:
			case KeyEvent.KEYCODE_CAMERA:
				return true;
			// Volume down turns the torch off and volume up turns it on; both keys are consumed,
			// so the volume doesn't change.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				cameraManager.setTorch(false);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				cameraManager.setTorch(true);
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no handler yet, the given result, null included, replaces the stored one. Once a
	 * handler exists, a non-null result replaces the stored one, any stored result is sent as an
	 * R.id.hv message, and the store is cleared. initCamera calls this with (null, null) to flush
	 * a result saved before the handler existed.
	 */
	private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
		if (PatchProxy.proxy(new Object[]{bitmap, result}, this, changeQuickRedirect, false, 4200, new Class[]{Bitmap.class, Result.class}, Void.TYPE).isSupported) {
			return;
		}
		// Bitmap isn't used
		if (handler == null) {
			savedResultToShow = result;
		} else {
			if (result != null) {
				savedResultToShow = result;
			}
			if (savedResultToShow != null) {
				Message message = Message.obtain(handler, R.id.hv, savedResultToShow);
				handler.sendMessage(message);
			}
			savedResultToShow = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 4201, new Class[]{SurfaceHolder.class}, Void.TYPE).isSupported) {
			return;
		}
		// A null holder is only logged; initCamera then throws IllegalStateException for it.
		if (holder == null) {
			AppLogger.error2(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Starts the camera only on the first creation, so a repeated callback doesn't open it
		// twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * A valid barcode has been found, so give an indication of success and show the results.
	 *
	 * @param rawResult   The contents of the barcode.
	 * @param barcode     A greyscale bitmap of the camera data which was decoded.
	 * @param scaleFactor amount by which thumbnail was scaled
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		if (PatchProxy.proxy(new Object[]{rawResult, barcode, new Float(scaleFactor)}, this, changeQuickRedirect, false, 4202, new Class[]{Result.class,
				Bitmap.class, float.class}, Void.TYPE).isSupported) {
			return;
		}
		// Recorded so the back key can tell that a result is showing.
		lastResult = rawResult;
		viewfinderView.drawResultBitmap(barcode);
		beepManager.playBeepSoundAndVibrate();
		String result = ResultParser.parseResult(rawResult).toString();
		// A non-QR format shows its text in a message, and a QR code puts its parsed text in the
		// extra "result"; finish() follows in both cases.
		if (rawResult.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
			String msg = "请扫描正确的二维码格式\n当前条形码结果：" + result;
			DialogUtils.showMessage(this, msg);
		} else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("result", result);
			setResult(RESULT_CANCELED, resultIntent);
		}
		finish();
	}

	@Override
	public void setListener() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4209, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// R.id.eh closes the screen and R.id.ei opens the album picker, both through onClick.
		setStatusBar();
		findViewById(R.id.eh).setOnClickListener(this);
		findViewById(R.id.ei).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4208, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		switch (v.getId()) {
			case R.id.eh:
				finish();
				break;
			case R.id.ei:
				// The permission stream is bound until DESTROY, so an answer that arrives after
				// the activity is destroyed is dropped.
				PermissionChecker2.with(this).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
						.compose(bindUntilEvent(ActivityEvent.DESTROY))
						.subscribe(new SimpleSubscriber<Boolean>() {
							public static ChangeQuickRedirect changeQuickRedirect;

							@Override
							public void onNext(Boolean granted) {
								if (PatchProxy.proxy(new Object[]{granted}, this, changeQuickRedirect, false, 4213, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
									return;
								}
								if (granted) {
									Intent intent = SystemAlbumActivity.start(CaptureActivity.this, 1, 0, 1, "选择二维码图片");
									// Request code 2 is the value onActivityResult checks for.
									startActivityForResult(intent, 2);
								} else {
									String msg = "请授予读取存储卡图片的权限";
									DialogUtils.showHint(CaptureActivity.this, msg);
								}
							}
						});
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 4210, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return for request code 2 is handled, and only the first selected path
		// is decoded.
		if (resultCode == RESULT_OK && requestCode == 2) {
			AppLogger.debug2(TAG, "相册返回");
			ArrayList<String> pathList = data.getStringArrayListExtra("selectedPaths");
			if (pathList != null && !pathList.isEmpty()) {
				needShowProgressDialog = true;
				checkQR(pathList.get(0));
			}
		}
	}

	private void checkQR(String path) {
		if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 4211, new Class[]{String.class}, Void.TYPE).isSupported) {
			return;
		}
		AppLogger.debug2(TAG, "图片路径: " + path);
		// Decoding runs on the io scheduler. An exception becomes a null Result, so a failed
		// decode reaches onNext as null rather than as an error.
		Observable.just(path)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.map(new Func1<String, Result>() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public Result call(String imagePath) {
						PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 4215, new Class[]{String.class}, Result.class);
						if (proxyResult.isSupported) {
							return (Result) proxyResult.result;
						}
						try {
							return QRUtils.decodeImage(imagePath);
						} catch (Exception e) {
							AppLogger.debug2(TAG, "decode image failed.");
							return null;
						}
					}
				})
				.observeOn(Schedulers.mainThread())
				.compose(this.<Result>bindToLifecycle())
				.subscribe(new SimpleSubscriber<Result>() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onNext(Result barcodeResult) {
						if (PatchProxy.proxy(new Object[]{barcodeResult}, this, changeQuickRedirect, false, 4214, new Class[]{Result.class}, Void.TYPE).isSupported) {
							return;
						}
						// Clears the flag so a later resume doesn't reopen the progress dialog,
						// then dismisses the dialog if one was shown.
						needShowProgressDialog = false;
						if (recognizeDialog != null) {
							recognizeDialog.dismiss();
						}
						// A failed decode or a non-QR format shows a message and keeps the scanner
						// open; only a QR code sets the result extra and finishes.
						if (barcodeResult == null) {
							DialogUtils.showMessage(CaptureActivity.this, "识别失败");
						} else {
							String result = ResultParser.parseResult(barcodeResult).toString();
							if (barcodeResult.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
								DialogUtils.showMessage(CaptureActivity.this, "请扫描正确的二维码格式\n当前扫描结果：" + result);
							} else {
								Intent resultIntent = new Intent();
								resultIntent.putExtra("result", result);
								AppLogger.info2("result", result);
								setResult(RESULT_CANCELED, resultIntent);
								CaptureActivity.this.finish();

							}
						}
					}
				});
	}

	/**
	 * Initializes the camera and starts the handler to begin previewing.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (PatchProxy.proxy(new Object[]{surfaceHolder}, this, changeQuickRedirect, false, 4203, new Class[]{SurfaceHolder.class}, Void.TYPE).isSupported) {
			return;
		}
		// A null holder is a caller error and aborts with IllegalStateException rather than trying
		// to open the camera.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A second call while the camera is open, such as from a late surface callback, is
		// ignored.
		if (cameraManager.isOpen()) {
			AppLogger.warn2(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// Creating the handler starts the preview, which can also throw a
			// RuntimeException.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
			}

			// Sends any result that was stored before the handler existed.
			decodeOrStoreSavedBitmap(null, null);
		} catch (IOException ioe) {
			AppLogger.warn2(TAG, ioe);
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			// Barcode Scanner has seen crashes in the wild of this variety:
			// java.?lang.?RuntimeException: Fail to connect to camera service
			AppLogger.warnWithCause(TAG, "Unexpected error initializing camera", e);
			displayFrameworkBugMessageAndExit();
		}
	}

	private void displayFrameworkBugMessageAndExit() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4204, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// camera error
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ar));
		builder.setMessage(getString(R.string.jz));
		// The positive button finishes the activity.
		builder.setPositiveButton(R.string.fl, new DialogInterface.OnClickListener() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (PatchProxy.proxy(new Object[]{dialog, which}, this, changeQuickRedirect, false, 4212, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Restart the preview after an interval for continuous scanning.
	 *
	 * @param delayMS the delay in milliseconds before restarting
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (PatchProxy.proxy(new Object[]{delayMS}, this, changeQuickRedirect, false, 4205, new Class[]{long.class}, Void.TYPE).isSupported) {
			return;
		}
		if (handler != null) {
			// Without a handler nothing is queued, and only the status view is reset.
			handler.sendEmptyMessageDelayed(R.id.ze, delayMS);
		}
		resetStatusView();
	}

	private void resetStatusView() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4206, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		viewfinderView.setVisibility(View.VISIBLE);
		// Clearing lastResult means the back key leaves instead of restarting the preview.
		lastResult = null;
	}

	public void drawViewfinder() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4207, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		viewfinderView.drawViewfinder();
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * Null before initCamera has run and after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

}
