/*
 * Edits an existing visit record passed in as the "vo" extra: visit date, hospital, department,
 * doctor name, diagnosis text, treatment text, and two strips of picture tiles (recipes and
 * reports). Server pictures appear as untagged NetImageView tiles, while add tiles carry an
 * ImageModel holding local store and upload paths. A camera or gallery result goes through DoTask,
 * which fills the pending tile and may append a fresh add tile; deleting a server picture records
 * its id in delJosn through addDel. Hospital and department picks arrive by broadcast and the two
 * texts by activity results. Save validates the fields, then UpdateTask posts them with the new
 * picture paths and the deletions, clears the temp folder and finishes.
 */
package com.dallavan.community.pub.activity.my.record;

import android.app.Activity;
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
import android.provider.MediaStore;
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

import com.app.tanklib.bitmap.view.NetImageView;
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
import com.dallavan.community.pub.model.record.MyRecipeVo;
import com.dallavan.community.pub.model.record.MyRecordDetailVo;
import com.dallavan.community.pub.model.record.MyReportVo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecordEditActivity extends BaseActivity {

    /**
     * Running save request, kept so onDestroy can cancel it.
     */
    UpdateTask task;

    View mainView;
    /**
     * Tappable rows for the date picker, hospital list, department list, diagnosis editor and
     * treatment editor, in that order.
     */
    RelativeLayout layout1, layout2, layout3, layout4, layout5;
    TextView time, hosname, deptname;
    EditText docname;
    TextView diagnose, treatopinion;
    /**
     * Picture strips: piclayout1 holds recipe tiles and piclayout2 report tiles. Their children
     * stay in the same order as imageViews1 and imageViews2, so one index works for both.
     */
    LinearLayout piclayout1, piclayout2;

    /**
     * Current hospital and department choices; null means not chosen yet, and save refuses to run
     * while either is null.
     */
    HosVo hosVo;
    DeptModelVo deptVo;
    /**
     * Texts returned by MyRecordTextActivity; these, not the TextViews, are what gets validated
     * and posted.
     */
    String diagnoseStr, treatopinionStr;

    WheelMain wheelMain;

    /**
     * Format for sTime and for parsing it back when the date picker opens.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    LayoutInflater mInflater;

    MyRecordDetailVo myRecordDetailVo;

    /**
     * Visit date as "yyyy-MM-dd". It starts empty, so save is blocked until the record supplies a
     * date or the picker sets one.
     */
    String sTime = "";

    /**
     * Side length in pixels of every square tile, computed once in onCreate before any tile is
     * built.
     */
    int width;

    /**
     * Shared by DoTask runs; it is created lazily and set to null after each run.
     */
    ProgressDialog progressDialog;

    /**
     * Tile lists that mirror the strips. Server tiles come first, in the same order as
     * record.recipes and record.reports, followed by tiles added in this screen.
     */
    ArrayList<NetImageView> imageViews1;
    ArrayList<NetImageView> imageViews2;
    /**
     * Margin unit in pixels. Tiles use half of it on the left and the full amount above and to the
     * right.
     */
    int lpmargin_left;

    /**
     * Ids of deleted server pictures, grouped under "recipes" and "reports" arrays and sent as the
     * "detail" field. It stays "{}" when nothing was deleted.
     */
    JSONObject delJosn = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrecord_add);

        // May be null. setEditInfo and setIndexLayout then return early and only the empty add
        // tiles are shown.
        myRecordDetailVo = (MyRecordDetailVo) getIntent().getSerializableExtra("vo");

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // mkdir creates only the last directory level. New pictures are written into this folder,
        // and a successful save empties it.
        File dir = new File(application.getStoreDir() + "record/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Views must be looked up before setClick attaches listeners to them.
        findView();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.my.record.hos");
        filter.addAction("com.dallavan.community.pub.my.record.dept");
        // Picker screens report the hospital and department back through these actions, handled by
        // broadcastReceiver.
        registerReceiver(broadcastReceiver, filter);

        // The lists must exist before setIndexLayout and getAddPic append to them.
        init();
        setEditInfo();

        lpmargin_left = DensityUtil.dip2px(this, 10);
        int sideSpace = DensityUtil.dip2px(this, 40);

        // Example: a 1080 px screen where dip2px gives 30 and 120 yields (1080 - 120 - 150) / 4 =
        // 202 px per tile. Five margins are allowed around four tiles.
        width = (AppApplication.getWidthPixels() - sideSpace - lpmargin_left * 5) / 4;
        // Server tiles are laid out first so that the add tile appended below ends up last in its
        // strip.
        setIndexLayout(lpmargin_left, width);


        // When a strip already holds four or more server pictures, it gets no add tile.
        if (imageViews1.size() < 4) {
            piclayout1.addView(getAddPic(1));
        }

        if (imageViews2.size() < 4) {
            piclayout2.addView(getAddPic(2));
        }
    }

    /**
     * Copies the saved record into the form. The hospital and department are rebuilt as value
     * objects so save can read their id and title just as it does after a fresh pick.
     */
    void setEditInfo() {
        if (myRecordDetailVo == null || myRecordDetailVo.record == null) {
            return;
        }
        sTime = myRecordDetailVo.record.vdate;
        time.setText(sTime);

        hosVo = new HosVo();
        hosVo.title = myRecordDetailVo.record.hospname;
        hosVo.id = myRecordDetailVo.record.hospcode;
        hosname.setText(hosVo.title);

        deptVo = new DeptModelVo();
        deptVo.id = myRecordDetailVo.record.deptcode;
        deptVo.title = myRecordDetailVo.record.deptname;
        deptname.setText(deptVo.title);

        docname.setText(myRecordDetailVo.record.dtorname);

        diagnose.setText(myRecordDetailVo.record.chiefcomplaint);
        treatopinion.setText(myRecordDetailVo.record.treatopinion);

        diagnoseStr = myRecordDetailVo.record.chiefcomplaint;
        treatopinionStr = myRecordDetailVo.record.treatopinion;
    }

    /**
     * Builds one tile per server picture. All tiles share a single LayoutParams instance, which is
     * set up before the null check.
     */
    public void setIndexLayout(int lpmargin_left, int width) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(lpmargin_left / 2, lpmargin_left, lpmargin_left, 0);
        lp.width = width;
        lp.height = lp.width;

        NetImageView view = null;
        if (myRecordDetailVo == null) {
            return;
        }
        // A picture without a path gets no tile, so it leaves the lists too: addDel finds the
        // deleted picture's id by its tile's index.
        if (myRecordDetailVo.recipes != null && myRecordDetailVo.recipes.size() > 0) {
            // Walks backwards so that removing an entry does not shift the indexes still to be
            // checked.
            for (int i = myRecordDetailVo.recipes.size() - 1; i >= 0; i--) {
                if (StringUtil.isEmpty(myRecordDetailVo.recipes.get(i).pic)) {
                    myRecordDetailVo.recipes.remove(i);
                }
            }
            for (final MyRecipeVo rv : myRecordDetailVo.recipes) {
                if (!StringUtil.isEmpty(rv.pic)) {
                    view = new NetImageView(MyRecordEditActivity.this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setLayoutParams(lp);
                    // Loads a 250x250 variant of the picture. These tiles get no tag, and
                    // onActivityResult relies on the missing tag to recognise server pictures.
                    view.setImageUrl(HttpApi.getImageUrl(rv.pic, "_250x250", 3), 3);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(MyRecordEditActivity.this, PicInfoActivity.class);
                            intent.putExtra("url", HttpApi.getImageUrl(rv.pic, 1));
                            intent.putExtra("type", 1);
                            // The index is looked up at click time, not captured, because earlier
                            // deletions shift the tiles' positions.
                            intent.putExtra("index", imageViews1.indexOf(v));
                            // Request 110 opens the viewer; its result asks for the tile at the
                            // returned index to be removed.
                            startActivityForResult(intent, 110);

                        }
                    });
                    piclayout1.addView(view);
                    imageViews1.add(view);
                }
            }
        }


        if (myRecordDetailVo.reports != null && myRecordDetailVo.reports.size() > 0) {
            for (int i = myRecordDetailVo.reports.size() - 1; i >= 0; i--) {
                if (StringUtil.isEmpty(myRecordDetailVo.reports.get(i).pic)) {
                    myRecordDetailVo.reports.remove(i);
                }
            }
            for (final MyReportVo rv : myRecordDetailVo.reports) {
                if (!StringUtil.isEmpty(rv.pic)) {
                    view = new NetImageView(MyRecordEditActivity.this);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setLayoutParams(lp);
                    view.setImageUrl(HttpApi.getImageUrl(rv.pic, "_250x250", 3), 3);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyRecordEditActivity.this, PicInfoActivity.class);
                            intent.putExtra("url", HttpApi.getImageUrl(rv.pic, 1));
                            intent.putExtra("type", 2);
                            intent.putExtra("index", imageViews2.indexOf(v));
                            startActivityForResult(intent, 110);
                        }
                    });
                    piclayout2.addView(view);
                    imageViews2.add(view);
                }
            }
        }

    }


    /**
     * Must run before setIndexLayout, and before onDestroy might recycle the lists.
     */
    void init() {
        imageViews1 = new ArrayList<NetImageView>();
        imageViews2 = new ArrayList<NetImageView>();
    }


    /**
     * Inserts "_200_200" before the last dot, so "a/b.jpg" becomes "a/b_200_200.jpg". A url with
     * no dot makes substring throw StringIndexOutOfBoundsException.
     */
    public String getSmallImage(String url) {
        StringBuffer sb = new StringBuffer();
        sb.append(url.substring(0, url.lastIndexOf("."))).append("_200_200").append(url.substring(url.lastIndexOf("."), url.length()));
        return sb.toString();
    }

    /**
     * Builds an empty tile for strip 1 (recipes) or 2 (reports) and appends it to that strip's
     * list; the caller adds it to the layout. Its ImageModel tag holds fresh store and upload
     * paths. The bitmap stays null until DoTask fills it, and that null is what marks the tile as
     * still empty.
     */
    public ImageView getAddPic(final int type) {
        NetImageView view = new NetImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(lpmargin_left / 2, lpmargin_left, lpmargin_left, 0);
        lp.width = width;
        lp.height = lp.width;

        view.setLayoutParams(lp);

        view.setImageResource(R.drawable.pic_add);
        ImageModel model = new ImageModel();
        // storePath is where the camera writes the full photo. uploadPath receives the 1280-px
        // copy that is later posted.
        model.storePath = getSDImageUrl();
        model.uploadPath = getUploadImageUrl();
        model.type = type;

        view.setTag(model);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bitmap = ((ImageModel) v.getTag()).bitmap;
                // A filled tile opens the viewer with its local upload file; an empty one opens
                // the camera or gallery chooser instead.
                if (bitmap != null) {
                    Intent intent = new Intent(MyRecordEditActivity.this, PicInfoActivity.class);
                    intent.putExtra("url", ((ImageModel) v.getTag()).uploadPath);
                    intent.putExtra("type", type);
                    if (type == 1) {
                        intent.putExtra("index", imageViews1.indexOf(v));
                    } else {
                        intent.putExtra("index", imageViews2.indexOf(v));
                    }
                    startActivityForResult(intent, 110);
                    // dialog is the chooser shown earlier by showAlert for this tile.
                    dialog.dismiss();
                } else {
                    showAlert((NetImageView) v);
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
     * Builds a unique-enough file name from a random number below 10000 followed by the current
     * millisecond count, under the record/ folder with a "store" prefix.
     */
    public String getSDImageUrl() {
        return new StringBuffer(application.getStoreDir())
                .append("record/")
                .append("store")
                .append((int) (Math.random() * 10000))
                .append(System.currentTimeMillis())
                .append(".jpg").toString();
    }

    /**
     * Same scheme as getSDImageUrl but with an "upload" prefix, so the photo and its resized copy
     * never share a file.
     */
    public String getUploadImageUrl() {
        return new StringBuffer(application.getStoreDir())
                .append("record/")
                .append("upload")
                .append((int) (Math.random() * 10000))
                .append(System.currentTimeMillis())
                .append(".jpg").toString();
    }

    void setClick() {
        // Hides the keyboard on any touch of the background. Returning false lets the touch
        // continue to the views underneath.
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (MyRecordEditActivity.this.getCurrentFocus() != null
                        && MyRecordEditActivity.this.getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) MyRecordEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(MyRecordEditActivity.this.getCurrentFocus()
                                    .getWindowToken(), 0);
                }
                return false;
            }
        });

        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker opens on sTime when it parses as a date; otherwise the Calendar keeps
                // today's date.
                View timepickerview = mInflater.inflate(R.layout.timepicker, null);
                ScreenInfo screenInfo = new ScreenInfo(MyRecordEditActivity.this);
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
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                wheelMain.initDateTimePicker(year, month, day);
                new AlertDialog.Builder(MyRecordEditActivity.this).setTitle("选择时间").setView(timepickerview)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepts the picked date only when DateUtil.check approves it.
                                // Otherwise a toast warns that the date may not be later than
                                // today.
                                if (DateUtil.check(wheelMain.getTime())) {
                                    time.setText(wheelMain.getTime());
                                    sTime = wheelMain.getTime();
                                    try {
                                        // mShowing sits in Dialog, the superclass of the
                                        // AlertDialog. Setting it true here lets the automatic
                                        // dismiss after the click close the picker, undoing any
                                        // earlier false from a rejected pick.
                                        Field field = dialog.getClass().getSuperclass()
                                                .getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(MyRecordEditActivity.this, "选择的时间不能是超过今天", Toast.LENGTH_SHORT).show();
                                    try {
                                        // With mShowing false, the automatic dismiss after this
                                        // click treats the dialog as already closed, so the picker
                                        // stays open for another choice.
                                        Field field = dialog.getClass().getSuperclass()
                                                .getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        // 将mShowing变量设为false，表示对话框已关闭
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
                            // Restores mShowing so Cancel closes the picker even after a rejected
                            // pick left it false.
                            Field field = dialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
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
                Intent intent = new Intent(MyRecordEditActivity.this, HosByAreaActivity.class);
                // HosByAreaActivity is told which broadcast action to use for its result, and
                // broadcastReceiver listens for that action.
                intent.putExtra("action", "com.dallavan.community.pub.my.record.hos");
                startActivity(intent);
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department list is fetched for the chosen hospital's id, so a hospital must
                // be picked first.
                if (hosVo != null) {
                    Intent intent = new Intent(MyRecordEditActivity.this, MyRecordDeptActivity.class);
                    intent.putExtra("id", hosVo.id);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyRecordEditActivity.this, "还未选择医院，请选择", Toast.LENGTH_SHORT).show();
                }
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MyRecordTextActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("value", diagnoseStr);
                // Request codes 210 and 220 tell onActivityResult which text came back.
                startActivityForResult(intent, 210);
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, MyRecordTextActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("value", treatopinionStr);
                startActivityForResult(intent, 220);
            }
        });

    }

    @Override
    public void findView() {
        findActionBar();

        actionBar.setTitle("编辑病历");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (MyRecordEditActivity.this.getCurrentFocus() != null
                        && MyRecordEditActivity.this.getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) MyRecordEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(MyRecordEditActivity.this.getCurrentFocus()
                                    .getWindowToken(), 0);
                }
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

        });
        // Checks the required fields in a fixed order and stops at the first missing one. The
        // treatment text is optional, and only when every check passes does UpdateTask start.
        actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (StringUtil.isEmpty(sTime)) {
                    Toast.makeText(MyRecordEditActivity.this, "就诊时间不能为空，请选择", Toast.LENGTH_SHORT).show();
                } else if (hosVo == null) {
                    Toast.makeText(MyRecordEditActivity.this, "就诊医院不能为空，请选择", Toast.LENGTH_SHORT).show();
                } else if (deptVo == null) {
                    Toast.makeText(MyRecordEditActivity.this, "就诊科室不能为空，请选择", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(docname.getText().toString())) {
                    Toast.makeText(MyRecordEditActivity.this, "医生姓名不能为空，请输入", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(diagnoseStr)) {
                    Toast.makeText(MyRecordEditActivity.this, "诊断不能为空，请输入", Toast.LENGTH_SHORT).show();
                } else {
                    task = new UpdateTask();
                    task.execute();
                }
            }

            @Override
            public int getDrawable() {
                return 0;
            }

        });

        mainView = findViewById(R.id.mainView);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);
        time = (TextView) findViewById(R.id.time);
        hosname = (TextView) findViewById(R.id.hosname);
        deptname = (TextView) findViewById(R.id.deptname);
        docname = (EditText) findViewById(R.id.docname);
        diagnose = (TextView) findViewById(R.id.diagnose);
        treatopinion = (TextView) findViewById(R.id.treatopinion);

        piclayout1 = (LinearLayout) findViewById(R.id.piclayout1);
        piclayout2 = (LinearLayout) findViewById(R.id.piclayout2);

    }

    /**
     * The hospital result arrives under "result" and the department result under "vo". Choosing a
     * new hospital clears the department, because departments are listed per hospital.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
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

    Dialog dialog;
    View viewDialog;
    NetImageView currentImageView;

    /**
     * Shows the camera, gallery or cancel chooser for an empty tile, at 85% of the screen width.
     * The dialog is shown before setContentView is called.
     */
    void showAlert(final NetImageView v) {
        final ImageModel model = (ImageModel) v.getTag();
        dialog = new Dialog(MyRecordEditActivity.this, R.style.alertDialogTheme);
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
                    // Remembered so DoTask knows which tile, and which paths, the result belongs
                    // to.
                    currentImageView = v;
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    Uri localUri = Uri.fromFile(new File(model.storePath));
                    // The camera writes the full photo to storePath, so the result intent may
                    // carry no data and request 1 reads the file instead.
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
                    getImageByCamera.putExtra("android.intent.extra.videoQuality", 0);
                    startActivityForResult(getImageByCamera, 1);
                    dialog.dismiss();
                } else {
                    Toast.makeText(MyRecordEditActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        viewDialog.findViewById(R.id.sd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (checkSDCard()) {
                    currentImageView = v;
                    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                    getImage.addCategory(Intent.CATEGORY_OPENABLE);
                    getImage.setType("image/*");
                    // Request 2 returns a content Uri in the result data, which DoTask then reads
                    // through the ContentResolver.
                    startActivityForResult(getImage, 2);
                    dialog.dismiss();
                } else {
                    Toast.makeText(MyRecordEditActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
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
     * Returns true only for the MEDIA_MOUNTED state, so read-only storage also counts as
     * unavailable.
     */
    private boolean checkSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both background tasks so their result callbacks do not touch this screen after
        // it is gone.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(doTask);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Setting the field to null ensures the receiver is unregistered only once.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        recycleBitmaps(imageViews1);
        recycleBitmaps(imageViews2);
    }

    /**
     * Only tiles with an ImageModel tag own a decoded bitmap; server tiles are skipped inside
     * recycleBitmap.
     */
    void recycleBitmaps(ArrayList<NetImageView> imageViews) {
        if (imageViews != null && imageViews.size() > 0) {
            for (NetImageView imageView : imageViews) {
                recycleBitmap(imageView);
            }
        }
    }

    void recycleBitmap(NetImageView view) {
        // Clears the reference after recycling so a later pass skips the bitmap.
        if (view.getTag() != null && ((ImageModel) view.getTag()).bitmap != null) {
            ((ImageModel) view.getTag()).bitmap.recycle();
            ((ImageModel) view.getTag()).bitmap = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch runs only on RESULT_OK. A cancelled camera, gallery, viewer or text screen
        // leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 110) {
                int index = data.getIntExtra("index", -1);
                int type = data.getIntExtra("type", -1);

                if (-1 == index || -1 == type) {
                    return;
                }

                if (type == 1) {
                    // A missing tag marks a server picture, whose id must be queued for deletion.
                    // addDel runs before the list removal because it uses the same index into
                    // record.recipes or record.reports, and those lists mirror the leading server
                    // tiles.
                    if (imageViews1.get(index).getTag() == null) {
                        addDel(type, index);
                    }
                    piclayout1.removeViewAt(index);
                    // Recycles before removal while the index still points at this tile.
                    recycleBitmap(imageViews1.get(index));
                    imageViews1.remove(index);
                    // A full strip has no add tile: one comes back when its last tile is a picture.
                    if (imageViews1.get(imageViews1.size() - 1).getTag() == null
                            || ((ImageModel) imageViews1.get(imageViews1.size() - 1).getTag()).bitmap != null) {
                        piclayout1.addView(getAddPic(1));
                    }
                } else {
                    if (imageViews2.get(index).getTag() == null) {
                        addDel(type, index);
                    }
                    piclayout2.removeViewAt(index);
                    recycleBitmap(imageViews2.get(index));
                    imageViews2.remove(index);
                    // A full strip has no add tile: one comes back when its last tile is a picture.
                    if (imageViews2.get(imageViews2.size() - 1).getTag() == null
                            || ((ImageModel) imageViews2.get(imageViews2.size() - 1).getTag()).bitmap != null) {
                        piclayout2.addView(getAddPic(2));
                    }
                }
            } else if (requestCode == 1) {
                // Camera result: the photo is already in storePath, so DoTask gets no Uri.
                doTask = new DoTask(null);
                doTask.execute();
            } else if (requestCode == 2) {
                if (data == null) {
                    return;
                }
                try {
                    doTask = new DoTask(data.getData());
                    doTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 210) {
                // An empty returned text leaves the old text on screen, but diagnoseStr still
                // takes the empty value, so save then asks for a diagnosis again.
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
     * Latest image-processing task, kept for cancellation in onDestroy.
     */
    DoTask doTask;

    /**
     * Decodes a picked or captured picture off the UI thread. It fills currentImageView with a
     * thumbnail, saves a 1280-px copy to the tile's uploadPath, and extends the strip with a new
     * add tile.
     */
    class DoTask extends AsyncTask<Void, Object, Bitmap> {

        /**
         * A gallery content Uri, or null for a camera photo read from storePath.
         */
        Uri uripath;

        public DoTask(Uri uripath) {
            this.uripath = uripath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MyRecordEditActivity.this);
                progressDialog.message("处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                if (uripath != null) {
                    // Two decodes: a thumbnail a quarter of the screen width wide for the tile,
                    // and a 1280-px version that saveBitmap writes and then recycles.
                    bitmap = ImageUtil.resampleImage(getContentResolver(), uripath, AppApplication.getWidthPixels() / 4, true);
                    saveBitmap(ImageUtil.resampleImage(getContentResolver(), uripath, 1280, false), ((ImageModel) currentImageView.getTag()).uploadPath);
                } else {
                    bitmap = ImageUtil.resampleImage(((ImageModel) currentImageView.getTag()).storePath, AppApplication.getWidthPixels() / 4, true);
                    saveBitmap(ImageUtil.resampleImage(((ImageModel) currentImageView.getTag()).storePath, 1280, false), ((ImageModel) currentImageView.getTag()).uploadPath);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any failure yields null, which onPostExecute reports as a processing failure and
                // leaves the tile empty.
                bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                currentImageView.setImageBitmap(result);
                ((ImageModel) currentImageView.getTag()).bitmap = result;

                if (((ImageModel) currentImageView.getTag()).type == 1) {
                    // A new add tile is added only while the strip holds fewer than four tiles.
                    // Example: [server, server, add] is size 3, the add tile is filled, and a
                    // fourth add tile follows; once that one is filled at size 4, none is added.
                    if (imageViews1.size() != 4) {
                        piclayout1.addView(getAddPic(1));
                    }
                } else {
                    if (imageViews2.size() != 4) {
                        piclayout2.addView(getAddPic(2));
                    }
                }

            } else {
                new com.app.tanklib.dialog.AlertDialog(baseContext).title("处理失败").message("图片处理失败").color(getResources().getColor(R.color.actionbar_bg)).setButton("确定").show();
            }
        }
    }

    /**
     * Writes a JPEG at quality 90. The bitmap is recycled even when writing fails, so callers must
     * not reuse it.
     */
    public void saveBitmap(Bitmap bmp, String filename) {
        try {
            OutputStream stream = new FileOutputStream(filename);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream); //将产生的bitmap，写入到指定的输出流中
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bmp.recycle();
        }
    }

    /**
     * Returns four slots matching tile positions. A slot holds an upload path only for a tile
     * filled in this screen; server and empty tiles leave null. Example: [server, new, add] gives
     * {null, path, null, null}.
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
     * Same slot layout as getRecipes, built from the report tiles.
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
     * Posts the edited record to "upload/opt/update" together with the new picture files and the
     * deletion list. On success it broadcasts a record refresh and closes the screen.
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
            // Runs only after the save checks, so hosVo, deptVo and sTime are set.
            // myRecordDetailVo.record must be non-null for clinicid and orid.
            return HttpApi.getInstance().postEhr(result, "upload/opt/update", getRecipes(), getReports(),
                    new BsoftNameValuePair("detail", delJosn.toString()),
                    new BsoftNameValuePair("uid", loginUser.id),
                    new BsoftNameValuePair("clinicid", myRecordDetailVo.record.clinicid),
                    new BsoftNameValuePair("orid", myRecordDetailVo.record.orid),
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
                // A statue of 1 means success. Any other value shows the server's message and
                // keeps the form open for another try.
                if (result.statue == 1) {
                    Toast.makeText(MyRecordEditActivity.this, "编辑成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.dallavan.community.pub.my.record");
                    sendBroadcast(intent);
                    // The uploaded JPEGs are no longer needed once the server accepted them.
                    deleSDFolder(new File(application.getStoreDir() + "record/"));
                    if (MyRecordEditActivity.this.getCurrentFocus() != null
                            && MyRecordEditActivity.this.getCurrentFocus().getWindowToken() != null) {
                        ((InputMethodManager) MyRecordEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(MyRecordEditActivity.this.getCurrentFocus()
                                        .getWindowToken(), 0);
                    }
                    finish();

                } else {
                    result.showToast(MyRecordEditActivity.this);
                }
            }
            // Runs even when result is null, so the save button always stops its refresh state.
            actionBar.endTextRefresh();
        }

    }


    /**
     * Appends the id of the server picture at index to the "recipes" or "reports" array, creating
     * the array on first use. It then drops that entry so record lists stay aligned with the tile
     * lists after the tile is removed. Example: deleting recipe ids 7 and then 9 gives
     * {"recipes":[7,9]}.
     */
    public void addDel(int type, int index) {
        try {
            if (type == 1) {
                // isNull is true when the key is absent, which sends the first deletion down the
                // branch that creates the array.
                if (!delJosn.isNull("recipes")) {
                    JSONArray arr = delJosn.getJSONArray("recipes");
                    arr.put(myRecordDetailVo.recipes.get(index).id);
                } else {
                    JSONArray arr = new JSONArray();
                    arr.put(myRecordDetailVo.recipes.get(index).id);
                    delJosn.put("recipes", arr);
                }
                myRecordDetailVo.recipes.remove(index);
            } else {
                if (!delJosn.isNull("reports")) {
                    JSONArray arr = delJosn.getJSONArray("reports");
                    arr.put(myRecordDetailVo.reports.get(index).id);
                } else {
                    JSONArray arr = new JSONArray();
                    arr.put(myRecordDetailVo.reports.get(index).id);
                    delJosn.put("reports", arr);
                }
                myRecordDetailVo.reports.remove(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every file under the folder, recursing into subfolders. The folders themselves,
     * including the top one, are left in place.
     */
    public static void deleSDFolder(File file) {
        if (file.exists() && file.listFiles().length > 0) {
            File[] files = file.listFiles();
            for (File temp : files) {
                if (temp.isDirectory()) {
                    deleSDFolder(temp);
                } else {
                    temp.delete();
                }
            }
        }
    }

}
