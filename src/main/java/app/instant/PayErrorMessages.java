/*
 * Maps combined payment error codes to display messages and builds PayErrorInfo objects from a
 * PayError plus a code. The table is a static map filled by init, which PayManager.init calls.
 * Until init runs, every lookup misses and the generic message is used.
 */
package app.instant;

import com.fenrenia.pay.entity.PayError;

import java.util.HashMap;

public class PayErrorMessages {

    private static HashMap<Integer, String> messages = new HashMap<>();

    public static void init(){
        messages.put(301002,"\t订单号重复");
        messages.put(301003,"超过最大限额");
        messages.put(301004,"\t取消");
        messages.put(310040,"\t通知支付发起者支付app 需要安装或者更新");
        messages.put(301005,"\t结果未知");
        messages.put(301007,"\t版本无更新");
        messages.put(301010,"支付失败");

        messages.put(301012,"\t正在处理中");
        messages.put(301100,"\t支付失败");
        messages.put(301200,"\t签名错误");

        messages.put(301201,"缺少参数");
        messages.put(302000,"支付宝免密签约状态查询结果:已签约");
        messages.put(302001,"支付宝免密签约状态查询结果:未签约");
        messages.put(302002,"支付宝免密签约状态查询结果:未知");

        messages.put(302003,"对应应用没有开通免费权限");
        messages.put(302004,"签约成功，支付失败");
        messages.put(305000,"金额错误");
        messages.put(305001,"系统错误");
        messages.put(305002,"余额不足");
        messages.put(305003,"参数异常");

        messages.put(305004,"用户不存在");
        messages.put(305005,"登录鉴权失败");
        messages.put(305006,"商户订单号重复");
        messages.put(305555,"支付失败");
        messages.put(330000,"余额查询成功");

        messages.put(330001,"余额查询失败");
        messages.put(330002,"余额查询结果未知");
        messages.put(200001,"无效的请求参数");
        messages.put(200002,"token过期");

        messages.put(200003,"下单失败或者服务异常");
        messages.put(100001,"帐号异常，可能用户账户没登录无法获取token");

    }

    /**
     * The combined code is the error type times 100000 plus the given code. For example, type 3
     * with code 1004 gives 301004, which is looked up in the table. A miss yields generic text
     * containing the error message and raw code. The error message is then appended in parentheses
     * in both cases.
     */
    public static PayErrorInfo buildError(PayError error,int code){
        PayErrorInfo info = new PayErrorInfo();
        info.code = error.getType() * 100000 + code;
        try{
            info.message = messages.get(info.code);
        }catch (Exception e){
            info.message = "错误类型：" + error.getMessage() +" ," + "错误码：" + code +" ，" + "错误详情请查询错误码对照表";
        }
        // 未收录的错误码
        if (info.message == null){
            info.message = "错误类型：" + error.getMessage() +" ," + "错误码：" + code +" ，" + "错误详情请查询错误码对照表";
        }
        info.message += "(" + error.getMessage() + ")";
        return info;
    }
}
