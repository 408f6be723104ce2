/*
 * Shows a custom alert or confirm dialog whose title, message and button labels are set by chained
 * setters before it is shown. onCreateView fills in defaults for anything left null and shows the
 * cancel button only in confirm mode. onActivityCreated removes the title bar and makes the dialog
 * modal. A button click reports to the OnDialogListener and then dismisses the dialog.
 */
package com.calmeto.mobile.android.popup;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calmeto.mobile.android.R;

public class DefaultDialog extends DialogFragment implements View.OnClickListener{

	private String type = "alert";
	private String title = null;
	private String msg = null;
	private String confirm = null;
	private String cancel = null;

	private TextView txtTitle;
	private TextView txtMsg;
	private Button btnConfirm;
	private Button btnCancel;
	
	private OnDialogListener onDialogListener;
	
	public static DefaultDialog newInstance(){
		return new DefaultDialog();
	}
	
	// SET PROPERTIES
	public DefaultDialog setType(String t){
		if(t.equals("confirm")) type = "confirm";
		else 					type = "alert";
		return this;
	}
	
	public DefaultDialog setTitle(String t){
		title = t;
		return this;
	}
	
	public DefaultDialog setMessage(String m){
		msg = m;
		return this;
	}
	
	public DefaultDialog setConfirm(String c){
		confirm = c;
		return this;
	}
	
	public DefaultDialog setCancel(String x){
		cancel = x;
		return this;
	}

    public DefaultDialog setOnDialogListener(OnDialogListener onDialogListener){
        this.onDialogListener = onDialogListener;
        return this;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_dialog, null);
		
		// Defaults are written back into the fields, so later views reuse them.
		if(title == null) title = getString(R.string.alert_title);
		txtTitle = view.findViewById(R.id.dialog_title);
		txtTitle.setText(title);
		
		if(msg == null) msg = "No Message...";
		txtMsg = view.findViewById(R.id.dialog_msg);
		txtMsg.setText(msg);
		
		if(confirm == null) confirm = getString(R.string.btn_confirm);
		btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setBackgroundResource(type.equals("confirm") ? R.drawable.btn_popup_right : R.drawable.btn_popup);
		btnConfirm.setText(confirm);
		btnConfirm.setOnClickListener(this);
		
		btnCancel = view.findViewById(R.id.btn_cancel);
		// In alert mode the cancel button is hidden and never gets a click listener.
		if(type.equals("confirm")){
			if(cancel == null) cancel = getString(R.string.btn_cancel);
			btnCancel.setText(cancel);
			btnCancel.setOnClickListener(this);
			btnCancel.setVisibility(View.VISIBLE);
		}else{
			btnCancel.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Must come before super.onActivityCreated, which sets the dialog's content view, because
		// a window feature can't be requested after that.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);

        // With both back presses and outside touches disabled, the buttons are the only way to
        // close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.drawable_transparent);
		getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

	/**
	 * Confirm reports true and cancel reports false. The dialog is dismissed after either click,
	 * even with no listener set.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_confirm:
				if(onDialogListener != null) onDialogListener.onDialogConfirm(this, true);
				break;
			case R.id.btn_cancel:
				if(onDialogListener != null) onDialogListener.onDialogConfirm(this, false);
				break;
		}
		dismiss();
	}

}
