/*
 * Shows a member password check dialog that either compares the typed input against a given token
 * or asks the launcher's AIDL service to verify it. show builds the view only when no dialog of
 * this class is on screen. setupViews wires the buttons: with no usable password it first binds
 * the launcher service to ask whether a member is ready, then binds again on each confirm click to
 * call launch with the input. The static dialog field is shared by every listener, so each success
 * path calls onPasswordVerified and then dismisses it. Every dismissal reaches onLoginRequested
 * through the dismiss listener.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.aidl.LauncherServiceHolder;
import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.AppUtil;

import com.tortafen.localking.store.utility.crypto.TokenGenerator;
import com.tortafen.localking.store.widget.PasswordEditText;
import com.tortafen.service.LauncherCommonAidl;

/**
 * All state is static, so one dialog reference is tracked for the whole process and each new show
 * replaces it.
 */
public class CheckMemberPasswordDialog {
	
	//================================================================================
    // Properties
    //================================================================================

	static public AlertDialog dialog;
	
	private static final String tag = CheckMemberPasswordDialog.class.getSimpleName();
	
	//================================================================================
    // Public methods
    //================================================================================

	/**
	 * Show Password Check Dialog.
	 * 
	 * @param context
	 * @param password
	 * @param callback
	 */
	public static void show(final Context context, final String password, final DialogCallback callback) {
		try {
			// A null context or a dialog still on screen makes the call do nothing, which keeps
			// repeated taps from stacking dialogs.
			if(null!=context&&(null==dialog||!dialog.isShowing())) {
				LayoutInflater inflater = LayoutInflater.from(context);
	    		final View view = inflater.inflate(R.layout.storesdk_dialog_check_member_password, null);
	    		final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.StoreSdkDialog);
	    		
	    		// Views are wired before the dialog exists, so their listeners read the static
	    		// dialog field at click time rather than capturing it.
	    		setupViews(view, context, password, callback);
	    		builder.setView(view);
	    		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
		            @Override
		            public void onDismiss(DialogInterface dialogInterface) {
		            	// Runs on every dismissal, including the one issued right after
		            	// onPasswordVerified, so on success the host receives both callbacks in
		            	// that order.
		            	callback.onLoginRequested();
		            }
		        });
	    		builder.create();
	    		// Storing the shown dialog here is what lets the listeners set up in setupViews
	    		// dismiss it later.
	    		dialog = builder.show();
	    		// Only the buttons or the back key close the dialog; a tap outside is ignored.
	    		dialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception e) {
			// Any failure while inflating or showing is only logged and not reported to the
			// caller.
			e.printStackTrace();
			return;
		}
	}
	
	//================================================================================
    // Private methods
    //================================================================================
	
	/**
	 * Set listeners to dialog view.
	 * 
	 * @param view
	 * @param context
	 */
	static void setupViews(final View view, final Context context, final String password, final DialogCallback callback) {
		
		// When password is valid text, it is compared with the TokenGenerator output for the typed
		// input; otherwise the launcher service decides both the layout and the verification.
		final PasswordEditText passwordInput = (PasswordEditText) view.findViewById(R.id.edittext_password);
		final TextView titleView = (TextView) view.findViewById(R.id.textview_check_member_password_dialog_title);
		final TextView contentView = (TextView) view.findViewById(R.id.textview_check_member_password_dialog_content);
		final Button confirmButton = (Button) view.findViewById(R.id.button_confirm);
		final RelativeLayout passwordLayout = (RelativeLayout) view.findViewById(R.id.layout_password_input);
		
		// If fixed password does not exist, try to fetch password from launcher
		if(!AppUtil.isValidText(password)) {

			// This connection only asks whether a member is ready, configures the view from the
			// answer, and then unbinds itself.
			final ServiceConnection aidlService = new ServiceConnection() {

				@Override
				public void onServiceConnected(ComponentName className, IBinder iBinder) {
					
					Log.d(tag, "Aidl Service Connected");
		            // The wrapped binder goes into the shared holder, so getService below throws
		            // RemoteException only if onServiceDisconnected has cleared it first.
		            LauncherServiceHolder.setService(LauncherCommonAidl.Stub.asInterface(iBinder));
					
					boolean isLogin = false;
					
					try {
						// isReady picks the layout: true shows the password field, and false shows
						// the login prompt.
						isLogin = LauncherServiceHolder.getService().isReady();
						
						if(isLogin) {
							titleView.setText(R.string.store_sdk_check_member_password_dialog_title);
							titleView.setVisibility(View.VISIBLE);
			    			passwordLayout.setVisibility(View.VISIBLE);
			    			contentView.setVisibility(View.GONE);
			    			
							confirmButton.setOnClickListener(new View.OnClickListener() {
				    			@Override
				    			public void onClick(View v) {
				    				final String inputPassword = passwordInput.getText().toString();
				    				
				    				// step1: check if password is valid
				    				if(!AppUtil.isValidText(inputPassword)) {
				    					// Input that AppUtil.isValidText rejects is ignored
				    					// without any message.
				    					return;
				    				}
				    				
				    				// step2: check input length
				    				if(inputPassword.length() < 6 || inputPassword.length() > 20) {
				    					// Lengths outside 6 to 20 inclusive mark the field with an
				    					// error and stop here; for example, 5 or 21 characters
				    					// fail and 6 passes.
				    					passwordInput.setError(context.getResources().getString(R.string.store_sdk_password_error));
				    					return;
				    				}
				    				
				    				// step3: validate user input
				    				if(!AppUtil.isValidText(password)) {
					    				// password is the same value rejected at the outer check,
					    				// so the launcher verifies the input through a fresh
					    				// binding, because the first connection has already
					    				// unbound.
					    				final ServiceConnection aidlService = new ServiceConnection() {

					    					@Override
					    					public void onServiceConnected(ComponentName className, IBinder iBinder) {
					    						
					    						Log.d(tag, "Aidl Service Connected");
					    			            LauncherServiceHolder.setService(LauncherCommonAidl.Stub.asInterface(iBinder));
					    						
					    			            boolean isLogin = false;
					    			            
					    						try {
					    							// launch returns true when the launcher accepts the
					    							// input; false shows a wrong-password toast and
					    							// leaves the dialog open for another try.
					    							isLogin = LauncherServiceHolder.getService().launch(inputPassword);
					    							
					    							if(isLogin) {
							    			            callback.onPasswordVerified();
							    			            if(null!=dialog) dialog.dismiss();
							    			        } else {
							    			        	AppUtil.showToast(context, R.string.store_sdk_password_warning_format);
							    			        }
					    							
					    						} catch (RemoteException e) {
					    							e.printStackTrace();
					    							// A remote failure is reported by a toast, and the
					    							// dialog stays open.
					    							AppUtil.showToast(context, R.string.store_sdk_login_member_dialog_error);
					    						}
					    						// Unbinding after the single request means each
					    						// confirm tap binds and releases its own connection.
					    						context.unbindService(this);
					    					}

					    					@Override
					    					public void onServiceDisconnected(ComponentName arg) {
					    						Log.d(tag, "Aidl Service Disconnected");
					    						LauncherServiceHolder.clear();
					    					}
					    				};
					    				// bind the service
					    		        Intent serviceIntent = new Intent();
					    		        serviceIntent.setComponent(new ComponentName("com.android.launcher", "com.tortafen.aidl.service.LauncherEngineService"));
					    		        context.bindService(serviceIntent, aidlService, Context.BIND_AUTO_CREATE);
				    				} else {
				    					// The typed input is converted with TokenGenerator before
				    					// an exact string comparison, so password is expected in
				    					// that token form.
				    					if(TokenGenerator.generateToken(inputPassword).equals(password)) {
					    					callback.onPasswordVerified();
					    					if(null!=dialog) dialog.dismiss();
					    				} else {
					    					AppUtil.showToast(context, R.string.store_sdk_password_warning_format);
					    				}
				    				}
				    			}
				    		});
			    			
						} else {
							// Not ready: the field is hidden and the content text shows a login
							// prompt, whose confirm only dismisses so that the dismiss listener
							// requests login.
							titleView.setText(R.string.store_sdk_login_member_dialog_title);
							titleView.setVisibility(View.VISIBLE);
			    			passwordLayout.setVisibility(View.GONE);
			    			contentView.setVisibility(View.VISIBLE);
			    			// Enabled here because the text watcher, the other place that enables
			    			// it, reacts only to typing in the now-hidden field.
			    			confirmButton.setEnabled(true);
			    			confirmButton.setOnClickListener(new View.OnClickListener() {
				    			@Override
				    			public void onClick(View v) {
				    				// the dismiss listener requests the login
			    					if(null!=dialog) dialog.dismiss();
				    			}
				    		});
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// Covers both a cleared holder and a failing isReady call: confirm then
						// shows an error toast and dismisses, which still reaches
						// onLoginRequested.
						confirmButton.setOnClickListener(new View.OnClickListener() {
			    			@Override
			    			public void onClick(View v) {
			    				// the dismiss listener requests the login
		    					AppUtil.showToast(context, R.string.store_sdk_login_member_dialog_error);
			    				if(null!=dialog) dialog.dismiss();
			    			}
			    		});
					}
					// Runs after every outcome of the ready query; the holder keeps the interface,
					// since clear runs only from onServiceDisconnected.
					context.unbindService(this);
		        }

		        @Override
		        public void onServiceDisconnected(ComponentName className) {
		        	Log.d(tag, "Aidl Service Disconnected");
		        	// Clearing makes later getService calls throw RemoteException instead of
		        	// handing out a dead binder.
		        	LauncherServiceHolder.clear();
		        }
			};
			
			// bind the service
	        Intent serviceIntent = new Intent();
	        serviceIntent.setComponent(new ComponentName("com.android.launcher", "com.tortafen.aidl.service.LauncherEngineService"));
	        // BIND_AUTO_CREATE starts the launcher service if needed; until onServiceConnected
	        // runs, the views keep their inflated state and confirm has no listener.
	        context.bindService(serviceIntent, aidlService, Context.BIND_AUTO_CREATE);
		}
		// if password exists, add input check listener
		else {
			
			// With a fixed password, the field is shown at once and no binding is made for the
			// ready check.
			titleView.setText(R.string.store_sdk_check_member_password_dialog_title);
			titleView.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			
			confirmButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				final String inputPassword = passwordInput.getText().toString();
    				
    				// step1: check if password is valid
    				if(!AppUtil.isValidText(inputPassword)) {
    					return;
    				}
    				
    				// step2: check input length
    				if(inputPassword.length() < 6 || inputPassword.length() > 20) {
    					passwordInput.setError(context.getResources().getString(R.string.store_sdk_password_error));
    					return;
    				}
    				
    				// step3: validate user input
    				if(!AppUtil.isValidText(password)) {
	    				final ServiceConnection aidlService = new ServiceConnection() {

	    					@Override
	    					public void onServiceConnected(ComponentName className, IBinder iBinder) {
	    						
	    						Log.d(tag, "Aidl Service Connected");
	    			            LauncherServiceHolder.setService(LauncherCommonAidl.Stub.asInterface(iBinder));
	    						
	    			            boolean isLogin = false;
	    			            
	    						try {
	    							isLogin = LauncherServiceHolder.getService().launch(inputPassword);
	    							
	    							if(isLogin) {
			    			            callback.onPasswordVerified();
			    			            if(null!=dialog) dialog.dismiss();
			    			        } else {
			    			        	AppUtil.showToast(context, R.string.store_sdk_password_warning_format);
			    			        }
	    							
	    						} catch (RemoteException e) {
	    							e.printStackTrace();
	    						}
	    					}

	    					@Override
	    					public void onServiceDisconnected(ComponentName arg) {
	    						Log.d(tag, "Aidl Service Disconnected");
	    						LauncherServiceHolder.clear();
	    					}
	    				};
	    				// bind the service
	    		        Intent serviceIntent = new Intent();
	    		        serviceIntent.setComponent(new ComponentName("com.android.launcher", "com.tortafen.aidl.service.LauncherEngineService"));
	    		        context.bindService(serviceIntent, aidlService, Context.BIND_AUTO_CREATE);
    				} else {
    					// Success calls onPasswordVerified before dismissing, so the host sees
    					// verification before the onLoginRequested that the dismissal triggers.
    					if(TokenGenerator.generateToken(inputPassword).equals(password)) {
	    					callback.onPasswordVerified();
	    					if(null!=dialog) dialog.dismiss();
	    				} else {
	    					AppUtil.showToast(context, R.string.store_sdk_password_warning_format);
	    				}
    				}
    			}
    		});
		}
		
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Confirm is enabled from six characters on, matching the lower length bound; the
				// upper bound of 20 is enforced only on click.
				if(s.length()>=6) {
					confirmButton.setEnabled(true);
				} else {
					confirmButton.setEnabled(false);
				}			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/** 
	 * Call-back interface implemented by host.
	 *
	 */
	public interface DialogCallback {
		
		/**
		 * Called if the user has to log in as a member, or when the dialog is dismissed.
		 */
		public void onLoginRequested();
		
		/**
		 * Called if password check successful.
		 */
		public void onPasswordVerified();
	}
}
