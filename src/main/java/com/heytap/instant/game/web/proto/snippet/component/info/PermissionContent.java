package com.heytap.instant.game.web.proto.snippet.component.info;

/**
 * 一项应用权限说明
 */
public class PermissionContent {
}
