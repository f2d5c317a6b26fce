package android.support.v7.widget.helper;

/**
 * Stand-in for YolandaItemTouchHelper, a helper not served by any library: the support library's
 * ItemTouchHelper with its callback made readable. It sits in ItemTouchHelper's package to reach
 * the package-private mCallback.
 */
public class YolandaItemTouchHelper extends ItemTouchHelper {

    public YolandaItemTouchHelper(Callback callback) {
        super(callback);
    }

    public Callback getCallback() {
        return mCallback;
    }
}
