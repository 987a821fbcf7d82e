/*
 * Shows a QR code for a group or a user and lets the user save a snapshot of the card to the
 * gallery or forward it as an image message. onCreate reads the type and group extras, builds a
 * URL from the configured QR endpoint plus a key encoded from the target id and current user id,
 * and renders it at the image view's layout size. Both buttons first check storage permissions.
 * viewSaveToImage then draws the card view to a bitmap, writes it as a PNG under app external
 * files and returns the path the forward flow uses.
 */
package cn.rongcloud.rce.kit.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.common.util.FileUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardActivity;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

//二维码生成
public class QRCodeGenerateActivity extends BaseActivity implements View.OnClickListener {
	private ImageView icon;
	private TextView memberCount;
	private TextView saveButton;
	private Button transferButton;
	private LinearLayout card;
	/**
	 * Assigned in onCreateActionBar; onCreate checks it for null, so the group title is applied
	 * only if the action bar already exists by then.
	 */
	BaseActivity.ActionBar mActionBar;

	/**
	 * For the USER type, name and targetId are never set, so the name view shows nothing and the
	 * key is encoded from a null target id.
	 */
	private String type;
	private String name;
	private String targetId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rce_activity_qrcode_generate);

		final ImageView qrImageView = findViewById(R.id.rce_qr_code);
		TextView nameTxt = findViewById(R.id.rce_qr_name);
		icon = findViewById(R.id.rce_qr_icon);
		memberCount = findViewById(R.id.rce_qr_number);
		saveButton = findViewById(R.id.rce_qr_save_phone);
		transferButton = findViewById(R.id.rce_qr_transfer);
		card = findViewById(R.id.rce_qr_code_card);

		saveButton.setOnClickListener(this);
		transferButton.setOnClickListener(this);

		Intent intent = getIntent();

		type = intent.getStringExtra(Const.QR_CODE_TYPE);
		// The type is compared with the string form of the enum constant, so callers must pass
		// exactly that text.
		if (String.valueOf(QRCodeManager.QRCodeType.GROUP).equals(type)) {
			if (mActionBar != null) {
				mActionBar.setTitle(getResources().getString(R.string.rce_qrcode_group));
			}
			name = getIntent().getStringExtra(Const.GROUP_NAME);
			targetId = getIntent().getStringExtra(Const.TARGET_ID);
			final String groupPortrait = getIntent().getStringExtra(Const.GROUP_PORTRAIT);
			// The member count defaults to 0 when the extra is absent, which shows "0" followed by
			// the person-count text.
			final int selfNumber = getIntent().getIntExtra(Const.GROUP_MEMBER_SIZE, 0);

			RceGlideManager.getInstance().loadPortrait(groupPortrait, icon);
			memberCount.setText(selfNumber + getResources().getString(R.string.rce_person_count));
		} else if (String.valueOf(QRCodeManager.QRCodeType.USER).equals(type)) {
			// 个人二维码无需额外设置
		}

		nameTxt.setText(name);


		String qrCodeEndpoints = FeatureConfigManager.getInstance().getQRCodeUrl();
		if (!TextUtils.isEmpty(qrCodeEndpoints)) {
			// A trailing slash is removed so the join below gives a single slash, e.g. "base/"
			// becomes "base" and then "base/QR.html?key=...".
			if (qrCodeEndpoints.endsWith("/")) {
				qrCodeEndpoints = qrCodeEndpoints.substring(0, qrCodeEndpoints.length() - 1);
			}
		} else {
			// Without a configured endpoint no code can be built, so the screen shows an error and
			// closes; the return skips the rest of onCreate.
			Toast.makeText(this, R.string.rce_unknown_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}


		// The bitmap size comes from the image view's layout params, i.e. the sizes declared in
		// the layout, because measured sizes are not yet available in onCreate.
		final Bitmap qrBitmap = QRCodeManager.generateImage(qrCodeEndpoints + "/QR.html?key=" + QRCodeManager.generateEncodeGroupQR(targetId, CacheTask.getInstance().getUserId()),
				qrImageView.getLayoutParams().width, qrImageView.getLayoutParams().height, null);
		qrImageView.setImageBitmap(qrBitmap);
	}

	@Override
	public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
		super.onCreateActionBar(actionBar);

		mActionBar = actionBar;
		mActionBar.setTitle(getResources().getString(R.string.rce_qrcode));
		mActionBar.setOptionVisible(View.GONE);
	}

	/**
	 * Captures the view as drawn: the background, or a white fill when there is none, is painted
	 * first and the view on top. The view must already be laid out, since the size comes from
	 * getWidth and getHeight.
	 */
	private Bitmap getBitmapFromView(View v) {
		Bitmap answerBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(answerBitmap);
		Drawable bgDrawable = v.getBackground();
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		v.draw(canvas);
		return answerBitmap;
	}

	/**
	 * Returns the absolute PNG path, or an empty string when storage is not mounted or writing
	 * fails, in which case the exception is printed and swallowed. When isSave is true the file is
	 * also handed to the gallery, and that result is only logged.
	 */
	private String viewSaveToImage(View view, boolean isSave) {
		String path = "";
		Bitmap cachebmp = getBitmapFromView(view);

		FileOutputStream fos;
		try {
			File sdCardDir = getExternalFilesDir(null);
			Log.e(TAG, "viewSaveToImage: " + sdCardDir);
			File file = new File(sdCardDir, "qrcode");
			if (!file.exists()) {
				file.mkdirs();
			}
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				// The file name is the current time in milliseconds, so each save creates a new
				// file.
				final File realFile = new File(file,
						Calendar.getInstance().getTimeInMillis() + ".png");

				fos = new FileOutputStream(realFile);
				// PNG is lossless, so the quality value 90 does not change the output.
				cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				path = realFile.getAbsolutePath();
				if (realFile.exists() && isSave) {
					FileUtil.saveImageToGallery(this, realFile, new FileUtil.SaveImageCallBack() {
						@Override
						public void onError(Exception e) {
							Log.e(TAG, " saveImageToGallery onError: " + e.getMessage());
						}

						@Override
						public void onSuccess() {
							Log.e(TAG, "saveImageToGallery success");
						}
					});
				}

				fos.flush();
				fos.close();
			} else {
				// Throwing routes the unmounted case into the catch, which leaves the path empty.
				throw new Exception("Create file failed!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		RceLog.e("save", "imagePath=" + path);
		return path;
	}

	@Override
	public void onClick(View v) {
		// Both buttons need these permissions. If they are not all granted they are requested and
		// this click does nothing more, so the user taps again after granting.
		String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (PermissionCheckUtil.checkPermissions(this, permissions)) {
			if (v.getId() == R.id.rce_qr_save_phone) {
				viewSaveToImage(card, true);
				Toast.makeText(this, R.string.rce_save_success, Toast.LENGTH_SHORT).show();

			} else if (v.getId() == R.id.rce_qr_transfer) {
				String savedPath = viewSaveToImage(card, false);
				// An empty path means saving failed, so nothing is forwarded.
				if (!TextUtils.isEmpty(savedPath)) {
					String imagePath = "file://" + savedPath;
					ImageMessage imageMessage = ImageMessage.obtain(Uri.parse(imagePath), Uri.parse(imagePath));
					// The message has no target id; it only carries the image as the payload
					// handed to ForwardActivity.
					Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE, imageMessage);
					Intent intent = new Intent(this, ForwardActivity.class);
					intent.putExtra(ForwardConst.FORWARD_MESSAGE, message);
					intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
					intent.putExtra(ForwardConst.IS_FROM_QRCODE_GROUP, true);
					startActivityForResult(intent, 53);
				}
			}
		} else {
			PermissionCheckUtil.requestPermissions(this, permissions);
		}
	}

}
