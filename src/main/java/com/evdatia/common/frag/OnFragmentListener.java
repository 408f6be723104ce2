/*
 * Callbacks a fragment implements to handle button clicks and back presses.
 */
package com.evdatia.common.frag;

import android.view.View;

public interface OnFragmentListener {
    
    public void onButtonClick(View view, Object obj);
    
    public void onBackPressed();
    
}
