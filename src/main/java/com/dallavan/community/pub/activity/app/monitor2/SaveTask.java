package com.dallavan.community.pub.activity.app.monitor2;

import android.os.AsyncTask;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Saves a monitor form (a reading or the targets): sends the params to path and, once the server
 * took them, posts event (or the saved model when event is null), which the chart and list tabs
 * follow, and closes the screen.
 */
class SaveTask extends AsyncTask<BsoftNameValuePair, Void, ResultModel<Object>> {
    private final BaseActivity screen;
    private final Class<?> model;
    private final String path;
    private final Object event;

    SaveTask(BaseActivity screen, Class<?> model, String path, Object event) {
        this.screen = screen;
        this.model = model;
        this.path = path;
        this.event = event;
    }

    @Override
    protected void onPreExecute() {
        screen.showLoadingDialog();
    }

    @Override
    protected ResultModel<Object> doInBackground(BsoftNameValuePair... params) {
        return HttpApi.getInstance().parserData(model, path, params);
    }

    @Override
    protected void onPostExecute(ResultModel<Object> result) {
        screen.closeLoadingDialog();
        if (result == null) {
            Toast.makeText(screen, "保存失败", Toast.LENGTH_SHORT).show();
        } else if (result.statue == 1 && result.data != null) {
            Toast.makeText(screen, "保存成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(event == null ? result.data : event);
            screen.back();
        } else {
            result.showToast(screen);
        }
    }
}
