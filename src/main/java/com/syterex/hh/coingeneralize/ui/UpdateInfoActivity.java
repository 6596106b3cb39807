/*
 * Lets the user view and change their avatar and nickname, with the values shown taken from the
 * shared Config user info on every resume. Changing the avatar opens a popup offering camera or
 * album; each option checks its permissions first or requests them with code 100 or 101, and
 * onRequestPermissionsResult resumes the same action once they are granted. onActivityResult
 * routes results by request code: 100 (camera) and 101 (album) go on to cropping, and 102 (crop)
 * goes to uploadIcon. uploadIcon encodes the cropped image as Base64 PNG off the UI thread and
 * uploads it through UploadImagePresenter. On success it updates the view and Config, then reports
 * a task through TaskOperatePresenter using the intent's id.
 */
package com.syterex.hh.coingeneralize.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.iview.ITask;
import com.syterex.hh.coingeneralize.presenter.TaskOperatePresenter;
import com.syterex.hh.coingeneralize.presenter.UploadImagePresenter;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.CropPicUtils;
import com.syterex.hh.coingeneralize.widget.CircleImageView;
import com.syterex.hh.coingeneralize.widget.PopUpload;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class UpdateInfoActivity extends AbstractBaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.civ_icon)
    CircleImageView civIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    /**
     * Read from the intent extra "id" in initView and passed unchanged to doTask after a
     * successful upload; it is null if the extra is absent.
     */
    private String id;
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_info);
        ButterKnife.bind(this);
        tvTitle.setText("修改资料");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in initView, so avatar or nickname values
        // changed in Config while another screen was on top show up on return.
        Glide.with(this).load(Config.getInstance().getUserInfo().getImg()).into(civIcon);
        tvNickname.setText(Config.getInstance().getUserInfo().getNickname());
    }

    @OnClick({R.id.btn_back, R.id.btn_modifyIcon, R.id.btn_modifyNick})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_modifyIcon:
                // Declared final so both option listeners can dismiss the same popup after
                // handling a tap.
                final PopUpload popUpload = new PopUpload(this);
                popUpload.showPopupWindow();
                popUpload.setFirst("拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Capture needs both camera and external-storage write access. If either
                        // is missing, both are requested under code 100 and the capture restarts
                        // from onRequestPermissionsResult instead of here.
                        if (AndPermission.hasPermission(UpdateInfoActivity.this, Manifest.permission.CAMERA)
                                && AndPermission.hasPermission(UpdateInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            CropPicUtils.takePictureFromCamera(UpdateInfoActivity.this);
                        }else{
                            AndPermission.with(UpdateInfoActivity.this)
                                    .permission(Manifest.permission.CAMERA
                                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .requestCode(100).send();
                        }
                        // Dismissed in both branches, so the popup closes whether the capture
                        // started or a permission prompt was shown.
                        popUpload.dismiss();
                    }
                });
                popUpload.setSecond("从相册选取", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AndPermission.hasPermission(UpdateInfoActivity.this
                                , Manifest.permission.READ_EXTERNAL_STORAGE)){
                            CropPicUtils.takePictureFromAlum(UpdateInfoActivity.this);
                        }else{
                            AndPermission.with(UpdateInfoActivity.this)
                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .requestCode(101).send();
                        }
                        popUpload.dismiss();
                    }
                });
                break;
            case R.id.btn_modifyNick:
                startActivity(new Intent(this, ModifyNicknameActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission maps the grant results to onSucceed or onFailed, passing back the code
        // used in onViewClicked: 100 for camera, 101 for album.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (requestCode == 100){
                    CropPicUtils.takePictureFromCamera(UpdateInfoActivity.this);
                } else if (requestCode == 101){
                    CropPicUtils.takePictureFromAlum(UpdateInfoActivity.this);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == 100){
                    showToast("请允许摄像头权限");
                } else if (requestCode == 101){
                    showToast("请允许存储权限");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through, so backing out of camera, album or crop leaves
        // the avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Relies on CropPicUtils.mOutputImage still holding the file the camera
                        // wrote to, since the camera result carries no data here.
                        CropPicUtils.cropPictureHighVersion(UpdateInfoActivity.this, CropPicUtils.mOutputImage);
                    } else {
                        CropPicUtils.cropPictureLowVersion(UpdateInfoActivity.this, Uri.fromFile(CropPicUtils.mOutputImage));
                    }
                    break;
                case 101:
                    if (Build.VERSION.SDK_INT >= 24) {
                        // On API 24 and above the album's content Uri is first turned into a file
                        // path so the File-based crop can be used.
                        CropPicUtils.cropPictureHighVersion(UpdateInfoActivity.this, new File(CropPicUtils.parsePicturePath(this, data.getData())));
                    } else {
                        CropPicUtils.cropPictureLowVersion(UpdateInfoActivity.this, data.getData());
                    }
                    break;
                case 102:
                    // The crop result is read from CropPicUtils.outputUri rather than from the
                    // returned intent; when it is null, no upload happens.
                    if(CropPicUtils.outputUri != null){
                        String iconPath = CropPicUtils.parsePicturePath(this, CropPicUtils.outputUri);
                        uploadIcon(iconPath);
                    }
                    break;
            }
        }
    }


    /**
     * Bitmap decoding and PNG compression run on a new thread. Creating the presenter and the
     * upload call are then posted back to the UI thread, because the success callback touches
     * civIcon.
     */
    private void uploadIcon(final String path){
        new Thread(){
            @Override
            public void run() {
                Bitmap icon = BitmapFactory.decodeFile(path);
                final String iconString = convertIconToString(icon);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadImagePresenter updateImagePresenter = new UploadImagePresenter(UpdateInfoActivity.this, new ICommon() {
                            @Override
                            public void onSuccess(String data) {

                                // The upload's success data is used as an image location, both to
                                // load the view and as the stored Config avatar.
                                Glide.with(UpdateInfoActivity.this).load(data).into(civIcon);
                                Config.getInstance().getUserInfo().setImg(data);
                                // The task is reported only after a successful upload; its
                                // callback shows the returned message and stores the returned
                                // record in Config.
                                TaskOperatePresenter presenter = new TaskOperatePresenter(UpdateInfoActivity.this, new ITask() {
                                    @Override
                                    public void onSuccess(String msg,String record) {
                                        showToast(msg);
                                        Config.getInstance().getUserInfo().setRecord(record);
                                    }
                                });
                                presenter.doTask(1, id, true);
                            }
                        });
                        updateImagePresenter.uploadImage(iconString);
                    }
                });
            }
        }.start();
    }

    /**
     * 图像转Base64字符串
     */
    public static String convertIconToString(Bitmap bitmap)
    {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect and the full cropped
            // image is encoded.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] appicon = baos.toByteArray();// 转为byte数组
            try {
                baos.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
            // Base64.DEFAULT wraps its output with line breaks, so the string sent to the
            // presenter is multi-line for large images.
            return Base64.encodeToString(appicon, Base64.DEFAULT);
    }
}
