package com.heytap.instant.game.web.proto.snippet.component.kebi;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

/**
 * 储值数量组件属性
 */
public class VoucherCompProps extends CompProps {
}
