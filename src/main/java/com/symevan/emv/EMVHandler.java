package com.symevan.emv;

import android.content.Context;
import android.util.Log;

import com.symevan.ApduRelayTask;
import com.symevan.Settings;
import com.symevan.SwipeHandler;
import com.symevan.utils.MessageDigestUtils;
import com.symevan.utils.RandomUtils;
import com.symevan.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EMVHandler extends SwipeHandler {
    private final static String TAG = "EMVHandler";
    private EMVParam param;
    private List _listeners;
    private boolean whileFlag;
    private boolean sendFlag;
    private boolean cancelFlag;
    private boolean showFlag;
    private int status;
    private Settings settings;

    static {
        System.loadLibrary("JNIEMV");
    }

    public EMVHandler(Context context) {
        super(context);

        this._listeners = new ArrayList();
        this.whileFlag = false;
        this.sendFlag = false;
        this.cancelFlag = false;
        this.showFlag = false;
        this.status = 255;
        this.settings = new Settings(this);
    }

    public void addEMVListener(EMVListener listener) {
        if (this._listeners.contains(listener))
            return;
        this._listeners.add(listener);
    }

    public void removeEMVListener(EMVListener listener) {
        this._listeners.remove(listener);
    }

    public void setShowAPDU(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public boolean isShowAPDU() {
        return this.showFlag;
    }

    public boolean isRunning() {
        return this.whileFlag;
    }

    public void cancel() {
        this.cancelFlag = true;
        finishExchangeAPDU();
        while (this.sendFlag) {
        }
        while (this.whileFlag) {
        }
    }

    public void kernelInit(EMVParam emvParam) {
        this.param = emvParam;
        kernelInit(emvParam.getEmvParam(), emvParam.getEmvTransData());
        Iterator iterator = this.param.getApps().iterator();
        while (iterator.hasNext())
            addApp((EMVApp) iterator.next());
    }

    public String icReset() {
        String response = null;

        if (!isConnected()) return null;

        if (!isPowerOn()) {
            powerOn(); // PWR ON
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
            }
        }
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ie) {
        }
        boolean verified = stopDevice();
        if (!verified) return response;

        if (isShowAPDU()) Log.d(TAG, "SET EMV");
        response = getDataWithCipherCode("03 07 0b 00");
        if (isShowAPDU()) Log.d(TAG, "Response <= " + response);
        if (response == null) return null;

        if (isShowAPDU()) Log.d(TAG, "IC Reset");
        response = this.settings.icReset();
        if (isShowAPDU()) Log.d(TAG, "Response <= " + response);
        return response;
    }

    public int process() {
        Iterator listenerIterator;
        while (this.whileFlag) {
        }
        this.whileFlag = true;
        this.cancelFlag = false;
        new Thread(new ApduRelayTask(this)).start();


        if (isShowAPDU()) Log.d(TAG, "App Slt...");
        List appList;
        appList = appSelect(this.param.getSlot());

        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if ((this.status != EMVConstants.STATUS_OK) || ((appList == null) || (appList.isEmpty()))) {
            if (isShowAPDU()) {
                Log.d(TAG, "App Slt Fail!");
            }
            stopProcess();
            return this.status;
        }
        if (isShowAPDU()) {
            Log.d(TAG, "App Slt Ok!");
        }
        if (isShowAPDU()) {
            Log.d(TAG, "Final Slt...");
        }

        int appIndex = -1;
        if (appList.size() == 1) {
            try {
                JSONObject appInfo = new JSONObject((String) appList.get(0));
                int priorityExistFlag = appInfo.getInt("priorityExistFlg");
                if (priorityExistFlag != 0) {
                    int priority = appInfo.getInt("priority");
                    if ((priority & 0x80) == 0)
                        appIndex = 0;
                }
            } catch (Exception e) {
                appIndex = -1;
            }
        }

        if (appIndex < 0) {
            listenerIterator = this._listeners.iterator();
            while (listenerIterator.hasNext()) {
                EMVListener listener = (EMVListener) listenerIterator.next();
                appIndex = listener.onSelectApp(appList);
                if ((appIndex >= 0) && (appIndex < appList.size()))
                    break;
            }
        }

        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if ((appIndex < 0) || (appIndex >= appList.size())) {
            if (isShowAPDU()) {
                Log.d(TAG, "Final Slt Cancel");
            }
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        finalSelect(appIndex);
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status == EMVConstants.EMV_RESELECT_APP) {
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }

        if (this.status != EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {
                Log.d(TAG, "Final Slt Fail");
            }
            stopProcess();
            return this.status;
        }

        getFinalApp();
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status != 0) {
            if (isShowAPDU()) {
                Log.d(TAG, "GetFinalApp Fail!");
            }
            stopProcess();
            return this.status;
        }

        if (isShowAPDU()) {
            Log.d(TAG, "Account Slt...");
        }
        if (isShowAPDU()) {
            Log.d(TAG, "GPO Proccess...");
        }

        getProcessOption();
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }

        if ((this.status == EMVConstants.STATUS_OK) || (this.status == EMVConstants.ICC_RSP_6985)
                || (this.status == EMVConstants.EMV_APP_BLOCK)) {
            if (this.status != EMVConstants.STATUS_OK) {
                if (isShowAPDU()) {
                    Log.d(TAG, "GPO Proc Fail!");
                }
                stopProcess();
                return this.status;
            }
        } else {
            if (isShowAPDU()) {
                Log.d(TAG, "GPO Proc Fail!");
            }
            stopProcess();
            return this.status;
        }

        if (isShowAPDU()) {
            Log.d(TAG, "Read Data...");
        }
        readAppData();
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status != EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {
                Log.d(TAG, "Read Data Fail!");
            }
            stopProcess();
            return this.status;
        }
        if (isShowAPDU()) {
            Log.d(TAG, "Read Data OK!");
            Log.d(TAG, "Card No: " + getTLVData(90));
            Log.d(TAG, "Card Holder: " + new String(StringUtils.convertHexToBytes(getTLVData(24352))));
            Log.d(TAG, "Expiration Date: " + getTLVData(24356));
            Log.d(TAG, "Service Code: " + getTLVData(24368));
        }

        if (this.param.isReadOnly()) {
            stopProcess();
            return EMVConstants.STATUS_OK;
        }
        if (isShowAPDU()) {
            Log.d(TAG, "Card Auth...");
        }

        String publicIndex = getTLVData(143);
        if ((this.status == EMVConstants.STATUS_OK) && (publicIndex != null)) {
            String caPublicRID = getTLVData(40710);
            if ((this.status == EMVConstants.STATUS_OK) && (caPublicRID != null)) {
                addMatchingCapk(publicIndex, caPublicRID);
                addMatchingRevoc(publicIndex, caPublicRID);
            }
        }
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        cardAuth();
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status != EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {
                Log.d(TAG, "Card Auth Fail!");
            }
            stopProcess();
            return this.status;
        }
        if (isShowAPDU()) {
            Log.d(TAG, "TransProcess...");
        }

        int result = -1;
        result = transProcess();
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status < EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {

                Log.d(TAG, "TransProcess Fail!");
            }
            stopProcess();
            return this.status;
        }

        if (this.status > EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {

                Log.d(TAG, "PINEntryProc...");
            }

            handlePinEntry(result);
            if (this.cancelFlag) {
                Log.d(TAG, "Cancel the process");
                stopProcess();
                return EMVConstants.EMV_USER_CANCEL;
            }
            if (this.status != EMVConstants.STATUS_OK) {
                if (isShowAPDU()) {

                    Log.d(TAG, "PINEntryProc Fail!");
                }
                stopProcess();
                return this.status;
            }
        }
        if (isShowAPDU()) {
            Log.d(TAG, "ActionAnalyse...");
        }

        result = actionAnalyse();
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status == EMVConstants.EMV_DENIAL) {
            if (isShowAPDU()) {

                Log.d(TAG, "Trans Declined!");
            }
            stopProcess();
            return this.status;
        }
        if (this.status != EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {

                Log.d(TAG, "Trans Terminated!");
            }
            stopProcess();
            return this.status;
        }

        if (result == EMVConstants.EMV_AC_TC) {
            if (isShowAPDU()) {

                Log.d(TAG, "Trans Approved!");
            }
            stopProcess();
            return EMVConstants.STATUS_OK;
        }
        if (isShowAPDU()) {

            Log.d(TAG, "Trans Online...");
        }
        String onlineData = requestOnlineData();
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status == EMVConstants.APP_ONLINE_ABORT) {
            if (isShowAPDU()) {

                Log.d(TAG, "Trans Declined!");
            }
            stopProcess();
            return EMVConstants.APP_ONLINE_ABORT;
        }

        onlineDataProcess(onlineData, result);
        if (this.cancelFlag) {
            Log.d(TAG, "Cancel the process");
            stopProcess();
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status == EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {

                Log.d(TAG, "Txn Online Approved!");
            }
        } else if (this.status == EMVConstants.EMV_DENIAL) {
            if (isShowAPDU()) {

                Log.d(TAG, "Txn Online Declined!");
            }
        } else if (isShowAPDU()) {
            Log.d(TAG, "Trans Terminated!");
        }

        stopProcess();
        return EMVConstants.STATUS_OK;
    }

    public void icOff() {
        while (this.whileFlag) {
        }
        while (this.sendFlag) {
        }
        if (isShowAPDU()) {
            Log.d(TAG, "IC Off");
        }
        this.settings.icOff();
    }

    // Sends a random challenge and checks the reader's encrypted reply
    private boolean stopDevice() {
        String clearRandom = (RandomUtils.generateHexString(16).replaceAll("..", "$0 ")).trim();
        String cipherRandom = getDataWithCipherCode("09 01 " + clearRandom);
        if ((cipherRandom == null) || cipherRandom.startsWith("32 3f 00 00 00 00") || cipherRandom.startsWith("ff 3f 00 00 00 00")
                || cipherRandom.startsWith("33 3f 00 00 00 00"))
            return false;

        String clearRandomHex = clearRandom.replaceAll(" ", "");

        cipherRandom = cipherRandom.replaceAll(" ", "");
        try {
            String encryptData = cipherRandom.substring(0, -18 + cipherRandom.length());

            if (clearRandomHex.equalsIgnoreCase(MessageDigestUtils.decodeTripleDES(encryptData, "YOUR_TRIPLE_DES_KEY_HEX"))) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean isResponseOk(EMVHandler handler, String response) {
        if (response == null) {
            return false;
        } else {
            if (response.startsWith("ff3f00000000") || response.startsWith("323f00000000") || response.startsWith("333f00000000")) {
                return false;
            }
            return true;
        }
    }

    private void addMatchingCapk(String capkIndexString, String caPublicRID) {
        byte capkIndex = (byte) Integer.parseInt(capkIndexString.trim(), 16);
        EMVCapk capk;
        for (Iterator iterator = param.getCapks().iterator(); iterator.hasNext(); ) {
            capk = (EMVCapk) iterator.next();
            if (capkIndex == capk.getKeyID() && caPublicRID.toLowerCase().startsWith(capk.getRID().toLowerCase()))
                addCapk(capk);
        }
    }

    private void addMatchingRevoc(String revocIndexString, String caPublicRID) {
        byte revocIndex = (byte) Integer.parseInt(revocIndexString.trim(), 16);
        EMVRevoc revoc;
        for (Iterator iterator = param.getRevocs().iterator(); iterator.hasNext(); ) {
            revoc = (EMVRevoc) iterator.next();
            if (revocIndex == revoc.getUCIndex() && caPublicRID.toLowerCase().startsWith(revoc.getUCRID().toLowerCase()))
                addRevoc(revoc);
        }
    }

    private void handlePinEntry(int tryCount) {
        int CvmType = this.status;

        if (isShowAPDU()) {
            Log.d(TAG, "Start Pin Verfity Pin Type=" + CvmType + " Try Cnt=" + tryCount);
        }
        while ((CvmType != EMVConstants.STATUS_OK) && (tryCount > 0)) {
            if (isShowAPDU()) {

                Log.d(TAG, "Pin Verfity Pin Type=" + CvmType + " Try Cnt=" + tryCount);
            }
            if (CvmType == EMVConstants.EMV_CVM_ONLINE_PIN) {
                String pin = readPin(EMVConstants.EMV_CVM_ONLINE_PIN, tryCount);
                if ((pin == null) || (pin.length() < 4)) {
                    pinVerify("");
                } else {
                    pinVerify(pin);
                }
                tryCount--;
                if (isShowAPDU()) {

                    Log.d(TAG, "EMV_CVM_ONLINE_PIN Pin Len=" + (pin != null ? pin.length() : 0) + " Status=" + this.status);
                }
            } else if (CvmType == EMVConstants.EMV_CVM_OFF_PLAIN_PIN) {
                String pin = readPin(EMVConstants.EMV_CVM_OFF_PLAIN_PIN, tryCount);
                if ((pin == null) || (pin.length() < 4)) {
                    pinVerify("");
                } else {
                    pinVerify(pin);
                }
                tryCount--;
                if (isShowAPDU()) {

                    Log.d(TAG, "EMV_CVM_OFF_PLAIN_PIN Pin Len=" + (pin != null ? pin.length() : 0) + " Status=" + this.status);
                }
            } else if (CvmType == EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN) {
                String pin = readPin(EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN, tryCount);
                if ((pin == null) || (pin.length() < 4)) {
                    pinVerify("");
                } else {
                    pinVerify(pin);
                }
                tryCount--;
                if (isShowAPDU()) {

                    Log.d(TAG, "EMV_CVM_OFF_ENCRYPT_PIN Pin Len=" + (pin != null ? pin.length() : 0) + " Status=" + this.status);
                }

            } else {
                this.status = EMVConstants.EMV_CVM_CMD_CANCEL;
                if (isShowAPDU()) {

                    Log.d(TAG, "EMV_CVM_CMD_CANCEL");
                }
                return;
            }
            CvmType = this.status;
        }
    }

    private String readPin(int cvmType, int tryCount) {
        Iterator iterator = this._listeners.iterator();
        EMVListener listener;
        String pin;
        while (iterator.hasNext()) {
            listener = (EMVListener) iterator.next();
            pin = listener.onReadPin(cvmType, tryCount);
            if (pin == null) {
                continue;
            }
            this.status = EMVConstants.EMV_CVM_CMD_FINISHED;
            return pin;
        }
        this.status = EMVConstants.EMV_CVM_CMD_FINISHED;
        return null;
    }

    //Submit data here 
    private String requestOnlineData() {
        Iterator iterator = this._listeners.iterator();
        EMVListener listener;
        String onlineData;
        while (iterator.hasNext()) {
            listener = (EMVListener) iterator.next();
            onlineData = listener.onSubmitData();
            if (onlineData == null) {
                continue;
            }
            this.status = EMVConstants.ONLINE_APPROVE;
            return onlineData;
        }
        this.status = EMVConstants.APP_ONLINE_ABORT;
        return null;
    }


    //jni func.
    private native int actionAnalyse();

    private native void addApp(EMVApp emvApp);

    private native void addCapk(EMVCapk emvCapk);

    private native void addRevoc(EMVRevoc emvRevoc);

    private native List appSelect(int slot);

    private native void cardAuth();

    private native void finalSelect(int appIndex);

    private native void finishExchangeAPDU();

    private native Apdu_Send getApduCommand();

    private native void getFinalApp();

    private native void getProcessOption();

    private native void kernelInit(EMV_Param emvParam, EMV_TransData emvTransData);

    private native void onlineDataProcess(String onlineData, int acType);

    private native void pinVerify(String pinBlock);

    private native void readAppData();

    private native void setApduResult(Apdu_Resp apduResponse);

    private native int transProcess();


    public native String getTLVData(int tag);

    public native void setTLVData(int tag, String value);

    public static Settings getSettings(EMVHandler handler) {
        return handler.settings;
    }

    public static boolean getWhileFlag(EMVHandler handler) {
        return handler.whileFlag;
    }

    public static void setSendFlag(EMVHandler handler, boolean sendFlag) {
        handler.sendFlag = sendFlag;
    }

    public static boolean getCancelFlag(EMVHandler handler) {
        return handler.cancelFlag;
    }

    public static void stopProcess(EMVHandler handler) {
        handler.stopProcess();
    }

    private void stopProcess() {
        finishExchangeAPDU();
        this.whileFlag = false;
    }

    public static void setStatus(EMVHandler handler, int status) {
        handler.status = status;
    }

    public static Apdu_Send fetchApduCommand(EMVHandler handler) {
        return handler.getApduCommand();
    }

    public static void setApduResponse(EMVHandler handler, Apdu_Resp apduResponse) {
        handler.setApduResult(apduResponse);
    }
}
