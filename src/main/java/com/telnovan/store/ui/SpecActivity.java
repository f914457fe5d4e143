/*
 * A screen that queries one month of scan counts from the server and lists them either grouped by
 * inch or grouped by spec, with a header showing the month's total. A month text field, stepped
 * with arrow buttons or picked in a dialog, feeds a background task. The task posts the month and
 * device details and parses the JSON reply into two lists and two totals kept on the activity. The
 * two tabs only switch the shared type flag and rebind the adapter to the stored list for that
 * view, so switching tabs never triggers a new request.
 */
package com.telnovan.store.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnovan.store.R;
import com.telnovan.store.Utils.DateUtil;
import com.telnovan.store.base.BaseActivity;
import com.telnovan.store.bean.SpecBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规格查询
 */


public class SpecActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private TextView titlename;
    private Button btn_exit;
    private RecyclerView ggcx_lv_delivery;
    private TextView tv_departName, tv_deviceId;
    private TextView ggcx_tv_date, ggcx_tv_inch, ggcx_tv_spec, ggcx_tv_type;
    private Button ggcx_btn_search;
    private TextView search_tv_saomiaonum;
    /**
     * View selector shared by the tabs, the adapter and the query task: 0 shows the inch grouping
     * and 1 shows the spec grouping. It starts at 0, so the inch list is shown until the spec tab
     * is tapped.
     */
    private int type = 0;

    /**
     * Results of the last successful query, one list per grouping. They are cleared and refilled
     * in place by each query, and the adapter is given these same list objects.
     */
    private List<SpecBean> descrList = new ArrayList<>();
    private List<SpecBean> inchList = new ArrayList<>();
    /**
     * Month totals from the last successful query, kept as strings. They stay empty until a query
     * succeeds, and while empty the tab handlers leave the header text unchanged.
     */
    private String descrsum = "", inchsum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spec);
        initView();
        initListener();
        initDate();
    }

    /**
     * The list gets a vertical divider and a linear layout. Load-more is switched off because
     * every query returns the whole month in one reply.
     */
    private void initDate() {
        adapter = new SpecSearchAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, ggcx_lv_delivery);
        ggcx_lv_delivery.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ggcx_lv_delivery.setLayoutManager(new LinearLayoutManager(this));
        ggcx_lv_delivery.setAdapter(adapter);
        adapter.setEnableLoadMore(false);
    }

    private void initListener() {
        btn_exit.setOnClickListener(this);
        ggcx_tv_inch.setOnClickListener(this);
        ggcx_tv_spec.setOnClickListener(this);
        ggcx_tv_date.setOnClickListener(this);
        ggcx_btn_search.setOnClickListener(this);
    }

    /**
     * The date field starts at the current month in yyyy-MM form. The month buttons, the picker
     * and the query all read and write that text. The two header labels show the static values
     * held in Url.
     */
    private void initView() {
        titlename = (TextView) findViewById(R.id.titlename);
        titlename.setText(R.string.menu_ggcx);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        tv_departName = (TextView) findViewById(R.id.tv_departName);
        tv_deviceId = (TextView) findViewById(R.id.tv_deviceId);
        tv_departName.setText(Url.DESTINATION);
        tv_deviceId.setText(Url.DEVICEID);

        ggcx_lv_delivery = (RecyclerView) findViewById(R.id.ggcx_lv_delivery);

        ggcx_tv_date = (TextView) findViewById(R.id.ggcx_tv_date);
        ggcx_tv_date.setText(DateUtil.getFormatTime("yyyy-MM"));
        search_tv_saomiaonum = (TextView) findViewById(R.id.search_tv_saomiaonum);
        ImageButton ggcx_ib_date_pri = (ImageButton) findViewById(R.id.ggcx_ib_date_pri);
        ggcx_ib_date_pri.setOnClickListener(this);
        ImageButton ggcx_ib_date_next = (ImageButton) findViewById(R.id.ggcx_ib_date_next);
        ggcx_ib_date_next.setOnClickListener(this);
        ggcx_tv_inch = (TextView) findViewById(R.id.ggcx_tv_inch);
        ggcx_tv_spec = (TextView) findViewById(R.id.ggcx_tv_spec);
        ggcx_btn_search = (Button) findViewById(R.id.ggcx_btn_search);
        ggcx_tv_type = (TextView) findViewById(R.id.ggcx_tv_type);
    }


    //条目适配器
    private class SpecSearchAdapter extends BaseQuickAdapter<SpecBean, BaseViewHolder> {

        private Context context;

        /**
         * Takes the fixed row layout item_lv_sales_search. The same layout serves both groupings,
         * so only the text written into it changes.
         */
        SpecSearchAdapter(Context context) {
            super(R.layout.item_lv_sales_search);
            this.context = context;
        }

        public SpecSearchAdapter() {
            super(R.layout.item_lv_sales_search);
        }

        @Override
        protected void convert(BaseViewHolder holder, SpecBean item) {
            if (item == null) return;
            if (type == 0) {
                String inch = item.getInch();
                if (!TextUtils.isEmpty(inch)) {
                    TextView item_ggcx_tv_type = (TextView) holder.getView(R.id.item_ggcx_tv_type);
                    item_ggcx_tv_type.setText(inch);
                }
                String inchqty = item.getInchqty();
                if (!TextUtils.isEmpty(inchqty)) {
                    TextView item_ggcx_tv_num = (TextView) holder.getView(R.id.item_ggcx_tv_num);
                    item_ggcx_tv_num.setText(inchqty);
                }
            } else {
                String descr = item.getDescr();
                if (!TextUtils.isEmpty(descr)) {
                    TextView item_ggcx_tv_type = (TextView) holder.getView(R.id.item_ggcx_tv_type);
                    item_ggcx_tv_type.setText(descr);
                }
                String descrqty = item.getDescrqty();
                if (!TextUtils.isEmpty(descrqty)) {
                    TextView item_ggcx_tv_num = (TextView) holder.getView(R.id.item_ggcx_tv_num);
                    item_ggcx_tv_num.setText(descrqty);
                }
            }
        }

    }

    /**
     * Created in initDate. It always holds one of the two result lists, or nothing before the
     * first query.
     */
    private SpecSearchAdapter adapter;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onClick(View v) {
        // The current month text is read before the switch, so that both month-step buttons can
        // work from it.
        String date = ggcx_tv_date.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_exit:
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.ggcx_ib_date_pri://减月
                // The text is passed back to DateUtil in the form that DateUtil itself wrote, and
                // the result replaces it.
                ggcx_tv_date.setText(DateUtil.BackMonth(date));
                break;
            case R.id.ggcx_ib_date_next://加月
                ggcx_tv_date.setText(DateUtil.AddMonth(date));
                break;
            case R.id.ggcx_tv_date: //选择查询日期
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                Date date1 = new Date(System.currentTimeMillis());
                calendar.setTime(date1);
                final DatePicker mDatePicker = new DatePicker(this);
                // The picker opens on today's date, not on the month currently shown. No change
                // listener is given, because the value is only read when the dialog is confirmed.
                mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
                // 获取DatePicker的第一层子布局
                ViewGroup parent1 = (ViewGroup) mDatePicker.getChildAt(0);
                // 获取其中的第一组布局
                ViewGroup parent2 = (ViewGroup) parent1.getChildAt(0);
                // 位置2的子组件是显示日的那一列
                View view1 = parent2.getChildAt(2);
                // 隐藏该区域，只选年月
                view1.setVisibility(View.GONE);
                // The dialog cannot be cancelled by tapping outside it, so it closes only through
                // one of its two buttons.
                new AlertDialog.Builder(this).setView(mDatePicker).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // DatePicker months start at zero, so one is added. Values below
                                // 10 get a leading zero, so month index 2 becomes 3 and is written
                                // as yyyy-03. This keeps the yyyy-MM shape that the query strips
                                // into yyyyMM.
                                int num = mDatePicker.getMonth() + 1;
                                if (num < 10) {
                                    ggcx_tv_date.setText(String.format("%s-0%s", mDatePicker.getYear(), num));
                                } else {
                                    ggcx_tv_date.setText(String.format("%s-%s", mDatePicker.getYear(), num));
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.ggcx_btn_search://查询
                // Every tap starts a new task for the month shown in the field at that moment.
                new SpecQueryAsyncTask().execute();
                break;
            case R.id.ggcx_tv_inch:
                // Switching to the inch view: the flag is set, the tab colours are swapped, and
                // the stored inch data is shown. No request is made.
                type = 0;
                ggcx_tv_type.setText("英寸别");
                ggcx_tv_inch.setTextColor(Color.rgb(255, 255, 255));
                ggcx_tv_inch.setBackgroundColor(Color.rgb(255, 142, 8));
                ggcx_tv_spec.setTextColor(Color.rgb(255, 142, 8));
                ggcx_tv_spec.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (!TextUtils.isEmpty(inchsum)) {
                    search_tv_saomiaonum.setText("当月扫描总条数：" + inchsum + "条");
                }
                // Rebinding to the stored list is needed because convert reads different fields
                // for each type. Load-more is ended so that no footer asks for another page.
                adapter.setNewData(inchList);
                adapter.loadMoreEnd();
                adapter.notifyDataSetChanged();
                break;
            case R.id.ggcx_tv_spec:
                ggcx_tv_type.setText("规格别");
                // Mirror of the inch case, with the flag set to 1 and the spec list and spec total
                // used instead.
                type = 1;
                ggcx_tv_spec.setTextColor(Color.rgb(255, 255, 255));
                ggcx_tv_spec.setBackgroundColor(Color.rgb(255, 142, 8));
                ggcx_tv_inch.setTextColor(Color.rgb(255, 142, 8));
                ggcx_tv_inch.setBackgroundColor(Color.argb(0, 0, 0, 0));
                if (!TextUtils.isEmpty(descrsum)) {
                    search_tv_saomiaonum.setText("当月扫描总条数：" + descrsum + "条");
                }
                adapter.setNewData(descrList);
                adapter.loadMoreEnd();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    //规格查询
    class SpecQueryAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * The blocking progress dialog is created here and dismissed at the start of
         * onPostExecute, so the screen stays locked until the reply has been handled.
         */
        ProgressDialog pd;
        String dateLoc = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SpecActivity.this);
            // The month is read on the UI thread before the background step, and its dashes are
            // removed, so yyyy-MM becomes yyyyMM for the querydate parameter.
            dateLoc = ggcx_tv_date.getText().toString().replaceAll("-", "");
            pd.setMessage("正在查询中，请稍候...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... voids) {
            String result = "";
            try {
                String url = Url.URL_guige_Query;
                // A form-encoded body made of a fixed type code, the MAC stored in mACache, the
                // department code and the compact month.
                String param = "type=4223&mac=" + mACache.getAsString("MAC") + "&zmdcode=" + Url.DEPARTURE_CODE + "&querydate=" + dateLoc;
                Log.i(TAG, param);
                // Any failure in the request or in building it is logged and turned into an empty
                // string. onPostExecute then treats it the same as an empty reply.
                result = NetHelper.httpStringPost(url, param);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            Log.i(TAG, "guige query result=" + data);
            pd.dismiss();
            // A null or empty result ends loading and shows a no-data toast. The list keeps
            // whatever it was showing before.
            if (data == null || "".equals(data)) {
                adapter.loadMoreEnd();
                showToast("没有数据!", 1);
            } else {
                JSONObject obj;
                try {
                    obj = new JSONObject(data);
                    // A status of "success" means data is an object. On any other status, data is
                    // read as a message string and shown as a toast.
                    String status = obj.getString("status");
                    if ("success".equals(status)) {
                        JSONObject dataobj = obj.getJSONObject("data");
                        // Every key read with getString or getJSONArray is required. If one is
                        // missing, a JSONException is thrown and the adapter is marked as load
                        // failed.
                        descrsum = dataobj.getString("descrsum");
                        inchsum = dataobj.getString("inchsum");
                        JSONArray descrlist = dataobj.getJSONArray("descrlist");
                        JSONArray inchlist = dataobj.getJSONArray("inchlist");
                        // Both lists are cleared only after the totals and arrays have parsed, so
                        // repeated queries do not pile up rows. A parse error partway through the
                        // item loops can still leave a list partly filled.
                        inchList.clear();
                        descrList.clear();
                        //规格别
                        for (int i = 0; i < descrlist.length(); i++) {
                            JSONObject descritem = descrlist.getJSONObject(i);
                            String descrqty = descritem.getString("DESCRQTY");
                            String descr = descritem.getString("DESCR");
                            // Spec rows set only the last two constructor arguments, and inch rows
                            // set only the first two. Each bean therefore carries just the fields
                            // that convert reads for its own view.
                            descrList.add(new SpecBean(null, null, descrqty, descr));
                        }
                        //英寸别
                        for (int i = 0; i < inchlist.length(); i++) {
                            JSONObject inchitem = inchlist.getJSONObject(i);
                            String tyre_inch = inchitem.getString("INCH");
                            String tyre_inchqty = inchitem.getString("INCHQTY");
                            inchList.add(new SpecBean(tyre_inch, tyre_inchqty, null, null));
                        }
                        // The header and adapter are updated only when both totals are non-empty.
                        // The view that is rebound is chosen by the type flag current at the time
                        // the reply arrives.
                        if (!TextUtils.isEmpty(inchsum) && !TextUtils.isEmpty(descrsum)) {
                            if (type == 0) {
                                search_tv_saomiaonum.setText("当月扫描总条数：" + inchsum + "条");
                                adapter.setNewData(inchList);
                            } else {
                                search_tv_saomiaonum.setText("当月扫描总条数：" + descrsum + "条");
                                adapter.setNewData(descrList);
                            }
                            adapter.loadMoreEnd();
                        }
                    } else {
                        showToast(obj.getString("data"), 1);
                        adapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.loadMoreFail();
                }
            }
            // Runs on every path, including failures, so the list always redraws against the
            // lists' current contents.
            adapter.notifyDataSetChanged();
        }
    }

}
