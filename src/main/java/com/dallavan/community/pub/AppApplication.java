package com.dallavan.community.pub;

import android.app.Application;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.AppContext;
import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.DeptModelVo;
import com.dallavan.community.pub.model.LoginUser;
import com.dallavan.community.pub.model.app.onedaylist.HosVo;
import com.dallavan.community.pub.model.app.sign.SignHosVo;
import com.dallavan.community.pub.model.record.DemographicinfoVo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: image pipeline, preferences context, screen size, location, the logged-in user
 * and the history lists (kept in TPreferences as JSON, so they outlive the process).
 */
public class AppApplication extends Application {
	/** TPreferences key of the logged-in user (LoginUser.toJson). */
	public static final String LOGIN_USER = "loginUser";
	/** Entries kept in each history list, newest first. */
	static final int HISTORY_SIZE = 10;

	private static int widthPixels;
	private static int heightPixels;

	private LoginUser loginUser;
	private BDLocation location;
	private LocationClient locationClient;
	private Setting setting;
	private volatile DemographicinfoVo demographicinfoVo;

	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.setContext(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		// Native memory does not exist on every host, so the pipeline keeps its buffers on the heap.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
		setting = new Setting();
		startLocation();
	}

	/** Starts locating; getLocation() stays null until the first fix arrives. */
	void startLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				if (bdLocation != null) {
					location = bdLocation;
					locationClient.stop();
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.start();
	}

	public static int getWidthPixels() {
		return widthPixels;
	}

	public static int getHeightPixels() {
		return heightPixels;
	}

	/** The logged-in user, restored from TPreferences after a restart; null when nobody is logged in. */
	public LoginUser getLoginUser() {
		if (loginUser == null) {
			String json = TPreferences.getInstance().getStringData(LOGIN_USER);
			if (!StringUtil.isEmpty(json)) {
				loginUser = new LoginUser();
				loginUser.buideLocalJson(json);
				loadDemographicinfoVo();
			}
		}
		return loginUser;
	}

	/** Keeps the user (null logs out) and stores it for the next start. */
	public void setLoginUser(LoginUser user) {
		loginUser = user;
		TPreferences.getInstance().setStringData(LOGIN_USER, user == null ? "" : user.toJson().toString());
		loadDemographicinfoVo();
	}

	/** Fetches the user's blood type, allergies and lifestyle (my records' header) in the background. */
	void loadDemographicinfoVo() {
		demographicinfoVo = null;
		final LoginUser user = loginUser;
		if (user == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				ResultModel<DemographicinfoVo> result = HttpApi.getInstance().parserData(DemographicinfoVo.class,
						"auth/opt/demographicinfo", new BsoftNameValuePair("id", user.id),
						new BsoftNameValuePair("sn", user.sn));
				if (result.statue == 1 && user == loginUser) {
					demographicinfoVo = result.data;
				}
			}
		}.start();
	}

	public BDLocation getLocation() {
		return location;
	}

	public DemographicinfoVo getDemographicinfoVo() {
		return demographicinfoVo;
	}

	public Setting getSetting() {
		return setting;
	}

	/** The hotline the reception screen dials. */
	public String getCallPhone() {
		return "12320";
	}

	/** The app's own folder for files it writes, ending in "/". */
	public String getStoreDir() {
		return getFilesDir().getAbsolutePath() + "/";
	}

	// 寻医：医院搜索历史
	public ArrayList<com.dallavan.community.pub.model.my.HosVo> getHisSearchHos() {
		return readHistory("hisSearchHos", com.dallavan.community.pub.model.my.HosVo.class);
	}

	public void addHisSearchHos(com.dallavan.community.pub.model.my.HosVo vo) {
		addHistory("hisSearchHos", vo, vo.id);
	}

	public void clearHisSearchHos() {
		TPreferences.getInstance().setStringData("hisSearchHos", "");
	}

	// 费用查询：查过的医院
	public List<HosVo> getHisFeeQueryHos() {
		return readHistory("hisFeeQueryHos", HosVo.class);
	}

	public void addHisFeeQueryHos(HosVo vo) {
		addHistory("hisFeeQueryHos", vo, vo.id);
	}

	// 预约挂号：某医院挂过的科室
	public ArrayList<DeptModelVo> getHisAppointDept(String orgId) {
		return readHistory("hisAppointDept" + orgId, DeptModelVo.class);
	}

	public void addHisAppointDept(String orgId, DeptModelVo vo) {
		addHistory("hisAppointDept" + orgId, vo, vo.id);
	}

	// 预约挂号：挂过号的医院
	public ArrayList<com.dallavan.community.pub.model.my.HosVo> getHisAppointHos() {
		return readHistory("hisAppointHos", com.dallavan.community.pub.model.my.HosVo.class);
	}

	public void addHisAppointHos(com.dallavan.community.pub.model.my.HosVo vo) {
		addHistory("hisAppointHos", vo, vo.id);
	}

	// 签到取号：去过的医院
	public List<SignHosVo> getHisSignHos() {
		return readHistory("hisSignHos", SignHosVo.class);
	}

	public void addHisSignHos(SignHosVo vo) {
		addHistory("hisSignHos", vo, vo.id);
	}

	// 排队叫号：搜索过的关键字
	public ArrayList<String> getHisSearchHosQueue() {
		return readHistory("hisSearchHosQueue", String.class);
	}

	public void addHisSearchHosQueue(String keyword) {
		addHistory("hisSearchHosQueue", keyword, null);
	}

	private <T> ArrayList<T> readHistory(String key, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		String json = TPreferences.getInstance().getStringData(key);
		if (!StringUtil.isEmpty(json)) {
			list.addAll(JSON.parseArray(json, clazz));
		}
		return list;
	}

	/** Puts item first; an earlier entry with the same id (or the same value) is dropped. */
	private void addHistory(String key, Object item, String id) {
		if (item == null) {
			return;
		}
		String json = TPreferences.getInstance().getStringData(key);
		JSONArray array = StringUtil.isEmpty(json) ? new JSONArray() : JSON.parseArray(json);
		Object value = JSON.toJSON(item);
		for (int i = array.size() - 1; i >= 0; i--) {
			Object old = array.get(i);
			if (value.equals(old) || (id != null && old instanceof JSONObject
					&& id.equals(((JSONObject) old).getString("id")))) {
				array.remove(i);
			}
		}
		array.add(0, value);
		while (array.size() > HISTORY_SIZE) {
			array.remove(array.size() - 1);
		}
		TPreferences.getInstance().setStringData(key, array.toJSONString());
	}
}
