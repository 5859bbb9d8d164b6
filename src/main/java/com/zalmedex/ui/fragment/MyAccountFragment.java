/*
 * Shows the signed-in user's account screen: name, phone and email from the profile cached in
 * ZalmedexSingleton, and a profile picture stored in ZalmedexPrefs as a Base64 PNG string. Tapping
 * the picture opens a PhotoOptionsDialog when the network is up. The dialog's result comes back
 * through onEvent with event id 2: a Bitmap to crop, store and show, or the Integer 3 to restore
 * the default icon and clear the stored string. mIsProfilePicExists tracks which of these two
 * states is shown and is passed to the dialog.
 */
package com.zalmedex.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalmedex.R;
import com.zalmedex.application.ZalmedexSingleton;
import com.zalmedex.model.UserProfileResponseModel;
import com.zalmedex.persistance.ZalmedexPrefs;
import com.zalmedex.ui.widget.PhotoOptionsDialog;

import common.utils.BitmapUtils;
import common.utils.ConnectivityUtils;
import common.utils.StringUtils;
import common.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class MyAccountFragment extends ZalmedexBaseFragment {

	private EditText mName, mMobile, mEmail, mPassword;
	private ImageView mProfileImage;
	private PhotoOptionsDialog mPhotoOptionsDialog;

	/**
	 * True while a picture is shown, picked now or restored from preferences, so the remove option
	 * is offered.
	 */
	private boolean mIsProfilePicExists;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_my_account, container,
				false);

		mName = (EditText) view.findViewById(R.id.edt_name);
		mMobile = (EditText) view.findViewById(R.id.edt_phone);
		mEmail = (EditText) view.findViewById(R.id.edt_mail);
		mPassword = (EditText) view.findViewById(R.id.edt_password);
		view.findViewById(R.id.txv_update_profile).setOnClickListener(this);

		mProfileImage = (ImageView) view.findViewById(R.id.img_profile);
		mProfileImage.setOnClickListener(this);

		// A missing or empty stored string, or one that does not decode to a bitmap, leaves the
		// layout's default image and the flag false.
		String encodedImage = ZalmedexPrefs.getUserImage(getActivity());
		if (!StringUtils.isNullOrEmpty(encodedImage)) {
			Bitmap bitmap = decodeBase64(encodedImage);
			if (bitmap != null) {
				mProfileImage.setImageBitmap(bitmap);
				mIsProfilePicExists = true;
			}
		}

		// Without a cached profile the fields stay empty.
		UserProfileResponseModel.UserProfileResultModel model = ZalmedexSingleton.getInstance()
				.getUserProfileModel();
		if (model != null) {
			mName.setText(model.getFull_name());
			mMobile.setText(model.getPhone());
			mEmail.setText(model.getEmail());
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_profile:
			showPhotoOptionsDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns null until the picture has been tapped once while online, because the dialog is
	 * created only on first use.
	 */
	public PhotoOptionsDialog getPhotoDialog() {

		return mPhotoOptionsDialog;
	}

	@Override
	public void onEvent(int eventId, Object eventData) {
		super.onEvent(eventId, eventData);

		switch (eventId) {
		case 2:

			if (eventData instanceof Bitmap) {
				// Crops to a 150-pixel circle before storing, so the saved string and the shown
				// image are the same cropped bitmap and a restore after relaunch looks identical.
				Bitmap circular = BitmapUtils.getCircularCenterCropBitmap(
						(Bitmap) eventData, 150);
				String encodedImage = encodeTobase64(circular);
				ZalmedexPrefs.setUserImage(getActivity(), encodedImage);

				mProfileImage.setImageBitmap(circular);
				mIsProfilePicExists = true;

			} else if (eventData instanceof Integer) {
				if ((Integer) eventData == 3) {
					mProfileImage.setImageResource(R.drawable.ic_profile);
					// An empty string is what onCreateView treats as no picture.
					ZalmedexPrefs.setUserImage(getActivity(), "");
					mIsProfilePicExists = false;
				}
			}
			break;

		default:
			break;
		}

	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored. The DEFAULT flag adds line breaks,
		// which decodeBase64 accepts because it uses the same flags.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		// Returns null when the bytes are not an image BitmapFactory can read, which the caller
		// checks.
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * This method will be called when user will click on profile image
	 */
	private void showPhotoOptionsDialog() {

		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {

			ToastUtils.showToast(getActivity(),
					getString(R.string.error_no_network));
		} else {

			if (mPhotoOptionsDialog == null) {

				mPhotoOptionsDialog = new PhotoOptionsDialog();
			}

			// The arguments are rebuilt on every show so the remove option follows the current
			// flag; for example, it is hidden right after the user removes the picture.
			Bundle bundle = new Bundle();
			bundle.putBoolean("extra_remove_option_needed",
					mIsProfilePicExists);
			mPhotoOptionsDialog.setArguments(bundle);
			mPhotoOptionsDialog.show(getActivity().getSupportFragmentManager(),
					"tag_photo_options_dialog");
		}
	}
}
