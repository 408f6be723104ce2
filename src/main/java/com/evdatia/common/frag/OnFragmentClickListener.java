package com.evdatia.common.frag;

import android.view.View;

/**
 * Callback a host supplies to receive button clicks raised from a fragment.
 */
public interface OnFragmentClickListener {
    
    /**
     * @param view | View
     * @param obj | Object
     */
    public void onFragmentButtonClick(View view, Object obj);
    
}
