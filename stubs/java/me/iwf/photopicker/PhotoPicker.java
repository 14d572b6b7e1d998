// Stand-in for PhotoPicker: a builder that opens PhotoPickerActivity to pick up to a given number of photos
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final int DEFAULT_MAX_COUNT = 9;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int maxCount = DEFAULT_MAX_COUNT;

        // the most photos to pick
        public PhotoPickerBuilder setPhotoCount(int count) {
            maxCount = count;
            return this;
        }

        // camera, gif and preview switches: this picker has no camera, gif filter or preview
        public PhotoPickerBuilder setShowGif(boolean enabled) {
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean enabled) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, maxCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
