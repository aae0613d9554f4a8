/*
 * Opens a mini program through WxTools, building MiniProgramParams from the given app id, mini
 * program id and path, and returns WxTools' boolean result.
 */
package com.ixtavio.mobad.cmn.func.util;

import android.content.Context;

import com.ixtavio.cmn.tp.wx.api.MiniProgramParams;
import com.ixtavio.cmn.tp.wx.api.WxTools;

public class MiniProgramUtil {

	public static boolean openMiniProgram(Context context, String appId, String miniProgramId, String miniProgramPath) {
		return WxTools.openMiniProgram(context, new MiniProgramParams.Builder().setMiniProgramId(miniProgramId)
				.setMiniProgramPath(miniProgramPath).setAppId(appId).build());
	}
}
