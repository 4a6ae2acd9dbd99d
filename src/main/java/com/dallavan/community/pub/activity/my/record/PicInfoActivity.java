/*
 * Shows one record picture full screen and offers deletion. The screen deletes nothing itself: it
 * returns the caller's index and type with RESULT_OK, so the caller does the removal. A server
 * address is loaded by the image view, while any other value is read as a local file and scaled to
 * the screen width.
 */
package com.dallavan.community.pub.activity.my.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.bitmap.view.NetImageView;
import com.app.tanklib.util.ImageUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 查看/删除图片（extras "url", "type", "index"；删除时返回RESULT_OK与"index", "type"）
 */
public class PicInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_info);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("查看图片");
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
        actionBar.setRefreshTextView("删除", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Index and type come back exactly as received, or -1 when the caller sent none,
                // so the caller can find which slot to drop.
                Intent data = new Intent();
                data.putExtra("index", getIntent().getIntExtra("index", -1));
                data.putExtra("type", getIntent().getIntExtra("type", -1));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        // the url is the server's picture, or the local file of one not uploaded yet
        String url = getIntent().getStringExtra("url");
        NetImageView pic = (NetImageView) findViewById(R.id.pic);
        // The prefix test also accepts https addresses; everything else must be a readable file
        // path.
        if (url.startsWith("http")) {
            pic.setImageUrl(url, 1);
        } else {
            pic.setImageBitmap(ImageUtil.resampleImage(url, AppApplication.getWidthPixels(), false));
        }
    }
}
