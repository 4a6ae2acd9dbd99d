/*
 * Hosts the appointment list: the layout supplies a container, findView sets the title and a back
 * action, and a PubAppointFragment is put into that container on first creation.
 */
package com.dallavan.community.pub.activity.my;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.note.PubAppointFragment;

/**
 * 我的预约: the user's platform appointments (PubAppointFragment).
 */
public class NotesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes);
        findView();
        // On recreation the fragment manager restores the fragment it already holds, so adding one
        // here again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PubAppointFragment()).commit();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的预约");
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
    }
}
