/*
 * Shows an alert whose positive button runs an action picked by the tag string. showAclDialog
 * builds and shows the dialog. Its click handler dismisses the dialog and passes the tag to onOk,
 * which reaches other screens through their static instance fields. Any other tag, including null,
 * only closes the dialog.
 */
package com.calderen.acl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calderen.acl.center.BindBankCardsActivity;
import com.calderen.acl.modle.BankCardsAdapter;

/**
 * 提示对话框。tag 决定“确定”的动作：
 * "removeBankCard" 删除银行卡，"bangka" 绑卡成功后续，"loginerror" 账户冻结时联系客服，
 * "mail" 关闭邮箱页；"payOrCash"（提现违约金提示，提现页随后照常计算到账金额）与 "" 只关闭对话框。
 */
public class AclDialog {

    /**
     * @param showCancel 是否显示“取消”按钮（不显示时对话框不可取消）
     */
    public static void showAclDialog(final Context context, String title, String msg, final String tag,
                                     boolean showCancel) {
        // Nothing is shown for an Activity that is finishing, because its window may already be
        // going away.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // Only the frozen-account case relabels the button, because its action dials support
        // instead of confirming.
        String okText = "loginerror".equals(tag) ? "联系客服" : "确定";
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(showCancel)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the action runs, so an action that
                        // finishes the activity does not leave the dialog attached to it.
                        dialog.dismiss();
                        onOk(context, tag);
                    }
                });
        // With showCancel false there is no Cancel button and setCancelable(false) blocks back, so
        // the positive button is the only way to close the dialog.
        if (showCancel) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private static void onOk(Context context, String tag) {
        if ("removeBankCard".equals(tag)) {
            // The static instance is null when that screen is not alive, and the action is then
            // skipped without notice.
            if (BankCardsAdapter.instance != null) {
                BankCardsAdapter.instance.removeBankCards();
            }
        } else if ("bangka".equals(tag)) {
            if (BindBankCardsActivity.instance != null) {
                BindBankCardsActivity.instance.isBindCardsOk();
            }
        } else if ("loginerror".equals(tag)) {
            // Starting the dial screen can fail when no app handles the dial intent. In that case
            // the number is shown in a toast instead.
            try {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.number)));
            } catch (Exception e) {
                PromptManager.showToast(context, "客服电话：" + Constants.number);
            }
        } else if ("mail".equals(tag)) {
            // Only an Activity context can be finished; with any other context this tag has no
            // effect.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
