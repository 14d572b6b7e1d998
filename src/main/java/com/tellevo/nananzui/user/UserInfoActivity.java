/*
 * Shows the signed-in user's avatar and nickname, and lets them replace the avatar or open the
 * phone and password screens. Tapping the avatar offers the gallery or the camera, and on API 23
 * and up a permission screen may come first. The chosen image then goes through the system crop
 * activity, is compressed to JPEG and uploaded, after which the session user and the avatar view
 * are updated. Each step is a separate startActivityForResult round trip routed through
 * onActivityResult, so cameraFile, imageUri, fromCamera and imagePath carry state between steps
 * and must be set before the next step reads them.
 */
package com.tellevo.nananzui.user;

import id.zelory.compressor.Compressor;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privonix.baselibrary.util.ImageLoader2;
import com.privonix.baselibrary.util.ViewFinder;
import com.privonix.baselibrary.base.BaseTitleActivity;
import com.orhanobut.logger.Logger;
import com.tellevo.nananzui.R;
import com.tellevo.nananzui.app.DialogUtils;
import com.tellevo.nananzui.app.ErrorHandler;
import com.tellevo.nananzui.app.IntentLauncher;
import com.tellevo.nananzui.app.PermissionChecker;
import com.tellevo.nananzui.app.PermissionsActivity;
import com.tellevo.nananzui.app.UserEvents;
import com.tellevo.nananzui.app.UserSession;
import com.tellevo.nananzui.http.ApiClient;
import com.tellevo.nananzui.http.entity.User;

import rx.Subscriber;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class UserInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Request codes for the avatar pipeline and the password screen; onActivityResult switches on
     * them, so they must stay distinct.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;
    private static final int REQUEST_PERMISSIONS = 4;
    private static final int REQUEST_PWD_MODIFY = 100;
    /**
     * Original photo written by the camera; it is deleted after cropping when fromCamera is set.
     */
    private File cameraFile;
    /**
     * Source image handed to the crop activity: either the camera's output URI or the URI the
     * gallery returned.
     */
    private Uri imageUri;
    /**
     * Which source the user chose. It is read after a permission request to relaunch that source,
     * and after cropping to decide whether to delete the camera file.
     */
    private boolean fromCamera;
    /**
     * Path that is uploaded after cropping; cropImage sets it to the crop output file.
     */
    private String imagePath;

    private ImageView headImage;
    private TextView nameText;
    private TextView phoneText;
    private FrameLayout pwdLayout;

    /**
     * Checked together: if any of these is denied, both the gallery and the camera option go
     * through the permission screen first.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private PermissionChecker permissionChecker;

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        permissionChecker = new PermissionChecker(this);
        // Needs a logged-in user in the session, because its avatar and nickname are read without
        // a null check.
        User user = UserSession.getInstance().getUser();
        headImage = ViewFinder.findView(this, R.id.user_head_img);
        headImage.setOnClickListener(this);
        ImageLoader2.loadCircle(headImage, user.headpic);

        nameText = ViewFinder.findView(this, R.id.user_info_name_tv);
        nameText.setText(user.nickname);

        ViewFinder.findView(this, R.id.modify_phone_layout).setOnClickListener(this);
        pwdLayout = ViewFinder.findView(this, R.id.modify_pwd_layout);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head_img:
                DialogUtils.showItemsDialog(this, null, new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the album and any other index is the camera. On API 23 and up,
                        // either choice needs every entry of PERMISSIONS granted, otherwise the
                        // permission screen starts instead.
                        if (which == 0) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (permissionChecker.isAnyPermissionDenied(PERMISSIONS)) {
                                    requestPermissions();
                                } else {
                                    openGallery();
                                }
                            } else {
                                openGallery();
                            }
                            // Recorded even when only permissions were requested, so that
                            // REQUEST_PERMISSIONS can reopen the right source.
                            fromCamera = false;
                        } else {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (permissionChecker.isAnyPermissionDenied(PERMISSIONS)) {
                                    requestPermissions();
                                } else {
                                    openCamera();
                                }
                            } else {
                                openCamera();
                            }
                            fromCamera = true;
                        }
                    }
                });
                break;

            case R.id.modify_phone_layout:
                // A phone change needs no result back, unlike the password change below.
                startActivity(new Intent(this, UserInfoPhoneModifyActivity.class));
                break;

            case R.id.modify_pwd_layout:
                // Started for a result so that a successful password change can force a new login.
                startActivityForResult(new Intent(this, UserInfoPwdModifyActivity.class), REQUEST_PWD_MODIFY);
                break;

            default:
                break;
        }
    }


    /**
     * 打开照相机
     */
    private void openCamera() {
        // Target file for the full photo, given a random name under the photo directory.
        cameraFile = new PhotoFiles().newPhotoFile();
        // From API 24, passing a file URI to another app throws FileUriExposedException, so the
        // camera gets a FileProvider content URI with the package name plus .provider as its
        // authority.
        if (Build.VERSION.SDK_INT >= 24) {
            String authorities = this.getApplicationInfo().packageName + ".provider";
            imageUri = FileProvider.getUriForFile(getApplicationContext(),
                    authorities, cameraFile);
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }
        final Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            // Grants the receiving app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to imageUri instead of returning a
        // thumbnail, and the crop step then reads that same URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    /**
     * 打开相册
     */
    private void openGallery() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Limits the picker to images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }


    /**
     * 开启图片裁剪Activity
     */
    private void cropImage() {
        // The cropped result goes to a fresh file, and its path becomes imagePath, the file that
        // uploadHeadImage later reads.
        File cropFile = new PhotoFiles().newCropFile();
        imagePath = cropFile.getAbsolutePath();
        Uri fullUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The input is imageUri, so it must already hold the camera or gallery image before this
        // is called.
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);  //aspectX aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // With return-data false, the crop writes to EXTRA_OUTPUT rather than returning a bitmap
        // in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fullUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * 请求Android M 的动态权限
     */
    private void requestPermissions() {
        // The result comes back to onActivityResult as REQUEST_PERMISSIONS.
        PermissionsActivity.startForResult(this, REQUEST_PERMISSIONS, PERMISSIONS);
    }

    /**
     * 用于4.4及以上版本的图片，返回途径为Uri
     */
    @TargetApi(19)
    private void handleDocumentResult(Intent data) {
        // Cleared first so that a document from an unrecognized provider leaves no stale path.
        imagePath = null;
        imageUri = data.getData();

        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);

            // 处理Uri中的标识符，后续查找数据库路径时可用
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // Media document ids have the form type:number, and the part after the colon is
                // the row _ID, so image:42 becomes the selection _id=42.
                String selection = MediaStore.Images.Media._ID + "=" + docId.split(":")[1];
                imagePath = getDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
                // Download documents use a numeric id appended to the public downloads URI; a
                // non-numeric id makes Long.valueOf throw.
                Uri selectUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getDataPath(selectUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {//  返回途径可能会有不同
            // Plain content URIs are queried directly for their data column.
            imagePath = getDataPath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            imagePath = imageUri.getPath();
        } else {
            imagePath = imageUri.getPath();
        }
        cropImage();
    }

    /**
     * 用于4.4以下版本的图片，直接从返回的Uri查询路径
     */
    private void handleLegacyResult(Intent data) {
        // Before API 19 the returned URI is not a document URI and is queried directly.
        imageUri = data.getData();
        imagePath = getDataPath(imageUri, null);
        cropImage();
    }

    /**
     * 根据选中的图片的Uri返回存储路径
     *
     * @return path
     */
    private String getDataPath(Uri uri, String selection) {
        String path = null;
        // Returns the DATA column of the first row, or null when the provider gives no cursor or
        // no rows; the cursor is closed in every case.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.
                            getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }


    /**
     * 路由器
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:    // 打开相册
                // Cancelled or empty picks are ignored.
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                // API 19 introduced document URIs, which need the provider-specific handling.
                if (Build.VERSION.SDK_INT >= 19) {
                    handleDocumentResult(data);
                } else {
                    handleLegacyResult(data);
                }
                break;

            case REQUEST_CAMERA:    // 照相机
                if (resultCode == RESULT_OK) {
                    // imageUri already points at the photo, so cropping starts straight away.
                    cropImage();
                }
                break;

            case REQUEST_CROP:  // 裁切图像
                try {
                    // Only the camera original is a file this screen created; gallery sources are
                    // left alone.
                    if (fromCamera) {
                        cameraFile.delete();
                    }
                    // Any exception thrown here, including one from compression, dismisses the
                    // loading dialog and is reported through ErrorHandler.
                    uploadHeadImage(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    ErrorHandler.handle(e);
                }
                break;

            case REQUEST_PERMISSIONS:
                // Any result other than PERMISSIONS_DENIED reopens the source chosen before the
                // request.
                if (resultCode != PermissionsActivity.PERMISSIONS_DENIED) {
                    if (fromCamera) {
                        openCamera();
                    } else {
                        openGallery();
                    }
                }
                break;

            case REQUEST_PWD_MODIFY:    // 修改密码
                if (resultCode == RESULT_OK) {
                    // After a password change the user must sign in again, so this screen closes.
                    IntentLauncher.requireLogin(this);
                    finish();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 上传图片并更新UI
     */
    private void uploadHeadImage(String fileName) {
        final File file = new File(fileName);
        // A missing file is only logged: no dialog is shown and nothing is uploaded.
        if (!file.exists()) {
            Logger.d("not exists fileName:%s", fileName);
            return;
        }
        showLoadingDialog("上传图片中....");
        // Scaled to at most 720x1280 and re-encoded as JPEG at quality 80 before upload.
        final File compressed = new Compressor.Builder(UserInfoActivity.this)
                .setMaxWidth(720f)
                .setMaxHeight(1280f)
                .setQuality(80)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .build()
                .compressToFile(file);
        ApiClient.getInstance().uploadHeadImage(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Both the crop file and the compressed copy are deleted, whether the upload ends
                // normally or with an error.
                dismissLoadingDialog();
                file.delete();
                compressed.delete();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                file.delete();
                compressed.delete();
                ErrorHandler.handle(e);
                Logger.e(e, "uploadHeadImg");
            }

            @Override
            public void onNext(String s) {
                onUploaded(s);
            }

            public void onUploaded(String headUrl) {
                // The returned URL replaces headpic on the session user, which is then saved and
                // shown again; UserUpdateEvent lets other EventBus subscribers refresh.
                UserSession.getInstance().getUser().headpic = headUrl;
                UserSession.saveUser(UserSession.getInstance().getUser(), true);
                ImageLoader2.loadCircle(headImage, UserSession.getInstance().getUser().headpic);
                EventBus.getDefault().post(new UserEvents.UserUpdateEvent());
            }
        }, compressed);
    }


    /**
     * 文件管理器
     */
    public class PhotoFiles {
        /**
         * Both directories stay null when external storage is not mounted.
         */
        private File cropDir;
        private File photoDir;

        public PhotoFiles() {
            // 在外部存储下创建裁剪和拍照目录
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                // Shared base for both subdirectories below the storage root.
                String path = "/Nananzui";
                cropDir = new File(sdcardDir, path + "/crop");
                if (!cropDir.exists()) {
                    cropDir.mkdirs();
                }
                photoDir = new File(sdcardDir, path + "/photo");
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
            }
        }

        /**
         * 创建剪切文件
         */
        public File newCropFile() {
            // Each call yields a new random UUID name, so crops never overwrite one another;
            // without a directory, no name is generated.
            String filename = cropDir != null ? UUID.randomUUID().toString() + ".png" : "";
            File file = new File(cropDir, filename);
            return file;
        }

        /**
         * 创建照片文件
         */
        public File newPhotoFile() {
            // Named the same way as crop files, but under the photo directory.
            String filename = photoDir != null ? UUID.randomUUID().toString() + ".png" : "";
            File file = new File(photoDir, filename);
            return file;
        }
    }


}
