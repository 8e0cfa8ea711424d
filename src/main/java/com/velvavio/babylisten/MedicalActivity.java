/*
 * Runs a web-based pediatric consultation chat inside a WebView and lets the page attach photos.
 * Once a page finishes loading, the stored user profile is passed to the page's createWebsocket
 * function and an analytics event is logged. The page calls showPop through the JavaScript bridge
 * named pic to open a bottom popup offering camera, gallery or cancel. The chosen intent returns
 * to onActivityResult, which compresses and uploads the image on a worker thread and hands the
 * uploaded name and path to the page's showpic function. One progress dialog, pd, is shared by
 * page loading and uploading.
 */
package com.velvavio.babylisten;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvavio.babylisten.medical.CompressBitmap;
import com.velvavio.babylisten.medical.ImageClassOfCamera;
import com.velvavio.babylisten.medical.ImageUpload;
import com.velvavio.babylisten.medical.PopupWindowClass;
import com.velvavio.babylisten.medical.ToastLing;
import com.velvavio.babylisten.medical.UploadedImage;
import com.velvavio.babylisten.utils.SharedPreUserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MedicalActivity extends BaseActivity{

    private ImageButton ibBack;
    private TextView tvTitle;
    private View headerView;
    private WebView webView;
    private static final int FILE_SELECT_CODE = 0;

    /**
     * Request codes that onActivityResult uses to tell camera results (0) from gallery results
     * (1).
     */
    private static int FROM_CAMERA = 0;
    private static int FROM_FiILE = 1;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Shown while the page loads and again while an upload runs; dismissed in onPageFinished and
     * after every upload outcome.
     */
    private ProgressDialog pd;
    private SharedPreUserInfoUtils mUserInfo;
    /**
     * Output location handed to the camera intent; it is replaced each time the camera option is
     * tapped.
     */
    private Uri imageUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical);
        // initView must run first because initData dereferences ibBack, tvTitle, webView and pd,
        // which are all null until initView assigns them.
        initView();
        initData();
    }

    private void initView() {

        headerView = findViewById(R.id.headerview);
        tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
        ibBack = (ImageButton)headerView.findViewById(R.id.ib_back);
        webView = (WebView)findViewById(R.id.webview);
        // The second constructor argument selects the dialog theme.
        pd = new ProgressDialog(this,5);
    }
    /**
     * Screen size in pixels, filled in initData and passed as the requested bounds when decoding
     * the compressed image after upload.
     */
    public int rqWidth;
    public int rqHeight;
    /**
     * Built in initData; its three text views are assigned right after construction, before
     * setOcCklickLisenerOfPop attaches listeners to them.
     */
    private PopupWindowClass mPop;
    private String picUrl = "https://h5.yewyw.com/pic/uploadChatImg";
    /**
     * Written by an upload worker thread, then read inside the runnable it posts to the UI thread
     * to build the showpic call.
     */
    private String realPath;
    private String realName;
    private View parentView;

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        // A null value passes through, and string concatenation then writes the text null between
        // the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped: a\b'c becomes a\\b'c and then
        // a\\b\'c. In the reverse order the quote would first become \' and its new backslash
        // would then be doubled to \\', which would end the literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicalActivity.this.finish();
            }
        });

        tvTitle.setText("儿科医生在线咨询");
        // User profile values read in onPageFinished come from this preferences store.
        mUserInfo = new SharedPreUserInfoUtils(MedicalActivity.this, "com.velvavio.userinfo");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        rqWidth = dm.widthPixels;
        rqHeight = dm.heightPixels;
        // Anchor view for showAtLocation in showPop.
        parentView = webView;
        // The popup layout is inflated without a parent because the PopupWindow, not the activity
        // layout, hosts it.
        View popView = getLayoutInflater().inflate(R.layout.photograph_pop_item, null);
        mPop = new PopupWindowClass(this, popView);
        mPop.camera_tv = (TextView) popView.findViewById(R.id.camer_bt);
        mPop.file_tv = (TextView) popView.findViewById(R.id.file_bt);
        mPop.cancle_tv = (TextView) popView.findViewById(R.id.cancle_bt);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                String username = mUserInfo.getUsername();
                String email = mUserInfo.getEmail();
                // Always empty and a constant, so it is the one argument not passed through
                // escapeJs.
                String phone = "";
                // The same prefixed id is sent to the page and recorded as the UserID attribute of
                // the analytics event.
                String userid = "huohuotu-" + mUserInfo.getUid();
                String headurl = mUserInfo.getAvatar();
                // Falls back to a default avatar image when the stored avatar is null or empty.
                if (TextUtils.isEmpty(headurl)) {
                    headurl = "https://cloud.example/baby/resources/images/user_default.png";
                }
                String nickname = mUserInfo.getNickname();
                String os = "Android-" + Build.VERSION.RELEASE;
                // Arguments are username, email, phone, userid, headurl, nickname and os in that
                // order, each inside single quotes, which is why each variable value is escaped;
                // the page must define createWebsocket.
                webView.loadUrl("javascript:createWebsocket('" + escapeJs(username) + "','" + escapeJs(email) + "','" + phone + "','" + escapeJs(userid) + "','" + escapeJs(headurl) + "','" + escapeJs(nickname) + "','" + escapeJs(os) + "')");
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserID", userid);
                MobclickAgent.onEvent(MedicalActivity.this, "ylzx_click", map);

                // Closes the loading dialog opened at the end of initData.
                pd.dismiss();
            }
        });


        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setInitialScale(5);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Exposes this activity to page scripts as window.pic; on API 17 and later only methods
        // marked @JavascriptInterface, here showPop, can be called.
        webView.addJavascriptInterface(this, "pic");
        // Local file access stays on, while scripts in file URLs may not read other files or
        // content from other origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);


        pd.setMessage("正在加载中...");
        pd.setCanceledOnTouchOutside(false);
        // loadUrl returns before the page loads, so the dialog shown next stays up until
        // onPageFinished dismisses it.
        webView.loadUrl("https://h5.yewyw.com/app/chat?b_mark=huohuotu&appid=YOUR_APP_ID&os=android");
        pd.show();
        setOcCklickLisenerOfPop();
    }


    //显示popupwindow
    @JavascriptInterface
    public void showPop() {
        // JavaScript bridge calls arrive on a WebView background thread, so the popup is shown on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPop.setAlpha();
                // The popup is placed at the bottom, centered horizontally, over the WebView's
                // window.
                mPop.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    public void setOcCklickLisenerOfPop() {
        //选择图库
        mPop.file_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image returns to onActivityResult under FROM_FiILE; the popup is
                // closed after the picker starts.
                startActivityForResult(intent, FROM_FiILE);
                if (mPop.popupWindow.isShowing()) {
                    mPop.setAlphatoNormal();
                    mPop.popupWindow.dismiss();
                }
            }
        });
        //拍照
        mPop.camera_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent otherIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to this Uri; onActivityResult
                // then reads the path from ImageClassOfCamera's fileName instead of the returned
                // Intent.
                imageUri = ImageClassOfCamera.getImageUri(MedicalActivity.this);
                otherIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(otherIntent, FROM_CAMERA);
                if (mPop.popupWindow.isShowing()) {
                    mPop.setAlphatoNormal();
                    mPop.popupWindow.dismiss();
                }
            }
        });
        mPop.cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.setAlphatoNormal();
                mPop.popupWindow.dismiss();
            }
        });
        // Calls setAlphatoNormal on every dismissal, including ones that none of the three buttons
        // trigger.
        mPop.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPop.setAlphatoNormal();
                mPop.popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery screens leave the page unchanged and show no dialog.
        if (resultCode == Activity.RESULT_OK) {
            pd.setMessage("上传中...");
            pd.show();
            if (requestCode == FROM_CAMERA) {
                final String imagePath = ImageClassOfCamera.getInstance().fileName;
                // Compression and upload run on a new thread because network calls are not allowed
                // on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = CompressBitmap.compressBitmap(imagePath, MedicalActivity.this);
                        final UploadedImage uploadedImage = ImageUpload.uploadFile(new File(path), picUrl);
                        // The bitmap is decoded after the upload, so when bm is null the failure
                        // toast appears even if uploadedImage is non-null.
                        final Bitmap bm = ImageClassOfCamera.getBitmap(path,rqWidth,rqHeight);
                        if(bm == null){
                            runOnUiThread(new Runnable(){

                                @Override
                                public void run() {
                                    ToastLing.showTime(MedicalActivity.this, "图片上传失败",15);
                                }

                            });
                            if(pd.isShowing()){
                                pd.dismiss();
                            }
                        }else{
                            if(uploadedImage !=null){
                                realPath = uploadedImage.getPath();
                                realName = uploadedImage.getName();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passes the uploaded name and then the path to the page's
                                        // showpic function.
                                        webView.loadUrl("Javascript:var result = showpic('" + escapeJs(realName) + "','" + escapeJs(realPath) + "')");
                                    }
                                });
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }else{
                                //弹出上传失败的Toast
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastLing.showTime(MedicalActivity.this, "图片上传失败，请重试", 10);
                                    }
                                });

                            }
                            }

                    }
                }).start();

            } else if (requestCode == FROM_FiILE) {
                // The gallery result carries the image Uri in data, which is converted to a file
                // path before the thread starts.
                final String imagePath = ImageClassOfCamera.getInstance().switchUriToImagepath(data, this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = CompressBitmap.compressBitmap(imagePath, MedicalActivity.this);
                        final UploadedImage uploadedImage = ImageUpload.uploadFile(new File(path), picUrl);
                        // Unlike the camera branch, the upload result is checked before the bitmap
                        // is decoded.
                        if (uploadedImage != null) {
                            final Bitmap bim = ImageClassOfCamera.getBitmap(path, rqWidth, rqHeight);
                            if (bim == null) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        ToastLing.showTime(MedicalActivity.this, "图片上传失败", 15);
                                    }

                                });
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            } else {
                                realPath = uploadedImage.getPath();
                                realName = uploadedImage.getName();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("Javascript:var result = showpic('" + escapeJs(realName) + "','" + escapeJs(realPath) + "')");
                                    }
                                });
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        } else {
                            Looper.prepare();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastLing.showTime(MedicalActivity.this, "图片上传失败", 15);
                                }

                            });
                        }
                    }
                }).start();
            }
        }
    }
}
