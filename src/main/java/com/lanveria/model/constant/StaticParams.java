/*
 * Holds the SDK's process-wide state as public static fields that other classes read and write
 * directly: screen metrics, shared context and views, flags, callbacks, request URLs, caches and
 * localized UI strings. CutLanguge swaps the user-facing strings by language index. CutService
 * rebuilds the server URLs from appid and url. checkFrameUrl then joins current_url, APIUrl and
 * serializeUrl into activity page addresses. The network helpers query ConnectivityManager, and
 * the two count checks deliver an activity-count JSON to a LanveriaCallBack: one reads
 * jsonMapCache on the caller's thread, the other fetches over HTTP on a new thread. Nothing is
 * synchronized, so callers must set appid, url and the URL parts before the methods that read
 * them.
 */
package com.lanveria.model.constant;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.JumpWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class StaticParams
{
	private static final String TAG = "StaticParams";
	/**屏幕宽度**/
	public static int screen_width;
	/**屏幕高度**/
	public static int screen_height;
	/**屏幕密度**/	
	public static int screen_densityDpi;
	/**上下文**/
	public static Context _context;
	/**加载框**/
	public static ProgressDialog loadingDialog;
	/**动画**/
	public static Animation commond_ainm_in;
	public static Animation commond_ainm_out;
	public static final int FLAG_ANIM_IN = 0;
	public static final int FLAG_ANIM_OUT = 1;
	
	public static ScrollViewEntity dataEntity;
	public static View dataView;
	/**
	 * Views registered by integer key. showNoItemText looks up key BIG_VIEW (0) and casts the
	 * result to ViewGroup, so that entry must exist and be a ViewGroup before it runs.
	 */
	public static HashMap<Integer, View> id_view = new HashMap<Integer, View>();
	public static HashMap<Integer, View> callback_id_view = new HashMap<Integer, View>();
	public static CloseCallBack allCloseCallBack;
	public static Set<Animator> listAnimator = new HashSet<Animator>();
	public static List<View> listAnimation = new ArrayList<View>();	
	
	/**
	 * Keyed by the full request URL. AutoHuodongCountCheck looks up huodongCountUrl + huodongAPI +
	 * the serialized parameters, so an entry is found only when all three parts match exactly.
	 */
	public static HashMap<String,JSONObject> jsonMapCache = new HashMap<String,JSONObject>();	// 请求缓存
	public static View back_button;
	
	public static boolean is_need_qqshare_callback = false;
	public static boolean isShow_WebRelatedWindow = false;
	public static boolean isShow_WebDetailWindow = false;
	public static boolean isShow_NativeDetailView = false;

	public static ArrayList<JumpWebView> showing_WebDetailView = new ArrayList<JumpWebView>();
	public static ArrayList<JumpRelatedView> showing_WebRelatedView  = new ArrayList<JumpRelatedView>();
	
	public static boolean isDebug = false;
	
	public static Context detailContext;
	public static Context activityContext;
	/**
	 * Held as a String, so compare it as text. Its codes match the int values of NORMAL_VIEW (0),
	 * LISTVIEW_ITEM (1), GRIDVIEW_ITEM (2) and RadioGroup_ITEM (3).
	 */
	public static String current_calllua_type;		//0是正常请求，1是list点击item请求，2是gridview点击item请求，3是radiogroup请求
	/**
	 * Set by CutService: the fixed server root for index 1, or url unchanged for index 0.
	 * checkFrameUrl appends "?m=..." straight onto it, so it is used as a bare root with no query
	 * part.
	 */
	public static String current_url;	
	public static String push_actid;

	public static WebView detail_WebView;
	public static View detail_WebView_Button;
	public static String detail_WebView_Url;
	public static String related_webview_url;
	
	public static boolean animRunning = false;
	public static boolean is_close_by_onClick = false;
	public static int item_backView_space = 0;
	public static boolean is_showing_center = false;
	
	public static View scrollView_item_down_view;
	public static ImageView scrollView_item_front_block;
	/**
	 * These are resource ids, which is what View.setTag(int, Object) requires for its key, so they
	 * can tag views without clashing with other keys.
	 */
	public static final int TAG_VIEW_WIDTH = R.id.widthTag;
	public static final int TAG_VIEW_HEIGHT = R.id.heightTag;
	public static final int TAG_VIEW_CORNERRADIUS = R.id.corner_radiusTag;
	public static final int TAG_LITENER = R.id.tag_click_listener;
	public static final int TAG_ANIM_START_FLAG = R.id.tag_animation_start_flag;
	public static final int TAG_ANIM_EXCUTOR_ID_LIST = R.id.tag_animation_excuter_id_list;
	public static final int TAG_VIEW_ANIMATION = R.id.tag_item_animation;
	public static final int TAG_VALUE_ANIMATOR = R.id.tag_item_value_animation;
	/**
	 * BIG_VIEW and NORMAL_VIEW are both 0, and SMALL_VIEW and LISTVIEW_ITEM are both 1, as are
	 * FLAG_ANIM_IN/OUT. The int alone does not say which group a value belongs to, so keep each
	 * group in its own map or field.
	 */
	public static final int BIG_VIEW = 0;		//活动新样式页父布局
	public static final int SMALL_VIEW = 1;		//跳转到活动新样式页的视图
	public static final int NORMAL_VIEW = 0;
	public static final int RadioGroup_ITEM = 3;
	public static final int LISTVIEW_ITEM = 1;
	public static final int GRIDVIEW_ITEM = 2;
	public static boolean has_related_data = false;
	public static CloseCallBack relatedCloseCallBack;
	public static GetRelatedCallBack relatedDataCallBack;
	public static GetRelatedShowCallBack relatedShowCallBack;
	
	public static boolean CALLBACK_OPEN_FLAG = false;
	public static boolean ID_VIEW_OPEN_FLAG = false;
	public static boolean item_is_null = false;		//列表数据是否是空
	public static boolean item_has_clicked_flag = false;		//当前场景的点击事件是否已经完成
	public static boolean ITEM_HAS_CLICKED = false;		//正在点击中
	
	//上传手机序列号和平台ID2个变量
	public static String PRO_ID;
	public static String deviceno;
	public static String mid;
	public static boolean has_get_related = false;		//获取关联信息
	public static boolean has_show_huodong = false;
	
	/**
	 * CutLanguge does not write this field, so code that switches language must update it
	 * separately if it relies on it.
	 */
	public static int language_type = 0;		//语言界面的标识
	public static String Center_Image_Address;			//整个布局的底图
	public static String Center_Image_Address_forJson;
	public static String Button_Address;				//中心按钮的图片资源
	public static boolean has_click_center = false;
	public static boolean item_has_anim = true;
	public static boolean webview_load_finished = false;
	public static boolean huodong_isSDK_back = false;
	/**
	 * The defaults line up with the direction constants below: anim_in = 4 equals
	 * ANIM_IN_DOWN_TO_UP, and anim_out = 1 equals ANIM_OUT_UP_TO_DOWN. None of these are final, so
	 * reassigning a direction constant changes what these defaults match.
	 */
	public static int anim_in = 4;
	public static int anim_out = 1;
	public static int anim_in_commond = 6;
	public static int anim_out_commond = 7;
	public static int ANIM_OUT_LEFT_TO_RIGHT = 0;
	public static int ANIM_OUT_UP_TO_DOWN = 1;
	public static int ANIM_OUT_DOWN_TO_UP = 5;
	public static int ANIM_IN_RIGHT_TO_LEFT = 3;
	public static int ANIM_IN_DOWN_TO_UP = 4;
	public static int ANIM_TURN_ROUND = 2;
	public static int ANIM_CENTER_DRECT_SHOW = -1;
	
	public static String related_act = "";
	public static int now_year;
	public static int now_month;
	public static int now_day;
	
	public static int yearPush;
	public static int monthPush;
	public static int dayPush;
	public static int countPush;
	public static int ratePush;
	
	public static String jump_to_web_act_id;		//radiolist跳转时候标识
	
	public static long Timeout = 10000;
	
	public static boolean open_related_block = true;
	/**
	 * Parsed by Color.parseColor in showNoItemText. That call accepts #RRGGBB, #AARRGGBB or a
	 * known color name and throws IllegalArgumentException otherwise. A null value falls back to
	 * white.
	 */
	public static String no_list_data_text_color = "#ffffff";
	
	public static HashMap<String, Drawable> bitmap_hash = new HashMap<String, Drawable>();
	
	/**sdk版本号**/
	public static String sdkversion = "2.1.0";
	/**支付宝的账号和授权信息**/
	public static String ALIPAY_INFO;
	/**web页面接口**/
	public static String APIUrl;
	/**用于做默认地址**/
	public static String api;
	/**软件版本号**/
	public static String version;
	/**应用标识**/
	public static String appid;
	/**服务器地址**/
	public static String url;
	public static String sitemid;
	public static String skin;
	public static String usertype;
	/**加密字符串**/
	public static String secret_key;
	/**QQ互联的API_ID**/
	public static String QQ_API_ID;
	/**QQ互联后对应的share_to_qq_image_url ：分享的图片URL**/
	public static String QQ_SHARE_TYPE;
	/**微信API_ID**/
	public static String WX_APP_ID;
	/**微信应用类型——分享**/
	public static String WX_SHARE_TYPE;
	/**微博API_ID**/
	public static String WB_APP_ID;
	/**ip标识**/
	public static String USER_IP;
	/**序列化后的字符串**/
	public static String serializeUrl;
	public static String CDN;
	
	//调试
	
	public static boolean isNeedHttpProxy = false;
	public static boolean isNeedWebViewProxy = false;
	public static String http_applicationName;
	public static String webview_applicationName;
	public static String webview_proxyHost;
	public static int webview_proxyPort;
	public static String http_proxyHost;
	public static int http_proxyPort;
	public static String huodongAPI;
	/**
	 * With the defaults, the cancel button works out to 70 × 0.25 = 17.5, and the centre distance
	 * to 70 × 0.4 = 28, in the same unit as the side length.
	 */
	public static int set_related_buttonSideLength = 70;//按钮边长
	public static float set_related_cancelButton_data = 0.25f;//取消按钮的大小占按钮边长的系数
	public static float set_related_framePadding_data = 0.4f;//2个按钮的中心的距离占按钮边长的系数
	public static String set_related_bgColor;
	public static String act_id;
	public static String act_push_id;
	public static int act_push_rate;
	public static String call_lua;
	public static String call_lua_method;
	public static String call_lua_initdata_method;
	public static String abs_act_poster;
//测试地址

	public static String huodong_layout_url ="http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid="+appid+"&"; 	//CDN的请求
	/**
	 * These initializers run once when the class is initialized and capture appid as it is at that
	 * moment. CutService assigns fresh strings later, so read the fields after it has run.
	 */
	public static String related_data_url ="http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";				//CDN推荐位
	public static String SendPHPUrl =		"http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+appid+"&";
	public static String huodong_data_url ="http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid="+appid+"&";		//进入活动列表数据
	/**
	 * Has no initializer and is not set by CutService. Both count checks prepend it to their
	 * request URL, so it needs a value before either runs, or the URL begins with the text "null".
	 */
	public static String huodongCountUrl;
	public static String count_url ="http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";				//刷新活动数量的地址
	public static String spare_url =		"http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="+appid+"&";
	/**
	 * Records the last index passed to CutService: 1 selects the fixed hosts, and 0 builds from
	 * url.
	 */
	public static int service_cut = 0;
	/**
	 * Written only by AutoHuodongCountCheck. AutoHuodongCountCheck2 uses a local variable of the
	 * same name and leaves this field unchanged.
	 */
	public static boolean isCountRight = true;
	public static JSONObject huodong_jsonData = null;													//活动中心的listview的数据缓存
	public static JSONObject huodong_layout_jsonData = null;											//活动中心的广告位的数据缓存
	public static HashMap<String,JSONObject> actid_action_mapping = new HashMap<String, JSONObject>();	//radiolist跳转链接缓存
	/**网络差toast提示**/
	public static String check_network = "网络连接出现异常，请检查网络再试！";
	/**网络差toast提示**/
	public static String network_bad_toast = "您的网络状况不佳，加载时间过长...";
	/**退出活动中心toast**/
	public static String close_webview_toast = "再按一次退出活动中心";
	/**网络异常提示**/
	public static String network_error_toast = "获取网络数据异常，请稍后再试！";
	/**刷新的toast提示**/
	public static String refresh_webview_toast = "刷新成功";
	/**下载失败提示**/
	public static String download_failure = "下载失败,请检查网络";
	/**页面加载失败提示**/
	public static String loading_view_error = "页面加载失败";
	/**加载中...的文字**/
	public static String loading = "加载中...";
	/**获取活动数目失败**/
	public static String get_act_count_fail = "获取活动数目失败...";
	/**切服的提示信息**/
	public static String hint_cut_url = "必须提供正式域名，才能切换到正式服务器哦！";
	/**页面访问异常,请退出重试!**/
	public static String webview_network_error_text = "页面访问出现异常,请退出重试!";
	/**加载超时，请退出重试!**/
	public static String webview_loading_timeout_text = "加载超时,请退出重试!";
	/**固定文字显示**/
	public static String no_list_data_text = "新活动即将开放,敬请期待";
	/**错误图片的base64**/
	public static String Base64_ErrorImage = "iVBORw0KGgoAAAANSUhEUgAAAHwAAAB8CAMAAACcwCSMAAAAA3NCSVQICAjb4U/gAAAAV1BMVEXFxcXPz8/////q6urd3d3MzMz19fXX19fh4eHv7+/Jycn7+/vT09Pt7e3x8fHn5+f5+fn////f39/b29vl5eXz8/PR0dH39/fV1dXr6+vj4+PHx8fZ2dkiooqQAAAACXBIWXMAAAsSAAALEgHS3X78AAAAHHRFWHRTb2Z0d2FyZQBBZG9iZSBGaXJld29ya3MgQ1M26LyyjAAAA19JREFUaIHtmH9z2yAMhgPDcY2h+DC+3kK//+ccRuAIjB3fervuNumvVOHVww8hlN66b7QbwQlOcIITnOAEJzjBCU5wghOc4AQnOMEJTnCCE/zPwt8556P8HrgcAnz6f+FeRqvGNZ0tk0974WzA7zcpnHOiK8V98Fm1+YowOKhU1hjT++4zWKX2bHWisPuVaw6m2TZM2hF8kwDKPATbdG9aaxP9sp+Seg3FP0v1x5rQ/GzlyPpMvz99Oi7zDUeR7zlVpGkFuJfOi/BMn7BvWOG2gEOeBtvrg02V8yqct7zuEG5red+Y0Cv4HDQiflo3uYdPzHu1JPUBPH67KO+Z2eA79Tl8ZPFYWQbFBHzAPYmfzcHKo3PwfnWJDB9q9Tl8hoMGvYD1TDFkMI44Jdz7uLJ05+CPvqE+h+eRXTpgmEMa8RNGNOHrhRrywBngbK8+g4+Z7WGLFdqNTj5O4DA+OXuAN9RHcL1buanmnkbEI1HJ6T+urlyfwS0okDyd+XuaUQSEM1dolQCozhxOsG+oj+BdDDNCarI0EsIIcJqUB3KEpUdbcBZqyPa5yHasPoTLWAnH2Xs/x/DPe27W+UAdWK+i4zmoggq23fMh3HNf33OkPoR3Cr7n6SWInFx6xuSE3R7LgRHuKjWucOPmPISn4pAtZcqIfXdZTBPD27V9rJyH8JKes5ShtyE/pFKVQSdUwxC8Up/DQ9D8Ag7oPc8byi3qITLpfue5+5IiTwm/59txnL3nicSs0dqyqpMJPtcXXVB4fYw2Rt30Bg8+5UJnIbpOBHuq3ar2bHUedDLb2Ea/dtLYSVxdcLsm64F1jK//aICKY3+n6f0yXMr6JL8IP9jhnWO1+YPjXb+oPoEzrpWsksvxN+xQoWyMz8rB0PkK7qq+WzK9PUMv4Wu4xaI06TW+9wDHZtA3n3EneqSel4ODacFzAzwNDztbp5fMOIJrvKq8G4t2Qf3Qucb8uAZ/1pTCBjwGwSdR7uiuX43mrm779gJhE0USqEFHc4LtSoKoy3moguxywq2Xt8Qvol11mmkcSt9SqAfV/o15eM9DhHxcg92t7oWF/LYDrH8y5W/OS/DtcvqDS/oKD6pT8d/zPxmCE5zgBCc4wQlOcIITnOAEJzjBCU5wghOc4AT/d+C/AKNrOl9awspXAAAAAElFTkSuQmCC";
	
    /**
     * Assigns ten of the user-facing strings by index. download_failure, loading_view_error and
     * hint_cut_url keep their initial values in every case.
     */
    static  public  void  CutLanguge(int index) {

        if (index == 0)
        {
            // Index 0 restores exactly the initial field values, so switching back from another
            // language returns to the default text.
            check_network = "网络连接出现异常，请检查网络再试！";
            network_bad_toast = "您的网络状况不佳，加载时间过长...";
            close_webview_toast = "再按一次退出活动中心";
            network_error_toast = "获取网络数据异常，请稍后再试！";
            refresh_webview_toast = "刷新成功";
            loading = "加载中...";
            webview_loading_timeout_text = "加载超时,请退出重试!";
            webview_network_error_text = "页面访问出现异常,请退出重试!";
            get_act_count_fail = "获取活动数目失败...";
            no_list_data_text = "新活动即将开放,敬请期待";
        } else if (index == 1)//泰语
        {
            check_network = "การเชื่อมต่อเน็ตผิดปกติ กรุณาตรวจสอบและลองใหม่อีกครั้งค่ะ!";
            network_bad_toast = "เน็ตของคุณไม่ดีค่ะ เวลาในการโหลดนานเกินไป";
            close_webview_toast = "กดอีกครั้งเพื่อออกจากศูนย์กิจกรรมค่ะ";
            network_error_toast = "การรับข้อมูลเน็ตล้มเหลว โปรดลองใหม่อีกครั้งค่ะ!";
            refresh_webview_toast = "รีเฟรชสำเร็จ";
            loading = "กำลังโหลดอยู่...";
            webview_loading_timeout_text = "กำลังโหลดหมดเวลา. โปรดลองอีกครั้งเลิก!";
            webview_network_error_text = "เข้าเยี่ยมชมหน้าผิดปกติกรุณาเลิกอีกครั้ง!";
            get_act_count_fail = "การโหลดกิจกรรมล้มเหลว...";
            no_list_data_text = "กิจกรรมใหม่จะเปิดเพื่อติดตามความคืบหน้า";
        } else if (index == 2)//印度尼西亚
        {
            check_network = "Koneksi gagal, harap periksa kembali koneksi kamu!";
            network_bad_toast = "Koneksi gagal, harap periksa kembali koneksi kamu!";
            close_webview_toast = "Tekan lagi untuk keluar dari Pengumuman Event";
            network_error_toast = "Gagal menarik data, silakan coba lagi!";
            refresh_webview_toast = "Refresh berhasil";
            loading = "Loading...";
            webview_loading_timeout_text = "Pemuatan timed out. Silakan coba lagi berhenti!";
            webview_network_error_text = "Halaman yang abnormal, exit coba lagi!";
            get_act_count_fail = "Gagal menarii data event...";
            no_list_data_text = "Kegiatan baru akan terbuka, sehingga menantikan";
        } else if (index == 3)//繁体
        {
            check_network = "網絡連接出現異常，請檢查網絡再試！";
            network_bad_toast = "您的網絡狀況不佳，加載時間過長...";
            close_webview_toast = "再按一次退出活動中心";
            network_error_toast = "獲取網絡數據異常，請稍後再試！";
            refresh_webview_toast = "刷新成功";
            loading = "加載中...";
            webview_loading_timeout_text = "加載超時,請退出重試!";
            webview_network_error_text = "頁面訪問出現異常,請退出重試!";
            get_act_count_fail = "獲取活動數目失敗...";
            no_list_data_text = "新活動即將開放,敬請期待";
        }

        else if (index == 4)//英语
        {
            check_network = "The network connection is abnormal. Please check the network and try again!";
            network_bad_toast = "Your network is in poor condition and it takes too long to load...";
            close_webview_toast = "Press again will exit";
            network_error_toast = "Get network data exception, please try again later!";
            refresh_webview_toast = "Refresh succeeded";
            loading = "Loading...";
            webview_loading_timeout_text = "Load timeout, please exit Retry!";
            webview_network_error_text = "There was an error accessing the page. Please exit and try again!";
            get_act_count_fail = "Failed to get active data...";
            no_list_data_text = "New activities are coming soon...";
        }
        else if(index == 5){
        	// Index 5 is Vietnamese. Any index outside 0 to 5 matches no branch and leaves every
        	// string as it was.
        	check_network = "Kết nối mạng bị lỗi, bạn hãy kiểm tra và thử lại！";
            network_bad_toast = "Tình hình mạng của bạn không tốt, thời gian đải hay lâu...";
            close_webview_toast = "Bấm một lần nữa để thoát trung tâm Sự kiện";
            network_error_toast = "Tiếp cận dữ liệu mạng bị lỗi, bạn vui lòng thử lại sau";
            refresh_webview_toast = "Làm mới thành công";
            loading = "Đang tải...";
            webview_loading_timeout_text = "Thời gian tải dữ liệu quá lâu, bạn hãy thoát và thử lại!";
            webview_network_error_text = "Tiếp cận web bị lỗi, bạn hãy thoát và thử lại!";
            get_act_count_fail = "Tiếp cận số lượng sự kiện thất bại...";
            no_list_data_text = "Sự kiện mới sắp ra mắt, bạn hãy đón chờ";
        }
    }
    /**
     * Rebuilds every request URL from the current appid. It must run again after appid or url
     * changes, because the strings capture their values at the time they are built. Cached centre
     * images and related data state are cleared first, so nothing loaded from the previous server
     * is reused; the host's callbacks stay.
     */
    static  public  void  CutService(int index) {
        // service_cut records the index even when neither branch below runs, for example index 2,
        // or index 0 with url null. In those cases only the resets take effect and every URL keeps
        // its previous value.
        service_cut=index;
        Center_Image_Address=null;
        Button_Address=null;
        has_get_related=false;
        // Index 1 uses fixed hosts written in the code and ignores url. Here, as in the index 0
        // branch, count_url and related_data_url receive the same string.
        if(index==1)
        {
            huodong_layout_url="http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid="+appid+"&"; 	//CDN的请求
            current_url="http://192.168.204.68/operating/web/index.php";
            related_data_url="http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";				//CDN推荐位
            count_url="http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";				//刷新活动数量的地址
            huodong_data_url="http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid="+appid+"&";		//进入活动列表数据
            SendPHPUrl=			"http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+appid+"&";
            spare_url=			"http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="+appid+"&";
        }
        else if(index==0)
        {
            if(url!=null)
            {
                // url is joined with "/?m=", so a url that already ends in '/' yields "//?m=".
                // current_url gets url unchanged. SendPHPUrl and spare_url come from a fixed host
                // rather than from url.
                huodong_layout_url=url+"/?m=activities&p=sdkcenter&appid="+appid+"&"; 	//CDN的请求2
                current_url=url;//服务器根地址
                related_data_url=url+"/?m=activities&p=actrelated&appid="+appid+"&";			//CDN推荐位
                count_url=url+"/?m=activities&p=actrelated&appid="+appid+"&";				//刷新活动数量的地址
                huodong_data_url=url+"/?m=activities&p=sdkonline3&appid="+appid+"&";			//进入活动列表数据
                SendPHPUrl=			"http://stats.example/interface.php?m=data&p=initdata&appid="+appid+"&";
                spare_url=			"http://stats.example/interface.php?m=apps&p=data&appid="+appid+"&";
            }
        }

    }
	    /**
	     * 判断网络是否正常
	     */
	    public static boolean checkNetWorkInfo(Context context) {
	    	// equalsIgnoreCase is called on appid, so appid must be set before this runs. These
	    	// three appids skip the check and always count as connected.
	    	if(appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")){
	    		return true;
	    	}
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // A missing ConnectivityManager, or missing mobile or Wi-Fi info, counts as connected.
	        // The method answers false only when it can read both states.
	        if (connectivity == null) {
	            return true;
	        } else {
	            NetworkInfo info1 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	            NetworkInfo info2 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            if (info1 == null || info2 == null) {
	                return true;
	            }
	            State state1 = info1.getState();
	            State state2 = info2.getState();
	            // Both networks must be down. For example, mobile UNKNOWN with Wi-Fi CONNECTING
	            // returns true, because CONNECTING and SUSPENDED appear in neither list.
	            if ((state1 == State.DISCONNECTED
	                    || state1 == State.DISCONNECTING
	                    || state1 == State.UNKNOWN) &&

	                    ((state2 == State.DISCONNECTED
	                            || state2 == State.DISCONNECTING
	                            || state2 == State.UNKNOWN))) {
	                return false;
	            }
	        }
	        return true;
	    }

	    /**
	     * 获取网络接入点
	     */
	    public static String getNetWorkAccess(Context context) {
	    	// Same appid precondition and exemption as checkNetWorkInfo; the exempt appids get
	    	// "UNKNOWN" without a lookup.
	    	if(appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")){
	    		return "UNKNOWN";
	    	}
	    	State state1 = null;
	    	State state2 = null;
	        ConnectivityManager connectivity = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info1 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if(info1!=null){
	        	state1 = info1.getState();
	        }
            NetworkInfo info2 = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(info2!=null){
            	state2 = info2.getState();
            }
            
	        // Mobile is checked first, so with both networks connected the result is "WLAN". If
	        // neither is CONNECTED, or neither info exists, the result is "UNKNOWN".
	        if(state1 == State.CONNECTED){//WWAN
	        	return "WLAN";
	    	}else if(state2 == State.CONNECTED){//WIFI
	    		return "WIFI";
	    	}
	        return "UNKNOWN";
	    }

	    /**
	     * 检查JUMP_TO_WEB的返回判断并根据不同参数返回不同链接
	     */
	    public static String checkFrameUrl(BaseAction action){
	    	// Reads isNew and act_id straight from action, so action must be non-null. Only 1 and
	    	// 0 produce a URL. For example, isNew 1 with act_id 7 gives current_url +
	    	// "?m=activities&p=index&appid=" + appid + "&" + APIUrl + serializeUrl + "&#act/7".
	    	// Any other value returns null.
	    	int isNew = action.isNew;
	    	Log.d("StaticParams", "action.isNew = "+action.isNew);
	    	// StringBuilder.append writes "null" for a null String, so current_url, APIUrl and
	    	// serializeUrl need values before this call, or the URL will contain that text.
	    	StringBuilder bl = new StringBuilder();
	    	if(!"".equals(isNew)){
	        	if( isNew == 1 || isNew == 0){
	    			if(isNew == 1){
		            	return bl.append(StaticParams.current_url).append("?m=activities&p=index&appid="+appid+"&").append(StaticParams.APIUrl).append(StaticParams.serializeUrl).append("&#act/"+action.act_id).toString();
	    			}else{
	    				// For isNew 0, the URL ends with "&goto=0&p=show&act_id=" followed by the
	    				// id, after the same APIUrl and serializeUrl parts.
	    				return bl.append(StaticParams.current_url).append("?m=activities&p=show&act_id"+action.act_id+"&appid="+appid+"&").append(StaticParams.APIUrl).append(StaticParams.serializeUrl).append("&goto=0&p=show&act_id="+action.act_id).toString();
	    			}
	        	}
	        	else{//当字段既不是frame也不是webview的时候，不用操作
	        		return null;
	        	}
	    	}
	    	return null;
	    }
	    
	    /**
	     * Whether url is on the host of the page that the SDK opened (pageUrl): only such pages get
	     * the JS bridge "client" and may drive it.
	     */
	    public static boolean sameHost(String url, String pageUrl) {
	    	// Only hosts are compared, case-insensitively; scheme, port and path are ignored. A
	    	// null url, a null pageUrl, or a url in which Uri.parse finds no host gives false. A
	    	// pageUrl with no host also gives false, because equalsIgnoreCase(null) is false.
	    	String host = url == null ? null : Uri.parse(url).getHost();
	    	return host != null && pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	    }

	    /**
	     * Same rules and output as the BaseAction overload, for callers holding the two ints
	     * directly. Both bodies build the URL themselves, so a change to the URL format must be
	     * made in both.
	     */
	    public static String checkFrameUrl(int isNew,int actId){
	    	Log.d("StaticParams", "isNew = "+isNew);
	    	StringBuilder bl = new StringBuilder();
	    	if(!"".equals(isNew)){
	        	if( isNew == 1 || isNew == 0){
	    			if(isNew == 1){
		            	return bl.append(StaticParams.current_url).append("?m=activities&p=index&appid="+appid+"&").append(StaticParams.APIUrl).append(StaticParams.serializeUrl).append("&#act/"+actId).toString();
	    			}else{
	    				return bl.append(StaticParams.current_url).append("?m=activities&p=show&act_id"+actId+"&appid="+appid+"&").append(StaticParams.APIUrl).append(StaticParams.serializeUrl).append("&goto=0&p=show&act_id="+actId).toString();
	    			}
	        	}
	        	else{//当字段既不是frame也不是webview的时候，不用操作
	        		return null;
	        	}
	    	}
	    	return null;
	    }
	
	    public static void showNoItemText()
    	{
	    	// Set on the calling thread before the view is posted, so it is already true while the
	    	// text is still waiting on the UI thread.
	    	item_is_null=true;
        	((Activity) _context).runOnUiThread(new Runnable(){

            	// _context must be an Activity, because the enclosing call casts it to post this
            	// Runnable to the UI thread.
            	@Override
            	public void run() {
            	
            		// Each call adds another TextView to the BIG_VIEW container.
            		TextView noText=new TextView(_context);
                	noText.setText(no_list_data_text);
                	
                	if(no_list_data_text_color!=null)
                	{
                		noText.setTextColor(Color.parseColor(no_list_data_text_color));
                	}
                	else
                	{
                		noText.setTextColor(Color.WHITE);
                	}
                	// setTextSize(float) takes scaled pixels, so 20 follows the user's font scale.
                	noText.setTextSize(20f);
                	
                	noText.setGravity(Gravity.CENTER);
                	RelativeLayout.LayoutParams no_params =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // -1 is the value of RelativeLayout.TRUE, which switches the CENTER_IN_PARENT
                    // rule on.
                    no_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                	((ViewGroup)id_view.get(BIG_VIEW)).addView(noText,no_params);
                	
            	}});
    	}
	
	    /**
	     * Across both count checks, isSuccess is false whenever jsonData is null. The cache
	     * variant can also pass a non-null empty object with false.
	     */
	    public interface LanveriaCallBack {
			public void execute(boolean isSuccess,JSONObject jsonData);
		}
	    
	    /**
	     * 从缓存中读取活动数量
	     */
	    public static void AutoHuodongCountCheck(final LanveriaCallBack callback)
		{
	    	// Runs synchronously and never touches the network. It reports a count only when a
	    	// response has already been stored in jsonMapCache under exactly this URL.
	    	LanveriaAPI api = LanveriaAPI.getInstance(_context);
			LanveriaAPI.LanveriaData data = api.getLanveriaData(_context);
			String url = huodongCountUrl+huodongAPI+data.getSerializeUrl();
			LogUtil.d("StaticParams", "活动中心的列表数据 - 活动数量的地址(第一次):"+url);
			JSONObject jsonData = jsonMapCache.get(url);
			// An empty object counts as a miss, just like a missing key. The static isCountRight
			// is updated, and the callback runs on the caller's thread.
			if(jsonData!=null && jsonData.length()>0){
			    isCountRight = true;
			    
			}
			else
			{
				isCountRight = false;
				
			}
			callback.execute(isCountRight,jsonData);
		}
	    
	    /**
	     * 通过网络获取活动数量
	     * @param callback
	     */
	    public static void AutoHuodongCountCheck2(final LanveriaCallBack callback)
		 {
	    	
	    	// Each call starts a new thread, so the callback also runs on that worker thread, not
	    	// the UI thread. A callback that touches views must switch threads itself.
	    	new Thread(){
	    		public void run() {
	    			HttpURLConnection huodong_data_con = null;
	    			JSONObject jsonData = null;
	    			// This local shadows the static isCountRight, so this method never changes the
	    			// static field.
	    			boolean isCountRight = false;
	    			try {
	    				LanveriaAPI api = LanveriaAPI.getInstance(_context);
	    				LanveriaAPI.LanveriaData data = api.getLanveriaData(_context);
	    				huodong_data_con = (HttpURLConnection)new URL(huodongCountUrl+huodongAPI+data.getSerializeUrl()).openConnection();
	    				LogUtil.d("StaticParams", "活动中心的列表数据 - 活动数量的地址(第二次):"+huodongCountUrl+huodongAPI+data.getSerializeUrl());
	    				huodong_data_con.setRequestMethod("GET");
	    				// Only status 200 is parsed. Any other status ends with false and null
	    				// data and posts no handler message, unlike a thrown exception.
	    				if(huodong_data_con.getResponseCode() == 200){
	    					InputStream is = huodong_data_con.getInputStream();
	    					byte[] data2 = IOUtil.convertIsToByteArray(is);
	    					// new String(byte[]) decodes with the platform default charset. A body
	    					// that is not a JSON object throws JSONException and goes to the catch
	    					// block.
	    					String content = new String(data2);
	    					jsonData = new JSONObject(content);
	    					
					    	isCountRight = true;
	    					
	    				}
	    				else
	    				{
	    					isCountRight = false;
	    					
	    				}
	    			} catch (Exception e) {
	    				// On failure, this call's isCountRight stays false, and the callback
	    				// below still runs with jsonData null. Message what=2 is posted
	    				// to handler so the failure is reported on the handler's thread.
	    				Message message = new Message();
	    				message.what = 2;
	    				StaticParams.handler.sendMessage(message);
	    				
	    			}finally{
	    				// Runs on success and failure alike, so the connection is released before
	    				// the callback is invoked.
	    				if(huodong_data_con != null){
	    					huodong_data_con.disconnect();
	    				}
	    			}
	    			// Reached after the finally block whether the request succeeded or failed, so
	    			// each call ends with one callback.
	    			callback.execute(isCountRight,jsonData);
	    		};
	    	}.start();
		}
	    
	    /**
	     * Any exception from the lookup, such as a SecurityException when the phone-state
	     * permission is missing, yields an empty string. A null from getDeviceId is returned as
	     * null.
	     */
	    public static String getDeviceNo(Context context) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				return imei;
			} catch (Exception e) {
			}
			return "";
		}
		
		/**主线程**/
		public static Handler handler = new Handler() {
			// The anonymous Handler uses the no-argument constructor, so it is bound to the Looper
			// of the thread that first initializes StaticParams. Messages sent from
			// AutoHuodongCountCheck2's worker are delivered on that thread.
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				super.handleMessage(msg);
			}
		};
}
