package com.heytap.instant.game.web.proto.snippet.component.info;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

/**
 * 资讯组件属性
 */
public class InformationCompProps extends CompProps {
}
