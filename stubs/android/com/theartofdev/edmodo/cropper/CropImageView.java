// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper): only the
// Guidelines option the app passes to CropImage.activity() is kept; no cropping view is drawn.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /**
     * There is no ON_TOUCH value, which is the library's default.
     */
    public enum Guidelines {
        OFF,
        ON
    }
}
