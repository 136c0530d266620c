// Stand-in for the ImagePicker library's com.lzy.imagepicker.view.CropImageView (only its Style enum).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
