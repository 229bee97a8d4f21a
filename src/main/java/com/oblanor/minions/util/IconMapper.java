package com.oblanor.minions.util;

import com.oblanor.minions.R;

/**
 * 把页面传来的图标名对应到应用内的图标
 */
public class IconMapper {

    /**
     * Returned for unknown names: MenuPopupWindow hides the icon and setCustomerService shows the
     * title text instead.
     */
    public static final int defaultIconRes = -1;

    public static int getIconResource(String name) {
        if ("more".equals(name) || "menu".equals(name)) {
            return R.mipmap.abc_ic_menu_more;
        } else if ("back".equals(name)) {
            return R.mipmap.left_black_back_icon;
        } else if ("refresh".equals(name)) {
            return R.mipmap.ic_fresh;
        }
        return defaultIconRes;
    }
}
