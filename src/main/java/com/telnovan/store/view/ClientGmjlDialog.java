/*
 * Dialog listing one customer's purchase records (购买记录): barcode, purchase time and tyre size
 * per tyre sold to that customer. onCreate sets the content view (callers request the no-title
 * feature between construction and show), binds ClientGmjlDialogAdapter to the record list and
 * starts a query task. The task fills the list from the reply's data array and notifies the
 * adapter; a failure reply shows the server's message.
 */
package com.telnovan.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.adapter.ClientGmjlDialogAdapter;
import com.telnovan.store.bean.ClientGmjlBean;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientGmjlDialog extends Dialog {
    private String zmdcode;
    private String clientid;
    private ListView lv_client_gmjl_list;
    private List<ClientGmjlBean> gmjlList = new ArrayList<ClientGmjlBean>();
    private ClientGmjlDialogAdapter clientGmjlDialogAdapter;

    /**
     * The store code and customer id are kept unchanged for the query, where the id is sent as the
     * customerid field.
     */
    public ClientGmjlDialog(Context context, String zmdcode, String clientid) {
        super(context);
        this.zmdcode = zmdcode;
        this.clientid = clientid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_client_gmjl);

        lv_client_gmjl_list = (ListView) findViewById(R.id.lv_client_gmjl_list);
        // The adapter holds this same gmjlList, so the task's adds reach the list view only
        // through this object; the adapter is built before the task starts, so onPostExecute
        // always has one to notify.
        clientGmjlDialogAdapter = new ClientGmjlDialogAdapter(getContext(), gmjlList);
        lv_client_gmjl_list.setAdapter(clientGmjlDialogAdapter);

        // Records arrive asynchronously, so the list stays empty until the reply is handled.
        new QueryGmjlAsyncTask().execute();
    }

    class QueryGmjlAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Request type 412 with the device MAC, store code and customer id as form fields.
                String param = "type=412&mac=" + Url.MAC + "&zmdcode=" + zmdcode
                        + "&customerid=" + clientid;
                // Any exception leaves result null, which onPostExecute reports as a server
                // failure.
                result = NetHelper.httpStringPost(Url.URL_PurchaseInfo_Query, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !"".equals(result)) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("success".equals(jo.getString("status"))) {
                        // If data is not an array, getJSONArray throws; the catch below then
                        // leaves the list as it was and shows no toast.
                        JSONArray data = jo.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            // Each item needs BARCODE, TIME and GUIGE; if, say, the second of two
                            // items lacks GUIGE, the first row is already added but the notify
                            // below is skipped.
                            gmjlList.add(new ClientGmjlBean(item.getString("BARCODE"),
                                    item.getString("TIME"), item.getString("GUIGE")));
                        }
                        // A single notify after the loop redraws all the new rows at once.
                        clientGmjlDialogAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-success status, data holds the server's message as a string.
                        Toast.makeText(getContext(), jo.getString("data"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), "访问服务器失败！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
