/*
 * Holds two mutable static values shared across the app: a list of activities and a count starting
 * at 4.
 */
package photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	public static List<Activity> activityList=new ArrayList<Activity>();
       //动态获取选取图片的个数
	public static int num = 4;
}
