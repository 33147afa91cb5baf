// Stand-in for zhy.com.highlight.interfaces.HighLightInterface (HighLight, unserved): the callbacks
// of a HighLight guide.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    /** Called once the anchor view has been laid out, so the views to highlight have positions. */
    interface OnLayoutCallback {
        void onLayouted();
    }

    /** Called when the guide overlay is tapped. */
    interface OnClickCallback {
        void onClick();
    }
}
