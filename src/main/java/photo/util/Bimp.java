package photo.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Static, process-wide state of the photo picker: the images chosen so far. Screens clear it when
 * they start a new selection.
 */
public class Bimp {
	//已选择的图片
	public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();
}
