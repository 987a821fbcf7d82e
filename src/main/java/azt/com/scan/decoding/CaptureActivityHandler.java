/*
 * Loops between the main thread and a "decode" worker thread: requestFrame asks the camera for one
 * preview frame, decodeHandler decodes it, and the outcome returns to this main-looper handler. A
 * failed frame requests the next one, while a decoded frame ends the loop and goes to the
 * activity. The camera must already be open through CameraManager, because the constructor starts
 * the preview and requests the first frame.
 */
package azt.com.scan.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;
import java.util.Vector;

import azt.com.scan.MobileSSIDMipcaActivityCapture;
import azt.com.scan.camera.CameraManager;

/**
 * Runs the scan: takes preview frames one at a time, decodes each on a worker thread and hands
 * the first QR code read to the capture screen.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int FRAME = 1;
	private static final int DECODED = 2;
	private static final int FAILED = 3;

	private final MobileSSIDMipcaActivityCapture activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running = true;

	public CaptureActivityHandler(MobileSSIDMipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		// Hints are only read by the worker thread after this point; an empty format list is left
		// out rather than passed.
		final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				byte[] data = (byte[]) msg.obj;
				int width = msg.arg1, height = msg.arg2;
				Result result = null;
				try {
					// Reads only the first width*height bytes, the luminance plane of the YUV
					// preview data, with the whole frame as the crop.
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
							width, height, false);
					result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
				} catch (ReaderException | IllegalArgumentException e) {
					result = null;
				}
				CaptureActivityHandler.this.obtainMessage(result != null ? DECODED : FAILED, result).sendToTarget();
			}
		};
		CameraManager.get().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		if (running) {
			CameraManager.get().requestPreviewFrame(decodeHandler, FRAME);
			activity.drawViewfinder();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODED) {
			// Cleared before the result is handed on, so no later FAILED message restarts the
			// loop.
			running = false;
			activity.handleDecode((Result) message.obj, null);
		} else if (message.what == FAILED) {
			requestFrame();
		}
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops outcomes already posted, so none reaches the activity after quitting.
		removeMessages(DECODED);
		removeMessages(FAILED);
	}
}
