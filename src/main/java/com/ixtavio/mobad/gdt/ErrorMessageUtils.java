/*
 * Cuts a short snippet out of an SDK error message for reporting. Only error code 6000 yields
 * text: a message longer than 9 characters gives up to 8 characters starting at index 9, a shorter
 * one comes back whole, and other codes or empty messages give an empty string.
 */
package com.ixtavio.mobad.gdt;

import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;

/**
 * 从腾讯SDK错误信息中截取错误码片段
 */
public class ErrorMessageUtils {
    private static final int TX_ADERROR_CODE_START_OFFSET = 9;
    private static final int TX_ADERROR_CODE_LEN = 8;

    public static String truncateErrorMessage(int errorCode, String point){
        if(TextUtils.isEmpty(point)){
            return "";
        }

        if(errorCode != 6000){
            return "";
        }

        try{
            int len = point.length();
            if( len > TX_ADERROR_CODE_START_OFFSET){

                // Example: a 20-character message gives substring(9, 17), which is 8 characters. A
                // 12-character message skips this branch and gets substring(9), which is 3
                // characters.
                if(len > (TX_ADERROR_CODE_START_OFFSET + TX_ADERROR_CODE_LEN) ){
                    return point.substring(TX_ADERROR_CODE_START_OFFSET, TX_ADERROR_CODE_START_OFFSET + TX_ADERROR_CODE_LEN);
                }

                return point.substring(TX_ADERROR_CODE_START_OFFSET);
            }

            return point;
        }catch (Exception e){
            LogTool.i("", "", e);

        }


        try{
            return point.substring(0, TX_ADERROR_CODE_START_OFFSET + TX_ADERROR_CODE_LEN);
        }catch (Exception e){
            LogTool.i("", "", e);
        }

        return "";
    }
}
