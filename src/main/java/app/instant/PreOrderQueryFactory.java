/*
 * Copies the app id, timestamp, order, signature, token and source fields of a PayInfo into a new
 * PreOrderQueryRequestDto. The context argument is not read, and payInfo must be non-null. The app
 * id is converted with String.valueOf, and the platform package comes from the PayInfo's source
 * app package name.
 */
package app.instant;

import android.content.Context;

import com.fenrenia.pay.entity.PayInfo;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderQueryRequestDto;

public class PreOrderQueryFactory {
    public static PreOrderQueryRequestDto toPreOrderQuery(Context context, PayInfo payInfo) {
        PreOrderQueryRequestDto preOrderQueryRequestDto = new PreOrderQueryRequestDto();
        preOrderQueryRequestDto.setAppId(String.valueOf(payInfo.getAppId()));
        preOrderQueryRequestDto.setTimestamp(payInfo.getTimestamp());
        preOrderQueryRequestDto.setOrderNo(payInfo.getOrderNo());
        preOrderQueryRequestDto.setPaySign(payInfo.getPaySign());
        preOrderQueryRequestDto.setToken(payInfo.getToken());
        preOrderQueryRequestDto.setSource(payInfo.getJumpSource());
        preOrderQueryRequestDto.setSourcePkg(payInfo.getJumpSourcePackage());
        preOrderQueryRequestDto.setPlatformPkgName(payInfo.getmSourceAppPkgName());

        return preOrderQueryRequestDto;
    }
}
