/*
 * Hosts the weight screen (titled 体重) as two tabs: a curve tab backed by TZFragment and a list tab
 * backed by MonthListFragment. Both tabs get the same Bundle, which carries monitorType set to
 * MonBaseDataVo.TYPE_WEIGHT. onCreate caches the application and its login user, looks up and
 * titles the action bar, then installs two actions: a back action that finishes the activity and
 * an add action that opens MonAddActivity for the same monitor type.
 */
package com.dallavan.community.pub.activity.app.monitor2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.monitor2.fragment.MonthListFragment;
import com.dallavan.community.pub.activity.app.monitor2.fragment.TZFragment;
import com.dallavan.community.pub.model.LoginUser;
import com.dallavan.community.pub.model.monitor2.MonBaseDataVo;

import java.util.List;

public class MonTZActivity extends IndicatorFragmentActivity {
    public AppApplication application;
    public LoginUser loginUser;
    /**
     * This one value feeds both the tab arguments in supplyTabs and the MonAddActivity Intent, so
     * changing it here changes both.
     */
    public int monitorType = MonBaseDataVo.TYPE_WEIGHT;
    BsoftActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (AppApplication) getApplication();
        loginUser = ((AppApplication) getApplication()).getLoginUser();
        // findView has to run before setListener, which calls methods on the actionBar field that
        // findView assigns.
        findView();
        setListener();
    }

    private void setListener() {
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The add icon is passed directly as btn_add, so this action's getDrawable returns 0
        // instead of a resource.
        actionBar.setRefreshImageView(R.drawable.btn_add, new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(application, MonAddActivity.class);
                intent.putExtra("monitorType", monitorType);
                startActivity(intent);
            }
        });
    }

    void findView() {
        actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
        actionBar.setTitle("体重");
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        // Both tabs share one Bundle, so both receive the same monitorType.
        Bundle bundle = new Bundle();
        bundle.putInt("monitorType", monitorType);
        tabs.add(new TabInfo(0, "曲线", TZFragment.class,
                bundle));
        tabs.add(new TabInfo(1, "列表", MonthListFragment.class,
                bundle));
        return 0;
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_mon_tab;
    }
}
