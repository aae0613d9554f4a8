/*
 * Guard checks for an incoming dispatch request. Each throws a DispatchException describing the
 * first failed condition and returns normally otherwise.
 */
package app.instant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;
import com.nearme.instant.dispatcher.exception.DispatchException;

import java.util.Map;

public class RequestValidator {


	/**
	 * Checks, in order, that the record exists and has a secret, a package name and a privilege
	 * list.
	 */
	public static void checkDto( JPrivilegeDto dto) throws DispatchException {

		if (dto == null)
			throw new DispatchException(  "fail to get privilege dto");
		
		if(TextUtils.isEmpty(dto.getSecret())){
			throw new DispatchException(  "fail to get privilege secret");
		}

		if (TextUtils.isEmpty(dto.getPkgName()))
			throw new DispatchException(  "fail to get privilege package");

		if (TextUtils.isEmpty(dto.getPrivileges()))
			throw new DispatchException(  "fail to get privileges");
	}

	/**
	 * Passes when path starts, ignoring case, with any entry of the comma list after alias
	 * expansion; for example, permission "1" allows "/APP/detail".
	 */
	public static void checkPermission(String permission, String path) throws DispatchException {
		String[] ps = PrivilegeJson.parsePathList(permission);
		boolean flag = false;

		for (String p : ps)
			if (path.toLowerCase().startsWith(p.toLowerCase())) {
				flag = true;
				break;
			}

		if (!flag)
			throw new DispatchException( "permission denied");
	}

	public static void checkPackage(String dtoPackage, String providerPackage) throws DispatchException {

		// A null or empty record package fails even when the provider package is also empty.
		if(TextUtils.isEmpty(dtoPackage) || !dtoPackage.equals(providerPackage))
			throw new DispatchException("fail to match package,have you set real origin?");
	}

	/**
	 * 校验protocol
	 */
	public static void checkProtocol(String protocol) throws DispatchException {
		//empty check
		if (TextUtils.isEmpty(protocol))
			throw new DispatchException("error protocol,have you set real params?");

		//url check
		Uri uri = Uri.parse(protocol);
		if(uri==null
				||TextUtils.isEmpty(uri.getScheme())
				||TextUtils.isEmpty(uri.getHost())
				||TextUtils.isEmpty(uri.getPath()))
			throw new DispatchException("error protocol,have you set real params?");
	}
	
	public static void checkTimestamp( Map<String,String> params) throws DispatchException {

		try{
			String v = params.get("ts");
			// A missing ts counts as 0, which always fails the age check below; a non-numeric ts
			// is rethrown as a DispatchException carrying its message.
			long downtime = v==null?0:Long.parseLong(v);
			
			if (System.currentTimeMillis() < downtime)
				throw new DispatchException("system time error,please use the correct time");
			
			// Accepts requests at most 120000 ms old and rejects any stamped in the future.
			if(System.currentTimeMillis() - downtime > 120*1000)
				throw new DispatchException("request over time(>2min)");
		}
		catch(Exception e){
			throw new DispatchException(e.getMessage());
		}
	}

	public static void checkSignature(Context context, String sender) throws DispatchException{
		// Compares the sender's signature digest with that of the "android" package, so only
		// senders signed with the same certificate pass.
		String system = SignatureUtils.getSignature(context,"android");
		String pkg = SignatureUtils.getSignature(context, sender);

		if(TextUtils.isEmpty(pkg) || !pkg.equals(system)){
			throw new DispatchException("error pkg signature");
		}
	}
}
