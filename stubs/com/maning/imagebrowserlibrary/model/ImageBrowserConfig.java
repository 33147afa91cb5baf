// Stand-in for MNImageBrowser 1.1.6 (com.github.maning0303:MNImageBrowser, JitPack only): browser settings.
package com.maning.imagebrowserlibrary.model;

public class ImageBrowserConfig {

    /**
     * Only the default value is defined here; the library offers further page animations.
     */
    public enum TransformType {
        Transform_Default
    }

    public enum IndicatorType {
        Indicator_Circle, Indicator_Number
    }

    public enum ScreenOrientationType {
        Screenorientation_Default, ScreenOrientation_Portrait, Screenorientation_Landscape
    }
}
