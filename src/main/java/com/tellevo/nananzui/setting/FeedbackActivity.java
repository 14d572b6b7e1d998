/*
 * Feedback form with a text box and up to three attached photos. Typing updates a
 * remaining-character counter through the TextWatcher callbacks. The add button opens a photo
 * picker, and its result is appended to selectedPhotos; each delete button removes one entry.
 * After every change to selectedPhotos, updateImages redraws the three fixed thumbnail slots from
 * the list, so the list is the only state the slots reflect.
 */
package com.tellevo.nananzui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.tellevo.nananzui.R;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

public class FeedbackActivity extends BaseTitleActivity implements TextWatcher, View.OnClickListener {
    /**
     * Starting value of the counter; the figure shown is this minus the current text length.
     */
    public static final int MAX_WORD_COUNT = 400;
    /**
     * Number of thumbnail slots; the picker is not opened once selectedPhotos holds this many.
     */
    public static final int MAX_IMAGE_COUNT = 3;

    private EditText contentEdit;
    private TextView wordCountView;
    private FrameLayout imageLayout1;
    private FrameLayout imageLayout2;
    private FrameLayout imageLayout3;
    private ImageView image1, image2, image3;
    /**
     * Picked image paths in display order; index i is shown in slot i+1.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.setting_feedback_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        contentEdit = ViewFinder.findView(this, R.id.feedback_edt);
        contentEdit.addTextChangedListener(this);
        wordCountView = ViewFinder.findView(this, R.id.feedback_word_count_tv);
        wordCountView.setText(String.valueOf(MAX_WORD_COUNT));
        ViewFinder.findView(this, R.id.add_img_btn).setOnClickListener(this);
        ViewFinder.findView(this, R.id.img1_delete).setOnClickListener(this);
        ViewFinder.findView(this, R.id.img2_delete).setOnClickListener(this);
        ViewFinder.findView(this, R.id.img3_delete).setOnClickListener(this);

        imageLayout1 = ViewFinder.findView(this, R.id.img1_layout);
        imageLayout2 = ViewFinder.findView(this, R.id.img2_layout);
        imageLayout3 = ViewFinder.findView(this, R.id.img3_layout);
        image1 = ViewFinder.findView(this, R.id.img1);
        image2 = ViewFinder.findView(this, R.id.img2);
        image3 = ViewFinder.findView(this, R.id.img3);

    }

    /**
     * Hides all three slots, then reveals one per list entry in order. With two photos, slots 1
     * and 2 show and slot 3 stays hidden. Entries past the third fall to the default branch and
     * are not shown.
     */
    private void updateImages() {
        ViewFinder.setVisible(imageLayout1, false);
        ViewFinder.setVisible(imageLayout2, false);
        ViewFinder.setVisible(imageLayout3, false);

        for (int index = 0; index < selectedPhotos.size(); index++) {

            switch (index) {
                case 0:
                    ViewFinder.setVisible(imageLayout1, true);
                    ImageLoader2.load(image1, selectedPhotos.get(0));
                    break;
                case 1:
                    ViewFinder.setVisible(imageLayout2, true);
                    ImageLoader2.load(image2, selectedPhotos.get(1));
                    break;
                case 2:
                    ViewFinder.setVisible(imageLayout3, true);
                    ImageLoader2.load(image3, selectedPhotos.get(2));
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Remaining count: for example, 25 characters typed shows 375.
        wordCountView.setText(String.valueOf(MAX_WORD_COUNT - s.length()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img1_delete:
                // Removing an entry shifts later photos down one index, so after the redraw the
                // next photo moves into this slot.
                selectedPhotos.remove(0);
                updateImages();
                break;
            case R.id.img2_delete:
                selectedPhotos.remove(1);
                updateImages();
                break;
            case R.id.img3_delete:
                selectedPhotos.remove(2);
                updateImages();
                break;
            case R.id.add_img_btn:
                // The picker limit is the number of free slots; for example, one photo already
                // chosen lets the picker pick two.
                if (selectedPhotos.size() != MAX_IMAGE_COUNT) {
                    PhotoPicker.builder()
                            .setPhotoCount(MAX_IMAGE_COUNT - selectedPhotos.size())
                            .setShowCamera(true)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(this, PhotoPicker.REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that has data and the matching request code is appended,
        // and then the slots are redrawn.
        if (resultCode == RESULT_OK && data != null && requestCode == 233) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.SELECTED_PHOTOS);
            selectedPhotos.addAll(photos);
            updateImages();
        }
    }
}
