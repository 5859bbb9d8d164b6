/*
 * Shows a profile and payment-card form and sends its contents as a profile update. When the
 * network is up the profile is fetched through NetworkController and shown when the GET_PROFILE
 * response reaches updateUi; otherwise the cached singleton profile is shown at once. Continue
 * validates the fields and sends one of two update requests, chosen by the extra_is_from_get_cab
 * argument. A successful cab-flow update replaces this screen with AdsFragment. The expiry date is
 * kept across model, mExpDateValue, selectedMonth, selectedYear and mIsDateSelected, which
 * setData, the date dialog, onEvent and checkUserCredential all read or write.
 */
package com.zalmedex.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmedex.R;
import com.zalmedex.application.ZalmedexSingleton;
import com.zalmedex.constants.ApiConstants;
import com.zalmedex.controller.NetworkController;
import com.zalmedex.model.CabQueryModel;
import com.zalmedex.model.CheckAvailCabsResponse;
import com.zalmedex.model.TermsResponseModel;
import com.zalmedex.model.UserProfileResponseModel;
import com.zalmedex.ui.activity.DashBoardActivity;
import com.zalmedex.ui.activity.ZalmedexBaseActivity;
import com.squareup.picasso.Picasso;

import common.network.ServiceResponse;
import common.ui.activity.BaseActivity;
import common.utils.ConnectivityUtils;
import common.utils.DateTimeUtils;
import common.utils.StringUtils;
import common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class AddNewCardFragment extends ZalmedexBaseFragment {

	
	private EditText mEdtFirstName,mEdtLastName,mEdtMobile,mEdtEmail,mEdtPassword,mEdtRePassword,mEdtCreditCardNum,mEdtCvv,mEdtAccountBalance,mEdtPostalCode;
	
	private TextView mTxvExpDate;
	private int mExpDateFields[];
	/**
	 * The expiry text shown to the user. The value "Expire Date" means no expiry yet, and
	 * checkUserCredential refuses to continue while it holds that value.
	 */
	private String mExpDateValue;
	/**
	 * Read from the extra_is_from_get_cab argument. It shows the terms layout and makes the terms
	 * checkbox mandatory.
	 */
	private boolean mIsFromCabSearch;
	private CheckBox mCheckbox;
	
	private LinearLayout mUpdateLay,mEmptyLay;
	/**
	 * The last profile loaded, from the server or the singleton. checkUserCredential falls back to
	 * its expiry month and year when none was picked in the dialog.
	 */
	private UserProfileResponseModel.UserProfileResultModel model;
	
	private Calendar mCalendar;
	
	
	private static final int MAX_YEAR = 2099; 
	
	private NetworkController mNetworkController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The host must be a DashBoardActivity, because the cast sets its current-fragment tag
		// here and later shows its progress dialog.
		View view = inflater.inflate(R.layout.fragment_sign_up, null);
		((DashBoardActivity) getActivity()).mCurrentFragmentTag = AddNewCardFragment.class.getSimpleName();

		
		mTxvExpDate = (TextView) view.findViewById(R.id.txv_exp_date);
		mUpdateLay = (LinearLayout) view.findViewById(R.id.lay_update);
		mEmptyLay = (LinearLayout) view.findViewById(R.id.lay_empty);
		
		
		view.findViewById(R.id.btn_update).setOnClickListener(this);
		view.findViewById(R.id.img_review).setOnClickListener(this);
		
		// With no arguments the form behaves as a plain profile update.
		Bundle data = getArguments();
		if(data != null){
			mIsFromCabSearch = data.getBoolean("extra_is_from_get_cab");
		}
		else{
			mIsFromCabSearch = false;
		}
		mCheckbox = (CheckBox) view.findViewById(R.id.chbx_terms_condn);
		
		if(mIsFromCabSearch){
			view.findViewById(R.id.lay_terms).setVisibility(View.VISIBLE);
			
		}else{
			view.findViewById(R.id.lay_terms).setVisibility(View.GONE);
		
		}
		
		ImageView img = (ImageView) view.findViewById(R.id.img_view);
		Picasso.with(getActivity()).load("https://verify.authorize.net/anetseal/images/secure90x72.gif").into(img);
		mEdtFirstName = (EditText) view.findViewById(R.id.edt_user_name);
		mEdtLastName = (EditText) view.findViewById(R.id.edt_first_name);
		mEdtMobile = (EditText) view.findViewById(R.id.edt_mobile);
		mEdtEmail = (EditText) view.findViewById(R.id.edt_email);
		mEdtPassword = (EditText) view.findViewById(R.id.edt_password);
		mEdtRePassword = (EditText) view.findViewById(R.id.edt_re_pass);
		mEdtCreditCardNum = (EditText) view.findViewById(R.id.edt_credit_card_num);
		mEdtCvv = (EditText) view.findViewById(R.id.edt_cvv);
		mEdtAccountBalance = (EditText) view.findViewById(R.id.edt_account_balence);
		mEdtPostalCode = (EditText) view.findViewById(R.id.edt_postal_code);
		
		view.findViewById(R.id.btn_continue).setOnClickListener(this);
		mTxvExpDate.setOnClickListener(this);
		
		// The placeholder is set before any profile is shown, so it stays unless setData finds
		// both an expiry month and a year.
		mExpDateValue = "Expire Date";
		
	
		// This fragment is passed as the callback, so every request made here comes back through
		// updateUi.
		mNetworkController = new NetworkController(getActivity(),this);
		
		// Online, the fields stay empty until the GET_PROFILE response arrives. Offline, they fill
		// immediately from the cached profile.
		if(ConnectivityUtils.isNetworkEnabled(getActivity()))
			getProfileFromServer();
		else{
			
			this.model = ZalmedexSingleton.getInstance().getUserProfileModel();
			setData();
		}
		return view;
	}
	
	/**
	 * The progress dialog shown here is removed in the GET_PROFILE branch of updateUi. This runs
	 * on creation and again after a successful update, so the fields show what the server stored.
	 */
	private void getProfileFromServer(){
		((ZalmedexBaseActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
		
		// profile request
		mNetworkController.getData(ApiConstants.GET_PROFILE, null);
	}
	
	/**
	 * Copies only non-empty profile values into the fields, so missing values leave whatever text
	 * is already there. A null model changes nothing. The re-password field gets the same
	 * password, so the match check passes unless the user edits one of them.
	 */
	private void setData()
	{
		if(this.model != null){
			if (!StringUtils.isNullOrEmpty(this.model.getFirst_name())) {
				mEdtFirstName.setText(this.model.getFirst_name());
			}
			if (!StringUtils.isNullOrEmpty(this.model.getLast_name())) {
				mEdtLastName.setText(this.model.getLast_name());
			}
			if (!StringUtils.isNullOrEmpty(this.model.getPhone())) {
				mEdtMobile.setText(this.model.getPhone());
			}
			if (!StringUtils.isNullOrEmpty(this.model.getEmail())) {
				mEdtEmail.setText(this.model.getEmail());
			}
			if (!StringUtils.isNullOrEmpty(this.model.getPassword())) {
				mEdtPassword.setText(this.model.getPassword());
			}
			if (!StringUtils.isNullOrEmpty(this.model.getPassword())) {
				mEdtRePassword.setText(this.model.getPassword());
			}
			if (!StringUtils.isNullOrEmpty(this.model.getCredit())) {
				mEdtAccountBalance.setText(this.model.getCredit());
			}
			
			// With a stored card number the update layout shows the card and CVV. Otherwise the
			// empty layout shows instead; btn_update switches to that same empty state.
			if (!StringUtils.isNullOrEmpty(this.model.getCreditCardNumber())) {
				mUpdateLay.setVisibility(View.VISIBLE);
				mEdtCreditCardNum.setText(this.model.getCreditCardNumber());
				mEdtCvv.setText(this.model.getCcv());
				mEmptyLay.setVisibility(View.GONE);
			}
			else{
				mUpdateLay.setVisibility(View.GONE);
				mEmptyLay.setVisibility(View.VISIBLE);
			}
			
			// The expiry is shown only when both parts exist. For example, month "03" and year
			// "2027" give "03/2027", which also clears the placeholder check in
			// checkUserCredential.
			if (!StringUtils.isNullOrEmpty(this.model.getExpDateMonth()) && !StringUtils.isNullOrEmpty(this.model.getExpDateYear())) {
				try{
				selectedYear = this.model.getExpDateYear();
				selectedMonth = this.model.getExpDateMonth();
				}catch(Exception exp){}
				mExpDateValue =selectedMonth + "/" + selectedYear;
				mTxvExpDate.setText(mExpDateValue);
			}
			
			if (!StringUtils.isNullOrEmpty(this.model.getZipcode())) {
				mEdtPostalCode.setText(this.model.getZipcode());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_review:
			getTerms();
			break;
			
		case R.id.txv_exp_date:
			openDateSelector();
			break;

		// Hides the stored-card layout and shows the empty one, the same state setData uses when
		// no card is stored.
		case R.id.btn_update:
			mUpdateLay.setVisibility(View.GONE);
			mEmptyLay.setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_continue:
			checkUserCredential();
			break;
		}
	}
	
	/**
	 * Offline it only shows a toast. Otherwise the terms arrive in the GET_TERMS_COND branch,
	 * which removes the progress dialog.
	 */
	private void getTerms(){
		if(!ConnectivityUtils.isNetworkEnabled(getActivity())){
			ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
		}
		else{
			((ZalmedexBaseActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
			
			// terms request
			mNetworkController.getData(ApiConstants.GET_TERMS_COND, null);
		}
	}
	
	/**
	 * The checks run in a fixed order, and the first failure shows a toast and stops. The order
	 * is: expiry set, then the six name, mobile, email and password fields non-empty, then the
	 * passwords match, then terms checked (cab flow only), then the network is up. Card number,
	 * CVV and postal code are not required.
	 */
	private void checkUserCredential(){
		String firstName = mEdtFirstName.getText().toString();
		String lastName = mEdtLastName.getText().toString();
		String mobNum = mEdtMobile.getText().toString();
		String email = mEdtEmail.getText().toString();
		String password = mEdtPassword.getText().toString();
		String rePassword = mEdtRePassword.getText().toString();
		String creditCardNum = mEdtCreditCardNum.getText().toString();
		String cvv = mEdtCvv.getText().toString(); 
		
		if(mExpDateValue.equalsIgnoreCase("Expire Date")){
			ToastUtils.showToast(getActivity(), "Please fill expire date");
		}
		else{
			String expMonth = "";
			String expYear = "";
			
			// A date picked in the dialog takes precedence. Reaching the else branch means the
			// expiry text came from setData, which only runs its expiry code with a non-null
			// model.
			if(mIsDateSelected){
				expMonth = "" + selectedMonth;
				expYear = "" + selectedYear;
			}else{
				expMonth = "" + model.getExpDateMonth();
				expYear = "" + model.getExpDateYear();
			}
			
			String postalCode = mEdtPostalCode.getText().toString();
	
			
			if(StringUtils.isNullOrEmpty(firstName) || StringUtils.isNullOrEmpty(lastName) || StringUtils.isNullOrEmpty(mobNum) || StringUtils.isNullOrEmpty(email) || StringUtils.isNullOrEmpty(password) || StringUtils.isNullOrEmpty(rePassword)){
				ToastUtils.showToast(getActivity(), "Please fill all credential");
			}
			else if(!password.equals(rePassword)){
				ToastUtils.showToast(getActivity(), "Password not match!");
			}
			else if(mIsFromCabSearch && !mCheckbox.isChecked()){
				ToastUtils.showToast(getActivity(), "Please check Terms&Condition");
			}
			else if(!ConnectivityUtils.isNetworkEnabled(getActivity())){
				ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
			}
			else{
				
				// Reusing the fragment's own arguments keeps the route extras, such as
				// extra_source, together with the form values. A new bundle is made only when
				// there are none.
				Bundle data = getArguments();
				if(data == null){
					data = new Bundle();
				}
				
				data.putString("first_name",firstName);
				data.putString("last_name", lastName);
				data.putString("password",password);
				data.putString("email",email);
				data.putString("creditCardNumber",creditCardNum);
				data.putString("cvvNumber",cvv);
				data.putString("expDateMonth",expMonth);
				data.putString("expDateYear",expYear);
				data.putString("phone",mobNum);
				data.putString("zipcode",postalCode);
				
				if(!ConnectivityUtils.isNetworkEnabled(getActivity())){
					ToastUtils.showToast(getActivity(), getString(R.string.error_no_network));
				}
				else{
					((DashBoardActivity) getActivity()).showProgressDialog(getString(R.string.prog_loading));
					
					
					// Reads the same argument key as mIsFromCabSearch, so the endpoint choice
					// matches whether the terms checkbox was required.
					boolean isGetCab = false;
					Bundle bundle = getArguments();
					if(bundle != null){
						isGetCab  = bundle.getBoolean("extra_is_from_get_cab");
					}
					
					// 22: update profile while getting a cab, 21: plain profile update
					if(isGetCab)
						mNetworkController.putData(ApiConstants.UPDATE_PROFILE_GET_CAB, data);
					else
						mNetworkController.putData(ApiConstants.UPDATE_PROFILE, data);
				}
			}
		}
	}

	/**
	 * Responses are ignored once there is no base activity. Each branch removes the progress
	 * dialog before acting on success or failure.
	 */
	@Override
	protected void updateUi(ServiceResponse serviceResponse) {
		final BaseActivity baseActivity = getBaseActivity();
		if (baseActivity != null) {
			switch (serviceResponse.getDataType()) {
			case ApiConstants.GET_PROFILE:
				((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
				if (!serviceResponse.isSuccess()) {
					ToastUtils.showToast(getActivity(),
							getString(R.string.common_error_msg));
				} else {
					this.model = (UserProfileResponseModel.UserProfileResultModel) serviceResponse.getResponseObject();
					setData();
				}

				break;
				
			case ApiConstants.UPDATE_PROFILE:
				((DashBoardActivity) getActivity()).removeProgressDialog();
				
				if (!serviceResponse.isSuccess()) {
					ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
				} else {
					ToastUtils.showToast(getActivity(), "Profile Updated");
					
					// Refetching after the update sends the flow back through the GET_PROFILE
					// branch, which refills the form from the server.
					getProfileFromServer();
				}
				
				break;
				
			case ApiConstants.UPDATE_PROFILE_GET_CAB:
				((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
				
				if (!serviceResponse.isSuccess()) {
					ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
				} else {
					
					// This branch only follows an UPDATE_PROFILE_GET_CAB request, which is sent
					// only when the arguments carried extra_is_from_get_cab as true. So the
					// arguments read below are not null.
					CheckAvailCabsResponse.CheckAvailCabResult resultModel = (CheckAvailCabsResponse.CheckAvailCabResult) serviceResponse.getResponseObject();
					
					ArrayList<String> imgList = resultModel.getAds_images();
					CabQueryModel model = resultModel.getCab_query();
					
					
					AdsFragment adsFragment = new AdsFragment();
					Bundle lastData = getArguments();
					Bundle data = new Bundle();
					data.putString("extra_path_line",lastData.getString("extra_path_line"));
					data.putString("extra_source",lastData.getString("extra_source"));
					data.putString("extra_destination",lastData.getString("extra_destination"));
					// The ad display time and query id come from the cab query in the response.
					// The id is turned into a string by concatenation.
					data.putInt("extra_ads_time", model.getLoaderTime());
					data.putString("extra_query_id", ""+model.getQuery_id());
					
					// The image list is attached only when it has at least one entry.
					if(imgList != null && imgList.size() > 0){
						data.putStringArrayList("extra_ads_list", imgList);
					}
					adsFragment.setArguments(data);
					// The current back-stack entry is popped before AdsFragment is put in place.
					getActivity().getSupportFragmentManager().popBackStack();				
					((ZalmedexBaseActivity) getActivity()).replaceFragment(adsFragment,
							null, true);
				}
				
				break;
			case ApiConstants.GET_TERMS_COND:
				((ZalmedexBaseActivity) getActivity()).removeProgressDialog();
				if (!serviceResponse.isSuccess()) {
					ToastUtils.showToast(getActivity(), serviceResponse.getErrorMessage());
				} else {
					
					TermsResponseModel.TermsResultModel model = (TermsResponseModel.TermsResultModel) serviceResponse.getResponseObject();
									
					// When the content is empty nothing appears after the progress dialog closes.
					if(!StringUtils.isNullOrEmpty(model.getContent()))
						((ZalmedexBaseActivity) getActivity()).showTermsDialog(model.getTitle(), model.getContent());
				}
				
				break;
			}
		}

	}
	
	/**
	 * Shared expiry state. mIsDateSelected tells checkUserCredential to use selectedMonth and
	 * selectedYear instead of the model's values.
	 */
	private boolean mIsDateSelected;
	private String selectedYear;
	private String selectedMonth;
	
	/**
	 * Opens a dialog with month and year spinners. The months run "01" to "12". The years run from
	 * the current year through 2199, so for a current year Y the list has 2200 − Y entries. OK
	 * stores the picked values, and Cancel leaves the previous expiry unchanged.
	 */
	private void openDateSelector()
	
	{
		String months[]={"01","02","03","04","05","06","07","08","09","10","11","12",};
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View promptView = layoutInflater.inflate(R.layout.main, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setView(promptView);
		
		// Not cancelable, so only the OK and Cancel buttons close it.
		alert.setCancelable(false);
		
		
		 ArrayList<String> years = new ArrayList<String>();
	        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
	        for (int i = thisYear; i <= 2199; i++) {
	            years.add(Integer.toString(i));
	        }
	      
	        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      final Spinner spinYear=(Spinner)promptView.findViewById(R.id.spinnerYears);
      
      spinYear.setAdapter(adapter);
      spinYear.setGravity(Gravity.CENTER);
      
      ArrayAdapter<String> adapterMonths=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,months);
      adapterMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      final Spinner spinMonths=(Spinner)promptView.findViewById(R.id.testSpinner);
      spinMonths.setAdapter(adapterMonths);
      spinMonths.setGravity(Gravity.CENTER);
		
		final AlertDialog alertDialog = alert.create();
		
		Button ok = (Button) promptView.findViewById(R.id.btn_Ok);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK stores the picked month and year and shows them as "MM/YYYY". For example,
				// "07" and a year give "07/" followed by that year.
				mIsDateSelected = true;
				
				 selectedYear = spinYear.getSelectedItem().toString();
                 selectedMonth = spinMonths.getSelectedItem().toString();
                
                mExpDateValue = spinMonths.getSelectedItem().toString()+"/"+spinYear.getSelectedItem().toString();
				mTxvExpDate.setText(mExpDateValue);

                alertDialog.dismiss();
			}
		});
		
		
		
		Button cancel = (Button) promptView.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		 
		alertDialog.show();
	}
	
	private DatePickerDialog.OnDateSetListener listener;

	 public void setListener(DatePickerDialog.OnDateSetListener listener) {
	        this.listener = listener;
	    }

	/**
	 * For event 1 with a Calendar payload, it sets mIsDateSelected and stores the date fields with
	 * index 1 raised by one. It then shows the expiry from selectedMonth and selectedYear. Every
	 * event, including this one, is also passed to the superclass.
	 */
	@Override
	public void onEvent(int eventId, Object eventData) {
		switch (eventId) {
		// date selected
		case 1:
			if (eventData instanceof Calendar) {
				mIsDateSelected = true;
				
				Calendar calendar = (Calendar) eventData;
				mExpDateFields = DateTimeUtils.getDateFields(calendar.getTimeInMillis());
				mExpDateFields[1] = mExpDateFields[1]+1;
				
				mExpDateValue = 
						selectedMonth + "/" + selectedYear;
				
				mTxvExpDate.setText(mExpDateValue);
			}
			break;
		}
		
		super.onEvent(eventId, eventData);
	}
}
