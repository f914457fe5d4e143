/*
 * Binding of the layout dialog_tips, in the form the data-binding compiler generates: the root
 * view plus one field per view with an id (tvTitle, tvMessage, btnYes, btnNo and the line between
 * the buttons). DataBindingUtil.inflate builds it through bind(View); view/DialogTips uses it.
 */
package com.telnovan.store.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.telnovan.store.R;

public class DialogTipsBinding extends ViewDataBinding {
    public final TextView btnNo;
    public final TextView btnYes;
    public final View line;
    public final TextView tvMessage;
    public final TextView tvTitle;

    protected DialogTipsBinding(View root, TextView btnNo, TextView btnYes, View line,
            TextView tvMessage, TextView tvTitle) {
        super(root);
        this.btnNo = btnNo;
        this.btnYes = btnYes;
        this.line = line;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    public static DialogTipsBinding bind(View root) {
        return new DialogTipsBinding(root,
                (TextView) root.findViewById(R.id.btn_no),
                (TextView) root.findViewById(R.id.btn_yes),
                root.findViewById(R.id.line),
                (TextView) root.findViewById(R.id.tv_message),
                (TextView) root.findViewById(R.id.tv_title));
    }
}
