/*
 * Takes a profile picture from the camera or the gallery, crops it to a 100 by 100 square, saves
 * it and uploads it. It then refreshes the stored user and the portrait on CenterFragment.
 * onActivityResult drives the flow: a camera or gallery result leads to startPhotoZoom, and the
 * crop result leads to setPicToView, which saves the bitmap and calls loadDataPost. loadDataPost
 * hands the form fields and the file to UpLoadPicTask, whose reply comes back as a Message to
 * mHandler. mHandler updates App's current user and closes the screen. Any result other than
 * RESULT_OK closes the screen at once.
 */
package com.calderen.acl.center;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.volley.manager.LoadControler;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calderen.acl.R;
import com.calderen.acl.base.App;
import com.calderen.acl.modle.User;
import com.calderen.acl.net.bean.RequestProto;
import com.calderen.acl.net.bean.ResponseProto;
import com.calderen.acl.net.bean.UpLoadPicTask;
import com.calderen.acl.utils.CommonUtil;
import com.calderen.acl.utils.GsonUtils;
import com.calderen.acl.utils.LoadingDialogUtil;
import com.calderen.acl.utils.NetUtil;
import com.calderen.acl.utils.PromptManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SelectPhotoAc extends Activity implements View.OnClickListener{
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to choose the
     * next step.
     */
    private static final int PHOTO_REQUEST_CUT = 13;                  // 裁剪
    public static final int CAMERA_REQUEST = 12;                     // 拍照
    public static final int PHOTO_RESESULTCODE = 118;
    /**
     * Static handle set in onCreate and cleared in onDestroy; setPicToView passes it to the
     * loading dialog.
     */
    public static SelectPhotoAc instance = null;
    private LoadControler loadControler = null;
    private LoadingDialogUtil lding = null;
    private Button cameraBt, photoBt, finishBt;
    private Bitmap photo, bm;
    private Drawable headDrawable;
    private boolean isCameraStart = false;
    /**
     * MediaStore entry created before the camera starts. The camera writes into it and the crop
     * step reads it back, so it must be kept until CAMERA_REQUEST returns.
     */
    private Uri imageUri = null;

    public String headLocalPath="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, because window features
        // cannot be changed once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = SelectPhotoAc.this;
        // Registers this screen in App's activity list.
        App.getInstance().addActivity(SelectPhotoAc.this);
        setContentView(R.layout.y_photo_select_view);

        lding=new LoadingDialogUtil();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        cameraBt = (Button) findViewById(R.id.id_camera_bt);
        photoBt = (Button) findViewById(R.id.id_photo_bt);
        finishBt = (Button) findViewById(R.id.id_photo_finish_bt);

        cameraBt.setOnClickListener(this);
        photoBt.setOnClickListener(this);
        finishBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_camera_bt:
                isCameraStart = true;
                // The camera path needs mounted external storage because the photo goes to an
                // external MediaStore entry; without it only a toast is shown.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    // Inserting empty ContentValues creates a new image entry and returns its Uri,
                    // which becomes the camera's output target.
                    imageUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    // I am explicitly controlling where the file goes so that I don't have to handle moving it later.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CAMERA_REQUEST);
                } else {
                    PromptManager.showToast(SelectPhotoAc.this,
                            "内存卡不存在");
                }
                break;
            case R.id.id_photo_bt:
                isCameraStart =false;
                // The gallery picker returns the chosen image's Uri in the result data, and that
                // image is cropped next.
                Intent getAlbum = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, PHOTO_RESESULTCODE);
                break;
            case R.id.id_photo_finish_bt:
                this.finish();
                // The close animation is applied right after finish so that it plays as the screen
                // leaves.
                this.overridePendingTransition(R.anim.activity_close, 0);
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step, such as backing out of the camera, closes this screen
        // instead of returning to the choice buttons.
        if (resultCode != RESULT_OK) {
            this.finish();
        } else {
            switch (requestCode) {
                case CAMERA_REQUEST:
                    // The camera result's data is not read; the photo is taken from the imageUri
                    // stored before launch.
                    startPhotoZoom(imageUri);
                    break;
                case PHOTO_REQUEST_CUT:
                    if (data != null) {
                        setPicToView(data);
                    } else {
                        PromptManager.showToast(SelectPhotoAc.this,
                                "获取图片失败");
                    }
                    break;
                case PHOTO_RESESULTCODE:
                    if (data != null) {
                        // Gallery picks also go to the crop step, so both sources end in the same
                        // PHOTO_REQUEST_CUT result.
                        startPhotoZoom(data.getData());
                    } else {
                        this.finish();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // The crop result is read only from its extras; if there are none, nothing happens and no
        // message is shown.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            headDrawable = new BitmapDrawable(photo);
            // The file name is the current user's id plus ".jpg", so id 42 gives "42.jpg"; the
            // same name keys the file part in loadDataPost.
            Boolean saved = CommonUtil.savaBitmap(this, photo, App.getInstance().getCurUser().getId() + ".jpg");
            if (saved) {
                // The loading dialog is shown before the network check. It is dismissed in the
                // offline branch here, or in mHandler once a reply arrives.
                lding.show(SelectPhotoAc.instance,false);

                if (!NetUtil.checkNet(this)) {
                    //提示网络问题
                    if (lding != null) {
                        lding.dismiss();
                    }
                    PromptManager.showToast(SelectPhotoAc.this, "无法连接服务器，请检查网络或返回重试");
                } else {
                    JsonObject parameter = new JsonObject();
                    parameter.addProperty("userId", App.getInstance().getCurUser().getId());
                    loadDataPost("uploadPictureHandler", parameter.toString(),headLocalPath);
                }
            } else {
                PromptManager.showToast(this, "保存图片失败");
            }
        }
    }

    //头像修改
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply arrives as msg.obj. String.valueOf turns a null object into the text
            // "null", which is why that string is rejected along with empty text.
            String resultStr = String.valueOf(msg.obj);
            if (!TextUtils.isEmpty(resultStr) && !resultStr.equals("null")) {
                ResponseProto responseProto = new ResponseProto();
                responseProto = GsonUtils.json2Bean(resultStr, ResponseProto.class);
                // On SUCCESS the result field holds a User as JSON. That User replaces App's
                // current user, and if CenterFragment is alive its portrait is reloaded from the
                // user's photo path.
                if ("SUCCESS".equals(responseProto.getResultCode())) {
                    String resultJson = responseProto.getResult();
                    if (null != resultJson) {
                        User user = GsonUtils.json2Bean(resultJson, User.class);
                        App.getInstance().setCurUser(user);
                        //接口用户信息更新成功 同时刷新头像
                        if (CenterFragment.instance != null) {
                            ImageLoader.getInstance().displayImage("https://api.example" + user.getPhoto(), CenterFragment.instance.img_portrait, CenterFragment.instance.options);
                        }
                    }
                    // The screen closes on SUCCESS even when the result is null. On other codes it
                    // stays open and shows resultMsg when there is one.
                    SelectPhotoAc.this.finish();
                } else {
                    if(responseProto.getResultMsg()!=null){
                        PromptManager.showToastCentre(SelectPhotoAc.this, responseProto.getResultMsg());
                    }
                }
            } else {
                //接口回复为空
                PromptManager.showToast(SelectPhotoAc.this, "头像设置失败");
            }
            // This runs on every branch, so the dialog shown in setPicToView is closed whenever a
            // reply arrives.
            if (lding != null) {
                lding.dismiss();
            }
        }
    };

    /**
     * 用户的请求数据 FormData的形式
     *
     * @param method
     * @param jsonStr
     * @param filePath 本地保存路径
     */
    protected void loadDataPost(String method, String jsonStr, String filePath) {
        // Fills a RequestProto with the method and value, then copies its method, deviceId,
        // requestId, sign and value into form fields next to a fixed version of "0.1".
        RequestProto requestProto = new RequestProto();
        requestProto.setMethod(method);
        requestProto.setValue(jsonStr);
        //组织数据体进行上传
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", "0.1");
        params.put("method", requestProto.getMethod());
        params.put("deviceId", requestProto.getDeviceId());
        params.put("requestId", requestProto.getRequestId());
        params.put("sign", requestProto.getSign());
        params.put("value", requestProto.getValue());
        Map<String, File> filesMap = new HashMap<String, File>();
        File fpathIcon = new File(filePath);
        if (!fpathIcon.exists()) {
            fpathIcon.mkdirs();
        }
        // The file part is keyed by the user's id plus ".jpg", matching the name used when saving
        // in setPicToView.
        filesMap.put(App.getInstance().getCurUser().getId() + ".jpg", fpathIcon);
        UpLoadPicTask mTask= new UpLoadPicTask("https://api.example/app/publicRequest", params, filesMap, mHandler);
        // The task posts its outcome to mHandler, which does the follow-up work.
        mTask.execute(new String[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so the finished activity is not kept reachable.
        instance = null;
    }
}
