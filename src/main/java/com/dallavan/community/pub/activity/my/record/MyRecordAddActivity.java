/*
 * Collects one outpatient record (visit date, hospital, department, doctor name, diagnosis,
 * treatment opinion and two rows of photos) and posts it in a single "upload/opt/add" request. The
 * hospital and department arrive by broadcast from the picker screens. The two text fields come
 * back through onActivityResult, and photos come from the camera or gallery. A photo is handled by
 * DoTask: it keeps a small thumbnail on the tile and writes a larger JPEG to the tile's upload
 * path, and UpdateTask later sends those paths. The tile being filled is shared through
 * currentImageView, which is set just before the camera or gallery launch and read when DoTask
 * runs. onCreate must create the tile lists and compute the tile width before it adds the first
 * tile to each row.
 */
package com.dallavan.community.pub.activity.my.record;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.ImageUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.HosByAreaActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.record.ImageModel;
import com.dallavan.community.pub.util.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The screen state lives in plain fields that the listeners, the receiver and both AsyncTasks read
 * and write on the UI thread. The only exception is DoTask.doInBackground, which reads
 * currentImageView's tag on a worker thread.
 */
public class MyRecordAddActivity extends BaseActivity {
    /**
     * Tile lists for row one (sent as recipes) and row two (sent as reports). Each list mirrors
     * its LinearLayout's children in the same order, so a list index is also a child index for
     * removeViewAt.
     */
    ArrayList<ImageView> imageViews1;
    ArrayList<ImageView> imageViews2;
    LayoutInflater mInflater;
    /**
     * width is the side length of each square tile in pixels, and lpmargin_left is the base margin
     * that getAddPic uses for its spacing.
     */
    int width, lpmargin_left;
    View mainView;
    RelativeLayout layout1, layout2, layout3, layout4, layout5;
    LinearLayout piclayout1, piclayout2;
    TextView time, hosname, deptname, diagnose, treatopinion;
    EditText docname;


    /**
     * Binds the views and sets up the action bar. Back hides the keyboard and then finishes, and
     * the text button on the right validates the form and starts the upload.
     */
    public void findView() {
        findActionBar();
        actionBar.setTitle("上传病历");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The keyboard is hidden only when a focused view with a window token exists,
                // because the token is needed to close it.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(MyRecordAddActivity.this.getCurrentFocus().getWindowToken(),
                            0);
                }
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Checks run in a fixed order and stop at the first missing value: date, hospital,
                // department, doctor name, diagnosis. The treatment opinion is optional, and so
                // are the photos.
                if (StringUtil.isEmpty(sTime)) {
                    Toast.makeText(MyRecordAddActivity.this, "就诊时间不能为空，请选择", Toast.LENGTH_SHORT).show();
                } else if (hosVo == null) {
                    Toast.makeText(MyRecordAddActivity.this, "就诊医院不能为空，请选择", Toast.LENGTH_SHORT).show();
                } else if (deptVo == null) {
                    Toast.makeText(MyRecordAddActivity.this, "就诊科室不能为空，请选择", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(docname.getText().toString())) {
                    Toast.makeText(MyRecordAddActivity.this, "医生姓名不能为空，请输入", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(diagnoseStr)) {
                    Toast.makeText(MyRecordAddActivity.this, "诊断不能为空，请输入", Toast.LENGTH_SHORT).show();
                } else {
                    // A new UpdateTask is created on each save because an AsyncTask instance can
                    // run only once. The field keeps it so onDestroy can cancel it.
                    task = new UpdateTask();
                    task.execute();
                }
            }

            @Override
            public int getDrawable() {
                // Returning 0 gives this action no drawable, so it appears as the text label only.
                return 0;
            }
        });
        mainView = findViewById(R.id.mainView);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);
        piclayout1 = (LinearLayout) findViewById(R.id.piclayout1);
        piclayout2 = (LinearLayout) findViewById(R.id.piclayout2);
        time = (TextView) findViewById(R.id.time);
        hosname = (TextView) findViewById(R.id.hosname);
        deptname = (TextView) findViewById(R.id.deptname);
        docname = (EditText) findViewById(R.id.docname);
        diagnose = (TextView) findViewById(R.id.diagnose);
        treatopinion = (TextView) findViewById(R.id.treatopinion);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: init creates the tile lists, and width is computed before
        // getAddPic adds the first tile to each row.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrecord_add);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // mkdir creates a single level, so the store directory must already exist for the
        // "record/" folder to be made. Both the camera output and the resampled upload files are
        // written here.
        File dir = new File(application.getStoreDir() + "record/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        findView();
        setClick();
        init();
        // The two actions are the ones this screen hands to the hospital and department pickers,
        // so their answers come back to broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.community.pub.my.record.hos");
        intentFilter.addAction("com.dallavan.community.pub.my.record.dept");
        registerReceiver(broadcastReceiver, intentFilter);
        lpmargin_left = DensityUtil.dip2px(this, 10);
        int sideSpace = DensityUtil.dip2px(this, 40);
        // Fits four tiles plus their margins across the screen. For example, if dip2px returns 30
        // and 120 on a 1080-pixel screen, width = (1080 - 120 - 5*30) / 4 = 810 / 4 = 202 pixels,
        // because integer division drops the fraction.
        width = (AppApplication.getWidthPixels() - sideSpace - lpmargin_left * 5) / 4;
        piclayout1.addView(getAddPic(1));
        piclayout2.addView(getAddPic(2));
    }

    /**
     * Fresh, empty lists. getAddPic appends to them, so they must exist before any tile is built.
     */
    void init() {
        imageViews1 = new ArrayList<>();
        imageViews2 = new ArrayList<>();
    }

    /**
     * Builds an empty "add" tile for row type 1 or 2 and appends it to that row's list. The caller
     * must still add it to the matching layout so the list and the layout stay aligned.
     */
    public ImageView getAddPic(final int type) {
        ImageView view = new ImageView(MyRecordAddActivity.this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are half the base margin on the left, the full margin on top and right, and none
        // at the bottom. The tile is square because its height copies its width.
        lp.setMargins(lpmargin_left / 2, lpmargin_left, lpmargin_left, 0);
        lp.width = width;
        lp.height = lp.width;
        view.setLayoutParams(lp);
        view.setImageResource(R.drawable.pic_add);
        // Each tile carries an ImageModel tag with two fresh file paths: storePath is where the
        // camera writes, and uploadPath is where the resampled copy for sending goes. A null
        // bitmap marks the tile as still empty.
        ImageModel model = new ImageModel();
        model.storePath = getSDImageUrl();
        model.uploadPath = getUploadImageUrl();
        model.type = type;
        view.setTag(model);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tile that already has a thumbnail opens PicInfoActivity for viewing or
                // removal. The request passes the tile's list index and type, and onActivityResult
                // uses both under request code 110. An empty tile offers camera or gallery
                // instead.
                Bitmap bitmap = ((ImageModel) v.getTag()).bitmap;
                if (bitmap != null) {
                    Intent intent = new Intent(MyRecordAddActivity.this, PicInfoActivity.class);
                    intent.putExtra("url", ((ImageModel) v.getTag()).uploadPath);
                    intent.putExtra("type", type);
                    if (type == 1) {
                        intent.putExtra("index", imageViews1.indexOf(v));
                    } else {
                        intent.putExtra("index", imageViews2.indexOf(v));
                    }
                    startActivityForResult(intent, 110);
                } else {
                    showAlert((ImageView) v);
                }
            }
        });
        if (type == 1) {
            imageViews1.add(view);
        } else {
            imageViews2.add(view);
        }
        return view;
    }

    /**
     * The file name joins "store", a random number from 0 to 9999 and the current millisecond
     * count, so paths made for different tiles do not repeat in practice.
     */
    public String getSDImageUrl() {
        return new StringBuffer(application.getStoreDir()).append("record/").append("store")
                .append((int) (Math.random() * 10000)).append(System.currentTimeMillis()).append(".jpg").toString();
    }

    /**
     * Built the same way as getSDImageUrl but with an "upload" prefix. This file receives the
     * larger JPEG that getRecipes and getReports send.
     */
    public String getUploadImageUrl() {
        return new StringBuffer(application.getStoreDir()).append("record/").append("upload")
                .append((int) (Math.random() * 10000)).append(System.currentTimeMillis()).append(".jpg").toString();
    }

    void setClick() {
        // Touching the background closes the soft keyboard. Returning false leaves the touch
        // unconsumed, so the touch still continues as usual.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(MyRecordAddActivity.this.getCurrentFocus().getWindowToken(),
                            0);
                }
                return false;
            }
        });
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a wheel date picker. It starts on the previously chosen date when sTime
                // parses as yyyy-MM-dd, and on today otherwise, including the initial empty sTime.
                View timepickerview = mInflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(MyRecordAddActivity.this);
                wheelMain = new WheelMain(timepickerview, false);
                wheelMain.screenheight = screenInfo.getHeight();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(sTime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, and it is passed to initDateTimePicker as is.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                wheelMain.initDateTimePicker(year, month, day);
                new AlertDialog.Builder(MyRecordAddActivity.this).setTitle("选择时间").setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only a time that DateUtil.check accepts updates both the label
                                // and sTime, and sTime is what the save checks and sends.
                                if (DateUtil.check(wheelMain.getTime())) {
                                    time.setText(wheelMain.getTime());
                                    sTime = wheelMain.getTime();
                                    try {
                                        // The dialog's superclass holds mShowing. Reflection
                                        // errors are only printed, so if the field is missing the
                                        // dialog still closes by default.
                                        Field field = dialog
                                                .getClass()
                                                .getSuperclass()
                                                .getDeclaredField(
                                                        "mShowing");
                                        field.setAccessible(true);
                                        // 将mShowing变量设为true，对话框可以正常关闭
                                        field.set(dialog, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A rejected time is not stored, and the dialog stays on
                                    // screen so the user can pick again.
                                    Toast.makeText(MyRecordAddActivity.this, "选择的时间不能是超过今天", Toast.LENGTH_SHORT)
                                            .show();
                                    try {
                                        Field field = dialog
                                                .getClass()
                                                .getSuperclass()
                                                .getDeclaredField(
                                                        "mShowing");
                                        field.setAccessible(true);
                                        // 将mShowing变量设为false，对话框保持显示
                                        field.set(dialog, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Sets mShowing back to true so Cancel closes the dialog, even after
                            // an earlier rejected OK set it to false.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker screen is given this screen's hospital action, and it answers through
                // broadcastReceiver rather than through an activity result.
                Intent intent = new Intent(MyRecordAddActivity.this, HosByAreaActivity.class);
                intent.putExtra("action", "com.dallavan.community.pub.my.record.hos");
                startActivity(intent);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department list depends on the chosen hospital's id, so it cannot open
                // before a hospital is set.
                if (hosVo != null) {
                    Intent intent = new Intent(MyRecordAddActivity.this, MyRecordDeptActivity.class);
                    intent.putExtra("id", hosVo.id);
                    startActivity(intent);
                }else{
                    Toast.makeText(MyRecordAddActivity.this, "还未选择医院，请选择", Toast.LENGTH_SHORT).show();
                }

            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text editor serves both fields. type 1 with request 210 edits the
                // diagnosis, and type 2 with request 220 edits the treatment opinion, each
                // prefilled with its current value.
                Intent intent = new Intent(baseContext, MyRecordTextActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", diagnoseStr);
                startActivityForResult(intent, 210);
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyRecordTextActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("value", treatopinionStr);
                startActivityForResult(intent, 220);
            }
        });
    }

    /**
     * Parses a stored sTime back into a Calendar when the date picker reopens.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    WheelMain wheelMain;
    HosVo hosVo;
    DeptModelVo deptVo;
    String diagnoseStr, treatopinionStr;
    /**
     * Starts empty so the save check fails until a date is chosen.
     */
    String sTime = "";

    /**
     * Receives the picker answers. A new hospital clears the department and resets its label,
     * because the old department belonged to the previous hospital.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.my.record.hos".equals(intent.getAction())) {
                hosVo = (HosVo) intent.getSerializableExtra("result");
                hosname.setText(hosVo.title);
                deptVo = null;
                deptname.setText("请选择科室");
            } else if ("com.dallavan.community.pub.my.record.dept".equals(intent.getAction())) {
                deptVo = (DeptModelVo) intent.getSerializableExtra("vo");
                deptname.setText(deptVo.title);
            }
        }
    };

    /**
     * The tile that a pending camera or gallery result belongs to. It is set only when a source is
     * launched, and DoTask reads it later.
     */
    ImageView currentImageView;
    View viewDialog;
    Dialog dialog;

    /**
     * Shows a custom dialog at 85% of the screen width with photo, gallery and cancel choices.
     * Each choice closes the dialog, but only once its request has been sent.
     */
    void showAlert(final ImageView v) {
        final ImageModel model = (ImageModel) v.getTag();
        dialog = new Dialog(this, R.style.alertDialogTheme);
        dialog.show();
        viewDialog = mInflater.inflate(R.layout.camera_chose_alert, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, layoutParams);
        viewDialog.findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSDCard()) {
                    currentImageView = v;
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The camera is told to write its full image to the tile's storePath. Its
                    // result carries no data, so DoTask later reads the image from that path.
                    Uri localUri = Uri.fromFile(new File(model.storePath));
                    getImageByCamera.putExtra("output", localUri);
                    getImageByCamera.putExtra("android.intent.extra.videoQuality", 0);
                    startActivityForResult(getImageByCamera, 1);
                    dialog.dismiss();
                } else {
                    Toast.makeText(MyRecordAddActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewDialog.findViewById(R.id.sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkSDCard()) {
                    currentImageView = v;
                    // Gallery selection returns a content Uri in the result data, and DoTask reads
                    // it through the content resolver.
                    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                    getImage.addCategory(Intent.CATEGORY_OPENABLE);
                    getImage.setType("image/*");
                    startActivityForResult(getImage, 2);
                    dialog.dismiss();
                } else {
                    Toast.makeText(MyRecordAddActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both photo sources need external storage because the tile files are written there, so the
     * check requires the MEDIA_MOUNTED state.
     */
    private boolean checkSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Held so that onDestroy can cancel an upload that is still running.
     */
    UpdateTask task;

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(doTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        recycleBitmaps(imageViews1);
        recycleBitmaps(imageViews2);
    }

    /**
     * A null or empty list is skipped. Each tile is handed to recycleBitmap.
     */
    void recycleBitmaps(ArrayList<ImageView> imageViews) {
        if (imageViews != null && imageViews.size() > 0) {
            for (ImageView view : imageViews) {
                recycleBitmap(view);
            }
        }
    }

    /**
     * Recycles the tile's thumbnail and clears the reference, so the tile counts as empty for
     * getRecipes, getReports and the click handler.
     */
    void recycleBitmap(ImageView view) {
        if (((ImageModel) view.getTag()).bitmap != null) {
            ((ImageModel) view.getTag()).bitmap.recycle();
            ((ImageModel) view.getTag()).bitmap = null;
        }
    }

    /**
     * Sends the whole form with up to four photo paths per row. The action bar spinner runs from
     * onPreExecute until onPostExecute ends, whatever the outcome.
     */
    class UpdateTask extends AsyncTask<Void, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            ResultModel<NullModel> result = new ResultModel<NullModel>();
            // The two arrays go first and then the form fields. hosVo and deptVo are non-null here
            // because the save button checks them before starting the task.
            return HttpApi.getInstance().postEhr(result, "upload/opt/add",
                    getRecipes(),
                    getReports(),
                    new BsoftNameValuePair("uid", loginUser.id),
                    new BsoftNameValuePair("visitdatetime", sTime),
                    new BsoftNameValuePair("chiefcomplaint", diagnoseStr),
                    new BsoftNameValuePair("hospcode", hosVo.id),
                    new BsoftNameValuePair("hospname", hosVo.title),
                    new BsoftNameValuePair("deptcode", deptVo.id),
                    new BsoftNameValuePair("deptname", deptVo.title),
                    new BsoftNameValuePair("dtorname", docname.getText().toString()),
                    new BsoftNameValuePair("treatopinion", treatopinionStr),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            if (result != null) {
                // A statue of 1 counts as success. The two broadcasts tell other screens to
                // refresh, the record folder's files are deleted, the keyboard is hidden and the
                // screen closes. Any other statue shows the result's own message.
                if (result.statue == 1) {
                    Toast.makeText(MyRecordAddActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("com.dallavan.community.pub.my.record"));
                    sendBroadcast(new Intent("com.dallavan.community.pub.home.record"));
                    deleSDFolder(new File(application.getStoreDir() + "record/"));
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                0);
                    }
                    finish();
                } else {
                    result.showToast(MyRecordAddActivity.this);
                }
            }
            // Runs for a null result too, so the spinner never stays on.
            actionBar.endTextRefresh();
        }
    }

    /**
     * The image-processing task and its progress dialog. The dialog is created lazily and set back
     * to null after each run.
     */
    DoTask doTask;
    ProgressDialog progressDialog;

    /**
     * Turns a picked or captured image into a thumbnail for the tile and a larger JPEG at the
     * tile's uploadPath. A null Uri means the image is the camera file at storePath.
     */
    class DoTask extends AsyncTask<Void, Object, Bitmap> {
        Uri uripath;

        public DoTask(Uri uripath) {
            this.uripath = uripath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created only when none is left over, and then shown for this run.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MyRecordAddActivity.this);
                progressDialog.message(" 处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                if (uripath != null) {
                    // Two decodes of the same source: one bounded by a quarter of the screen width
                    // for display, and one bounded by 1280 that saveBitmap writes to uploadPath
                    // and then recycles.
                    bitmap = ImageUtil.resampleImage(getContentResolver(), uripath,
                            AppApplication.getWidthPixels() / 4, true);
                    saveBitmap(ImageUtil.resampleImage(getContentResolver(), uripath,
                            1280, false), ((ImageModel) currentImageView.getTag()).uploadPath);
                } else {
                    bitmap = ImageUtil.resampleImage(((ImageModel) currentImageView.getTag()).storePath,
                            AppApplication.getWidthPixels() / 4, true);
                    saveBitmap(ImageUtil.resampleImage(((ImageModel) currentImageView.getTag()).storePath,
                            1280, false), ((ImageModel) currentImageView.getTag()).uploadPath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bitmap = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Cleared so that the next DoTask builds a new dialog.
                progressDialog = null;
            }
            if (result != null) {
                // The thumbnail now marks the tile as filled. A new empty tile is added after it
                // only while the row has fewer than four tiles, so each row stops at four.
                currentImageView.setImageBitmap(result);
                ((ImageModel) currentImageView.getTag()).bitmap = result;
                if (((ImageModel) currentImageView.getTag()).type == 1) {
                    if (imageViews1.size() != 4) {
                        piclayout1.addView(getAddPic(1));
                    }
                } else {
                    if (imageViews2.size() != 4) {
                        piclayout2.addView(getAddPic(2));
                    }
                }
            } else {
                // A failed image leaves the tile empty, so the user can tap it again.
                new com.app.tanklib.dialog.AlertDialog(baseContext).title("处理失败")
                        .message("图片处理失败").color(getResources().getColor(R.color.actionbar_bg))
                        .setButton("确定").show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                // Removal from PicInfoActivity: the view, its bitmap and its list entry are
                // removed at the same index to keep the layout and the list aligned. If the new
                // last tile is filled, an empty "add" tile is appended so the row keeps one.
                // Example: removing index 1 from four filled tiles leaves three filled ones and
                // adds one empty tile, for four again.
                int index = data.getIntExtra("index", -1);
                int type = data.getIntExtra("type", -1);
                if (-1 != index && -1 != type) {
                    if (type == 1) {
                        piclayout1.removeViewAt(index);
                        recycleBitmap(imageViews1.get(index));
                        imageViews1.remove(index);
                        if (((ImageModel) imageViews1.get(imageViews1.size() - 1).getTag()).bitmap != null) {
                            piclayout1.addView(getAddPic(1));
                        }
                    } else {
                        piclayout2.removeViewAt(index);
                        recycleBitmap(imageViews2.get(index));
                        imageViews2.remove(index);
                        if (((ImageModel) imageViews2.get(imageViews2.size() - 1).getTag()).bitmap != null) {
                            piclayout2.addView(getAddPic(2));
                        }
                    }
                }
            } else if (requestCode == 1) {
                // The camera result carries no data, so the image is read from currentImageView's
                // storePath.
                doTask = new DoTask(null);
                doTask.execute();
            } else if (requestCode == 2) {
                // Exceptions from reading the gallery Uri or starting the task are printed and
                // ignored, and the tile stays empty.
                if (data != null) {
                    try {
                        doTask = new DoTask(data.getData());
                        doTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 210) {
                // The stored value is always replaced, but the label changes only for non-empty
                // text, so clearing the diagnosis leaves the old label while the save check sees
                // it as empty.
                diagnoseStr = data.getStringExtra("data");
                if (!StringUtil.isEmpty(diagnoseStr)) {
                    diagnose.setText(diagnoseStr);
                }
            } else if (requestCode == 220) {
                treatopinionStr = data.getStringExtra("data");
                if (!StringUtil.isEmpty(treatopinionStr)) {
                    treatopinion.setText(treatopinionStr);
                }
            }
        }
    }

    /**
     * Writes bmp as a JPEG file at the given path and takes ownership of the bitmap.
     */
    public void saveBitmap(Bitmap bmp, String filename) {
        try {
            OutputStream stream = new FileOutputStream(filename);
            // The image is written as JPEG at quality 90 and the file closed. The bitmap is
            // recycled in finally whether or not the write succeeded.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bmp.recycle();
        }
    }

    /**
     * Maps row one into a fixed four-slot array by tile index, so an empty tile leaves null in its
     * slot. Example: two filled tiles plus an empty one give [path0, path1, null, null].
     */
    public String[] getRecipes() {
        String[] s = new String[4];
        for (int i = 0; i < imageViews1.size(); i++) {
            ImageModel model = (ImageModel) imageViews1.get(i).getTag();
            if (model != null && model.bitmap != null) {
                s[i] = model.uploadPath;
            }
        }
        return s;
    }

    /**
     * Same layout as getRecipes, built from row two.
     */
    public String[] getReports() {
        String[] s = new String[4];
        for (int i = 0; i < imageViews2.size(); i++) {
            ImageModel model = (ImageModel) imageViews2.get(i).getTag();
            if (model != null && model.bitmap != null) {
                s[i] = model.uploadPath;
            }
        }
        return s;
    }

    /**
     * Recursively deletes every file under the folder. The folder and any subfolders themselves
     * are kept, and a missing folder does nothing.
     */
    public static void deleSDFolder(File file) {
        if (file.exists()) {
            if (file.listFiles().length > 0) {
                for (File temp : file.listFiles()) {
                    if (temp.isDirectory()) {
                        deleSDFolder(temp);
                    } else {
                        temp.delete();
                    }
                }
            }
        }
    }
}
