/*
 * Holds one consultation record with question and reply text, dates, read state and follow-up
 * link. state() turns replystatus into a label and drawable for display.
 */
package com.dallavan.community.pub.model.app.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.community.pub.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConVo extends AbsBaseVoSerializ {

    /**
     * Boxed, so it can be null, unlike the primitive readstatus and imgtext.
     */
    public Byte advisorystatus;
    public Byte replystatus; //0 待回复 1 已回复 2 已关闭
    public byte readstatus;//0未查阅  1 已查阅

    public long id;
    public long uid;
    public String advisory;
    public String reply;
    public long advisorydate;
    public long replydate;
    public String doctorid;
    public byte imgtext = 0;
    public String advisoryuser;
    public long parentid; // 追问的记录 ID 为0  不是追问的记录

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Maps replystatus 0, 1 and 2 to a label and a drawable id. For null or any other value it
     * returns a State with null text and background 0, so callers must handle that blank state.
     */
    public State state() {
        State state = new State();
        if(replystatus != null) {
            if(replystatus.byteValue() == 0) {
                state.text = "待回复";
                state.background = R.drawable.orange_corners_consult;
            }else if(replystatus.byteValue() == 1) {
                state.text = "已回复";
                state.background = R.drawable.green_corners_consult;
            }else if(replystatus.byteValue() == 2) {
                state.text = "已关闭";
                state.background = R.drawable.gray_corners_consult;
            }
        }
        return state;
    }

    /**
     * Inner, non-static class, so each instance is tied to the ConVo that created it.
     */
    public class State {
        public String text;
        public int background;
    }
}
