package com.brateza.trackcar.common.util;

public class RegularUtil {
    /** 手机号: 11 digits starting with 1 */
    public static final String telRegex = "^1[3-9]\\d{9}$";
    /** 车牌号: province abbreviation, a letter, then five or six letters or digits */
    public static final String carnumRegex = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$";
}
