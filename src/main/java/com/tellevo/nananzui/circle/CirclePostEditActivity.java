/*
 * Lets the user write a post for a circle passed in through the intent. A post has text, a grid of
 * picked images and an optional nearby place taken from the device location. Publishing runs in
 * stages: each image is compressed and uploaded on its own thread, and the URLs and sizes are
 * collected by index. The whole list is then sent to the API, and the URLs it returns go with the
 * text into createPost; with no images the upload stages are skipped. The place is picked in
 * CirclePostLocationActivity, which gets the reverse-geocoded address and current place and
 * returns the chosen one.
 */
package com.tellevo.nananzui.circle;

import id.zelory.compressor.Compressor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.orhanobut.logger.Logger;
import com.privonix.baselibrary.util.BitmapUtils;
import com.privonix.baselibrary.util.JsonUtils;
import com.privonix.baselibrary.util.ToastHelper;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.DialogUtils;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.MapServices;
import com.tellevo.nananzui.circle.token.UploadTokenUtil;
import com.tellevo.nananzui.circle.adapter.CirclePostEditAdapter;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.Circle;
import com.tellevo.nananzui.view.CustomDecoration;

import me.iwf.photopicker.PhotoPicker;
import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class CirclePostEditActivity extends BaseTitleActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Request code for the place picker; onActivityResult uses it to tell a place result from a
     * photo-picker result.
     */
    public static final int LOCATION_REQUEST_CODE = 100;

    private RecyclerView recyclerView;
    private CirclePostEditAdapter adapter;
    private EditText contentEditText;

    private ViewGroup locationLayout;
    private TextView locationTextView;
    /**
     * Latest reverse-geocode result; its POI list is what the place picker shows.
     */
    private RegeocodeAddress regeocodeAddress;
    /**
     * Currently chosen place: the first POI of the geocode result by default, and null after the
     * clear button is tapped.
     */
    private PoiItem poiItem;
    private Circle circle;

    private UploadManager uploadManager;
    private String uploadToken;
    /**
     * URLs returned by the image-list API call; submitPost passes them to createPost.
     */
    private String[] uploadedImageUrls;
    /**
     * Upload results keyed by the image's position in adapter.dataList, so callbacks arriving in
     * any order still rebuild in picked order.
     */
    private SparseArray<UploadTokenUtil.Segment> uploadedImages = new SparseArray<>();
    /**
     * Read by every upload's cancellation signal; one failed upload sets it so the uploads still
     * running stop.
     */
    private boolean uploadCancelled;

    @Override
    protected int getLayoutId() {
        return R.layout.circle_post_edit_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        centerTitle = false;
        // The circle being posted to; its id is sent with the post.
        circle = getIntent().getParcelableExtra("extra_item");
        setRightTextWithListener("发布", this);

        locationLayout = ViewFinder.findView(this, R.id.post_edit_location_layout);
        locationTextView = ViewFinder.findView(this, R.id.post_edit_location_tv);
        ViewFinder.findView(this, R.id.post_edit_location_clear_img).setOnClickListener(this);

        recyclerView = ViewFinder.findView(this, R.id.recycler_view);
        // Three columns; the span lookup below makes position 0 take all three.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The header row spans the full width; images take one column each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CustomDecoration(this, 2, ViewFinder.dp2px(10.0F), 0));

        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // places it at position 0.
        View headerView = getLayoutInflater().inflate(R.layout.circle_post_edit_header, recyclerView, false);
        contentEditText = ViewFinder.findView(headerView, R.id.post_content_edt);

        // Image paths chosen before this screen opened, under the key "extra_items".
        ArrayList<String> list = getIntent().getStringArrayListExtra("extra_items");
        // The adapter holds dataList, the path list the upload code reads.
        adapter = new CirclePostEditAdapter(list, headerView);
        recyclerView.setAdapter(adapter);

        // Results arrive in onLocationChanged.
        MapServices.requestLocation(getApplication(), this);

        uploadManager = new UploadManager(new Configuration.Builder().build());
        // One token is created per screen and reused for every upload.
        uploadToken = UploadTokenUtil.createUploadToken();
    }

    /**
     * Starts one thread per picked image and does not wait for them; completion is detected inside
     * the upload callback through allImagesUploaded. Example: with three images, three threads
     * start, and whichever successful callback arrives third finds three stored results and calls
     * submitImageList.
     */
    private void uploadImages() {
        uploadCancelled = false;
        for (int i = 0; i < adapter.dataList.size(); i++) {
            final int index = i;
            new Thread() {
                @Override
                public void run() {
                    String path = adapter.dataList.get(index);
                    // Runs on the worker thread: the image is scaled to at most 720 by 1280 and
                    // re-encoded as JPEG at quality 80, and this compressed copy is what gets
                    // uploaded.
                    File file = new Compressor.Builder(CirclePostEditActivity.this).setMaxWidth(720.0F).setMaxHeight(1280.0F).setQuality(80).setCompressFormat(Bitmap.CompressFormat.JPEG).build().compressToFile(new File(path));
                    // Size is read from the compressed file, so the width and height sent to the
                    // server match the uploaded image.
                    final BitmapFactory.Options options = BitmapUtils.getBitmapOptions(file.getAbsolutePath());
                    // A null key lets the storage service name the file; the name comes back in
                    // res under "key" and buildUrl turns it into the image URL. The options set
                    // only a cancellation signal.
                    uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                String url = UploadTokenUtil.buildUrl((String) res.opt("key"));
                                Logger.d("Upload Success url:%s", url);
                                // Segment takes the height before the width.
                                uploadedImages.put(index, new UploadTokenUtil.Segment(url, options.outHeight, options.outWidth));
                                if (allImagesUploaded()) {
                                    submitImageList();
                                }
                            } else {
                                Logger.d("Upload Fail");
                                // Makes every other in-flight upload of this attempt report
                                // cancelled.
                                uploadCancelled = true;
                                // A failure ends the attempt: the loading dialog closes and a
                                // toast is shown; tapping publish again starts over.
                                dismissLoadingDialog();
                                ToastHelper.showShort("文件上传失败");
                            }
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        // Reports true once any upload in the current attempt has failed.
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            }.start();
        }
    }

    /**
     * Compares counts, not keys; it becomes true once each index has stored one result.
     */
    private boolean allImagesUploaded() {
        return uploadedImages.size() == adapter.dataList.size();
    }

    /**
     * Rebuilds the array by looking up keys 0 to size-1; when this runs every index in that range
     * holds a result, so the array follows the picked order.
     */
    private void submitImageList() {
        UploadTokenUtil.Segment[] segments = new UploadTokenUtil.Segment[uploadedImages.size()];
        for (int i = 0; i < segments.length; i++) {
            segments[i] = uploadedImages.get(i);
        }
        // The image list is sent as one JSON string.
        String imageSegments = JsonUtils.toJson(segments);
        Logger.d(imageSegments);
        ApiClient.getInstance().uploadImageList(new Subscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                ErrorHandler.handle(CirclePostEditActivity.this, e);
            }

            @Override
            public void onNext(String[] strings) {
                Logger.d(strings);
                uploadedImageUrls = strings;
                // Post creation waits until the server has answered for the images.
                submitPost();
            }
        }, imageSegments);
    }

    /**
     * Sends circle.id, the edited text and uploadedImageUrls; success shows the server message and
     * closes the screen with RESULT_OK, and both completion and error take down the loading
     * dialog.
     */
    private void submitPost() {
        String content = contentEditText.getText().toString();
        Logger.d("content:" + content);
        ApiClient.getInstance().createPost(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(e, "submitPost");
                dismissLoadingDialog();
                ErrorHandler.handle(CirclePostEditActivity.this, e);
            }

            @Override
            public void onNext(String message) {
                ToastHelper.showCustomToast(message);
                setResult(RESULT_OK);
                finish();
            }
        }, circle.id, content, uploadedImageUrls);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv: {
                // Results from an earlier attempt are dropped so allImagesUploaded counts only
                // this attempt.
                uploadedImages.clear();
                showLoadingDialog("发帖中...");
                // No images: go straight to createPost.
                if (adapter.dataList.size() == 0) {
                    submitPost();
                } else {
                    uploadImages();
                }
                break;
            }
            // The layout only gets this listener after a reverse geocode has returned POIs.
            case R.id.post_edit_location_layout: {
                Intent intent = new Intent(this, CirclePostLocationActivity.class);
                // Current place and full address go to the picker so it can mark the current
                // choice and list the POIs.
                intent.putExtra("extra_item", poiItem);
                intent.putExtra("extra_items", regeocodeAddress);
                startActivityForResult(intent, LOCATION_REQUEST_CODE);
                break;
            }
            case R.id.post_edit_location_clear_img: {
                // Only the label and poiItem are reset; regeocodeAddress stays, so the picker can
                // still be opened.
                locationTextView.setText(R.string.circle_post_edit_no_choose_location);
                this.poiItem = null;
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // This request code belongs to the adapter, which starts the photo picker; the new
            // selection replaces the whole image list.
            if (requestCode == CirclePostEditAdapter.REQUEST_PICK_PHOTOS) {
                ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.SELECTED_PHOTOS);
                adapter.setData(photos);
            } else if (requestCode == LOCATION_REQUEST_CODE) {
                // The picker's no-location row comes back as a PoiItem titled with that string, so
                // the label shows it.
                poiItem = data.getParcelableExtra("extra_item");
                locationTextView.setText(poiItem.getTitle());
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a fix was obtained; any other code is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                MapServices.reverseGeocode(this, new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                        // 1000: 逆地理编码成功
                        if (rCode != 1000 || regeocodeResult == null) {
                            return;
                        }
                        regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                        // The place row stays hidden unless the address has at least one POI; then
                        // the first POI is chosen by default.
                        if (regeocodeAddress != null && regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size() > 0) {
                            locationLayout.setVisibility(View.VISIBLE);
                            locationLayout.setOnClickListener(CirclePostEditActivity.this);
                            poiItem = regeocodeAddress.getPois().get(0);
                            locationTextView.setText(poiItem.getTitle());
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                    }
                });
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息。
                Logger.e("location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only the exit button has a listener, which finishes; the other button has none, so the
        // user stays on this screen.
        DialogUtils.showDialog(this, "编辑未完成", "退出后编辑的内容将不被保存", "继续编辑", null, "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }
}
