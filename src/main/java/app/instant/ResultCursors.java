/*
 * Builds single-row Cursors holding a code and a message through CursorFactory.
 */
package app.instant;

import android.database.Cursor;

import com.nearme.instant.dispatcher.response.Response;

import java.util.HashMap;
import java.util.Map;

public class ResultCursors {
    /**
     * Any exception maps to the DENIED code, with the exception's own message as the text.
     */
    public static Cursor errorCursor(Exception e){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("code", Response.DENIED.getCode());
        map.put("msg", e.getMessage());

        return CursorFactory.createCursor(map);
    }

    /**
     * Both the code and the message come from the SUCCESS or FAIL response.
     */
    public static Cursor resultCursor(boolean isSuccess){
        Map<String,Object> map = new HashMap<String, Object>();
        Response response = isSuccess?Response.SUCCESS:Response.FAIL;
        map.put("code", response.getCode());
        map.put("msg", response.getMsg());

        return CursorFactory.createCursor(map);
    }
}
