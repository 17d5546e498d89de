// Stand-in for Android-Image-Cropper's CropImageView: only the guideline setting the app passes.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines { ON }
}
