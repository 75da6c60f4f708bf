/*
 * Entry point for picking photos. builder() starts with a limit of 9, the camera option on and no
 * preselected paths. start packs these into Intent extras for PhotoPickerActivity and launches it
 * for a result. The extra keys here must match the ones PhotoPickerActivity reads.
 */
package com.zero.xbzx.ui.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks photos of the device: PhotoPicker.builder()...start(activity, requestCode); the result
 * Intent carries "SELECTED_PHOTOS", the picked files' paths.
 */
public final class PhotoPicker {
    private PhotoPicker() {
    }

    /** The request code of start(Activity). */
    public static final int REQUEST_CODE = 233;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int photoCount = 9;
        private boolean showCamera = true;
        private ArrayList<String> selected = new ArrayList<>();

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            // null becomes an empty list, so "ORIGINAL_PHOTOS" is always present in the intent.
            this.selected = selected == null ? new ArrayList<>() : selected;
            return this;
        }

        /** Opens the picker; its answer comes to onActivityResult under REQUEST_CODE. */
        public void start(Activity activity) {
            start(activity, REQUEST_CODE);
        }

        /**
         * requestCode is passed straight to startActivityForResult. The answer arrives in the
         * calling activity's onActivityResult.
         */
        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra("MAX_COUNT", photoCount);
            intent.putExtra("SHOW_CAMERA", showCamera);
            intent.putStringArrayListExtra("ORIGINAL_PHOTOS", selected);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
