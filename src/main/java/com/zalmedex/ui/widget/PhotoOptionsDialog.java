/*
 * Shows a vertical list of buttons whose view ids are also their action codes. The two request
 * codes start the camera or the gallery through the host activity, 3 asks for removal, and any
 * other id, such as Cancel's 0, closes the dialog. The dialog stays open while the camera or
 * gallery runs, so the result the activity passes to onActivityResult can become a Bitmap.
 * sendToScreen closes the dialog and raises event 2 on the fragment that fills R.id.container.
 */
package com.zalmedex.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalmedex.R;
import com.zalmedex.constants.Constants;

import common.ui.IScreen;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the rider take a picture, pick one from the gallery or remove the current one. The chosen
 * Bitmap, or Integer 3 for remove, goes to the screen in the container as event 2.
 */
public class PhotoOptionsDialog extends DialogFragment implements View.OnClickListener {

	private static final int REMOVE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Profile picture");
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		addButton(layout, Constants.RQ_CODE_OPEN_CAMERA_FOR_IMAGES, "Camera");
		addButton(layout, Constants.RQ_CODE_OPEN_GALLERY_FOR_IMAGES, "Gallery");
		// Remove appears only when the arguments hold true under this key; with no arguments the
		// dialog offers just Camera, Gallery and Cancel.
		if (getArguments() != null && getArguments().getBoolean("extra_remove_option_needed")) {
			addButton(layout, REMOVE, "Remove");
		}
		addButton(layout, 0, "Cancel");
		return layout;
	}

	private void addButton(LinearLayout layout, int id, String text) {
		Button button = new Button(getActivity());
		// onClick switches on this id, so ids must differ; Java's ban on duplicate case labels
		// keeps the two request codes apart from each other and from 3.
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(this);
		layout.addView(button);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case Constants.RQ_CODE_OPEN_CAMERA_FOR_IMAGES:
			getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
					Constants.RQ_CODE_OPEN_CAMERA_FOR_IMAGES);
			break;
		case Constants.RQ_CODE_OPEN_GALLERY_FOR_IMAGES:
			getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.RQ_CODE_OPEN_GALLERY_FOR_IMAGES);
			break;
		case REMOVE:
			sendToScreen(REMOVE);
			break;
		default:
			dismiss();
			break;
		}
	}

	/**
	 * Called by the activity with the camera's or the gallery's result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or an empty result returns without dismissing, so the dialog stays up
		// for another choice.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == Constants.RQ_CODE_OPEN_CAMERA_FOR_IMAGES && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == Constants.RQ_CODE_OPEN_GALLERY_FOR_IMAGES && data.getData() != null) {
			try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// An undecodable image or a failed read leaves bitmap null, and nothing is sent.
		if (bitmap != null) {
			sendToScreen(bitmap);
		}
	}

	private void sendToScreen(Object eventData) {
		IScreen screen = (IScreen) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
		dismiss();
		screen.onEvent(2, eventData);
	}
}
