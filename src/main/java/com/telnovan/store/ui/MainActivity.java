/*
 * Home screen of the store app. It shows department and device id, two fixed menu entries for 入库
 * and 销售, and a grid of feature icons built from two parallel arrays. A tapped cell is dispatched
 * by its drawable id to the matching screen, opened with a slide-in-from-right animation. Each
 * time the screen resumes it starts an online update check, or warns when offline. Both the exit
 * button and the back key go to quitSystem.
 */
package com.telnovan.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.Utils.UpdateOnlineApp;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.http.Url;
import com.telnovan.store.view.ImaListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_exit;
    private TextView tv_departName;
    private TextView tv_deviceId;
    /**
     * The two LinearLayout menus sit outside the grid and are dispatched by view id in onClick.
     */
    private LinearLayout ll_menu_rk;
    private LinearLayout ll_menu_xs;
    private GridView gview;

    private SimpleAdapter sim_adapter;
    /**
     * Each map holds "image" as a boxed drawable id and "text" as the label; these keys must match
     * the from array given to the SimpleAdapter.
     */
    private List<Map<String, Object>> data_list;
    /**
     * Parallel to iconName: index i of each makes one grid cell. Both currently have 11 entries.
     * If iconName were shorter, getData would throw ArrayIndexOutOfBoundsException.
     */
    private int[] icon = {R.drawable.gonggao, R.drawable.wdd, R.drawable.my_points, R.drawable.rkcx, R.drawable.yccx,
            R.drawable.wtfk, R.drawable.xscx, R.drawable.khgl, R.drawable.settings, R.drawable.ggcx, R.drawable.tpsc};
    private String[] iconName = {"公告", "我的店", "我的积分", "入库查询", "入库异常", "问题反馈", "销售查询", "客户管理", "帮助", "规格查询", "店铺检查"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only at launch, so the update check repeats
        // each time the home screen is shown while online.
        if (isOnline()) {
            new UpdateOnlineApp(this).Start();
        } else {
            showToast("请检查网络连接！！ \t", Toast.LENGTH_LONG);
        }
    }

    private void initView() {
        btn_exit = (Button) findViewById(R.id.btn_exit);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);

        ll_menu_rk = (LinearLayout) findViewById(R.id.ll_menu_rk);
        ll_menu_xs = (LinearLayout) findViewById(R.id.ll_menu_xs);

        ll_menu_rk.setOnClickListener(this);
        ll_menu_xs.setOnClickListener(this);

        // The label is set in code, so it replaces any text given in the layout.
        btn_exit.setText(" 退 出 ");
        btn_exit.setOnClickListener(this);

        tv_departName.setText(Url.DESTINATION + "");
        tv_deviceId.setText(Url.DEVICEID + "");

        gview = (GridView) findViewById(R.id.gv_menu);
        data_list = new ArrayList<Map<String, Object>>();
        // getData appends to data_list without clearing it. Calling it a second time would
        // duplicate every cell.
        getData();
        String[] from = new String[]{"image", "text"};
        // The pairs are positional: "image" binds to iv_menu and "text" to iv_text. SimpleAdapter
        // sets an Integer bound to an ImageView as its image resource.
        int[] to = new int[]{R.id.iv_menu, R.id.iv_text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_menu, from, to);
        //配置适配器
        gview.setAdapter(sim_adapter);
        //点击事件
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Dispatch uses the cell's drawable id rather than its position, so reordering the
                // arrays does not break routing. For example, cell 8 holds R.drawable.settings and
                // opens HelpActivity. An icon with no case here does nothing when tapped.
                switch ((int) data_list.get(position).get("image")) {
                    case R.drawable.gonggao:
                        // 公告
                        startActivity(new Intent(MainActivity.this, BroadcastActivity.class));
                        // Entry slides in from the right, the reverse of the out_to_right exit
                        // used by the help screens.
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;

                    case R.drawable.wdd:
                        // 我的店
                        startActivity(new Intent(MainActivity.this, MyStoreActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;

                    case R.drawable.khgl:
                        // 客户管理
                        startActivity(new Intent(MainActivity.this, ClientsActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.my_points:
                        // 我的积分
                        startActivity(new Intent(MainActivity.this, MyPointsActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.rkcx:
                        // 入库查询
                        startActivity(new Intent(MainActivity.this, StoreRukuChaxunActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.settings:
                        // 帮助
                        startActivity(new Intent(MainActivity.this, HelpActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.tpsc:
                        // 店铺检查
                        startActivity(new Intent(MainActivity.this, ImaListActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.wtfk:
                        // 问题反馈
                        startActivity(new Intent(MainActivity.this, AddQuestionActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.xscx:
                        // 销售查询
                        startActivity(new Intent(MainActivity.this, StoreSaleChaxunActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.yccx:
                        // 入库异常
                        startActivity(new Intent(MainActivity.this, StoreExceptChaxunActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case R.drawable.ggcx:
                        //  规格查询
                        startActivity(new Intent(MainActivity.this, SpecActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
            }
        });
    }

    // 使用数组形式操作
    public List<Map<String, Object>> getData() {
        // The map variable is reassigned on each pass, so every cell gets its own HashMap and no
        // cell shares one.
        Map<String, Object> map;
        for (int i = 0; i < icon.length; i++) {
            map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        // Returns the same list the adapter holds, not a copy.
        return data_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出
            case R.id.btn_exit:
                // Exit goes through the inherited quitSystem rather than a plain finish.
                quitSystem();
                break;
            //入库
            case R.id.ll_menu_rk:
                // 入库 and 销售 open their entry screens with the same right-to-left transition as the
                // grid cells.
                startActivity(new Intent(MainActivity.this, StoreRukuActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            //销售
            case R.id.ll_menu_xs:
                startActivity(new Intent(MainActivity.this, StoreChukuActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to quitSystem, so the default back handling never finishes
        // this activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quitSystem();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
