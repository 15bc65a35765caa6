/*
 * Holds a gateway reply's result code, user message, developer message and more-info, filled
 * either by parsing JSON or directly from a code and message. Parsing never throws; any JSON
 * failure is replaced by the ERROR_CODE_90005 code and description. The getters override those of
 * ResponseStatus with this class's own fields, and a static test checks whether text looks like a
 * gateway error.
 */
package th.co.zaltefen.fungus.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import th.co.zaltefen.fungus.admin.Debugger;
import th.co.zaltefen.fungus.constance.FungusCode;
import th.co.zaltefen.fungus.constance.StartUpParameter;
import th.co.zaltefen.utils.JSONParser;

/**
 * The Class ResponseData.
 */
public final class ResponseData extends ResponseStatus implements Serializable {

    private static final long serialVersionUID = 6207285746273079100L;

    /**
     * The Tag.
     */
    private static final String TAG = ResponseData.class.getSimpleName();

    /**
     * The result message.
     */
    public String[] msg;

    /**
     * All four start empty, so constructors that set only some fields leave the rest as empty
     * strings.
     */
    private String resultCode = "";
    private String userMessage = "";
    private String developerMessage = "";
    private String moreInfo = "";

    /**
     * Instantiates a new response data.
     */
    public ResponseData() {
    }

    /**
     * Instantiates a new response data.
     *
     * @param result the result
     */
    public ResponseData(String result) {
        // Any JSONException, whether from malformed text or a failed lookup, overwrites every
        // field: the ERROR_CODE_90005 code, its description as both messages, and empty more-info.
        try {
            /** Create JSON Parser **/
            JSONParser json = new JSONParser(result);
            this.resultCode = json.getString(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName());
            this.userMessage = json.getString(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName());
            this.developerMessage = json.getString(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName());
            this.moreInfo = json.getString(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName());
            Debugger.logI(TAG, this.toString());
        } catch (JSONException ex) {
            this.resultCode = FungusCode.ERROR_CODE_90005.getCode();
            this.userMessage = this.developerMessage = FungusCode.ERROR_CODE_90005.getDescription();
            this.moreInfo = "";
            Debugger.logE(TAG, ex.getMessage());
        }
    }

    /**
     * Instantiates a new response data.
     *
     * @param resultCode the result code
     * @param message    the message
     */
    public ResponseData(String resultCode, String message) {
        // userMessage and moreInfo stay empty; the message goes only into developerMessage.
        this.resultCode = resultCode;
        this.developerMessage = message;
    }

    public ResponseData(FungusCode error){
        // A null code is recorded as ERROR_CODE_90099 with an explanatory note in moreInfo.
        // Otherwise userMessage and moreInfo stay empty.
        if (error == null) {
            this.resultCode = FungusCode.ERROR_CODE_90099.getCode();
            this.userMessage = this.developerMessage = FungusCode.ERROR_CODE_90099.getDescription();
            this.moreInfo = "FungusCode can't be null.";
        } else {
            this.resultCode = error.getCode();
            this.developerMessage = error.getDescription();
        }

    }

    /**
     * isNull is true for a missing key as well as for an explicit JSON null. The result is
     * therefore true only when both the result-code and developer-message keys hold values; the
     * other two flags are only logged. Text that is not a JSON object returns false.
     */
    public static boolean isErrorFromAPIGateWay(String result) {
        boolean flag = false;
        boolean isError = false;
        boolean isMsgExist = false;
        boolean isDevMsgExist = false;
        boolean isMoreInfo = false;

        try {
            JSONObject json = new JSONObject(result);

            isError = (json.isNull(StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName())) ? false : true;
            isMsgExist = (json.isNull(StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName())) ? false : true;
            isDevMsgExist = (json.isNull(StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName())) ? false : true;
            isMoreInfo = (json.isNull(StartUpParameter.APIGWResonseParameter.MORE_INFO.getName())) ? false : true;

            Debugger.logD(TAG, "Response Flag: " + isError + ", " + isMsgExist + ", " + isDevMsgExist + ", " + isMoreInfo);

            flag = (isError && isDevMsgExist) ? true : false;
        } catch (JSONException e) {
            Debugger.logE(TAG, e.getMessage());
        }

        return flag;
    }

    @Override
    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String getUserMessage() {
        return userMessage;
    }

    @Override
    public String getDeveloperMessage() {
        return developerMessage;
    }

    @Override
    public String getMoreInfo() {
        return moreInfo;
    }

    @Override
    public String toString() {
        // Unlike ApiCommonResponse.toString, this output uses the gateway key names as labels and
        // ends with a newline.
        return String.format("%s: %s, %s: %s, %s: %s, %s: %s\n",
                StartUpParameter.APIGWResonseParameter.RESULT_CODE.getName(), getResultCode(),
                StartUpParameter.APIGWResonseParameter.USER_MESSAGE.getName(), getUserMessage(),
                StartUpParameter.APIGWResonseParameter.DEV_MESSAGE.getName(), getDeveloperMessage(),
                StartUpParameter.APIGWResonseParameter.MORE_INFO.getName(), getMoreInfo());
    }
}
