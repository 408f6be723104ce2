/*
 * Stand-in for the support library's DialogFragment (no registry reached here serves it): show()
 * puts the fragment's view in an android.app.Dialog, set as its content in onActivityCreated.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {

    private Dialog dialog;

    /**
     * Unlike the library, the tag is ignored.
     */
    public void show(FragmentManager manager, String tag) {
        dialog = new Dialog(manager.activity);
        manager.add(0, this);
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (view != null) dialog.setContentView(view);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
