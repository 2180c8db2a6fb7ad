package ke.co.interintel.adaptiveui.interfaces;

import ke.co.interintel.adaptiveui.BaseActivity;

public interface FilePickerFormElement {
    void filePicked(BaseActivity activity, String path, String type);
}
