/*
 * Main screen shown after login: four tab fragments (shop home, product management, order
 * settlement, my shop) sit under a bottom bar of four clickable layouts. onCreate registers
 * EventBus handlers, checks for updates, registers the push user and binds the bar, then creates
 * or recovers the fragments and shows the first one. Each bar click calls switchFragment with that
 * tab's index into fragments, then a set_*_View method that restyles the bar, and it sets the
 * header title and both header callbacks for that tab. Scanner and search results come back
 * through onActivityResult, and a scanned code is looked up by submitCode. Back must be pressed
 * twice within two seconds to leave.
 */
package com.elsazo.shop.andr;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsazo.shop.andr.app.KApplication;
import com.elsazo.shop.andr.commom.INetCallBack;
import com.elsazo.shop.andr.commom.NetUtil;
import com.elsazo.shop.andr.commom.UpdateManager;
import com.elsazo.shop.andr.data.Product_DataManager;
import com.elsazo.shop.andr.event.Event_Index_Finish;
import com.elsazo.shop.andr.event.Event_Index_Logout;
import com.elsazo.shop.andr.icallBack.ICallBack_Other;
import com.elsazo.shop.andr.icallBack.ICallBack_Return;
import com.elsazo.shop.andr.model.JsonModel;
import com.elsazo.shop.andr.model.Product_Info;
import com.elsazo.shop.andr.view.MipcaActivityCapture;
import com.elsazo.shop.push.UserReg;
import com.loopj.android.image.CircleSmartImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Index_Activity extends BaseActivity {

    private Context ctx;

    private ImageButton image_foot_so, image_foot_product,
            image_foot_balance, image_foot_my;

    private CircleSmartImageView image_red_foot_index;

    private TextView text_foot_so, text_foot_product,
            text_foot_balance, text_foot_my;

    private RelativeLayout layout_main_so, layout_main_product,
            layout_main_balance, layout_main_my;

    /**
     * Request codes for the scanner and search screens; onActivityResult also expects each screen
     * to answer with this same value as its result code.
     */
    private static final int SCANNING_REQUEST_CODE = 10;

    private static final int TO_SEARCH_CODE = 20;

    /**
     * Tags under which the four fragments are added in onCreate and looked up again after a
     * restart; tagA to tagD pair with tab01 to tab04.
     */
    String tagA = "A";
    String tagB = "B";
    String tagC = "C";
    String tagD = "D";

    /**
     * Both are set in onCreate, and switchFragment replaces fragmentTransaction with a fresh one
     * on every call, since a committed transaction cannot be committed again.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;//事务管理

    private MainTab_So tab01;

    private MainTab_Category tab02;

    private MainTab_Balance tab03;

    private MainTab_My tab04;

    /**
     * Filled in the order tab01 to tab04, so positions 0 to 3 are the indices the bottom bar
     * clicks pass to switchFragment.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Holds the last lookup result from submitCode; only its first entry is opened.
     */
    private List<Product_Info> product_Infos;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Example: the scanner finishing with result code 10 and a "result" string extra sends
        // that string to submitCode, while any other result code, such as a cancel, is ignored.
        // The search screen answering with 20 makes the product tab reload through tab02.initData.
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                if (resultCode == SCANNING_REQUEST_CODE) {
                    Bundle bundle = data.getExtras();
                    String code = bundle.getString("result");
                    submitCode(code);

                }
                break;
            case TO_SEARCH_CODE:
                if (resultCode == TO_SEARCH_CODE) {
                    tab02.initData();
                }
                break;
        }
    }

    private void initData() {

    }

    /**
     * Called by EventBus for each Event_Index_Finish posted, through the method-name registration
     * in onCreate.
     */
    public void finish_Flag(Event_Index_Finish event) {
        finish();
    }

    /**
     * Called by EventBus for Event_Index_Logout; it acts only while login info is present, clears
     * it with KApplication.resetData and opens LoginActivity with the "logout" extra, which makes
     * that screen show its signed-in-elsewhere message.
     */
    public void logoutFlag(Event_Index_Logout event)
    {
        if(KApplication.hasLoginInfo())
        {
            Intent in=new Intent(ctx, LoginActivity.class);
            KApplication.resetData();
            in.putExtra("logout", "logout");
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ctx = this;
            // Registers each named method as the handler for its event type; both registrations
            // are removed in onDestroy.
            EventBus.getDefault().register(this, "finish_Flag", Event_Index_Finish.class);
            EventBus.getDefault().register(this, "logoutFlag", Event_Index_Logout.class);
            // The update check runs only when a network connection is present.
            if (NetUtil.isNetworkConnected(ctx)) {
                UpdateManager ud = new UpdateManager(ctx);
                ud.checkUpdateInfo();
            }
            // Push registration is given the application context rather than this activity.
            UserReg userReg = new UserReg(ctx.getApplicationContext());
            userReg.regServerUser(ctx.getApplicationContext());

        // initView must run before the click handlers and set_First_View, which use the bar views
        // it looks up.
        initView();

        initEvent();

        initData();

        // After a restart from saved state the fragments are restored: take them, don't add more.
        tab01 = (MainTab_So) getSupportFragmentManager().findFragmentByTag(tagA);
        tab02 = (MainTab_Category) getSupportFragmentManager().findFragmentByTag(tagB);
        tab03 = (MainTab_Balance) getSupportFragmentManager().findFragmentByTag(tagC);
        tab04 = (MainTab_My) getSupportFragmentManager().findFragmentByTag(tagD);
        if(tab01 == null) {
            tab01 = new MainTab_So();
        }
        if(tab02 == null){
            tab02 = new MainTab_Category();
        }
        if(tab03 == null){
            tab03 = new MainTab_Balance();
        }
        if(tab04 == null){
            tab04 = new MainTab_My();
        }

        // The list is filled in tab order every time, whether the fragments were recovered or
        // newly made.
        fragments.add(tab01);
        fragments.add(tab02);
        fragments.add(tab03);
        fragments.add(tab04);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // On a restart the recovered fragments are already attached under their tags, so only
        // their visibility is set below.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fragment_container, tab01, tagA);
            fragmentTransaction.add(R.id.fragment_container, tab02, tagB);
            fragmentTransaction.add(R.id.fragment_container, tab03, tagC);
            fragmentTransaction.add(R.id.fragment_container, tab04, tagD);
        }
        fragmentTransaction.show(tab01).hide(tab02).hide(tab03).hide(tab04);
        // commitAllowingStateLoss lets this first transaction commit even after state has been
        // saved, at the cost of it being dropped if the activity is then recreated.
        fragmentTransaction.commitAllowingStateLoss();

        // Highlights the first bar item and sets the header for tab 0, matching the fragment shown
        // above.
        set_First_View();
    }


    /**
     * Shows only fragments.get(index) and hides the rest in one fading transaction; for index 2,
     * tab03 is shown and tab01, tab02 and tab04 are hidden. The index must be 0 to 3 to match the
     * list order built in onCreate.
     */
    public void switchFragment(int index) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (int i = 0; i < fragments.size(); i++) {
            if (index == i) {
                fragmentTransaction.show(fragments.get(index));
            } else {
                fragmentTransaction.hide(fragments.get(i));
            }
        }
        // A plain commit, unlike onCreate; it runs from clicks while the activity is in the
        // foreground.
        fragmentTransaction.commit();
    }


    /**
     * 去掉所有背景
     */
    protected void resetTabBtn() {

        // Puts all four bar items into their inactive icon and foot_color_out text color, so each
        // set_*_View can then highlight just one.
        ColorStateList csl1 = getBaseContext().getResources()
                .getColorStateList(R.color.foot_color_out);

        image_foot_so.setImageResource(R.drawable.ico_foot_so_out);
        text_foot_so.setTextColor(csl1);

        image_foot_product.setImageResource(R.drawable.ico_foot_product_out);
        text_foot_product.setTextColor(csl1);

        image_foot_balance.setImageResource(R.drawable.ico_foot_balance_out);
        text_foot_balance.setTextColor(csl1);

        image_foot_my.setImageResource(R.drawable.ico_foot_my_out);
        text_foot_my.setTextColor(csl1);

    }

    /**
     * Each icon and label is looked up inside its own bar layout; the layouts themselves become
     * the click targets in initEvent.
     */
    private void initView() {

        layout_main_so = (RelativeLayout) findViewById(R.id.layout_main_so);
        layout_main_product = (RelativeLayout) findViewById(R.id.layout_main_product);
        layout_main_balance = (RelativeLayout) findViewById(R.id.layout_main_balance);
        layout_main_my = (RelativeLayout) findViewById(R.id.layout_main_my);

        image_foot_so = (ImageButton) layout_main_so.findViewById(R.id.image_foot_so);
        text_foot_so = (TextView) layout_main_so.findViewById(R.id.text_foot_so);

        image_foot_product = (ImageButton) layout_main_product.findViewById(R.id.image_foot_product);
        text_foot_product = (TextView) layout_main_product.findViewById(R.id.text_foot_product);

        image_foot_balance = (ImageButton) layout_main_balance.findViewById(R.id.image_foot_balance);
        text_foot_balance = (TextView) layout_main_balance.findViewById(R.id.text_foot_balance);

        image_foot_my = (ImageButton) layout_main_my.findViewById(R.id.image_foot_my);
        text_foot_my = (TextView) layout_main_my.findViewById(R.id.text_foot_my);
    }

    private void initEvent() {

        // Each bar click first swaps the visible fragment, then restyles the bar and header; the
        // index passed is that tab's position in fragments.
        layout_main_so.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                switchFragment(0);

                set_First_View();
            }
        });

        layout_main_product.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchFragment(1);

                set_Second_View();

                SetTitle("商品管理");

                showSearch();

                showCode();

                // On the product tab the header callbacks open the scanner and the search screen
                // for a result, which onActivityResult handles.
                setCallBack_Return(new ICallBack_Return() {
                    public void postExec() {
                        Intent intent = new Intent();
                        intent.setClass(ctx, MipcaActivityCapture.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, a scanner already on the back stack is
                        // brought forward with the activities above it cleared, instead of a
                        // second one being started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,
                                Index_Activity.SCANNING_REQUEST_CODE);
                    }
                });

                setCallBack_Other(new ICallBack_Other() {
                    public void postExec() {
                        Intent intent = new Intent(ctx, ProductSearchActivity.class);
                        startActivityForResult(intent, Index_Activity.TO_SEARCH_CODE);
                    }
                });
            }
        });

        layout_main_balance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchFragment(2);

                set_Third_View();

                SetTitle("订单结算");

                hideAll();

                showOther("订单统计");

                // The settlement tab's other-action opens the order statistics list without
                // waiting for a result, and its return callback does nothing.
                setCallBack_Other(new ICallBack_Other() {

                    @Override
                    public void postExec() {
                        Intent intent = new Intent(ctx, Balance_List_Activity.class);
                        startActivity(intent);
                    }
                });

                setCallBack_Return(new ICallBack_Return() {

                    @Override
                    public void postExec() {

                    }
                });

            }
        });

        layout_main_my.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchFragment(3);

                set_Four_View();

                SetTitle("我的店铺");

                hideAll();

                // The my-shop tab has no header actions: both callbacks are replaced with no-ops
                // so the scan, search or statistics actions set by another tab are not run.
                setCallBack_Other(new ICallBack_Other() {

                    @Override
                    public void postExec() {
                    }
                });
                setCallBack_Return(new ICallBack_Return() {

                    @Override
                    public void postExec() {

                    }
                });
            }
        });
    }

    /**
     * Styles tab 0: highlights its bar item, titles the header with the shop name and shows a
     * status label only for status 1 (open) or -1 (closed); any other status leaves the label
     * hidden after hideAll. Both header callbacks become no-ops and the logo is shown.
     */
    void set_First_View() {
        resetTabBtn();
        ColorStateList csl1 = getBaseContext().getResources()
                .getColorStateList(R.color.text_main);

        image_foot_so.setImageResource(R.drawable.ico_foot_so_on);
        text_foot_so.setTextColor(csl1);
        SetTitle(KApplication.loginInfo.getName());
        hideAll();
        if (KApplication.loginInfo.getStatus() == 1) {
            showOther("营业中");

        } else if (KApplication.loginInfo.getStatus() == -1) {
            showOther("歇业");

        }

        setCallBack_Other(new ICallBack_Other() {

            @Override
            public void postExec() {
            }
        });
        setCallBack_Return(new ICallBack_Return() {

            @Override
            public void postExec() {

            }
        });

        showLogo();
    }

    /**
     * Only restyles the bar; the product tab's title and header actions are set in its click
     * handler.
     */
    void set_Second_View() {
        resetTabBtn();
        ColorStateList csl1 = getBaseContext().getResources()
                .getColorStateList(R.color.text_main);
        image_foot_product.setImageResource(R.drawable.ico_foot_product_on);
        text_foot_product.setTextColor(csl1);

    }

    void set_Third_View() {
        resetTabBtn();
        ColorStateList csl1 = getBaseContext().getResources()
                .getColorStateList(R.color.text_main);
        image_foot_balance.setImageResource(R.drawable.ico_foot_balance_on);
        text_foot_balance.setTextColor(csl1);
    }

    void set_Four_View() {
        resetTabBtn();
        ColorStateList csl1 = getBaseContext().getResources()
                .getColorStateList(R.color.text_main);

        image_foot_my.setImageResource(R.drawable.ico_foot_my_on);
        text_foot_my.setTextColor(csl1);
    }

    /**
     * Looks up a scanned code for the current shop with a GET built from anycode, shop_id and
     * code. On result code 1000 with at least one product, the first one is passed as the "pInfo"
     * extra to ProductEditActivity; a null or empty list shows a not-found message, and any other
     * result code shows the server error.
     */
    void submitCode(String code) {
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("anycode", KApplication.loginInfo.getAnycode());
        maps.put("shop_id", KApplication.loginInfo.getShop_id());
        maps.put("code", code);
        String JSONDataUrl = netUtil.spellUrl(ctx, R.string.json_root, R.string.json_shop_prod_code, maps);

        // The callback is set before TransferData_Get starts the request, so it is in place when
        // the response is handled.
        netUtil.setCallBack(new INetCallBack() {

            @Override
            public void postExec(JsonModel _JsonModel) {
                if (_JsonModel.get_resultCode() == 1000) {

                    product_Infos = Product_DataManager.getInstanct().getList(_JsonModel.get_data());
                    if (product_Infos != null && product_Infos.size() != 0) {
                        MessageShow("操作成功");


                        Intent intent = new Intent(ctx, ProductEditActivity.class);
                        intent.putExtra("pInfo",(Serializable) product_Infos.get(0));
                        startActivity(intent);
                    } else {
                        MessageShow("未找到此商品");
                    }
                } else {
                    MessageShow("操作失败：" + _JsonModel.get_error());
                }
            }
        });
        netUtil.TransferData_Get(ctx, JSONDataUrl);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exit and the super call is skipped, so the default handling of this key in
        // onKeyDown does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * The first back press sets isExit, shows a toast and schedules message 0 in 2000 ms, whose
     * handler clears the flag. A second press within that window opens the home screen and ends
     * the process with System.exit(0); once the window has passed, the next press starts over.
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    //退出应用
    boolean isExit;

    /**
     * Any message it receives resets isExit; only exit sends one.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering matches the two registrations in onCreate, so the destroyed activity stops
        // receiving events.
        super.onDestroy();
        // 取消EventBus对Activity的注册
        EventBus.getDefault().unregister(this);
    }

}
