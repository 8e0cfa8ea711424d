/*
 * Shows and edits the signed-in user's profile (avatar, nickname, birthday, gender), with entries
 * for password change and logout. On create it fills the views from the cached
 * SharedPreUserInfoUtils values, then fetches the profile from the server and writes the answer
 * back to that cache. Each edit posts through HttpUtil with a request code; the reply comes back
 * to the handler, which picks a parse method by msg.what, and on ret 1 that method updates the
 * cache, calls MyApp.LoadUserinfo and refreshes the view. The pending new values live in the
 * static fields mNickname, mSex and mBirthday, so they must be set when a request is sent, before
 * its reply is parsed. A new avatar goes from the camera or gallery through a crop, is saved to
 * filePath, is uploaded, and is then recorded by parseAvatarData.
 */
package com.velvavio.babylisten.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavio.babylisten.BaseActivity;
import com.velvavio.babylisten.R;
import com.velvavio.babylisten.app.MyApp;
import com.velvavio.babylisten.bean.LogoutBean;
import com.velvavio.babylisten.bean.ModifyAvatarBean;
import com.velvavio.babylisten.bean.UserInfoBean;
import com.velvavio.babylisten.constant.Constant;
import com.velvavio.babylisten.listener.OnNetDataBackListener;
import com.velvavio.babylisten.utils.BitmapUtil;
import com.velvavio.babylisten.utils.DialogUtils;
import com.velvavio.babylisten.utils.ExtraUtils;
import com.velvavio.babylisten.utils.HttpUtil;
import com.velvavio.babylisten.utils.JSONUtils;
import com.velvavio.babylisten.utils.LogUtils;
import com.velvavio.babylisten.utils.SharedPreUserInfoUtils;
import com.velvavio.babylisten.utils.UploadUtils;
import com.velvavio.babylisten.utils.WindowsUtils;
import com.velvavio.babylisten.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户信息界面
 * 
 */
public class UserInfoActivity extends BaseActivity {
	private ImageButton ibBack;
	private TextView tvNickname, tvBirthday, tvGender, tvTitle;
	private RelativeLayout rlNickname, rlBirthday, rlGender, rlModityPwd;
	private static CircleImageView ivAvatar;
	private LayoutInflater mInflater;
	/**
	 * The codes 1, 2, 3, 4 and 7 are used as msg.what for replies to handler, and 5, 6 and 8 as
	 * startActivityForResult request codes; values only need to differ within each of those two
	 * switches.
	 */
	public static final int NICKNAME_MODIFY = 1;
	public static final int BIRTHDAY_MODIFY = 2;
	public static final int GENDER_MODIFY = 3;
	public static final int AVATAR_MODIFY = 4;
	public static final int AVATAR_CAREMA = 5;
	public static final int AVATAR_PICTURE = 6;
	public static final int LOGOUT_CODE = 7;
	public static final int CODE_RESULT_REQUEST = 8;
	private View headerView;
	private static String mNickname = null;
	private static String mBirthday = null;
	private static String mSex = null;
	private static BitmapUtils utils;
	private Button btnLogout;
	/**
	 * Where the cropped avatar is written and uploaded from; set in onActivityResult before the
	 * crop starts, then read by setImageToHeadView and parseAvatarData.
	 */
	private String filePath;
	private UserInfoBean mUserInfoBean;
	/**
	 * Set only when the camera is launched with an SD card present; while it is still null, the
	 * camera result is ignored.
	 */
	private String cameraPath;
	private SharedPreUserInfoUtils mUserSp;
	private String mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_story_userinfo);
		initView();
		initData();
	}

	// 解析注销数据
	public void parseLogoutData(String result) {
		// A reply that cannot be parsed leaves the screen as it is, with no message shown.
		LogoutBean mLogoutBean = (LogoutBean) JSONUtils.fromJson(result, LogoutBean.class);
		if (mLogoutBean == null) {
			return;
		}
		// Both ret 3 and ret 1 count as signed out, so the cached profile is wiped and the screen
		// closes either way.
		if (mLogoutBean.ret == 3 || mLogoutBean.ret == 1) {
			mUserSp.clean();
			MyApp.LoadUserinfo();
			MobclickAgent.onProfileSignOff();
			finish();
		} else {
			DialogUtils.showConnSuccessDialog(UserInfoActivity.this, mLogoutBean.msg);
		}
	}

	// 解析修改头像数据
	public void parseAvatarData(String resultAvatar) {
		// On failure the server's msg is shown; an unparseable reply shows nothing.
		ModifyAvatarBean avatarBean = (ModifyAvatarBean) JSONUtils.fromJson(resultAvatar, ModifyAvatarBean.class);
		if (avatarBean != null && avatarBean.ret == 1) {
			// 修改成功后需要更新本地头像
			// 将新图片保存到本地并更新数据
			mUserSp.setAvatar(avatarBean.content.picUrl);
			// The local file is stored next to the server URL; initData checks the local path
			// first, so the next opening shows this file rather than downloading.
			mUserSp.setLocalAvatar(filePath);
			MyApp.LoadUserinfo();
			// 更新图片
			downloadBigBitmap(filePath, ivAvatar);
		} else if (avatarBean != null) {
			DialogUtils.showConnSuccessDialog(UserInfoActivity.this, avatarBean.msg);
		}
	}

	// 解析修改性别数据
	public void parseGenderData(String resultGender) {
		LogoutBean mLogoutBean = (LogoutBean) JSONUtils.fromJson(resultGender, LogoutBean.class);
		if (mLogoutBean != null && mLogoutBean.ret == 1) {
			// 保存
			if (mSex.equals("男")) {
				mUserSp.setGender(1);
			} else if (mSex.equals("女")) {
				mUserSp.setGender(2);
			}
			MyApp.LoadUserinfo();
			tvGender.setText(mSex);
			DialogUtils.showConnSuccessDialog(UserInfoActivity.this, "性别修改成功");
		}
	}

	// 解析修改生日数据
	public void parseBirthdayData(String resultBirth) {
		LogoutBean mLogoutBean = (LogoutBean) JSONUtils.fromJson(resultBirth, LogoutBean.class);
		if (mLogoutBean != null && mLogoutBean.ret == 1) {
			// 保存
			mUserSp.setbirthday(mBirthday);
			MyApp.LoadUserinfo();
			tvBirthday.setText(mBirthday);
			DialogUtils.showConnSuccessDialog(UserInfoActivity.this, "生日修改成功");
		}
	}

	// 解析修改昵称数据
	public void parseNickData(String resultNick) {
		LogoutBean mLogoutBean = (LogoutBean) JSONUtils.fromJson(resultNick, LogoutBean.class);
		if (mLogoutBean != null && mLogoutBean.ret == 1) {
			// 保存
			mUserSp.setNickname(mNickname);
			MyApp.LoadUserinfo();
			tvNickname.setText(mNickname);
			DialogUtils.showConnSuccessDialog(UserInfoActivity.this, "昵称修改成功");
		}
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main thread's looper and every parse method runs on the UI thread. msg.obj is expected to be
	 * an HttpUtil.postResult whose mResult holds the reply body; codes outside the switch are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			HttpUtil.postResult result = (HttpUtil.postResult) msg.obj;
			switch (msg.what) {
			case NICKNAME_MODIFY:
				parseNickData(result.mResult);

				break;
			case BIRTHDAY_MODIFY:
				parseBirthdayData(result.mResult);

				break;
			case GENDER_MODIFY:
				parseGenderData(result.mResult);

				break;
			case AVATAR_MODIFY:
				parseAvatarData(result.mResult);
				break;
			case LOGOUT_CODE:
				parseLogoutData(result.mResult);
				break;
			default:
				break;
			}
		};
	};

	public void initView() {
		headerView = findViewById(R.id.headerView_userinfo);
		// The back button and title are looked up inside the included header view, not in the
		// whole layout.
		ibBack = (ImageButton) headerView.findViewById(R.id.ib_back);
		tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
		ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		tvNickname = (TextView) findViewById(R.id.tv_nickname_info);
		rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		tvBirthday = (TextView) findViewById(R.id.tv_birthday_info);
		rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
		tvGender = (TextView) findViewById(R.id.tv_gender_info);
		rlModityPwd = (RelativeLayout) findViewById(R.id.rl_modifypwd);
		btnLogout = (Button) findViewById(R.id.logout);

	}

	/**
	 * Called at the end of initData, because the listeners use mInflater, mUserSp and mToken,
	 * which must already be set.
	 */
	private void setListener() {
		ibBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoActivity.this.finish();
			}
		});
		rlNickname.setOnClickListener(new OnClickListener() {

			private AlertDialog mDialog;

			@Override
			public void onClick(View v) {
				View view = mInflater.inflate(R.layout.dialog_userinfo_nickname, null);
				mDialog = DialogUtils.showModifyNickNameDialog(UserInfoActivity.this, view);
				final EditText etNickname = (EditText) view.findViewById(R.id.et_nickname);
				final TextView tvComfirm = (TextView) view.findViewById(R.id.tv_nickname_comfirm);
				TextView tvCancel = (TextView) view.findViewById(R.id.tv_nickname_cancel);
				tvComfirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tvComfirm.setTextColor(Color.parseColor("#0081d1"));
						// 点击确定后需要判断用户输入的昵称，与以前的数据是否相同
						// 如果用户输入的newNickname与以前的相同，则直接消失对话
						String nicknameText = etNickname.getText().toString();
						// 如果用户输入的新的昵称与以前的相同，则直接消失对话框
						if (TextUtils.isEmpty(nicknameText)
								|| tvNickname.getText().toString().equals(nicknameText)) {
							mDialog.dismiss();
						} else {
							// 在本地进行修改，发出请求修改数据
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// Every modify request carries nickname, birthday and sex together;
							// the fields that are not being changed are taken from the current
							// views.
							String birthday = tvBirthday.getText().toString();
							params.add(new BasicNameValuePair("token", mToken));
							params.add(new BasicNameValuePair("nickname", nicknameText));
							params.add(new BasicNameValuePair("birthday", birthday));
							if (tvGender.getText().toString().equals("男")) {
								params.add(new BasicNameValuePair("sex", "1"));
							} else if (tvGender.getText().toString().equals("女")) {
								params.add(new BasicNameValuePair("sex", "2"));
							} else {
								// 如果当前的性别在本地为空，那么发出的性别为0
								params.add(new BasicNameValuePair("sex", "0"));
							}
							HttpUtil.postRequest(Constant.USER_MODIFY_USERINFO,
									params, NICKNAME_MODIFY, handler);
							// Set after the post, yet before the reply is parsed: the reply is
							// handled on the main thread, which is still running this click.
							mNickname = nicknameText;
							mDialog.dismiss();
						}
					}
				});

				tvCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tvCancel.setTextColor(Color.parseColor("#0081d1"));
						mDialog.dismiss();
					}
				});

			}
		});
		rlGender.setOnClickListener(new OnClickListener() {

			private AlertDialog mDialog;

			@Override
			public void onClick(View v) {
				// 点击了修改性别
				View view = mInflater.inflate(R.layout.dialog_userinfo_gender, null);
				mDialog = DialogUtils.showModifyGenderDialog(UserInfoActivity.this, view);
				final TextView tvMale = (TextView) view.findViewById(R.id.tv_gender_male);
				final TextView tvFemale = (TextView) view.findViewById(R.id.tv_gender_female);
				Button btnCancel = (Button) view.findViewById(R.id.btn_gender_cancel);
				// Read once when the dialog opens; choosing the gender already shown only
				// dismisses the dialog.
				final String gender = tvGender.getText().toString().trim();
				tvMale.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!gender.equals("男") || TextUtils.isEmpty(gender)) {
							tvMale.setTextColor(Color.parseColor("#ffffff"));
							// 网络请求修改用户性别
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							String nickname = tvNickname.getText().toString();
							String birthday = tvBirthday.getText().toString();
							params.add(new BasicNameValuePair("token", mToken));
							params.add(new BasicNameValuePair("nickname", nickname));
							params.add(new BasicNameValuePair("birthday", birthday));
							params.add(new BasicNameValuePair("sex", "1"));
							HttpUtil.postRequest(Constant.USER_MODIFY_USERINFO,
									params, GENDER_MODIFY, handler);
							// Keeps the chosen value for parseGenderData, which writes it to the
							// cache and the view only if the server returns ret 1.
							setSex("男");
							mDialog.dismiss();
						} else {
							mDialog.dismiss();
						}
					}
				});
				tvFemale.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!gender.equals("女") || TextUtils.isEmpty(gender)) {
							tvFemale.setTextColor(Color.parseColor("#ffffff"));
							// 网络请求修改用户性别
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							String nickname = tvNickname.getText().toString();
							String birthday = tvBirthday.getText().toString();
							params.add(new BasicNameValuePair("token", mToken));
							params.add(new BasicNameValuePair("nickname", nickname));
							params.add(new BasicNameValuePair("birthday", birthday));
							params.add(new BasicNameValuePair("sex", "2"));
							HttpUtil.postRequest(Constant.USER_MODIFY_USERINFO,
									params, GENDER_MODIFY, handler);
							setSex("女");
							mDialog.dismiss();
						} else {
							mDialog.dismiss();
						}
					}
				});
				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}
		});
		rlBirthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击了修改生日
				DialogUtils.showModifyBirthdayDialog(UserInfoActivity.this,
						tvNickname, tvBirthday, tvGender,
						BIRTHDAY_MODIFY, handler, mUserSp);
			}
		});
		rlModityPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				jumpTo(ModPWDActivity.class, false);
			}
		});
		ivAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击了修改头像
				AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
				final AlertDialog dialog = builder.create();
				// The dialog is shown before its window is resized and given content, because
				// getWindow layout and content are applied to the live dialog.
				dialog.show();
				Window window = dialog.getWindow();
				int Width = WindowsUtils.getDisplayWidth(UserInfoActivity.this);
				window.setLayout(Width, LayoutParams.WRAP_CONTENT);
				LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.dialog_userinfo_avatar, null);
				Button btnCamera = (Button) view.findViewById(R.id.btn_avatar_camera);
				Button btnPicture = (Button) view.findViewById(R.id.btn_avatar_picture);
				Button btnCancel = (Button) view.findViewById(R.id.btn_avatar_cancel);
				btnCamera.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用系统相机
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						if (ExtraUtils.hasSdcard()) {
							// The photo gets a millisecond timestamp name in the public Pictures
							// folder; its path is kept in cameraPath, because the camera result
							// carries no data when EXTRA_OUTPUT is set.
							File file = new File(
									Environment
											.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
									System.currentTimeMillis() + ".jpg");
							cameraPath = file.getAbsolutePath();
							Uri uri = Uri.fromFile(file);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									uri);
						}
						startActivityForResult(intent, AVATAR_CAREMA);
						dialog.dismiss();
					}
				});
				btnPicture.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用系统图库
						Intent intent = new Intent(Intent.ACTION_PICK);
						// Limits the picker to images in external media storage; the chosen item's
						// URI comes back as data.getData().
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 相片类型
						startActivityForResult(intent, AVATAR_PICTURE);
						dialog.dismiss();
					}
				});
				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				window.setContentView(view);
			}
		});
		btnLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 发送网络请求，注销账号
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Takes the token fresh from the prefs rather than from mToken.
				params.add(new BasicNameValuePair("token", mUserSp
						.getToken()));
				HttpUtil.postRequest(Constant.USER_LOGOUT_URL, params,
						LOGOUT_CODE, handler);
			}
		});

	}

	public void initData() {
		utils = new BitmapUtils(this);
		utils.configDefaultLoadingImage(R.drawable.gsj_dlzt_tx_default);// 默认图片
		mInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The prefs must be created before any getter below; mToken is read once here and used by
		// the nickname and gender requests.
		mUserSp = new SharedPreUserInfoUtils(this, "com.velvavio.userinfo");
		mToken = mUserSp.getToken();
		tvTitle.setText(R.string.userinfo);
		// Avatar priority: the saved local file, then the server URL, then the default drawable.
		if (!TextUtils.isEmpty(mUserSp.getLocalAvatar())) {
			downloadBigBitmap(mUserSp.getLocalAvatar(), ivAvatar);
		} else if (!TextUtils.isEmpty(mUserSp.getAvatar())) {
			utils.display(ivAvatar, mUserSp.getAvatar());
		} else {
			// 本地数据的图片为空且网络的图片为空，则设置头像默认
			ivAvatar.setImageResource(R.drawable.gsj_dlzt_tx_default);
		}
		// 初始化数据
		if (!TextUtils.isEmpty(mUserSp.getNickname())) {
			tvNickname.setText(mUserSp.getNickname());
		} else {
			tvNickname.setText(mUserSp.getUsername());
		}
		// Gender codes: 1 shows "男", 2 shows "女", and any other value shows an empty field.
		if (mUserSp.getGender() == 1) {
			tvGender.setText("男");
		} else if (mUserSp.getGender() == 2) {
			tvGender.setText("女");
		} else {
			tvGender.setText("");
		}
		tvBirthday.setText(mUserSp.getBirthday());
		// Shows the cached values first; parseData later overwrites them when the server answers.
		getUserinfo("all");

		setListener();
	}

	/**
	 * requestCode：请求码 resultCode：结果码 data：意图
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置data部分 系统相机 没有data，返回的图片是放在sdcard
		switch (requestCode) {

		case AVATAR_PICTURE:
			// A cancelled picker returns null data, and then nothing happens.
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();

				if (uri != null)
				{
					// 从内容提供者中查询
					Cursor c = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null,
							null);
					if (c != null)
					{
						String picturePath = null;
						if (c.moveToNext())
						{
							picturePath = c.getString(0);
						}
	
						// The cursor is closed before the crop starts, whether or not a row was
						// found.
						c.close();
						if (picturePath != null) {
							// The crop is saved to a file of the app's own, so the picked photo
							// itself stays as it is.
							filePath = new File(getFilesDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
							// 裁剪图片
							cropRawPhoto(Uri.fromFile(new File(picturePath)), ivAvatar,
									CODE_RESULT_REQUEST);
						}
					}

				}

			}
			break;
		case AVATAR_CAREMA:
			// A cancelled camera, or a screen rebuilt while it was open, leaves no photo to crop.
			if (resultCode != RESULT_OK || cameraPath == null) {
				break;
			}
			// For a camera photo the crop output later overwrites the photo file itself, because
			// setImageToHeadView saves to filePath.
			filePath = cameraPath;

			// 8 is the value of CODE_RESULT_REQUEST, so the crop result arrives in the branch
			// below.
			cropRawPhoto(Uri.fromFile(new File(filePath)), ivAvatar, 8);
			// 把图片设置之后，需要重新设置更新一下相册或者更新媒体库
			Uri localUri = Uri.fromFile(new File(filePath));
			// Broadcasts a media-scanner request so the new photo in Pictures appears in the
			// gallery.
			Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri); // 去扫描新太图片
			this.sendBroadcast(localIntent);
			break;

		case CODE_RESULT_REQUEST:
			if (data != null) {
				// A cancelled crop returns no data, which leaves the old avatar in place.
				setImageToHeadView(data);
			}
			break;
		default:
			break;
		}

	}

	private void setImageToHeadView(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The cropped bitmap is read from the "data" extra; if there are no extras, nothing is
			// saved or uploaded.
			Bitmap photo = extras.getParcelable("data");
			// 覆盖文件
			BitmapUtil.saveCroppedImage(photo, filePath, true);
			ivAvatar.setImageBitmap(photo);

			// 上传完成后需要重新设置头像
			UploadUtils.uploadAvatar(filePath, Constant.USER_MODIFY_AVATAR,
					handler, AVATAR_MODIFY, mUserSp.getToken());
		}
	}

	// 计算出该图片的压缩比例
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images that fit within both limits keep the factor 1. Otherwise the smaller of the two
		// rounded ratios is used, so the tighter side is not shrunk below roughly the requested
		// size. Example: 2000x1000 (height x width) against 500x500 gives heightRatio 4 and
		// widthRatio 2, and the method returns 2.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 获取用户信息
	 * 
	 * @param modItem 待改变的item
	 */
	public void getUserinfo(String modItem) {

		// Builds a GET URL with the token and uid from the prefs.
		String url = HttpUtil.getRequestUrl(
				Constant.USERINFO_URL,
				"token", mUserSp.getToken(),
				"uid", mUserSp.getUid());
		HttpUtil.getNetworkRequest(TAG + "获取用户信息url",
				url,
				new OnNetDataBackListener() {

					@Override
					public void netRequestSuccess(String result) {

						LogUtils.e(TAG,"getUserInfo:result:"+result);
						parseData(result);
					}

					@Override
					public void netRequestFailed(int reason, String msg) {
						
					}
				});
	}

	protected void parseData (String result)
	{
		mUserInfoBean = (UserInfoBean) JSONUtils.fromJson(
				result, UserInfoBean.class);

		if (mUserInfoBean != null) {

			// Only ret 1 with a content object updates anything; ret 3 ends the session; any other
			// ret is ignored.
			if (mUserInfoBean != null
					&& mUserInfoBean.ret == 1
					&& mUserInfoBean.content != null) {
				// 获取网络上的数据
				String nicknameNew = mUserInfoBean.content.nickname;
				String picurlNew = mUserInfoBean.content.avatar;
				int genderNew = mUserInfoBean.content.sex;
				String birthdayNew = mUserInfoBean.content.birthday;
				// The views fall back to the username, the local avatar file or an empty field
				// when a value is empty, but the cache below stores the raw server values.
				setSex(tvGender, genderNew);
				setAvatar(ivAvatar, picurlNew);
				setNickName(tvNickname, nicknameNew);
				setBirthday(tvBirthday, birthdayNew);

				// 同时将拿到的用户信息保存到本地
				mUserSp.setAvatar(picurlNew);
				mUserSp.setNickname(nicknameNew);
				mUserSp.setGender(genderNew);
				mUserSp.setbirthday(birthdayNew);
				// 更新userinfo
				MyApp.LoadUserinfo();

			} else if (mUserInfoBean != null
					&& mUserInfoBean.ret == 3) {
				DialogUtils.showConnSuccessDialog(UserInfoActivity.this,"用户已过期!");
				mUserSp.clean();
				//umeng友盟中在退出的时候去掉用户的帐号
				MobclickAgent.onProfileSignOff();
				
				MyApp.LoadUserinfo();
				// The dialog stays visible for 1300 ms before the jump to LoginActivity, which is
				// called with true.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						jumpTo(LoginActivity.class, true);
					}
				}, 1300);
				
			}
		}
	}

	public static void setBirthday(String birthday) {
		 mBirthday = birthday;
	}

	public static void setSex(String sex) {
		// 将性别保存在本地
		mSex = sex;

	}
	/**
	 * Uses the same code-to-text mapping as initData, with 1 for "男", 2 for "女" and anything else
	 * empty.
	 */
	public void setSex(TextView tvGender, int genderNew) {
		if (genderNew == 1) {
			tvGender.setText("男");
		} else if (genderNew == 2) {
			tvGender.setText("女");
		} else {
			tvGender.setText("");
		}
	}

	public void setAvatar(CircleImageView ivAvatar, String picurlNew) {
		// Here the server URL comes before the local file, the reverse of the order used in
		// initData.
		if (!TextUtils.isEmpty(picurlNew)) {
			utils.display(ivAvatar, picurlNew);
		} else if (!TextUtils.isEmpty(mUserSp.getLocalAvatar())) {
			downloadBigBitmap(mUserSp.getLocalAvatar(), ivAvatar);
		} else {
			// 本地数据的图片为空且网络的图片为空，则设置头像默认
			ivAvatar.setImageResource(R.drawable.gsj_dlzt_tx_default);
		}
	}

	public void setNickName(TextView tvNickname, String nicknameNew) {
		if (!TextUtils.isEmpty(nicknameNew)) {
			tvNickname.setText(nicknameNew);
		} else {
			// An empty server nickname shows the account username instead, as initData does for
			// the cached nickname.
			tvNickname.setText(mUserSp.getUsername());
		}
	}

	public void setBirthday(TextView tvBirthday, String birthdayNew) {
		// Never leaves an old value on screen: an empty server birthday clears the field.
		if (!TextUtils.isEmpty(birthdayNew)) {
			tvBirthday.setText(birthdayNew);
		} else {
			tvBirthday.setText("");
		}

	}

}
