/*
 * Runs three user cloud-storage operations: read keys, write key/value pairs and remove keys. Each
 * one builds a request object, sends it synchronously through the shared network engine inside a
 * background task, and answers through a JsCallback. A server code of 200 is mapped to 0, which
 * JsCallback treats as success, and other codes are passed on as failures. Read results are turned
 * from key/value DTOs into a JSON payload, while write and remove return only the server message.
 * Any exception, including a non-numeric code, is reported as -2.
 */
package app.instant;

import android.content.Context;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionKVDataDto;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionsDto;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameUserCloudManager {

    /**
     * Only the context given to the first getInstance call is kept, because the instance is
     * created once and later contexts are ignored.
     */
    private Context context;


    private GameUserCloudManager(Context context) {
        this.context = context;
    }

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile GameUserCloudManager instance;

    public static GameUserCloudManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GameUserCloudManager.class) {
                if (instance == null) {
                    instance = new GameUserCloudManager(context);
                }
            }
        }
        return instance;
    }

    public void getUserCloudStorage(final String token, final String pkg, final List<String> list, final JsCallback callback) {

        LogUtil2.debug("GameUserCloudManager", "reqGetUserCloudStorage; start" +
                        " pkg = " + pkg +
                        " list = " + list);

        // The blocking request runs inside the posted task, so this method returns before any
        // response and callback.respond is called from within that task.
        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {

                GetUserCloudStorageRequest request = new GetUserCloudStorageRequest(token, pkg, list);

                try {
                    Response response = (Response)ServiceLocator.getNetEngine().requestSync(null, request, null);
                    String retCode = response.getCode();
                    String retMsg = response.getMsg();
                    // 200 becomes "0" because JsCallback only treats 0 as success; a non-numeric
                    // code throws NumberFormatException here and ends in the catch with -2.
                    if(Integer.parseInt(retCode) == 200){
                        retCode = "0";
                    }
                    LogUtil2.debug("GameUserCloudManager", "reqGetUserCloudStorage; retCode = " + retCode + retMsg);

                    Object data = response.getData();
                    if(data instanceof OptionsDto){
                        OptionsDto optionsDto = (OptionsDto)data;
                        LogUtil2.debug("GameUserCloudManager", "reqGetUserCloudStorage; result= " + optionsDto.toString());

                        List<OptionKVDataDto> optionKVDataDtoList = optionsDto.getKvDataList();
                        JSONArray queryResultJSONArray = new JSONArray();
                        // Each entry becomes its own one-key object, so entries (a, x) and (b, y)
                        // give [{"a":x},{"b":y}]; a null list throws and is reported as -2.
                        for(OptionKVDataDto data1 :optionKVDataDtoList){
                            JSONObject queryKeyValueResultJSONObject = new JSONObject();
                            queryKeyValueResultJSONObject.put(data1.getKey(), data1.getValue());
                            queryResultJSONArray.put(queryKeyValueResultJSONObject);
                            LogUtil2.debug("GameUserCloudManager", "reqGetUserCloudStorage; jsonobject = " + queryKeyValueResultJSONObject.toString());
                        }

                        JSONObject resultData = new JSONObject();
                        // The array is stored as a string, so callers get KVDataList as JSON text
                        // nested inside the outer object, not as a real array.
                        resultData.put("KVDataList",queryResultJSONArray.toString());

                        callback.respond(Integer.parseInt(retCode),resultData.toString());
                    }else{
                        // Data that is not an OptionsDto, null included, yields only the message,
                        // with the mapped code still deciding success or failure.
                        callback.respond(Integer.parseInt(retCode),retMsg);
                    }

                }catch (Exception e) {
                    callback.respond(-2, e.toString());
                    LogUtil2.error("GameUserCloudManager", "reqGetUserCloudStorage; fetch Exception=" + e.getMessage());
                }
            }
        });

    }

    public void setUserCloudStorage(final String token, final String appId, final String pkg, final List<OptionKVDataDto> list, final JsCallback callback) {

        LogUtil2.debug("GameUserCloudManager", "reqSetUserCloudStorage; start" +
                " appid =" + appId +
                " pkg = " + pkg +
                " list = " + list);

        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {

                SetUserCloudStorageRequest request = new SetUserCloudStorageRequest(token, appId, pkg, list);
                try {
                    Response response = (Response)ServiceLocator.getNetEngine().requestSync(null, request, null);
                    String retCode = response.getCode();
                    String retMsg = response.getMsg();
                    if(Integer.parseInt(retCode) == 200){
                        retCode = "0";
                    }
                    LogUtil2.debug("GameUserCloudManager", "reqSetUserCloudStorage; retCode = " + retCode + retMsg);

                    // Write returns no payload, only the mapped code and the server message.
                    callback.respond(Integer.parseInt(retCode),retMsg);


                } catch (Exception e) {
                    callback.respond(-2, e.toString());
                    LogUtil2.error("GameUserCloudManager", "reqSetUserCloudStorage; fetch Exception=" + e.getMessage());
                }
            }
        });

    }



    public void removeUserCloudStorage(final String token, final String pkg, final List<String> list, final JsCallback callback) {

        LogUtil2.debug("GameUserCloudManager", "reqRemoveUserCloudStorage; start" +
                " pkg = " + pkg +
                " keylist = " + list);

        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {

                RemoveUserCloudStorageRequest request = new RemoveUserCloudStorageRequest(token, pkg, list);

                try {
                    Response response = (Response)ServiceLocator.getNetEngine().requestSync(null, request, null);
                    String retCode = response.getCode();
                    String retMsg = response.getMsg();
                    if(Integer.parseInt(retCode) == 200){
                        retCode = "0";
                    }
                    LogUtil2.debug("GameUserCloudManager", "reqRemoveUserCloudStorage; retCode = " + retCode + retMsg);
                    // Like write, remove returns only the mapped code and message; a 200 reply
                    // reaches the caller as success.
                    callback.respond(Integer.parseInt(retCode),retMsg);

                } catch (Exception e) {
                    callback.respond(-2, e.toString());
                    LogUtil2.error("GameUserCloudManager", "reqRemoveUserCloudStorage; fetch Exception=" +e.getMessage());
                }
            }
        });
    }

}
