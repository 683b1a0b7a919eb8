// Stand-in for the image cropper's view: the app only uses its Guidelines enum, so there is no view.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines { OFF, ON_TOUCH, ON }
}
