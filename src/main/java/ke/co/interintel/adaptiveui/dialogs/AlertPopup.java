package ke.co.interintel.adaptiveui.dialogs;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Shows a message in a popup that the user closes.
 */
public class AlertPopup {

    public void alertError(Context context, String title, String message) {
        show(context, SweetAlertDialog.ERROR_TYPE, title, message);
    }

    public void alertSuccess(Context context, String title, String message) {
        show(context, SweetAlertDialog.SUCCESS_TYPE, title, message);
    }

    private void show(Context context, int type, String title, String message) {
        new SweetAlertDialog(context, type).setTitleText(title).setContentText(message).show();
    }
}
