/*
 * Re-exports resource ids from the generated R class as public ints, grouped in nested holder
 * classes by kind and use. Code outside the module can reach the VIP entrances, prompt dialog,
 * privilege items and operation items through these names. Each holder has a private constructor,
 * so none is ever instantiated; each field is set from R when its holder class loads.
 */
package com.heytap.vip.sdk;

/**
 * Ids of the VIP resources (entrances, prompt dialog, privileges, operations); each points at R.
 */
public final class VipResources {
    private VipResources() {
    }

    /**
     * Text colors of the VIP entrance in its two schemes, plus a transparent color.
     */
    public static final class ColorResources {
        public static final int entrance_text_scheme1 = R.color.entrance_text_scheme1;
        public static final int entrance_text_scheme2 = R.color.entrance_text_scheme2;
        public static final int transparent = R.color.transparent;

        private ColorResources() {
        }
    }

    /**
     * Close button of the dialog, entrance icons for each of the two schemes, and the entrance's
     * "more" icon.
     */
    public static final class DrawableResources {
        public static final int dialog_close = R.drawable.dialog_close;
        public static final int entrance_icon_scheme1 = R.drawable.entrance_icon_scheme1;
        public static final int entrance_icon_scheme2 = R.drawable.entrance_icon_scheme2;
        public static final int entrance_more_icon = R.drawable.entrance_more_icon;

        private DrawableResources() {
        }
    }

    /**
     * menu_next comes from R.id, so it is the id of a menu item, not a menu resource.
     */
    public static final class MenuResources {
        public static final int menu_next = R.id.menu_next;

        private MenuResources() {
        }
    }

    /**
     * Window style of the prompt dialog.
     */
    public static final class StyleResources {
        public static final int prompt_dialog = R.style.prompt_dialog;

        private StyleResources() {
        }
    }

    /**
     * View ids of the prompt dialog and the entrance layouts listed in VIPLayout. The id
     * kg_account_dialog_promp_image shares its name with a layout, but the two are different
     * resource types and hold different values.
     */
    public static final class VIPId {
        public static final int kg_account_dialog_promp_btn_layout = R.id.kg_account_dialog_promp_btn_layout;
        public static final int kg_account_dialog_promp_close = R.id.kg_account_dialog_promp_close;
        public static final int kg_account_dialog_promp_icon = R.id.kg_account_dialog_promp_icon;
        public static final int kg_account_dialog_promp_image = R.id.kg_account_dialog_promp_image;
        public static final int kg_account_dialog_promp_ok = R.id.kg_account_dialog_promp_ok;
        public static final int kg_account_dialog_promp_txt_message = R.id.kg_account_dialog_promp_txt_message;
        public static final int kg_account_dialog_promp_txt_title = R.id.kg_account_dialog_promp_txt_title;
        public static final int kg_account_entrance_button_text = R.id.kg_account_entrance_button_text;
        public static final int kg_account_entrance_icon = R.id.kg_account_entrance_icon;
        public static final int kg_account_entrance_img = R.id.kg_account_entrance_img;
        public static final int kg_account_entrance_more_icon = R.id.kg_account_entrance_more_icon;
        public static final int kg_account_entrance_title = R.id.kg_account_entrance_title;
        public static final int kg_account_remind_text = R.id.kg_account_remind_text;

        private VIPId() {
        }
    }

    /**
     * Layouts of the prompt dialog with and without an image, the login reminder, and the two
     * styles of the VIP tab entrance.
     */
    public static final class VIPLayout {
        public static final int kg_account_dialog_promp = R.layout.kg_account_dialog_promp;
        public static final int kg_account_dialog_promp_image = R.layout.kg_account_dialog_promp_image;
        public static final int kg_account_item_login_remind = R.layout.kg_account_item_login_remind;
        public static final int kg_account_item_viptab_vip_entrance = R.layout.kg_account_item_viptab_vip_entrance;
        public static final int kg_account_item_viptab_vip_entrance_style2 = R.layout.kg_account_item_viptab_vip_entrance_style2;

        private VIPLayout() {
        }
    }

    /**
     * The lower-case holders drawable, id and layout follow R's own nested class names, so a
     * reference such as VipResources.drawable.privilege_placeholder reads like its R source.
     */
    public static final class drawable {
        public static final int privilege_placeholder = R.drawable.privilege_placeholder;

        private drawable() {
        }
    }

    /**
     * View ids of the privilege items and operation items.
     */
    public static final class id {
        public static final int iv_operation_icon = R.id.iv_operation_icon;
        public static final int privilege_icon = R.id.privilege_icon;
        public static final int privilege_introduction = R.id.privilege_introduction;
        public static final int privilege_title = R.id.privilege_title;
        public static final int tv_operation_content = R.id.tv_operation_content;
        public static final int tv_operation_prompt = R.id.tv_operation_prompt;
        public static final int tv_operation_title = R.id.tv_operation_title;

        private id() {
        }
    }

    /**
     * Layouts of a single privilege item and a single operation item.
     */
    public static final class layout {
        public static final int item_vip_operation = R.layout.item_vip_operation;
        public static final int privilege_item = R.layout.privilege_item;

        private layout() {
        }
    }
}
