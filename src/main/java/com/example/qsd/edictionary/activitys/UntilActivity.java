/*
 * Shows the user's profile screen. It first fills in the nickname, phone, points and avatar from
 * locally stored values, then asks the server for fresh points, nickname and avatar, writes them
 * back to the "useInfo" preferences and redraws. Clicks on the rows open other screens, and most
 * rows check login state first: with no token and no linked qq/wx/wb value the user goes to login,
 * with no token but a linked value to binding, and otherwise to the feature itself. Other code
 * reaches the open screen through the static handler, which relies on the static view fields that
 * onCreate sets and onDestroy clears.
 */
package com.example.qsd.edictionary.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.UserinfoBean;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.TouXiangCache;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UntilActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Clickable rows. Each is wired to onClick in initOnClick and told apart there by its view id.
     */
    RelativeLayout studybean, like, about, advice, seeting, call;
    /**
     * These views and values are static so the static handler below can update the screen; they
     * point at the most recently created instance of this screen until it is destroyed.
     */
    static ImageView xiugai;
    static ImageView left;//返回

    static ImageView imageView;//头像
    static String pic_path;//头像存放的本地地址
    static String nikename = "游客";//昵称
    static TextView nicheng;
    static String phone;//手机号
    static TextView userPhone;
    static TextView text_phone;
    /**
     * Whole-number copy of floatPoints used for display; the cast drops the fraction, so 12.7
     * shows as 12.
     */
    int intPoints;
    static String token;
    static TextView jifen;
    /**
     * Number dialed by the call row, copied from the text already in text_phone when initView
     * runs.
     */
    private String phoneNumber;
    /**
     * Linked third-party account values. When the token is empty, any non-empty one of these sends
     * a gated click to binding instead of login.
     */
    static String qq, wx, wb;
    /**
     * Written on the OkHttp callback thread in getUser and read by the runnable it posts to the UI
     * thread.
     */
    private float points;
    private String headImg;
    private String nkname;
    float floatPoints;
    private AlertDialog dialog;
    private SharedPreferences sharedPreferences;
    static String device_id;
    static Activity activity;
    // Shown for a user without an avatar of their own.
    private static final String DEFAULT_HEAD_IMG = "http://avatar-host.example/assets/image/avatar.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same private preferences file that getUser later writes points, nickName and headImg
        // into.
        sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
        View view = View.inflate(this, R.layout.progress_dialog, null);
        dialog = MyDialogUtil.getDialog(this, view, Gravity.CENTER);
        setContentView(R.layout.activity_until);
        // Registering here lets APPManager.finishAllActivity, called on the route to login, close
        // this screen as well; onDestroy unregisters it.
        APPManager.addActivity(this);
        // Kept so the static handler has a Context when it reads the stored nickname; it refers to
        // the latest instance created, and onDestroy clears it.
        activity = this;
        // Must come after setContentView, because initView looks up views in that layout.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        APPManager.removeActivity(this);
        // Drop the static references to this screen, unless a newer one already holds them.
        if (activity == this) {
            activity = null;
            xiugai = left = imageView = null;
            nicheng = userPhone = text_phone = jifen = null;
        }
    }

    //数据初始化
    private void initData() {
        // Stored values are read by key, so the screen can show something before the server
        // replies.
        nikename = SearchDB.createDb(this, "nickName");
        pic_path = SearchDB.TouXiangDb(this, "pic_path");
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");
        wx = SearchDB.getassociatedWx(this, "wx");
        qq = SearchDB.getassociatedQq(this, "qq");
        wb = SearchDB.getassociatedWb(this, "wb");
        floatPoints = SearchDB.createpoints(this, "points");
        // Casting to int truncates toward zero, for example 9.9f becomes 9.
        intPoints = (int) floatPoints;


        // Views must be looked up before listeners are attached and before the avatar is drawn
        // into imageView.
        initView();
        initOnClick();
        // A local avatar file path takes priority; the stored headImg URL is used only when no
        // local path is stored.
        if (pic_path != null) {
            Log.i("aaa", "--------pic_path" + pic_path);
            // The bitmap comes from the locally stored avatar file at pic_path.
            Bitmap bitmap = TouXiangCache.getphoto(pic_path);
            imageView.setImageBitmap(bitmap);
        } else {
            // This local variable hides the static pic_path, so the static field keeps the value
            // read above.
            String pic_path = SearchDB.headImageurl(this, "headImg");
            if (pic_path.isEmpty()) {
                pic_path = DEFAULT_HEAD_IMG;
            }
            // Picasso loads the image asynchronously and shows R.mipmap.image until it arrives;
            // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel.
            Picasso.with(this)
                    .load(pic_path)
                    .placeholder(R.mipmap.image)
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);
        }
        // Runs last, so the stored values are on screen first and are overwritten only if the
        // server answers with code 200.
        getUser(phone, token);
    }

    private void initOnClick() {
        studybean.setOnClickListener(this);
        like.setOnClickListener(this);
        about.setOnClickListener(this);
        advice.setOnClickListener(this);
        seeting.setOnClickListener(this);
        call.setOnClickListener(this);
        left.setOnClickListener(this);
        imageView.setOnClickListener(this);
        xiugai.setOnClickListener(this);
    }

    private void initView() {
        studybean = (RelativeLayout) findViewById(R.id.mine_studybean);
        like = (RelativeLayout) findViewById(R.id.mine_like);
        jifen = (TextView) findViewById(R.id.jifen);
        left = (ImageView) findViewById(R.id.left_im);
        xiugai = (ImageView) findViewById(R.id.setting);
        about = (RelativeLayout) findViewById(R.id.mine_about);
        advice = (RelativeLayout) findViewById(R.id.mine_fankui);
        seeting = (RelativeLayout) findViewById(R.id.mine_seeting);
        userPhone = (TextView) findViewById(R.id.uerphone);
        call = (RelativeLayout) findViewById(R.id.call);
        nicheng = (TextView) findViewById(R.id.name);
        text_phone = (TextView) findViewById(R.id.text_phone);
        imageView = (ImageView) findViewById(R.id.head_image);
        // Read before any other change to the layout, so the call row dials whatever number the
        // layout ships with.
        phoneNumber = text_phone.getText().toString();
        // An empty stored phone shows the "未绑定手机" label instead of a number.
        if (phone.equals("")) {
            userPhone.setText("未绑定手机");
        } else {
            userPhone.setText(phone);
        }

        nicheng.setText(nikename);
        // Appending "" turns the int into text; TextView.setText(int) would treat the number as a
        // string resource id.
        jifen.setText(intPoints + "");
    }

    /**
     * Static handler that other code can post to. It handles what 2 (new avatar bitmap, ignored
     * when null) and what 3 (reload the nickname); any other code, or any message while no profile
     * screen is open, is ignored.
     */
    public static Handler handle = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            switch (msg.what) {

                case 2:
                    Bitmap bp = (Bitmap) msg.obj;
                    if (bp != null) {
                        imageView.setImageBitmap(bp);
                    }
                    break;
                case 3:
                    // The nickname is re-read from storage rather than taken from the message, so
                    // a sender must save the new nickname before sending what 3.
                    nikename = SearchDB.createDb(activity, "nickName");

                    nicheng.setText(nikename);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Gated rows use a three-way rule. With an empty token and no linked value, the user goes
        // to login; with an empty token and, say, wx set to "abc", to BindingActivity; with a
        // token present, to the row's own screen.
        switch (v.getId()) {
            case R.id.left_im:
                finish();
                break;
            case R.id.head_image:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    // Called after startActivity, so login is already requested while every
                    // activity registered with APPManager, this one included, is finished.
                    APPManager.finishAllActivity();

                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(this, BindingActivity.class);
                    startActivity(intent);
                } else {
                    Intent userinfointent = new Intent(this, UserinfoActivity.class);
                    startActivity(userinfointent);
                }
                break;

            // The settings icon follows the same gate as the avatar and also ends at
            // UserinfoActivity.
            case R.id.setting:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();

                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(this, BindingActivity.class);
                    startActivity(intent);
                } else {
                    Intent userinfointent = new Intent(this, UserinfoActivity.class);
                    startActivity(userinfointent);
                }
                break;
            // The study-bean row leads to the points screen, MyjifenActivity, once the gate
            // passes.
            case R.id.mine_studybean:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();
                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(this, BindingActivity.class);
                    startActivity(intent);
                } else {
                    Intent jifenintent = new Intent(this, MyjifenActivity.class);
                    startActivity(jifenintent);
                }

                break;
            case R.id.mine_like:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();

                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(this, BindingActivity.class);
                    startActivity(intent);
                } else {
                    Intent likeintent = new Intent(this, LikeActivity.class);
                    startActivity(likeintent);
                }
                break;
            // The about and settings rows open without any login check.
            case R.id.mine_about:
                Intent aboutusintent = new Intent(this, AboutActivity.class);
                startActivity(aboutusintent);
                break;
            case R.id.mine_fankui:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    APPManager.finishAllActivity();

                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(this, BindingActivity.class);
                    startActivity(intent);
                } else {
                    Intent fankuiintent = new Intent(this, FankuiActivity.class);
                    startActivity(fankuiintent);
                }
                break;
            case R.id.mine_seeting:
                Intent settingintent = new Intent(this, SettingActivity.class);
                startActivity(settingintent);
                break;
            case R.id.call:
                Intent callintent = new Intent();
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                callintent.setAction(Intent.ACTION_CALL);
                // The number is wrapped in a tel: URI, for example tel:12345.
                callintent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callintent);
                break;

            default:
                break;
        }
    }

    /*
      从服务器获取，我的界面的数据信息
     */
    private void getUser(String phone, String token) {
        // The body is one form field, paramStr, holding a JSON object with userPhone and token.
        // The URL is the "app.server" system property, or its fallback, followed by
        // /api/v3/user/getUser.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);  //电话
        map.put("token", token);
        //初始化OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建表单请求体
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        //创建Request
        final Request request = new Request.Builder()
                .url(System.getProperty("app.server", "https://app-server.example") + "/api/v3/user/getUser")
                .post(requestBody)
                .build();
        //加入队列 异步操作
        okHttpClient.newCall(request).enqueue(new Callback() {
            // OkHttp calls this on a background thread, so the toast is posted to the UI thread.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UntilActivity.this, "登陆失败，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read into one string on the background thread; an OkHttp body
                // can be consumed only once.
                String s = response.body().string();
                Log.i("qsd", "数据我的页面" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException when "code" or "data" is absent, which skips
                    // everything below; it also turns a numeric 200 into "200", so either form
                    // matches.
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", "数据我的" + data);
                    // Any code other than "200" leaves the screen and the stored values unchanged.
                    if (code.equals("200")) {
                        Gson gson = new Gson();
                        UserinfoBean userinfoBean = gson.fromJson(data, UserinfoBean.class);
                        // Points are kept as a float to match the "points" float key that initData
                        // reads back.
                        points = (float) userinfoBean.getUser().getPoints();
                        headImg = userinfoBean.getUser().getHeadImg();
                        nkname = userinfoBean.getUser().getNickName();
                        Log.i("qsd", nkname + "==" + headImg);
                        sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // commit writes synchronously, which is acceptable here because this runs
                        // off the UI thread; the next initData then starts from these values.
                        edit.putFloat("points", points).putString("nickName", nkname)
                                .putString("headImg", headImg).commit();
                        // Views may only be touched on the UI thread, and the fields set above are
                        // read inside this runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The profile screen was closed before the reply came.
                                if (activity == null) {
                                    return;
                                }
                                // Same truncation as intPoints, so 12.7 points shows as 12.
                                jifen.setText((int) points + "");
                                String pic_path = headImg;
                                // A user without an avatar gets the default one, as in initData;
                                // Picasso throws on an empty path.
                                if (TextUtils.isEmpty(pic_path)) {
                                    pic_path = DEFAULT_HEAD_IMG;
                                }
                                Picasso.with(UntilActivity.this)
                                        .load(pic_path)
                                        .placeholder(R.mipmap.image)
                                        .config(Bitmap.Config.RGB_565)
                                        .into(imageView);
                                // Set after the avatar load is queued; the image itself appears
                                // later, when Picasso finishes.
                                nicheng.setText(nkname);
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, so the screen keeps showing the stored
                    // values.
                    e.printStackTrace();
                }
            }
        });
    }
}
