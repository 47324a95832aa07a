// Stand-in for the Umeng social share SDK (not served by any registry): a shared image.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public UMImage(Context context, Bitmap bitmap) {
	}
}
