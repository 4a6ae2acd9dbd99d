/*
 * One list of strings drives both the display and the upload. The question's own pictures enter as
 * server URLs, picked ones as content URIs, and showImages redraws the four slots after each
 * change. On submit, a SaveTask keeps the remaining server pictures by id, turns each picked one
 * into a cache JPEG, and sends the text, files and ids in one postFiles call. In onCreate the
 * extras are read before findView, whose title depends on vo, and showImages runs only after the
 * list is filled.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.ImageUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.app.consult.ConDetaiListVo;
import com.dallavan.community.pub.model.app.consult.ConImageVo;
import com.dallavan.community.pub.model.app.familydoc.DoctorVo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 新增咨询（编辑待回复的咨询）: the question's text and up to four pictures for the signed doctor
 * ("doctor"), saved with auth/pop/advisory/saveAdvisory; with "vo" it changes that waiting question.
 */
public class ConAddActivity extends BaseActivity {
	/**
	 * From the "doctor" extra; its code and orgcode go with the request, and it is passed on to
	 * the history list.
	 */
	DoctorVo doctorVo;
	/**
	 * Null for a new question; when set, its id, text and pictures are edited.
	 */
	ConDetaiListVo vo;
	EditText et_content;
	/**
	 * Four fixed slots; showImages hides the ones with no picture.
	 */
	SimpleDraweeView[] drawees = new SimpleDraweeView[4];
	View btn_add;
	/** The pictures: the question's own by their server address, added ones by their uri. */
	ArrayList<String> images = new ArrayList<String>();
	SaveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_con_add);
		doctorVo = (DoctorVo) getIntent().getSerializableExtra("doctor");
		vo = (ConDetaiListVo) getIntent().getSerializableExtra("vo");
		findView();
		if (vo != null) {
			et_content.setText(vo.content);
			for (ConImageVo picture : vo.pictures) {
				// The URL is built with getImageUrl(fileurl, 1), the same form SaveTask uses in
				// its contains check, so that a kept picture is found again there.
				images.add(HttpApi.getImageUrl(picture.fileurl, 1));
			}
		}
		showImages();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(vo == null ? "在线咨询" : "编辑咨询");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		actionBar.setRefreshTextView("提交", new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				save();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		et_content = (EditText) findViewById(R.id.et_content);
		int[] ids = { R.id.drawee1, R.id.drawee2, R.id.drawee3, R.id.drawee4 };
		for (int i = 0; i < 4; i++) {
			// Each listener gets its own final copy of the index, so a tap opens the viewer at
			// that slot.
			final int index = i;
			drawees[i] = (SimpleDraweeView) findViewById(ids[i]);
			drawees[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext, ImageActivity.class);
					// The whole list goes to the viewer with deleting allowed; request 2 brings
					// back what is left.
					intent.putExtra("images", images);
					intent.putExtra("index", index);
					intent.putExtra("hasDelete", true);
					startActivityForResult(intent, 2);
				}
			});
		}
		btn_add = findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/*");
				// Request 1 asks the system picker for one image and gets back its content URI.
				startActivityForResult(getImage, 1);
			}
		});
		findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, ConListActivity.class);
				intent.putExtra("doctor", doctorVo);
				startActivity(intent);
			}
		});
	}

	/** One picture view per picture; the add button while there are fewer than four. */
	void showImages() {
		for (int i = 0; i < 4; i++) {
			// With two pictures, slots 0 and 1 are shown, slots 2 and 3 are hidden, and the add
			// button stays visible.
			drawees[i].setVisibility(i < images.size() ? View.VISIBLE : View.GONE);
			if (i < images.size()) {
				drawees[i].setImageURI(Uri.parse(images.get(i)));
			}
		}
		btn_add.setVisibility(images.size() < 4 ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or viewer, or a missing intent, leaves the list as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1 && data.getData() != null) {
			// Each pick appends one URI. Once the list holds four, the add button is hidden, so
			// this button adds no more.
			images.add(data.getData().toString());
		} else if (requestCode == 2) {
			// ImageActivity hands back the pictures left after a delete.
			images = (ArrayList<String>) data.getSerializableExtra("images");
		}
		showImages();
	}

	void save() {
		String advisory = et_content.getText().toString();
		// The trimmed text is only checked; the text is sent untrimmed, so "   " is refused but "
		// hi " goes out as " hi ".
		if (StringUtil.isEmpty(advisory.trim())) {
			Toast.makeText(baseContext, "咨询内容不能为空，请输入", Toast.LENGTH_SHORT).show();
			return;
		}
		task = new SaveTask();
		task.execute(advisory);
	}

	/** The added picture i, scaled to 1280 as a JPEG file to upload. */
	String uploadFile(int i) throws IOException {
		// The file is named by the picture's list index, so a later submit overwrites the same
		// cache files.
		File file = new File(getCacheDir(), "consult_" + i + ".jpg");
		Bitmap bitmap = ImageUtil.resampleImage(getContentResolver(), Uri.parse(images.get(i)), 1280, false);
		OutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 90; the stream is closed and the bitmap recycled in finally, even if
			// compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
		return file.getPath();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	class SaveTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startTextRefresh();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			ResultModel<NullModel> result = new ResultModel<NullModel>();
			// Pictures the question had and still has are kept by id; added ones are uploaded.
			StringBuilder keep = new StringBuilder();
			// Ids are kept only when editing; a new question sends an empty keep value.
			if (vo != null) {
				for (ConImageVo picture : vo.pictures) {
					if (images.contains(HttpApi.getImageUrl(picture.fileurl, 1))) {
						// Keeping pictures 7 and 9 gives "7,9,", which is sent as it is, trailing
						// comma included.
						keep.append(picture.id).append(',');
					}
				}
			}
			// The array matches images in length, and server pictures leave null at their index,
			// so uploads[i] always belongs to images.get(i).
			String[] uploads = new String[images.size()];
			try {
				for (int i = 0; i < images.size(); i++) {
					// A leading "http" marks a server URL, and "https" also starts with it;
					// anything else is a picked URI to upload.
					if (!images.get(i).startsWith("http")) {
						uploads[i] = uploadFile(i);
					}
				}
			} catch (Exception e) {
				// If any picture fails, nothing is sent; the result comes back holding only this
				// message.
				e.printStackTrace();
				result.message = "图片处理失败";
				return result;
			}
			// The id is null for a new question and the question's id when editing.
			return HttpApi.getInstance().postFiles(result, "auth/pop/advisory/saveAdvisory",
					new String[] { "picture" }, new String[][] { uploads },
					new BsoftNameValuePair("id", vo == null ? null : String.valueOf(vo.id)),
					new BsoftNameValuePair("keep", keep.toString()),
					new BsoftNameValuePair("advisory", params[0]),
					new BsoftNameValuePair("doctorid", doctorVo.code),
					new BsoftNameValuePair("orgcode", doctorVo.orgcode),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			actionBar.endTextRefresh();
			// statue 1 is success; the screen closes with RESULT_OK and no data.
			if (result.statue == 1) {
				Toast.makeText(baseContext, "提交成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				result.showToast(baseContext);
			}
		}
	}
}
