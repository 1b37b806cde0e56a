package ws.e2m.main.barcodescanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * A camera preview that decodes barcodes with zxing from the camera's preview frames (NV21: the
 * luminance plane comes first) and hands the first code it reads to the ResultHandler, on the main
 * thread. A frame without a code is skipped; a new handler must be set for the next scan.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public interface ResultHandler {
		void handleResult(Result rawResult);
	}

	private final SurfaceView preview;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Camera camera;
	private ResultHandler resultHandler;

	public ZXingScannerView(Context context) {
		super(context);
		preview = new SurfaceView(context);
		preview.getHolder().addCallback(this);
		addView(preview);
	}

	public void setResultHandler(ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	/** Opens the default camera. */
	public void startCamera() {
		startCamera(-1);
	}

	public void startBackCamera() {
		startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	public void startFrontCamera() {
		startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	private void startCamera(int facing) {
		stopCamera();
		int cameraId = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; facing >= 0 && i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		try {
			camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
		} catch (RuntimeException e) {
			// The camera is in use or missing: nothing is scanned
			camera = null;
		}
		if (camera != null) {
			camera.setPreviewCallback(this);
			if (preview.getHolder().getSurface() != null && preview.getHolder().getSurface().isValid()) {
				surfaceCreated(preview.getHolder());
			}
			camera.startPreview();
		}
	}

	public void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Focuses continuously when the camera can; otherwise leaves its focus as it is. */
	public void setAutoFocus(boolean autoFocus) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFocusModes();
		String mode = autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
		if (modes != null && modes.contains(mode)) {
			parameters.setFocusMode(mode);
			camera.setParameters(parameters);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		final ResultHandler handler = resultHandler;
		if (handler == null || data == null || camera == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
			resultHandler = null;
			mainHandler.post(new Runnable() {
				public void run() {
					handler.handleResult(result);
				}
			});
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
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
}
