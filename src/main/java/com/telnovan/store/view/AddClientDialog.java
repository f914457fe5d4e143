/*
 * Dialog that adds a customer to a store: name, phone, car model and plate number, optionally
 * prefilled by the caller. Save posts the four fields with the store code to the customer-save
 * request in an AsyncTask. On success it shows "添加成功", hands the reply's data (the new customer)
 * to the caller's listener and closes; any other status shows the server's message and keeps the
 * dialog open so the input can be corrected. Cancel just closes it. The content view is set in
 * onCreate, because callers request the no-title window feature between construction and show.
 */
package com.telnovan.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnovan.store.R;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClientDialog extends Dialog {
    private String zmdcode;
    private OnCustomDialogListener customDialogListener;
    /**
     * Prefill values; left null by the three-argument constructor, which gives empty fields.
     */
    private String telephone, carnumber, cartype, name;

    private EditText tv_add_customer_name, tv_add_customer_telephone, tv_add_customer_cartype,
            tv_add_customer_carnumber;
    private Button btn_add_client, btn_add_client_cacel;

    public interface OnCustomDialogListener {
        void back(String s);
    }

    public AddClientDialog(Context context, String zmdcode, OnCustomDialogListener customDialogListener) {
        super(context);
        this.zmdcode = zmdcode;
        this.customDialogListener = customDialogListener;
    }

    public AddClientDialog(Context context, String zmdcode, OnCustomDialogListener customDialogListener,
                           String telephone, String carnumber, String cartype, String name) {
        this(context, zmdcode, customDialogListener);
        this.telephone = telephone;
        this.carnumber = carnumber;
        this.cartype = cartype;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_client);

        tv_add_customer_name = (EditText) findViewById(R.id.tv_add_customer_name);
        tv_add_customer_telephone = (EditText) findViewById(R.id.tv_add_customer_telephone);
        tv_add_customer_cartype = (EditText) findViewById(R.id.tv_add_customer_cartype);
        tv_add_customer_carnumber = (EditText) findViewById(R.id.tv_add_customer_carnumber);
        btn_add_client = (Button) findViewById(R.id.btn_add_client);
        btn_add_client_cacel = (Button) findViewById(R.id.btn_add_client_cacel);

        // A null prefill leaves the field empty.
        tv_add_customer_name.setText(name);
        tv_add_customer_telephone.setText(telephone);
        tv_add_customer_cartype.setText(cartype);
        tv_add_customer_carnumber.setText(carnumber);

        btn_add_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read here on the UI thread and handed to the task in this order.
                new AddCustomerAsyncTask().execute(
                        tv_add_customer_name.getText().toString().trim(),
                        tv_add_customer_telephone.getText().toString().trim(),
                        tv_add_customer_cartype.getText().toString().trim(),
                        tv_add_customer_carnumber.getText().toString().trim());
            }
        });
        btn_add_client_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Posts the new customer; expects execute(name, phone, cartype, carnumber).
     */
    class AddCustomerAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String param = "type=408&mac=" + Url.MAC + "&zmdcode=" + zmdcode
                        + "&customername=" + params[0] + "&customerphone=" + params[1]
                        + "&cartype=" + params[2] + "&carnumber=" + params[3];
                result = NetHelper.httpStringPost(Url.URL_Customer_Save, param);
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
                        Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                        customDialogListener.back(jo.getString("data"));
                        dismiss();
                    } else {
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
