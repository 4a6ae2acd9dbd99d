/*
 * Shows which health card is bound on this device and leads to the booking and appointment
 * screens. Each onResume starts GetDataTask, which fetches the user's cards and keeps in card the
 * one whose number equals the stored mycard preference, so returning from BoundCardActivity
 * refreshes it. Booking is refused while card is null; otherwise ChangeOrgActivity is started for
 * a result, and the chosen hospital is handed to the application and opens PubAppointDeptActivity.
 * The note, appointments and history buttons open their screens without any check.
 */
package com.dallavan.community.pub.activity.my.info;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.appoint.pub.ChangeOrgActivity;
import com.dallavan.community.pub.activity.app.appoint.pub.HistoryActivity;
import com.dallavan.community.pub.activity.app.appoint.pub.PubAppointDeptActivity;
import com.dallavan.community.pub.activity.app.appoint.pub.PubAppointNoetActivty;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.NotesActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.my.MyCardVo;

import java.util.ArrayList;

/**
 * 我的卡: the health card bound on this device (the one the booking screens validate with), the way
 * to bind one, and with it the booking (hospital, then its departments) and my appointments; my
 * platform appointments and booking a doctor of them again.
 */
public class MyCardActivity extends BaseActivity {
    private TextView cardText;
    /**
     * Set only by GetDataTask; it stays null until a list arrives and when no card matches the
     * stored number, which blocks booking.
     */
    private MyCardVo card;
    /**
     * Replaced on every resume; onDestroy cancels only the last one.
     */
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的卡");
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
        cardText = (TextView) findViewById(R.id.cardText);
        findViewById(R.id.bindBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding happens on another screen; the new card shows up here when onResume
                // reloads the list.
                startActivity(new Intent(baseContext, BoundCardActivity.class));
            }
        });
        findViewById(R.id.appointBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card == null) {
                    Toast.makeText(baseContext, "请先绑定健康卡", Toast.LENGTH_SHORT).show();
                } else {
                    // Request code 1 ties the chosen hospital back to onActivityResult.
                    startActivityForResult(new Intent(baseContext, ChangeOrgActivity.class), 1);
                }
            }
        });
        findViewById(R.id.noteBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, PubAppointNoetActivty.class));
            }
        });
        findViewById(R.id.notesBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, NotesActivity.class));
            }
        });
        findViewById(R.id.historyBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, HistoryActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with request code 1 is handled, and a cancelled choice does
        // nothing. The hospital is passed on as oid (its id), title, and hospitalid (its code).
        if (requestCode == 1 && resultCode == RESULT_OK) {
            HosVo hos = (HosVo) data.getSerializableExtra("data");
            application.addHisAppointHos(hos);
            Intent intent = new Intent(baseContext, PubAppointDeptActivity.class);
            intent.putExtra("oid", hos.id);
            intent.putExtra("title", hos.title);
            intent.putExtra("hospitalid", hos.code);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /** The user's cards; the one this device keeps (pref mycard) is shown. */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MyCardVo>>> {
        @Override
        protected ResultModel<ArrayList<MyCardVo>> doInBackground(Void... params) {
            return HttpApi.getInstance().parserArray(MyCardVo.class, "auth/ainfo/card/list",
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MyCardVo>> result) {
            // On failure card keeps its previous value and the text is left as it was.
            if (result.statue != 1) {
                result.showToast(baseContext);
                return;
            }
            // Cleared first so a card unbound since the last resume no longer counts; if several
            // cards match, the last one in the list is kept.
            card = null;
            for (MyCardVo vo : result.list) {
                if (vo.cardnum.equals(TPreferences.getInstance().getStringData("mycard"))) {
                    card = vo;
                }
            }
            if (card == null) {
                cardText.setText("未绑定健康卡");
                return;
            }
            // The card type's display name is looked up by index in the cached type list, and with
            // no matching type the text is not changed. A match shows the name, two spaces, then
            // the card number.
            for (ChoiceItem type : ModelCache.getInstance().getCardTypeList()) {
                if (type.index.equals(card.cardtype)) {
                    cardText.setText(type.itemName + "  " + card.cardnum);
                }
            }
        }
    }
}
