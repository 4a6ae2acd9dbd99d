/*
 * Stand-in of the device camera that the barcode scanner (MipcaActivityCapture) looks through. No
 * camera can be had here: it sees one picture, the image file named by the system property
 * "camera", and nothing when that is unset or unreadable.
 */
package camera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraDevice {

	private CameraDevice() {
	}

	/** What the camera sees now, or null. */
	public static Bitmap takePicture() {
		String path = System.getProperty("camera");
		if (path == null) {
			return null;
		}
		try {
			byte[] picture = Files.readAllBytes(Paths.get(path));
			return BitmapFactory.decodeByteArray(picture, 0, picture.length);
		} catch (IOException e) {
			return null;
		}
	}
}
