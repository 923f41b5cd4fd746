/*
 * Opens a confirmation dialog when the community entry is tapped and picks one of two prompts by
 * whether the community package is installed. If the package manager cannot find it, the dialog
 * offers a download and wires its buttons to DownloadSureListener and DownloadCancelListener.
 * Otherwise it offers to enter the community and wires EnterSureListener and EnterCancelListener.
 * Both branches inflate the same layout, and each of the four listeners dismisses the dialog it is
 * given.
 */
package com.belrevex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.sango.R;
import com.belrevex.sango.constants.Constants;

class CommunityEntryListener implements View.OnClickListener {
    private final Context context;

    public CommunityEntryListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PackageInfo packageInfo = null;
        try {
            // The flags value 0 asks for no extra package details; only whether the lookup
            // succeeds matters here.
            packageInfo = context.getPackageManager().getPackageInfo(Constants.communityPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            final Dialog reNameDialog = new Dialog(context, R.style.FullScreenDialog);// 创建自定义对话框
            View reNameView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(

                    R.layout.tanchukuang, null);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            reNameDialog.addContentView(reNameView, params);

            // The inflated view is held directly, so its texts and buttons can still be set after
            // show().
            reNameDialog.show();
            TextView title = (TextView) reNameView.findViewById(R.id.tishi_text);
            TextView content = (TextView) reNameView.findViewById(R.id.tishi_cont);
            title.setText("下载提示");
            content.setText("将要下载社区，大小为1.5m");
            ImageButton sure = (ImageButton) reNameView.findViewById(R.id.tanchuk_qued);
            // Confirming closes this dialog and calls ShowDialogTool.donloadCommutiy; cancelling
            // only closes it.
            sure.setOnClickListener(new DownloadSureListener(reNameDialog));
            ImageButton cancle = (ImageButton) reNameView.findViewById(R.id.tanchuk_qx);
            cancle.setOnClickListener(new DownloadCancelListener(reNameDialog));
        } else {
            final Dialog reNameDialog = new Dialog(context, R.style.FullScreenDialog);// 创建自定义对话框
            View reNameView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(

                    R.layout.tanchukuang, null);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            reNameDialog.addContentView(reNameView, params);

            reNameDialog.show();
            TextView title = (TextView) reNameView.findViewById(R.id.tishi_text);
            TextView content = (TextView) reNameView.findViewById(R.id.tishi_cont);
            title.setText("");
            content.setText("将要进入示例社区");
            ImageButton sure = (ImageButton) reNameView.findViewById(R.id.tanchuk_qued);
            // The context is passed along so that confirming can launch the installed community
            // app.
            sure.setOnClickListener(new EnterSureListener(reNameDialog, context));
            ImageButton cancle = (ImageButton) reNameView.findViewById(R.id.tanchuk_qx);
            cancle.setOnClickListener(new EnterCancelListener(reNameDialog));
        }
    }

}
