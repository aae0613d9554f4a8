/*
 * Binds the voucher count component to VoucherCompProps and borrows the title style type
 * TitleCompStyles. Unlike most components here it has no constructor, so it never calls setVersion
 * itself.
 */
package com.heytap.instant.game.web.proto.snippet.component.kebi;

import com.heytap.instant.game.web.proto.snippet.component.Component;
import com.heytap.instant.game.web.proto.snippet.component.title.TitleCompStyles;

/**
 * 游戏储值数量组件
 */
public class VoucherComponent extends Component {

    @Override
    public VoucherCompProps getProps() {
        return (VoucherCompProps) props;
    }

    public void setProps(VoucherCompProps props) {
        this.props = props;
    }

    public void setStyles(TitleCompStyles styles) {
        this.styles = styles;
    }

    @Override
    public TitleCompStyles getStyles() {
        return (TitleCompStyles) styles;
    }
}
