/*
 * Base fragment for screens: it supplies an empty view, keeps a click listener for the host to
 * receive button actions, leaves button handling to subclasses, and closes the host activity on
 * back press.
 */
package com.evdatia.common.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AppFragment extends Fragment implements OnFragmentListener {
    
    //프래그먼트 액션 수신 이벤트 리스너
    public OnFragmentClickListener onButtonListener;
    
    /**
     * Set OnFragmentClickListener
     * 
     * @param listener 프래그먼트 클릭 이벤트 리스너 | OnFragmentClickListener
     */
    public void setOnFragmentClickListener(OnFragmentClickListener listener) {
        // Replaces any earlier listener; nothing in this class calls it, so subclasses decide when
        // to forward clicks.
        onButtonListener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default view is built in code rather than inflated: an empty horizontal row filling
        // its container.
        LinearLayout frag = new LinearLayout(getActivity());
        frag.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        frag.setOrientation(LinearLayout.HORIZONTAL);
        return frag;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Does nothing by default; subclasses override it to handle clicks.
     */
    @Override
    public void onButtonClick(View view, Object obj) {
        
    }
    
    @Override
    public void onBackPressed() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }
    
}
