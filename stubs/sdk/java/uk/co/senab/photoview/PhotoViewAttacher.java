// Stand-in for the PhotoView library: only the tap listener interface that PhotoView reports to.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are the tap's position as fractions (0 to 1) of the view's width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
