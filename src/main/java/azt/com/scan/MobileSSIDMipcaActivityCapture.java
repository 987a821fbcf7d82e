/*
 * Runs a QR-code scanner screen with two inputs: live camera frames handled by
 * CaptureActivityHandler, and an image the user picks from the gallery. Camera results arrive in
 * handleDecode. Picked images are decoded on a worker thread by decodeFromImagePath, and the
 * outcome is posted to resultHandler on the main thread. Both paths end in returnResult, which
 * broadcasts action MipcaActivityCapture_function with the text and Flag true, then finishes. The
 * back button sends the same action with Flag false. The camera opens only when a resume and an
 * existing surface coincide, tracked by hasSurface, and onPause tears down the handler and driver
 * so each resume starts fresh.
 */
package azt.com.scan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import azt.com.aztmobilesslsdk.R;
import azt.com.scan.camera.CameraManager;
import azt.com.scan.decoding.CaptureActivityHandler;
import azt.com.scan.decoding.InactivityTimer;
import azt.com.scan.decoding.BitmapLuminanceSource;
import azt.com.scan.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class MobileSSIDMipcaActivityCapture extends Activity implements Callback, OnClickListener {

	/**
	 * Request code for the image chooser; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int REQUEST_IMAGE = 100;
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera at once
	 * when the surface already exists, instead of waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Both are reset to null on every resume and passed as they are to CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener completionListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	/**
	 * Set on the main thread in onActivityResult and read by the worker thread started right after
	 * it.
	 */
	private String photo_path;
	private ProgressDialog mProgress;
	/**
	 * Written by decodeFromImagePath on the worker thread and read on the main thread when
	 * resultHandler handles a success message.
	 */
	private Bitmap scanBitmap;

	/**
	 * Message codes for resultHandler; the worker thread posts one of them for each picked image.
	 */
	private static final int MSG_DECODE_SUCCEEDED = 300;
	private static final int MSG_DECODE_FAILED = 303;
	private RelativeLayout iv_flashlight;
	private TextView flashlight_tv;

	/**
	 * Created during construction on the main thread with no Looper argument, so it runs on the
	 * main looper. This is what lets the worker thread's results dismiss the dialog, show toasts
	 * and finish the activity.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the progress dialog closes on both outcomes;
			// onActivityResult always shows mProgress before starting the thread that posts here.
			mProgress.dismiss();
			switch (msg.what) {
			case MSG_DECODE_SUCCEEDED:
				returnResult((String) msg.obj, scanBitmap);
				break;

			case MSG_DECODE_FAILED:
				Toast.makeText(MobileSSIDMipcaActivityCapture.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
				break;

			}
		}
	};

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The layout is looked up by name at runtime, so a layout called scan_activity_capture
		// must exist in the app's resources; getIdentifier returns 0 when it does not.
		int id = getResources().getIdentifier("scan_activity_capture", "layout", getPackageName());
		setContentView(id);

		// Runs in onCreate so it comes before the CameraManager.get() calls made from onResume,
		// onPause and the flash button.
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		RelativeLayout button_clean = (RelativeLayout) findViewById(R.id.button_back);

		button_clean.setOnClickListener(this);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		TextView rightfunction = (TextView) findViewById(R.id.rightfunction);
		rightfunction.setOnClickListener(this);

		iv_flashlight = (RelativeLayout) findViewById(R.id.camera_flash_relat);
		flashlight_tv = (TextView) this.findViewById(R.id.camera_flash_tv);

		iv_flashlight.setOnClickListener(this);
	}

	private void updateFlashText() {
		// The boolean returned by toggleFlashlight picks the label: true shows the turn-off text
		// and false shows the turn-on text.
		if(CameraManager.get().toggleFlashlight()) {
			flashlight_tv.setText("关闭闪光灯");
		}else{
			flashlight_tv.setText("打开闪光灯");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now. Otherwise the activity
		// registers for callbacks, and surfaceCreated opens the camera once the surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// Beeping is re-decided on every resume: any ringer mode other than normal, such as silent
		// or vibrate, turns it off. Vibration is always enabled.
		playBeep = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped and cleared before the driver closes; clearing it is what
			// lets initCamera build a new handler after the next resume.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// The timer is shut down here rather than in onPause because it is created only once, in
		// onCreate.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		returnResult(resultString, barcode);
	}

	private void playBeepAndVibrate() {
		// mediaPlayer is null when beeping was off on the first resume or when loading the beep
		// resource failed; the null check covers both cases.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void initBeepSound() {
		// The player is built once and reused on later resumes. If playBeep is false at that
		// point, none is made until a later resume finds the ringer in normal mode.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
					
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On any IOException the player is dropped, so playBeepAndVibrate skips the sound
				// and only vibrates.
				mediaPlayer = null;
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is closed in onPause.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// An IOException or RuntimeException from opening the camera makes this return
			// quietly, with no handler created, so no live decoding starts.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused. Because onPause nulls it, a new one is built after each
		// pause.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	private void returnResult(String resultString, Bitmap bitmap) {
		// Null or empty text counts as a failure: a toast appears and the activity stays open for
		// another try.
		if ((resultString == null) || (resultString.equals(""))) {
			Toast.makeText(MobileSSIDMipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent mSendBroadcast = new Intent();
		// Receivers get the text under MipcaActivityCapture_result with Flag true, which tells
		// them apart from the back button's broadcast carrying Flag false and no text.
		mSendBroadcast.putExtra("MipcaActivityCapture_result", resultString);
		mSendBroadcast.putExtra("Flag", true);
		mSendBroadcast.setAction("MipcaActivityCapture_function");
		sendBroadcast(mSendBroadcast);
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button_back) {
			Intent mSendBroadcast = new Intent();
			mSendBroadcast.putExtra("Flag", false);
			mSendBroadcast.setAction("MipcaActivityCapture_function");
			sendBroadcast(mSendBroadcast);
			finish();

		} else if (v.getId() == R.id.rightfunction) {
			// Opens a chooser for any image type; the picked item comes back in onActivityResult
			// under REQUEST_IMAGE.
			Intent innerIntent = new Intent(Intent.ACTION_PICK);
			innerIntent.setType("image/*");
			Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
			this.startActivityForResult(wrapperIntent, REQUEST_IMAGE);
		} else if(v.getId() == R.id.camera_flash_relat){
			updateFlashText();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_IMAGE:

				ContentResolver resolver = getContentResolver();
				// Reads the file path from the MediaStore DATA column of the returned URI. If the
				// cursor has no row, photo_path keeps its previous value.
				final Cursor cursor = resolver.query(data.getData(), null, null, null, null);

				if (cursor.moveToFirst()) {
					photo_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				}
				cursor.close();

				// The dialog cannot be cancelled and stays up until resultHandler dismisses it
				// after the worker thread posts.
				mProgress = new ProgressDialog(MobileSSIDMipcaActivityCapture.this);
				mProgress.setMessage("正在扫描...");
				mProgress.setCancelable(false);
				mProgress.show();

				// Decoding runs off the main thread; this thread only posts messages and never
				// touches views itself.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Result result = decodeFromImagePath(photo_path);
						if (result != null) {
							Message m = resultHandler.obtainMessage();
							m.what = MSG_DECODE_SUCCEEDED;
							m.obj = result.getText();
							resultHandler.sendMessage(m);
						} else {
							Message m = resultHandler.obtainMessage();
							m.what = MSG_DECODE_FAILED;
							m.obj = "Scan failed!";
							resultHandler.sendMessage(m);
						}
					}
				}).start();

				break;
			}
		}

	}
	
	public Result decodeFromImagePath(final String photo_path) {
		Result rawResult = null;
		// A null or empty path returns null, which the worker thread reports as "Scan failed!".
		if(TextUtils.isEmpty(photo_path)){
			return null;
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

		// 先只读取图片尺寸
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size: decodeFile returns null and fills
		// opts.outHeight.
		opts.inJustDecodeBounds = true;
		scanBitmap = BitmapFactory.decodeFile(photo_path, opts);

		opts.inJustDecodeBounds = false;
		int h = opts.outHeight;

		// 按图片高度计算采样率
		int scanw= (int) (h / 200f);
		// Example: a 1000-pixel-tall image gives 1000/200 = 5, so inSampleSize is 5. Anything
		// under 200 pixels gives 0 and falls back to 1, meaning full size. BitmapFactory rounds
		// the sample size down to a power of two.
		opts.inSampleSize = scanw>0?scanw:1;

		scanBitmap = BitmapFactory.decodeFile(photo_path, opts);

		// Null when the file cannot be decoded as an image.
		if (scanBitmap == null) {
			return null;
		}
		BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

		QRCodeReader reader = new QRCodeReader();
		try {

			// Only QR codes are tried, with a UTF8 character-set hint. NotFound, Checksum and
			// Format exceptions are printed and leave rawResult null, which the caller treats as a
			// failure.
			rawResult = reader.decode(bitmap1, hints);

		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}

		return rawResult;
	}
}
