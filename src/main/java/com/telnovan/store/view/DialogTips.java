/*
 * Two-button tips dialog whose texts and layout mode are set through chained setters and rendered
 * into a data-bound dialog_tips layout. Setters only store values, and refreshView copies them
 * onto the views when the dialog is first created and again after every show. Changes made while
 * it is showing therefore appear on the next show. Button clicks go to a caller-supplied
 * OnClickListener, and the dialog never dismisses itself.
 */
package com.telnovan.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telnovan.store.R;
import com.telnovan.store.databinding.DialogTipsBinding;

/**
 * Dialog
 */
public class DialogTips extends Dialog {
    private String message;
    private String title;
    private String yes;
    private String no;
    /**
     * When true only the yes button shows; the no button and the divider line are hidden.
     */
    private boolean isSingle = false;
    public OnClickListener onClickListener;
    private Context context;
    private DialogTipsBinding binding;

    public DialogTips(Context context) {
        super(context, R.style.TipsDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding exists only after onCreate, which Dialog runs on the first show, so
        // refreshView cannot run before that.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_tips, null, false);
        setContentView(binding.getRoot());
        refreshView();
        initEvent();
    }

    private void initEvent() {

        binding.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing and the dialog stays open.
                if (onClickListener != null) {
                    onClickListener.onYesClick();
                }
            }
        });
        binding.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onNoClick();
                }
            }
        });
    }

    private void refreshView() {
        // Null or empty texts leave the layout's own default text in place.
        if (!TextUtils.isEmpty(title))
            binding.tvTitle.setText(title);
        if (!TextUtils.isEmpty(message)) {
            binding.tvMessage.setText(message);
        }
        if (!TextUtils.isEmpty(yes)) {
            binding.btnYes.setText(yes);
        }
        if (!TextUtils.isEmpty(no)) {
            binding.btnNo.setText(no);
        }
        if (isSingle) {
            binding.line.setVisibility(View.GONE);
            binding.btnNo.setVisibility(View.GONE);
        } else {
            binding.btnNo.setVisibility(View.VISIBLE);
            binding.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // On the first show onCreate has already refreshed the views; this call picks up setters
        // used between later shows.
        refreshView();
    }


    public DialogTips setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onYesClick();

        void onNoClick();
    }

    public String getMessage() {
        return message;
    }

    public DialogTips setMessage(String message) {
        this.message = message;
        return this;
    }


    public String getTitle() {
        return title;
    }

    /**
     * This overload takes a String and fills tvTitle; it does not set the window title.
     */
    public DialogTips setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogTips setYes(String yes) {
        this.yes = yes;
        return this;
    }

    public DialogTips setNo(String no) {
        this.no = no;
        return this;
    }

    public DialogTips setSingle(boolean single) {
        isSingle = single;
        return this;
    }

}
