/*
 * A process-wide singleton: get returns null until init runs, and preview, frame and torch calls
 * do nothing until openDriver attaches the camera. The camera, previewing and flashOn fields
 * follow the device's state, so repeated open, start, stop and close calls do no harm. Each
 * requestPreviewFrame call delivers one frame, so the decoder asks again for every next frame.
 */
package azt.com.scan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the camera while the scan screen shows: opens it onto the preview surface, hands preview
 * frames to the decoder and switches the torch.
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private boolean flashOn;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			// The application context is kept so the singleton holds no activity.
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and gives null when there is none.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The preview stops before release; flashOn resets because a reopened camera starts
			// with the torch off.
			stopPreview();
			camera.release();
			camera = null;
			flashOn = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so no frame arrives after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Sends the next preview frame to the handler as message what, with the frame's bytes as obj
	 * and its width and height as arg1 and arg2.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					Camera.Size size = cam.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * Switches the torch and says whether it is on now.
	 */
	public boolean toggleFlashlight() {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		// The flag flips before the parameters are applied, so the return value is the new state.
		flashOn = !flashOn;
		parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		return flashOn;
	}
}
