/*
 * Shows a map of nearby audio-guide points around the user and plays their clips through
 * AudioService. A location fix sets currentLatLng. The first fix centres the camera and calls
 * processData, whose reply parserDaoSays2 turns into secondDaySayList. processData2 then turns
 * that list into latLngs and markers with matching indices and hands it through handler message 43
 * to preplaylist, which fills playList and starts its first entry with setPlayAndMark.
 * ProgressReciever listens to the service's broadcasts, updates the play bar and marker icon, and
 * on playNext advances the queue or refetches around the user. A sliding menu reflects the stored
 * login, while search, geocoding and avatar cropping and upload return through onActivityResult
 * and the geocode callbacks.
 */
package com.jaltarex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.jaltarex.R;
import com.jaltarex.activity2.DownloadListAty;
import com.jaltarex.activity2.EditDataActivity;
import com.jaltarex.activity2.LoginActivity4;
import com.jaltarex.activity2.SearchAty;
import com.jaltarex.activity2.SelectPicPopupWindow;
import com.jaltarex.activity2.SetUpaty;
import com.jaltarex.application.JaltarexApplication;
import com.jaltarex.bean.JaltaRexBean;
import com.jaltarex.bean.second.GuideBean;
import com.jaltarex.bean.LineBean;
import com.jaltarex.bean.second.CommonJson;
import com.jaltarex.bean.second.PersonInfo;
import com.jaltarex.bean.second.SecondDaySay;
import com.jaltarex.bean.second.SecondSceneryDetail;
import com.jaltarex.constant.Constant;
import com.jaltarex.engine.Impl.PersonInfoEngineImpl;
import com.jaltarex.engine.Impl.SecondEngine;
import com.jaltarex.service.AudioService;
import com.jaltarex.utils.AMapUtil;
import com.jaltarex.utils.ExLog;
import com.jaltarex.utils.FileUtil;
import com.jaltarex.utils.GsonUtil;
import com.jaltarex.utils.HttpUtils_2;
import com.jaltarex.utils.ImageUtil;
import com.jaltarex.utils.ImageUtils;
import com.jaltarex.utils.ListUtils;
import com.jaltarex.utils.SharedPreferencesUtil;
import com.jaltarex.utils.ToastUtil;
import com.jaltarex.utils.UIUtils;
import com.jaltarex.utils.orhan.Logger;
import com.jaltarex.view.MyDialog;
import com.jaltarex.view.circleWithBorder.CircularImageView;
import com.jaltarex.view.slide.SlidingMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.percolate.caffeine.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个界面采用高德地图的Api
 */

public class MapAty2 extends Activity implements LocationSource,
        AMap.OnInfoWindowClickListener, AMapLocationListener,
        AMap.OnMarkerClickListener, SensorEventListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
        View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMap.OnMapLongClickListener
        , TextWatcher, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Obtained once in initMap from mapView; every marker, camera move and listener registration
     * in this class goes through it.
     */
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Azure marker moved to the first forward-geocode result in onGeocodeSearched; onMarkerClick
     * ignores clicks on it.
     */
    private Marker geoMarker;
    private GeocodeSearch geocoderSearch;
    private Marker regeoMarker;
    /**
     * Built in the geocode callbacks and shown only as a toast; the plain formatted address goes
     * to tv_location instead.
     */
    private String addressName;//根据经纬度得到地址的详情
    private MapView mapView;
    /**
     * Last fix from onLocationChanged, together with mLongitude; both are still 0 when onCreate
     * builds mLatLng.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged drops every fix while it is
     * null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created lazily in activate so a repeated activate does not open a second location request;
     * deactivate destroys it and sets it back to null.
     */
    private LocationManagerProxy aMapLocManager = null;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    private Marker mGPSMarker;
    /**
     * Heading last applied to the GPS marker, kept in the range -180 to 180; onSensorChanged skips
     * readings within 3 degrees of it.
     */
    private float mAngle;
    /**
     * Minimum milliseconds between heading updates, compared against the clock in onSensorChanged.
     */
    private final int TIME_SENSOR = 100;
    private ImageView bt_back, iv_center, iv_makesurelo;
    private Button bt_startline, bt_desc, btn_search_location;
    private TextView iv_list, tv_title, tv_position, tv_distance, tv_createtime, tv_searchnearby;
    private ImageView iv_play;
    private RelativeLayout rl_search, rl_stop, rl_play;
    private LinearLayout ll_linedesc;
    /**
     * Registered in onCreate for the "com.jaltarex.playing" action and unregistered in onDestroy.
     */
    private ProgressReciever progressReceiver = new ProgressReciever();

    private RouteSearch routeSearch;
    private AutoCompleteTextView searchText;

    /**
     * Only the first location fix triggers a reverse geocode for the address bar;
     * onLocationChanged clears the flag after that fix.
     */
    private boolean isFirstComein = true;
    /**
     * When true, a finished clip moves on to the next playList entry; a marker click sets it false
     * so a chosen clip plays alone and then stops.
     */
    private boolean isAutoPlay = true;
    /**
     * When true, preplaylist skips the free-service notice and playMyLatlngAudioList2 turns
     * auto-advance off.
     */
    private boolean isMinDistance = false;
    /**
     * True when the list was fetched around the user's own fix; only then may the end of the queue
     * refetch via moveToScreen.
     */
    private boolean isNearByPlay = false;

    /**
     * Point positions in the same order as the list they came from (secondDaySayList or, in
     * handler case 0, jaltaRexBeans); index i here, in markers and in that list refer to one
     * point.
     */
    private List<LatLng> latLngs;
    private List<LatLng> jaltarexLatLngs;
    private List<LatLng> lineListLatLngs;
    private List<LatLng> guideLatLngs;
    /**
     * Rebuilt by clearMarks and addJaltarexMarkersToMap in latLngs order, so setPlayAndMark can
     * look up a marker by the same index.
     */
    private List<Marker> markers;
    private int locationNum = 0;//每次定位之后加1
    private int moveDistance = 200;
    /**
     * Metres added to each point's own range in playMyLatlngAudioList; a point with range 30
     * starts once the user is within 40 m.
     */
    private int userStartPlayDistance = 10;//用户进入10米范围内开始播放
    /**
     * Index into playList of the entry now playing; -1 before any queue is built, set to 0 when a
     * queue starts.
     */
    private int playListPosition = -1;
    /**
     * Queue of LocationPlayInfo entries whose positions index latLngs, markers and
     * secondDaySayList; rebuilt on each play-list pass and cleared on stop or marker click.
     */
    private List<LocationPlayInfo> playList;

    /**
     * Counts broadcasts since the last isGone one, so the play bar is made visible once per
     * playback.
     */
    private int firstplay = 0;
    /**
     * Source tag forwarded to AudioService with every command; -1 until setPlayAndMark sets it to
     * FROM_AUDIO.
     */
    private int from = -1;
    private ProgressBar audio_progressBar;
    /**
     * Marker whose icon mirrors the playing, paused or stopped state; the receiver resets it to
     * the plain point icon and nulls it when playback ends.
     */
    private Marker currentMarker;
    /**
     * Set by ProgressReciever; while true getDaoSays sends no request.
     */
    private boolean isPlaying = false;
    private TextView tv_location;
    private boolean isCameraChange = false;
    SlidingMenu menu;
    private TextView tv_login;
    private RelativeLayout rl_setting, rl_download, rl_login, rl_logout, rl_setting2;
    /**
     * Lets only the first location fix move the camera and fetch nearby points; handler message 10
     * can turn it back on.
     */
    private boolean isFollowMap = true;
    private TextView tv_download, tv_logout;

    private List<JaltaRexBean> jaltaRexBeans;
    private List<GuideBean> guideBeans;
    private LatLng mLatLng;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private PoiResult poiResult;
    private String keyWord = "";
    private LatLonPoint latLonPoint = new LatLonPoint(0, 0);
    private LatLng lastLatLng;
    private LatLng skipLatlng;
    /**
     * Position at the moment play was last called, together with lastLo; isChangeDistance measures
     * how far the user has moved since.
     */
    private double lastLa;
    private double lastLo;
    /**
     * Points queued by playMyLatlngAudioList; nothing in this class clears it, so each position is
     * queued by that method at most once per activity instance.
     */
    private List<LatLng> alreadyPlayLatLngs = new ArrayList<LatLng>();
    /**
     * Latest point list from the server; setPlayAndMark reads name, avatar and audio from it by
     * the same index used for markers.
     */
    private List<SecondDaySay> secondDaySayList;

    private CircularImageView iv_avatar;
    private TextView tv_mobile;
    private TextView tv_sign;
    private LatLng screenCenterLatLng;

    private RelativeLayout rl_playbar;
    /**
     * Starts as MAP_SECOND; it selects the title, what the back button and back key do, and which
     * list setPlayAndMark reads.
     */
    private int mapType = Constant.MAP_SECOND;
    private int lastmapType = 0;

    private String mobile;
    private String city;
    private String nickname;
    private SecondEngine secondEngine;
    private BitmapUtils bitmapUtils;
    /**
     * Login state that showSlidingMenu reads to choose between the login row and the profile rows.
     */
    private boolean isLog;
    private String session_id;
    private String sign;
    private String avatar;
    private PersonInfo pinfo;
    private String allowedProviders;
    /**
     * Shared by the GPS prompt, the first-play notice and the exit prompt; each new dialog
     * replaces the reference that its button's dismiss call uses.
     */
    private MyDialog dialog = null;
    private JaltarexApplication baseApplication;
    private String picPath;
    private SecondSceneryDetail secondSceneryDetail;
    private LineBean currentLine;
    private LatLng currentLatLng;

    PersonInfoEngineImpl engine;
    private ProgressDialog progDialog = null;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the search
     * screen uses the literal 99 instead.
     */
    public static final int REQUESTFORLOGIN = 81;
    public static final int REQUESTFORLOGOUT = 82;
    public static final int REQUESTFORDOWNLOAD = 83;
    public static final int REQUESTFOREDITDATA = 84;
    public static final int REQUESTFORUPLOADAVATAR = 85;
    public static final int PHOTO_REQUEST_CUT = 98;
    public static final int REQUESTFORDOWNLIST = 86;
    private int currentPage = 0;
    public final static int REQUESTFORSCENERYLIST = 87;
    /**
     * Camera target after the last pan, with currentCameraLo; both stay 0 until
     * onCameraChangeFinish runs, and clickCenter does nothing while either is 0.
     */
    private double currentCameraLa = 0;
    private double currentCameraLo = 0;

    /**
     * Runs on the main thread and multiplexes by msg.what: 10 re-enables follow mode, 8 shows a
     * network error, 0 carries the getDaoSays reply, 43 starts the play flow after processData2,
     * and 99 ends the double-press exit window.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 10:
                    isFollowMap = true;
                    break;
                case 8:
                    ToastUtil.showNetErrorToast(getApplicationContext());
                    break;
                case 0:
                    // A reply that is not a JSON array is logged and yields an empty list, so the
                    // size check below stops before any marker changes.
                    jaltaRexBeans = parserDaoSays((String) msg.obj);
                    if (jaltaRexBeans == null)
                        break;
                    if (jaltaRexBeans != null && jaltaRexBeans.size() > 0) {
                        // Publishes the list app-wide, then rebuilds latLngs in the same order so
                        // marker indices match jaltaRexBeans.
                        JaltarexApplication.jaltaRexBeans = jaltaRexBeans;
                        latLngs = new ArrayList<LatLng>();
                        for (int i = 0; i < jaltaRexBeans.size(); i++) {
                            latLngs.add(jaltaRexBeans.get(i).getLatLng());
                        }
                        clearMarks();
                        addJaltarexMarkersToMap(latLngs);
                        // The proximity queue starts only when the user's own position lies inside
                        // the visible map region.
                        VisibleRegion vRegion = aMap.getProjection().getVisibleRegion();
                        LatLngBounds currentViewLatLngBounds = vRegion.latLngBounds;
                        if (currentLatLng != null) {
                            if (currentViewLatLngBounds.contains(currentLatLng)) {
                                playMyLatlngAudioList();
                            }

                        }
                    }
                    break;
                case 43:
                    preplaylist();
                    break;
                case 99:
                    // Posted 3000 ms after the first back press, so a second press must come
                    // within that window to exit.
                    isExit = false;
                    break;

            }
            super.handleMessage(msg);
        }
    };
    private AMapLocation aMapLocation;
    private boolean isExit;

    /**
     * Restores a saved login: both session_id and mobile must be non-empty in shared preferences,
     * otherwise the menu stays logged out. initSlidingMenuData then runs in either case.
     */
    private void checkLoggedIn() {
        baseApplication = JaltarexApplication.getInstance();
        String tempSession = SharedPreferencesUtil.getStringData(getApplicationContext(),
                "session_id", "");
        String storedMobile = SharedPreferencesUtil.getStringData(
                getApplicationContext(), "mobile", "");
        Logger.v("保存的session_id是否为空>>" + TextUtils.isEmpty(tempSession), 3);
        if (!TextUtils.isEmpty(tempSession)
                && !TextUtils.isEmpty(storedMobile)) {
            baseApplication.setSessionId(tempSession);
            baseApplication.setMobile(storedMobile);
            baseApplication.setLoggedIn(true);
            mobile = storedMobile;
            session_id = tempSession;
            isLog = true;
        }
        initSlidingMenuData();

    }

    /**
     * Asks the server for the profile when a session exists. showSlidingMenu runs at once, before
     * that reply, using the current isLog. On the reply, status "1" fills avatar, mobile and
     * nickname in the menu and the application; any other status or a network failure ends in
     * logout2, which clears the session and exits.
     */
    private void initSlidingMenuData() {
        if (!TextUtils.isEmpty(session_id)) {
            engine.getPersonInfo(session_id, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    ExLog.l(responseInfo.result);
                    pinfo = GsonUtil.jsonToBean(
                            responseInfo.result, PersonInfo.class);
                    // Shows the server's message on every reply, before the status check.
                    ToastUtils.quickToast(MapAty2.this, pinfo.mess);
                    // 判断用户是否被踢
                    if (pinfo.status.equals("1")) {

                        avatar = pinfo.member_info.avatar;
                        if (!TextUtils.isEmpty(avatar))
                            bitmapUtils.display(iv_avatar, avatar);

                        sign = pinfo.member_info.sign;

                        mobile = pinfo.member_info.mobile;
                        if (!TextUtils.isEmpty(mobile))
                            tv_mobile.setText(mobile);

                        city = pinfo.member_info.address;
                        nickname = pinfo.member_info.nickname;
                        if (!TextUtils.isEmpty(nickname))
                            tv_sign.setText(nickname);

                        Logger.v("登陆成功信息是" + sign + "-"
                                + mobile + "-" + city + "-" + nickname + "-" + avatar, 2);

                        baseApplication.setSignature(sign);
                        baseApplication.setNickname(nickname);
                        baseApplication.setCity(city);
                    } else {
                        logout2();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    logout2();
                }
            });
        }
        showSlidingMenu();
    }

    /**
     * Switches the menu between the login row and the settings row plus avatar; logging out blanks
     * the mobile and nickname texts.
     */
    private void showSlidingMenu() {
        if (isLog) {
            rl_login.setVisibility(View.GONE);
            rl_setting.setVisibility(View.VISIBLE);
            iv_avatar.setVisibility(View.VISIBLE);

        } else {
            rl_login.setVisibility(View.VISIBLE);
            rl_setting.setVisibility(View.GONE);
            iv_avatar.setVisibility(View.GONE);
            tv_mobile.setText(" ");
            tv_sign.setText(" ");
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // The dialog is created once and reused; upLoadHeadPic is the only caller, hence the
        // upload message.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在上传图片");
        progDialog.show();
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each edit sends an Inputtips request for the trimmed text with null as the city argument; a
     * result code of 0 replaces the AutoCompleteTextView adapter with the tip names, and other
     * codes leave the old suggestions.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String newText = s.toString().trim();
        Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                //解析result获取提示列表
                if (rCode == 0) {
                    //正确返回
                    List<String> listString = new ArrayList<String>();
                    for (int i = 0; i < tipList.size(); i++) {
                        listString.add(tipList.get(i).getName());
                    }

                    ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                            UIUtils.getContext(), R.layout.route_inputs, listString);
                    searchText.setAdapter(aAdapter);
                    aAdapter.notifyDataSetChanged();
                }
            }
        });
        try {
            // A request the SDK rejects is only logged, so suggestions simply do not change.
            inputTips.requestInputtips(newText, null);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Binds the views, then forwards the saved state to mapView.onCreate before initMap uses the
     * map. The sliding menu is built before checkLoggedIn because the login code writes into the
     * menu's views. The playing receiver is registered here and released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
        super.onCreate(savedInstanceState);
        bitmapUtils = new BitmapUtils(this);
        secondEngine = new SecondEngine();
        engine = new PersonInfoEngineImpl();
        setContentView(R.layout.activity_map);
        bt_back = (ImageView) findViewById(R.id.bt_back);
        bt_startline = (Button) findViewById(R.id.bt_startline);
        bt_desc = (Button) findViewById(R.id.bt_desc);
        ll_linedesc = (LinearLayout) findViewById(R.id.ll_linedesc);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_createtime = (TextView) findViewById(R.id.tv_createtime);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        iv_center = (ImageView) findViewById(R.id.iv_center);
        iv_list = (TextView) findViewById(R.id.iv_list);
        tv_location = (TextView) findViewById(R.id.tv_loaction);
        iv_makesurelo = (ImageView) findViewById(R.id.iv_makesurelo);
        tv_searchnearby = (TextView) findViewById(R.id.tv_searchnearby);
        iv_face = (ImageView) findViewById(R.id.playbottom_face);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        rl_stop = (RelativeLayout) findViewById(R.id.rl_stop);
        searchText = (AutoCompleteTextView) findViewById(R.id.searchText);
        btn_search_location = (Button) findViewById(R.id.btn_search_location);
        audio_progressBar = (ProgressBar) findViewById(R.id.audio_progressBar);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        rl_playbar = (RelativeLayout) findViewById(R.id.rl_playbar);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // mLatitude and mLongitude are still 0 at this point, so this holds (0, 0).
        mLatLng = new LatLng(mLatitude, mLongitude);
        initSlidingMenu();
        checkLoggedIn();
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // Orientation readings drive the GPS marker's rotation in onSensorChanged; listening
        // starts in onResume.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        Intent intent = this.getIntent();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltarex.playing");
        registerReceiver(progressReceiver, filter);

        initMap();
        checkGps();

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // In the default MAP_SECOND mode only the title is set; the list load waits for the first
        // location fix.
        switch (mapType) {
            case Constant.MAP_DAOSAYLIST:

                tv_title.setText("道说听景");
                getDaoSays(JaltarexApplication.currentLatLng);
                screenCenterLatLng = JaltarexApplication.currentLatLng;
                break;
            case Constant.MAP_SECOND:
                tv_title.setText("道说听景");
                break;

            default:
                break;
        }

        btn_search_location.setOnClickListener(this);
        searchText.addTextChangedListener(this);
        bt_back.setOnClickListener(this);
        iv_list.setOnClickListener(this);
        rl_play.setOnClickListener(this);
        rl_stop.setOnClickListener(this);
        iv_center.setOnClickListener(this);
        bt_desc.setOnClickListener(this);
        bt_startline.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        iv_makesurelo.setOnClickListener(this);
        tv_searchnearby.setOnClickListener(this);

    }

    /**
     * Attaches a left menu over the content with touch sliding turned off, so only the bt_back
     * button opens it. The menu's views are looked up after setMenu inflates its layout, and each
     * gets this activity as its click listener.
     */
    private void initSlidingMenu() {
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.slidemenu1);

        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        rl_setting2 = (RelativeLayout) findViewById(R.id.rl_setting2);
        rl_download = (RelativeLayout) findViewById(R.id.rl_download);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
        iv_avatar = (CircularImageView) findViewById(R.id.iv_avatar);
        tv_sign = (TextView) findViewById(R.id.tv_signslide);
        rl_download.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        rl_setting2.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Central click dispatcher for the map screen and the sliding menu; unknown ids do
        // nothing.
        switch (v.getId()) {
            case R.id.bt_back:
                // bt_back toggles the menu only in MAP_SECOND; in other modes it does nothing.
                switch (mapType) {
                    case Constant.MAP_SECOND:
                        menu.toggle();
                        break;
                }
                break;
            case R.id.iv_avatar:
                updateAvatar();
                break;
            case R.id.iv_list:
                listScenery();
                break;
            case R.id.rl_search:
                Intent intent1 = new Intent(this, SearchAty.class);
                String addressdetail = tv_location.getText().toString().trim();
                // The placeholder text "现在位置" is not passed on as a search address; SearchAty's
                // result returns under request code 99.
                if (!TextUtils.isEmpty(addressdetail) && !addressdetail.equals("现在位置")) {
                    intent1.putExtra("address", addressdetail);
                }
                startActivityForResult(intent1, 99);
                break;
            case R.id.iv_makesurelo:
                preMoveToScreen();
                break;
            case R.id.rl_play:
                // CMD_CURRENT asks the service to act on the current clip; what that does is
                // decided by AudioService.
                Intent intent = new Intent(this, AudioService.class);
                intent.putExtra("CMD", Constant.CMD_CURRENT);
                intent.putExtra("from", from);
                startService(intent);
                break;
            case R.id.rl_stop:
                // The queue is emptied first, so a later playNext broadcast cannot advance to
                // another entry.
                if (playList != null && playList.size() > 0) {
                    playList.clear();
                }
                stopAudio();
                break;
            case R.id.iv_center:
                clickCenter();
                break;
            case R.id.tv_searchnearby:
                clickCenter();
                break;
            case R.id.rl_login:
                login();
                break;
            case R.id.rl_download:
                download();
                break;
            case R.id.rl_setting:
                editData();
                break;
            case R.id.rl_setting2:
                seeting();
                break;
            case R.id.rl_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void seeting() {
        Intent intent = new Intent(this, SetUpaty.class);
        startActivity(intent);
    }

    private void listScenery() {
        Intent intent = new Intent(this, JaltaRexListAty2.class);
        startActivityForResult(intent, REQUESTFORSCENERYLIST);
    }

    private void editData() {
        Intent intent = new Intent(this, EditDataActivity.class);
        startActivityForResult(intent, REQUESTFOREDITDATA);
    }

    /**
     * Clears isMinDistance so the next play flow auto-advances, then recentres on the user.
     */
    private void preMoveToScreen() {
        isNearByPlay = true;
        isMinDistance = false;
        moveToScreen();
    }

    /**
     * Needs currentLatLng, which is set only by a location update; before the first one it does
     * nothing. It centres at zoom 12 and refetches within 10000 around the user.
     */
    private void moveToScreen() {
        if (currentLatLng == null) {
            return;
        }
        isNearByPlay = true;
        // Asks for up to 20 points within 10000 around the user; longitude goes first to match
        // processData's parameter order.
        processData(currentLatLng.longitude,currentLatLng.latitude,20,10000);
        JaltarexApplication.isChangeScenery = true;
        // Zoom 12 with a 30 degree tilt, the same framing as the first location fix.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                currentLatLng, 12, 0, 30)));
        latLonPoint.setLatitude(currentLatLng.latitude);
        latLonPoint.setLongitude(currentLatLng.longitude);
        getAddress(latLonPoint);
    }

    /**
     * Only a logged-in user can change the avatar; the picker result goes to onActivityResult,
     * then to crop, then to upLoadHeadPic.
     */
    private void updateAvatar() {
        if (isLog) {
            Intent addIntent = new Intent(this, SelectPicPopupWindow.class);
            startActivityForResult(addIntent, REQUESTFORUPLOADAVATAR);
        }

    }

    private void login() {
        Intent intent = new Intent(this, LoginActivity4.class);
        intent.putExtra("requestCode", REQUESTFORLOGIN);
        startActivityForResult(intent, REQUESTFORLOGIN);
    }

    /**
     * Called when the server rejects the session: it clears the same state as logout and exits at
     * once, since isExit is set before ToQuitTheApp.
     */
    private void logout2() {
        ToastUtils.quickToast(this, "身份认证过期请重新登陆");
        SharedPreferencesUtil.saveStringData(this, "session_id", null);
        baseApplication.setLoggedIn(false);
        baseApplication.setSessionId(null);
        baseApplication.setMemberid(null);
        baseApplication.setPassword(null);
        baseApplication.setMobile(null);
        isLog = false;
        isExit = true;
        ToQuitTheApp();
    }

    /**
     * Stores a null session and clears the app-wide login fields. Setting isExit to true first
     * makes ToQuitTheApp go home and end the process instead of asking for a second press.
     */
    private void logout() {
        SharedPreferencesUtil.saveStringData(this, "session_id", null);
        baseApplication.setLoggedIn(false);
        baseApplication.setSessionId(null);
        baseApplication.setMemberid(null);
        baseApplication.setPassword(null);
        baseApplication.setMobile(null);
        isLog = false;
        isExit = true;
        ToQuitTheApp();
    }

    private void download() {
        Intent intent = new Intent(this, DownloadListAty.class);
        startActivityForResult(intent, REQUESTFORDOWNLOAD);
    }

    /**
     * Searches around the camera centre rather than the user: it fetches up to 20 points within
     * 5000 and reverse-geocodes the centre. isNearByPlay is false, so the end of this queue never
     * triggers a refetch around the user.
     */
    private void clickCenter() {
        isMinDistance = false;
        isNearByPlay = false;
        if (currentCameraLa == 0 || currentCameraLo == 0)
            return;
        verticalRun();
        processData(currentCameraLo, currentCameraLa, 20, 5000);
        latLonPoint.setLatitude(currentCameraLa);
        latLonPoint.setLongitude(currentCameraLo);
        getAddress(latLonPoint);
    }

    /**
     * Runs the animated value from 1 to 1.5 over 500 ms; the update listener applies it to
     * iv_center's alpha and both scales, so the listener, not the animator's target name, produces
     * the visible pulse.
     */
    public void verticalRun() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(iv_center,
                "zhy", 1f, 1.5f).setDuration(500);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                iv_center.setAlpha(cVal);
                iv_center.setScaleX(cVal);
                iv_center.setScaleY(cVal);
            }
        });
    }

    /**
     * Keeps latitude first, matching LatLonPoint's constructor order.
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    /**
     * Records the requested centre, then fetches unless a clip is playing; the reply reaches the
     * handler as message 0 and a network error as message 8.
     */
    private void getDaoSays(final LatLng latLng) {
        screenCenterLatLng = latLng;
        if (!isPlaying) {
            String url = "http://203.0.113.10/daoshuo/index.php?m=wap&siteid=1&a=lists&typeid=1&page=1&x="
                    + latLng.latitude + "&y=" + latLng.longitude
                    + "&mapzoom=18&type=1&round=2&time=435434545345&staytoolong=0";
            HttpUtils_2.GetHttpGetdata(url,handler,0,8);
        }
    }

    /**
     * Malformed JSON is logged and yields an empty list, never null, so callers only need a size
     * check.
     */
    protected List<SecondDaySay> parserDaoSays2(String daySaysStr) {
        List<SecondDaySay> daySays = new ArrayList<SecondDaySay>();
        try {
            ExLog.l("播放列表的json是:::" + daySaysStr);
            daySays = parserDaoSays2(new JSONArray(daySaysStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return daySays;
    }

    /**
     * Maps id, name, time, downfiles and avatar straight through; optDouble gives NaN for a
     * missing latitude or longitude.
     */
    protected List<SecondDaySay> parserDaoSays2(JSONArray jsonArray) {
        List<SecondDaySay> daySays = new ArrayList<SecondDaySay>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            SecondDaySay daySay = new SecondDaySay();
            daySay.id = jsonObject.optString("id");
            daySay.name = jsonObject.optString("name");
            daySay.time = jsonObject.optString("time");
            daySay.downfiles = jsonObject.optString("downfiles");
            LatLng latLng = new LatLng(jsonObject.optDouble("latitude"),
                    jsonObject.optDouble("longitude"));
            daySay.latLng = latLng;
            daySay.avatar = jsonObject.optString("avatar");
            daySays.add(daySay);
        }
        return daySays;
    }

    /**
     * Same contract as parserDaoSays2: invalid JSON gives an empty list.
     */
    protected List<JaltaRexBean> parserDaoSays(String jaltaRexBeansStr) {
        List<JaltaRexBean> jaltaRexBeans = new ArrayList<JaltaRexBean>();
        try {
            ExLog.l("播放列表的json是:::" + jaltaRexBeansStr);
            jaltaRexBeans = parserDaoSays(new JSONArray(jaltaRexBeansStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jaltaRexBeans;
    }

    /**
     * The server's "range" field becomes the bean's round, which playMyLatlngAudioList adds to
     * userStartPlayDistance.
     */
    protected List<JaltaRexBean> parserDaoSays(JSONArray jsonArray) {
        List<JaltaRexBean> jaltaRexBeans = new ArrayList<JaltaRexBean>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            JaltaRexBean jaltaRexBean = new JaltaRexBean();
            jaltaRexBean.setJaltarexID(jsonObject.optInt("id"));
            jaltaRexBean.setTitle(jsonObject.optString("name"));
            jaltaRexBean.setRound(jsonObject.optInt("range"));
            jaltaRexBean.setDescribe(jsonObject.optString("description"));
            jaltaRexBean.setCreateTime(jsonObject.optString("time"));
            jaltaRexBean.setAudioUrl(jsonObject.optString("downfiles"));
            LatLng latLng = new LatLng(jsonObject.optDouble("latitude"),
                    jsonObject.optDouble("longitude"));
            jaltaRexBean.setLatLng(latLng);
            jaltaRexBean.setImage(jsonObject.optString("avatar"));
            jaltaRexBeans.add(jaltaRexBean);
        }
        return jaltaRexBeans;
    }

    /**
     * Splits a comma-separated file list; an empty input yields one empty string, not an empty
     * list.
     */
    private List<String> getAudioUrlList(String downfiles) {
        String[] strings = downfiles.split(",");
        List<String> urlList = new ArrayList<String>();
        for (int j = 0; j < strings.length; j++) {
            urlList.add(strings[j]);
        }
        return urlList;
    }

    /**
     * 初始化AMap对象
     */

    private void initMap() {
        // aMap and its two search markers are created only on the first call, but the GPS marker
        // is added on each call. Setting this activity as location source with my-location enabled
        // makes the map call activate, which starts location updates.
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
        if (aMap == null) {
            ExLog.l("执行了::" + ExLog.getCurrentMethodName() + "aMap == null");
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setScaleControlsEnabled(true);// 显示比例尺
            mUiSettings.setZoomControlsEnabled(false);// 不显示加减号
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }

        mGPSMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)))
                .anchor(0.5f, 0.5f));
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // Close initial zoom; onMapLoaded later resets it to 12.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
        //设置弹出窗口
        aMap.setOnInfoWindowClickListener(this);// 设置消息窗口点击事件
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnCameraChangeListener(this);// 设置移动地图事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMapClickListener(this);
        aMap.setOnMapLongClickListener(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
    }

    @Override
    public void onProviderDisabled(String provider) {
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
    }

    @Override
    public void onProviderEnabled(String provider) {
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        ExLog.l("执行了" + ExLog.getCurrentMethodName());
    }

    /**
     * Ignores fixes after deactivate (mListener null) and null fixes. Each fix updates
     * currentLatLng and the GPS marker. Only the first fix reverse-geocodes and, because
     * isFollowMap starts true and is cleared after, centres the camera at zoom 12 and fetches up
     * to 20 points within 10000; later fixes only move the marker.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mListener != null && location != null) {
            aMapLocation = location;
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            currentLatLng = new LatLng(mLatitude, mLongitude);
            LatLng temll = new LatLng(mLatitude, mLongitude);
            Bundle bundle = location.getExtras();
            // 这个是控制蓝色区域的
            mListener.onLocationChanged(location);
            mGPSMarker.setPosition(temll);
            if (isFirstComein) {
                latLonPoint.setLongitude(mLongitude);
                latLonPoint.setLatitude(mLatitude);
                getAddress(latLonPoint);
                isFirstComein = false;
            }
            if (isFollowMap) {

                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                temll, 12, 0, 30)));

                isNearByPlay = true;
                processData(mLongitude,mLatitude,20,10000);
            }
            // Cleared outside the if, so after any fix the camera stops following the user until
            // handler message 10 sets it again.
            isFollowMap = false;

            locationNum = locationNum + 1;
            Logger.v("当前位置是mLatitude-" + mLatitude + "-" + mLongitude);

        }
    }

    /**
     * Queues every point within userStartPlayDistance plus that point's own range, nearest first.
     * Indexes into latLngs, jaltaRexBeans and markers must line up. Points already in
     * alreadyPlayLatLngs are skipped, so each location is queued at most once for the life of the
     * activity.
     */
    private void playMyLatlngAudioList() {
        if (latLngs == null || currentLatLng == null)
            return;
        playList = new ArrayList<LocationPlayInfo>();
        for (int i = 0; i < latLngs.size(); i++) {
            // Distance in metres. For a point with range 25, a user 30 m away is queued (30 ≤ 10 +
            // 25); one 40 m away is not.
            float distance = AMapUtils.calculateLineDistance(latLngs.get(i),
                    currentLatLng);
            // 判断当前位置是否进入道说点的播放范围
            if (distance <= (userStartPlayDistance + jaltaRexBeans.get(i)
                    .getRound())) {

                boolean isAlreadyPlay = false;
                for (int j = 0; j < alreadyPlayLatLngs.size(); j++) {
                    if (latLngs.get(i).equals(alreadyPlayLatLngs.get(j))) {
                        // 识别出这个道说点已经启动过了，break之后相当于continue
                        isAlreadyPlay = true;
                        break;
                    }
                }
                if (!isAlreadyPlay) {
                    alreadyPlayLatLngs.add(latLngs.get(i));
                    playList.add(new LocationPlayInfo(i, distance));
                }
            }
        }
        // Orders by ascending distance and treats equal distances as equal, so the nearest queued
        // point plays first.
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int i = 0;
                LocationPlayInfo l1 = (LocationPlayInfo) o1;
                LocationPlayInfo l2 = (LocationPlayInfo) o2;
                if (l1.getDistance() < l2.getDistance()) {
                    i = -1;
                } else if (l1.getDistance() == l2.getDistance()) {
                    i = 0;
                } else if (l1.getDistance() > l2.getDistance()) {
                    i = 1;
                }
                return i;
            }
        };
        Collections.sort(playList, comp);
        // Only the first entry starts here; the rest play one by one as ProgressReciever receives
        // playNext.
        if (playList.size() > 0) {
            playListPosition = 0;
            setPlayAndMark(playList.get(0).getPosition());
        }

    }

    /**
     * Reached through handler message 43 after processData2 has rebuilt the markers. The first
     * time, unless isMinDistance is set, it shows the free-service notice and starts playback only
     * when its button is pressed. isFirstPlay is cleared as soon as the notice shows, so it
     * appears once per activity instance.
     */
    private void preplaylist() {
        if (isMinDistance){
            playMyLatlngAudioList2();
        }
        else if (isFirstPlay) {
            View view = View.inflate(this, R.layout.dialog_text, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText("我们为您提供的所有声音均为免费服务！产生的数据流量费请咨询当地运营商!");
            dialog = new MyDialog(this, "",
                    view, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    playMyLatlngAudioList2();
                    dialog.dismiss();
                }

            }
            );
            dialog.setHideRelative(true);
            dialog.setHideImageView(true);
            dialog.show();
            isFirstPlay = false;
        }
        else {
            playMyLatlngAudioList2();
        }
    }

    /**
     * Auto-advance is the opposite of isMinDistance. Every index of latLngs is queued in list
     * order, with no range filter, so the first clip played is the first point the server
     * returned.
     */
    private void playMyLatlngAudioList2() {
        if (isMinDistance) {
            isAutoPlay = false;
        } else {
            isAutoPlay = true;
        }

        // A null list means nothing has been fetched yet, so there is nothing to queue.
        if (latLngs == null)
            return;
        Logger.v("开始自动播放", 2);
        playList = new ArrayList<LocationPlayInfo>();
        for (int i = 0; i < latLngs.size(); i++) {
            double distance = AMapUtils.calculateLineDistance(latLngs.get(i),
                    currentLatLng);

            boolean isAlreadyPlay = false;
            for (int j = 0; j < alreadyPlayLatLngs.size(); j++) {
                if (latLngs.get(i).equals(alreadyPlayLatLngs.get(j))) {
                    isAlreadyPlay = true;
                    break;
                }
            }
            // The one-argument constructor leaves distance at 0 for every entry.
            playList.add(new LocationPlayInfo(i));
        }
        Comparator comp = new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                int i = 0;
                LocationPlayInfo l1 = (LocationPlayInfo) o1;
                LocationPlayInfo l2 = (LocationPlayInfo) o2;
                if (l1.getDistance() < l2.getDistance()) {
                    i = -1;
                } else if (l1.getDistance() == l2.getDistance()) {
                    i = 0;
                } else if (l1.getDistance() > l2.getDistance()) {
                    i = 1;
                }
                return i;
            }
        };
        // The isChangeScenery flag is set app-wide before the first entry starts.
        if (playList.size() > 0) {
            playListPosition = 0;
            JaltarexApplication.isChangeScenery = true;
            setPlayAndMark(playList.get(0).getPosition());
        }

    }

    /**
     * One queue entry: an index shared by latLngs, markers and secondDaySayList, plus the metres
     * to the user when playMyLatlngAudioList builds it.
     */
    private class LocationPlayInfo {
        private int position;
        private double distance;

        public LocationPlayInfo(int position) {
            this.position = position;
        }

        public LocationPlayInfo(int position, double distance) {
            this.position = position;
            this.distance = distance;
        }

        public int getPosition() {
            return position;
        }

        public double getDistance() {
            return distance;
        }

    }

    /**
     * Moves the playing icon to markers[currentPosition], resetting the previous marker unless it
     * is the same one, and shows the distance to the user. It then fills the play bar from
     * secondDaySayList at the same index. Playback goes to a downloaded file when one exists under
     * the download path with the URL's last path segment as its name, and to the remote URL
     * otherwise; the choice is stored in currentAudioUrl before play is called.
     */
    private void setPlayAndMark(final int currentPosition) {

        if (currentMarker != null
                && !currentMarker.equals(markers.get(currentPosition))) {
            currentMarker.setIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.point));
        }
        currentMarker = markers.get(currentPosition);
        currentMarker.setIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.point_playing));
        if (currentMarker != null && currentLatLng != null) {
            float distance = AMapUtils.calculateLineDistance(
                    currentMarker.getPosition(), currentLatLng);
            // FileUtil.getDistance formats the metres for display.
            tv_distance.setText("距你" + FileUtil.getDistance(distance));
        }
        String imgUrl = "";
        String position = "";
        String audioUrl = "";
        // MAP_JALTAREX and MAP_SECOND both read from secondDaySayList; other modes leave the
        // image, name and audio empty, which ends in the cannot-play toast.
        switch (mapType) {
            case Constant.MAP_JALTAREX:
            case Constant.MAP_SECOND:
                ExLog.l("执行了" + ExLog.getCurrentMethodName());
                SecondDaySay daySay = secondDaySayList.get(currentPosition);
                imgUrl = daySay.avatar;
                position = daySay.name;
                String createTime = daySay.time;
                audioUrl = daySay.downfiles;
                String name2 = daySay.name;
                break;
        }
        ImageUtil.setImageViewByUrl(imgUrl, MapAty2.this, iv_face,
                R.drawable.logorect);
        tv_position.setText(position);
        if (!audioUrl.equals("")) {
            Logger.v("音频不为空>>>" + audioUrl, 3);
            // For a URL ending in "/a/b.mp3" this looks for "b.mp3" directly under the download
            // directory.
            String localUrl = Constant.getDownLoadPath(this)
                    + getFileName(audioUrl);
            File file = new File(localUrl);
            if (!file.exists()) {
                JaltarexApplication.currentAudioUrl = audioUrl;
            } else {
                JaltarexApplication.currentAudioUrl = localUrl;
            }
            from = Constant.FROM_AUDIO;

            play(currentPosition);
        } else {
            // An empty downfiles value shows a toast and leaves the marker showing the playing
            // icon without starting the service.
            ToastUtil.showLongToast(this, "当前音频无法播放！");
        }
    }

    /**
     * Records the start position for isChangeDistance, when a location update has set
     * currentLatLng, then asks AudioService to play (CMD 0).
     */
    private void play(int currentPosition) {
        Logger.v("开始播放音频>>>" + currentPosition, 3);
        setCurrentLatLng();
        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("CMD", Constant.CMD_PLAY);
        intent.putExtra("from", from);
        intent.putExtra("currentPosition", currentPosition);
        startService(intent);
    }

    /**
     * With no fix yet it keeps the previous start position unchanged.
     */
    private void setCurrentLatLng() {
        if (currentLatLng == null) {
            return;
        }
        lastLa = currentLatLng.latitude;
        lastLo = currentLatLng.longitude;
        Logger.v("当前坐标是" + lastLa + "-" + lastLo);
    }

    /**
     * Measures from the clip's start position to now and also shows the offset as a toast. Under
     * 10 m returns false: 12.5 m counts as moved, 9.9 m does not. It reads currentLatLng without a
     * null check.
     */
    private boolean isChangeDistance() {
        double latitude = currentLatLng.latitude;
        double longitude = currentLatLng.longitude;
        final LatLng lastLatLng = new LatLng(lastLa, lastLo);
        float distance = AMapUtils.calculateLineDistance(lastLatLng,
                currentLatLng);
        Logger.v("上次的坐标是" + lastLa + "-" + lastLo, 2);
        Logger.v("这次的坐标是" + currentLatLng.latitude + "-" + currentLatLng.longitude, 2);
        Logger.v("播放完了之后距离偏差是" + distance + "米", 2);
        ToastUtil.showLongToast(this, "播放完了之后距离偏差是" + distance + "米");
        if (distance < 10) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends CMD_STOP with the current source tag; in MAP_JALTAREX a camera move seen during
     * playback is followed by a refetch around screenCenterLatLng.
     */
    private void stopAudio() {
        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("CMD", Constant.CMD_STOP);
        intent.putExtra("from", from);
        startService(intent);
        switch (mapType) {
            case Constant.MAP_JALTAREX:
                if (isCameraChange) {
                    getDaoSays(screenCenterLatLng);
                    isCameraChange = false;
                }
                break;
        }
    }

    /**
     * Called by the map once this activity is its location source. It requests "lbs" fixes at most
     * every 60000 ms or every 10 m, and only on the first activation because the manager is kept.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        Logger.v("activate", 2);
        mListener = listener;
        if (aMapLocManager == null) {
            aMapLocManager = LocationManagerProxy.getInstance(this);
            String str = Settings.System.getString(getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);
            if (mapType == Constant.MAP_SECOND) {
                handler.sendEmptyMessageDelayed(5, 2 * 1000);
            }
            aMapLocManager.requestLocationData("lbs",
                    60 * 1000, 10, this);
        }
    }

    /**
     * Clearing mListener makes onLocationChanged drop late fixes; the manager is destroyed and
     * nulled so a later activate creates a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
        unRegisterSensorListener();
    }

    /**
     * Paired with unRegisterSensorListener through onResume and onPause, so heading updates run
     * only while the screen is visible.
     */
    public void registerSensorListener() {
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    private void focusCamera() {
    }

    /**
     * Hides the nearby-search button while the map moves; onCameraChangeFinish shows it again once
     * the new centre is known.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        tv_searchnearby.setVisibility(View.GONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // The finished target becomes the centre that clickCenter searches around.
        LatLng latLng = position.target;
        currentCameraLo = latLng.longitude;
        currentCameraLa = latLng.latitude;
        tv_searchnearby.setVisibility(View.VISIBLE);
    }

    /**
     * Asks whether to stop the narration; confirming finishes the activity, and onDestroy then
     * stops the audio.
     */
    private void exitDialog() {
        View view = View.inflate(this, R.layout.dialog_text, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText("是否停止语音解说？");
        dialog = new MyDialog(this, "提示",
                view, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }

        }
        );
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here without calling super. MAP_LINE clears the map, restores
        // the GPS marker and finishes; MAP_SECOND uses the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mapType == Constant.MAP_LINE) {
                ll_linedesc.setVisibility(View.GONE);
                aMap.clear();
                // aMap.clear removes every marker, so the GPS marker has to be added again before
                // it is positioned.
                mGPSMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker)))
                        .anchor(0.5f, 0.5f));
                mGPSMarker.setPosition(currentLatLng);
                finish();
            } else if (mapType == Constant.MAP_SECOND) {
                ToQuitTheApp();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * MapView needs each lifecycle call forwarded; the sensor listener follows the same
     * resume/pause pairing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        registerSensorListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        unRegisterSensorListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Stops the clip with CMD_STOP, then stops the service itself, and releases the receiver
     * registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        deactivate();
        Intent intent = new Intent(this, AudioService.class);
        intent.putExtra("CMD", Constant.CMD_STOP);
        intent.putExtra("from", from);
        startService(intent);
        stopService(new Intent(this, AudioService.class));
        unregisterReceiver(progressReceiver);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Adds the screen rotation to the azimuth and wraps it into -180 to 180: 350 on a screen
     * rotated by 90 gives 440, then 80; 270 unrotated becomes -90. Readings within 3 degrees of
     * the last angle are skipped to avoid redrawing, and the marker turns by the negative angle.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long time = 0;
        if (System.currentTimeMillis() - time >= TIME_SENSOR) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ORIENTATION:

                    float x = event.values[0];
                    x += getScreenRotationOnPhone(this);
                    x %= 360.0F;
                    if (x > 180.0F)
                        x -= 360.0F;
                    else if (x < -180.0F)
                        x += 360.0F;
                    if (Math.abs(mAngle - x) < 3.0f) {
                        return;
                    }

                    mAngle = x;
                    if (mGPSMarker != null) {
                        mGPSMarker.setRotateAngle(-mAngle);
                        aMap.invalidate();
                    }

                    time = System.currentTimeMillis();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Maps the display rotation to degrees added to the compass reading; ROTATION_270 becomes -90
     * and an unknown value 0.
     */
    public static int getScreenRotationOnPhone(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int i = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                i = 0;
                break;
            case Surface.ROTATION_90:
                i = 90;
                break;
            case Surface.ROTATION_180:
                i = 180;
                break;
            case Surface.ROTATION_270:
                i = -90;
                break;

            default:
                break;
        }
        return i;
    }

    /**
     * Set false by preplaylist after the notice shows once.
     */
    private boolean isFirstPlay = true;

    /**
     * In MAP_SECOND it clears the queue and plays every point whose position equals the marker's,
     * so with duplicate positions the last match ends up playing. Auto-advance is turned off so
     * the clip stops when done. Returning false lets the map still apply its default marker-click
     * behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (!marker.equals(geoMarker)) {
            switch (mapType) {
                case Constant.MAP_SECOND:
                    Logger.v("act ", 3);
                    if (playList != null && playList.size() > 0) {
                        playList.clear();
                    }
                    for (int i = 0; secondDaySayList != null && i < secondDaySayList.size(); i++) {
                        if (secondDaySayList.get(i).latLng.equals(marker
                                .getPosition())) {
                            Logger.v("you ", 3);
                            setPlayAndMark(i);
                        }
                    }
                    isAutoPlay = false;
                    break;
            }
        }

        return false;
    }

    /**
     * Removes the markers from the map and always leaves a fresh empty list, so
     * addJaltarexMarkersToMap can append even on the first call when markers was null.
     */
    private void clearMarks() {
        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove();
            }
            markers.clear();
        }
        markers = new ArrayList<Marker>();
    }

    /**
     * Adds markers in latLngs order, keeping marker index i tied to data index i, and opens each
     * marker's info window as it is added.
     */
    private void addJaltarexMarkersToMap(List<LatLng> latLngs) {
        for (int i = 0; i < latLngs.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f).position(latLngs.get(i));
            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.point));
            Marker marker = aMap.addMarker(markerOptions);
            marker.showInfoWindow();
            markers.add(marker);
        }
    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Both adapter methods inflate their own layout and fill it through render, so the two styles
     * differ only by layout.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    private ImageView iv_face;

    /**
     * Draws the title and snippet in white at 18 and 13 sp; a null title or snippet shows empty
     * text instead.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            // 设置消息窗口标题样式
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    titleText.length(), 0);
            titleUi.setTextSize(18);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            // 设置消息窗口内容样式
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                    snippetText.length(), 0);
            snippetUi.setTextSize(13);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }

    }

    private void dissmissProgressDialog() {
        if (progDialog != null)
            progDialog.dismiss();
    }

    /**
     * Returns the part after the last '/', or the whole string when there is no slash (lastIndexOf
     * gives -1, so the substring starts at 0).
     */
    private String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Receives the "com.jaltarex.playing" broadcasts. Extras read: isGone (playback ended),
     * isPreparing (skip UI updates), playNext (clip finished), all_pro and pro (progress bar max
     * and value, both default 0).
     */
    public class ProgressReciever extends BroadcastReceiver {

        public ProgressReciever() {
        }

        /**
         * Each playing broadcast updates play state, marker icon and progress, and on playNext
         * moves the queue along.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isGone = intent.getBooleanExtra("isGone",
                    false);
            // Playback ended: resetting firstplay lets the next clip show the play bar again, and
            // the marker returns to the plain icon.
            if (isGone) {
                firstplay = 0;
                isPlaying = false;
                if (currentMarker != null) {
                    currentMarker.setIcon(BitmapDescriptorFactory
                            .fromResource(R.drawable.point));
                    currentMarker = null;
                }
            } else {
                isPlaying = true;
                // Shows the play bar on the first live broadcast unless the app-wide status is
                // STOP.
                if (firstplay == 0
                        && JaltarexApplication.playStatus != Constant.PLAYSTATUS.STOP) {
                    rl_playbar.setVisibility(View.VISIBLE);
                    firstplay = firstplay + 1;
                }
                // Broadcasts marked isPreparing change only the play state and bar visibility;
                // icons, queue and progress wait for a later one.
                if (!intent.getBooleanExtra("isPreparing",
                        false)) {
                    if (JaltarexApplication.playStatus == Constant.PLAYSTATUS.PLAYING) {
                        iv_play.setImageResource(R.drawable.guidetalker_icon_pause);
                        if (currentMarker != null) {
                            currentMarker.setIcon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.point_playing));
                        }
                    } else if (JaltarexApplication.playStatus == Constant.PLAYSTATUS.PAUSE) {
                        iv_play.setImageResource(R.drawable.guidetalker_icon_play);
                        if (currentMarker != null) {
                            currentMarker.setIcon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.point_stop));
                        }
                    } else if (JaltarexApplication.playStatus == Constant.PLAYSTATUS.STOP) {
                        stopAudio();
                    }
                    if (intent.getBooleanExtra("playNext",
                            false)) {

                        // With three queued entries and position 2 there is no next entry. When
                        // the list was fetched around the user and the user has walked 10 m or
                        // more since the clip began, moveToScreen refetches and restarts the flow;
                        // otherwise playback just ends.
                        if (isAutoPlay) {
                            if (playListPosition >= 0
                                    && (playListPosition < (playList.size() - 1))) {
                                playListPosition = playListPosition + 1;
                                setPlayAndMark(playList.get(
                                        playListPosition)
                                        .getPosition());
                            } else if (isNearByPlay) {

                                if (isChangeDistance()) {
                                    moveToScreen();
                                }
                            }
                        } else {
                            // With auto-advance off, as after a marker click, a finished clip
                            // stops the service instead of starting another.
                            stopAudio();
                        }

                    }
                    // Both extras default to 0, which leaves an empty progress bar when the
                    // service omits them.
                    int all_progress = intent.getIntExtra(
                            "all_pro", 0);
                    int progress = intent.getIntExtra("pro", 0);
                    audio_progressBar.setMax(all_progress);
                    audio_progressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Reads the system's allowed-providers setting; when "gps" is missing, a dialog offers to open
     * the location settings through configGps.
     */
    private void checkGps() {
        allowedProviders = Settings.System.getString(getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED);
        if (!allowedProviders.contains("gps")) {
            View view = View.inflate(this, R.layout.dialog_text, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText("GPS未打开，是否打开GPS开关？");
            dialog = new MyDialog(this, "",
                    view, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    configGps();
                    dialog.dismiss();
                }

            }
            );
            dialog.setHideRelative(true);
            dialog.setHideImageView(true);
            dialog.show();
        }
    }

    /**
     * Opens the system location settings; request code 0 has no branch in onActivityResult, so
     * returning changes nothing here.
     */
    public void configGps() {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    /**
     * Applies zoom 12 once the map has loaded, replacing the initial zoom 20.
     */
    @Override
    public void onMapLoaded() {
        Logger.v("onMapLoaded", 2);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results: login fills the session and refreshes the menu, edit data refreshes it,
        // an avatar pick goes to crop and the crop to upload, a scenery pick moves the map, and
        // code 99 runs a forward geocode.
        switch (requestCode) {
            case REQUESTFORLOGIN://登陆界面跳过来
                if (resultCode == RESULT_OK && data != null) {
                    ExLog.l("act " + ExLog.getCurrentMethodName());
                    mobile = data.getStringExtra("mobile");
                    isLog = true;
                    String signstemp = data.getStringExtra("sign");
                    String citytemp = data.getStringExtra("city");
                    String nicknametemp = data.getStringExtra("nickname");

                    session_id = data.getStringExtra("session_id");

                    // Only a non-empty session triggers the profile request that fills the menu.
                    if (!TextUtils.isEmpty(session_id)) {
                        initSlidingMenuData();
                    }
                    if (!TextUtils.isEmpty(mobile))
                        tv_mobile.setText(mobile);

                    Logger.v("返回的登陆成功信息是" + signstemp + "-"
                            + mobile + "-" + citytemp + "-" + nicknametemp, 2);

                }
                break;
            case REQUESTFOREDITDATA:
                if (resultCode == RESULT_OK) {
                    initSlidingMenuData();
                }

                break;
            case REQUESTFORUPLOADAVATAR:
                if (resultCode == RESULT_OK) {
                    // Code continues only when the picker returned a photo path; the file is
                    // wrapped in a Uri for the crop intent.
                    picPath = data.getStringExtra("photo_path");
                    if (picPath != null) {
                        File file = new File(picPath);
                        Uri uri = Uri.fromFile(file);
                        crop(uri);
                    }
                }
                break;
            case PHOTO_REQUEST_CUT:
                // The crop result is read regardless of resultCode; crop asked for return-data, so
                // the bitmap comes in the "data" extra.
                if (data != null) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    //拿到bitmap
                    upLoadHeadPic(bitmap);
                }
                break;
            case REQUESTFORSCENERYLIST:
                // Coordinates default to 0 when absent, and a zero latitude or longitude is
                // treated as no selection and ignored.
                if (resultCode == RESULT_OK && data != null) {
                    isMinDistance = false;
                    double lo = data.getDoubleExtra("lo", 0);
                    double la = data.getDoubleExtra("la", 0);
                    Logger.v("la" + la + "lo" + lo);
                    LatLng latlng = new LatLng(la, lo);
                    if (lo == 0 || la == 0)
                        return;
                    isNearByPlay = false;
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            latlng, 15, 0, 30)));

                    // The two-argument overload reverse-geocodes the spot and loads its detail
                    // list instead of a nearby search.
                    processData(lo,la);
                }
                break;
            // The search screen returns a keyword and city code, which search turns into a forward
            // geocode handled in onGeocodeSearched.
            case 99:
                if (RESULT_OK == resultCode && data != null) {
                    String keyword = data.getStringExtra("keyword");
                    String citycode = data.getStringExtra("citycode");
                    ExLog.l("返回的keyword和citycode为" + keyword + citycode);
                    search(keyword, citycode);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Publishes the list app-wide and rebuilds latLngs and markers in the same order. It then
     * posts message 43 so preplaylist runs from the handler after the markers exist. An empty or
     * null list returns early and leaves the old markers in place.
     */
    private void processData2() {
        if (secondDaySayList == null || secondDaySayList.size() <= 0)
            return;
        Logger.v("processData2", 3);
        JaltarexApplication.secondDaySayList = secondDaySayList;
        latLngs = new ArrayList<LatLng>();
        for (int i = 0; i < secondDaySayList.size(); i++) {
            latLngs.add(secondDaySayList.get(i).latLng);
        }
        clearMarks();
        addJaltarexMarkersToMap(latLngs);
        Message message = Message.obtain();
        message.what = 43;
        handler.sendMessage(message);
    }

    /**
     * Requests nearby points, passing num and juli through unchanged. A success replaces
     * secondDaySayList (empty on bad JSON) and runs processData2; a failure is only logged, so the
     * map keeps its previous points.
     */
    private void processData(final double longitude, final double latitude, int num, int juli) {
        secondEngine.getNearbyList(longitude + "", latitude + "",num, juli, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                String result = objectResponseInfo.result;
                Logger.v("返回来的景点数据是:" + result);
                secondDaySayList = parserDaoSays2(result);
                processData2();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ExLog.l("请求失败了");
            }
        });
    }

    /**
     * Reverse-geocodes the chosen spot for the address bar, then loads that spot's detail.
     */
    private void processData(final double longitude, final double latitude) {
        latLonPoint.setLongitude(longitude);
        latLonPoint.setLatitude(latitude);
        getAddress(latLonPoint);
        secondEngine.getSceneryDetail(longitude + "", latitude + "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                Logger.v("返回来的结果是" + result, 2);
                secondSceneryDetail = GsonUtil.jsonToBean(result,
                        SecondSceneryDetail.class);

                // The sight items are turned back into a JSON string with Gson, so parserDaoSays2
                // reads them through the same path as a nearby-list reply; an empty sight list
                // changes nothing.
                List<SecondSceneryDetail.SecondSceneryDetailItem> items = secondSceneryDetail.sight;
                if (!ListUtils.isEmpty(items)) {
                    Gson gson = new Gson();
                    Type listType = null;
                    String details = "";
                    try {
                        listType = new TypeToken<List<SecondSceneryDetail.SecondSceneryDetailItem>>() {
                        }.getType();
                    } catch (IllegalStateException e) {
                    }
                    details = gson.toJson(items,
                            listType);
                    Logger.v("转换成的string是" + details, 2);
                    secondDaySayList = parserDaoSays2(details);

                    processData2();
                }
            }

            // A failed detail request is ignored, leaving the current markers and queue unchanged.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Result code 0 with a formatted address fills tv_location and toasts the address with "附近"
     * appended; other codes each show their own toast, with unlisted ones appended to the
     * error_other string.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        ExLog.l("执行了" + ExLog.getCurrentMethodName() + "结果吗" + rCode);
        if (rCode == 0) {
            if (regeocodeResult != null
                    && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress()
                    .getFormatAddress() != null) {
                addressName = regeocodeResult.getRegeocodeAddress()
                        .getFormatAddress() + "附近";
                String addressdetail = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                tv_location.setText(addressdetail);
                ToastUtil.showShortToast(this, addressName);
            } else {
                ToastUtil.showShortToast(this, "2131230836");
            }
        } else if (rCode == 27) {
            ToastUtil.showShortToast(this, "2131230833");
        } else if (rCode == 32) {
            ToastUtil.showShortToast(this, "2131230834");
        } else {
            ToastUtil.showShortToast(this, getString(R.string.error_other)
                    + rCode);
        }
    }

    /**
     * Uses the first geocode match. It moves geoMarker there, fetches up to 20 points within 10000
     * around it with auto-advance reset and no nearby refetch, and centres the camera at zoom 15.
     * Result-code handling for failures mirrors onRegeocodeSearched.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        ExLog.l("执行了" + ExLog.getCurrentMethodName() + "结果吗" + rCode);
        if (rCode == 0) {
            ExLog.l("执行了" + ExLog.getCurrentMethodName());
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                    geocodeResult.getGeocodeAddressList().size() > 0) {

                GeocodeAddress address = geocodeResult.getGeocodeAddressList()
                        .get(0);
                geoMarker.setPosition(AMapUtil.convertToLatLng(address.getLatLonPoint()));
                ExLog.l("执行了" + ExLog.getCurrentMethodName());
                LatLng latlng = AMapUtil.convertToLatLng(address.getLatLonPoint());
                double la = latlng.latitude;
                double lo = latlng.longitude;
                isMinDistance = false;
                isNearByPlay = false;
                processData(lo,la,20,10000);
                Logger.v("la" + la + "lo" + lo);
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        AMapUtil.convertToLatLng(address.getLatLonPoint()), 15, 0, 30)));


                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                String addressdetail = address.getFormatAddress();
                tv_location.setText(addressdetail);
                ToastUtil.showShortToast(this, addressName);
            } else {
                ToastUtil.showShortToast(this, "2131230836");
                ExLog.l("2131230836");
            }
        } else if (rCode == 27) {
            ToastUtil.showShortToast(this, "2131230833");
            ExLog.l("2131230833");
        } else if (rCode == 32) {
            ToastUtil.showShortToast(this, "2131230834");
            ExLog.l("2131230834");
        } else {
            ToastUtil.showShortToast(this, getString(R.string.error_other)
                    + rCode);
            ExLog.l(getString(R.string.error_other)
                    + rCode);
        }
    }

    /**
     * Asynchronous; the address arrives in onRegeocodeSearched, which updates tv_location.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示使用高德坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * Asynchronous; onGeocodeSearched receives the matches.
     */
    private void search(String keyword,String citycode) {
        ExLog.l("执行了>>" + ExLog.getCurrentMethodName());
        GeocodeQuery query = new GeocodeQuery(keyword, citycode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    /**
     * Asks for a 1:1 crop scaled to 250×250 with return-data, so the bitmap comes back in the
     * result intent under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 上传头像
     */
    public void upLoadHeadPic(Bitmap bm) {
        // The progress dialog opens first and is dismissed on each outcome: failed compression,
        // upload success and upload failure.
        showProgressDialog();
        Logger.v("执行了" + ExLog.getCurrentMethodName(), 3);
        boolean isCompress = ImageUtils.compressImage(bm, 100, "head.jpg");
        if (isCompress) {
            // ImageUtils.compressImage is expected to have written head.jpg into PIC_PRODUCT_TEMP,
            // which is the file sent with the session id.
            File file = new File(ImageUtils.PIC_PRODUCT_TEMP, "head.jpg");
            engine.updateHeadPic(session_id, file,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            CommonJson commonJson = GsonUtil
                                    .jsonToBean(responseInfo.result,
                                            CommonJson.class);
                            UIUtils.showToastSafe(commonJson.mess);
                            dissmissProgressDialog();
                            // Only status "1" refreshes the menu, so the new avatar is shown
                            // through the profile request.
                            if (commonJson.status
                                    .equals("1")) {
                                initSlidingMenuData();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String msg) {
                            ExLog.l("上传失败" + msg);
                            dissmissProgressDialog();
                        }
                    });

        } else {
            dissmissProgressDialog();
        }
    }
    /**
     * Double-press exit: the first call sets isExit, shows a toast and posts message 99 to clear
     * it after 3000 ms. A second call inside that window goes to the home screen, stops
     * AudioService and ends the process with System.exit.
     */
    private void ToQuitTheApp() {
        if (isExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            stopService(new Intent(this, AudioService.class));
            System.exit(0);
        } else {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(99,3000);
        }
    }
}
