package com.torrerio.mdatacollector;

import java.util.ResourceBundle;

/**
 * @hide
 */
class ResourceMessages {
    /**
     * 获取错误信息
     *
     * @param prefix       说明错误信息提供的内容
     * @param key          错误信息的key值
     * @param resourceName 资源包名称
     * @return 错误信息
     */
    static String buildMessage(String prefix, String key, String resourceName) {
        // Examples: (" ip ", key) gives "ip\n" plus the bundle text; a blank prefix gives only the
        // bundle text.
        String message = "";
        if (prefix != null && !prefix.trim().equals("")) {
            message = prefix.trim() + "\n";
        }
        // A missing bundle or key is swallowed, so the result may be just the prefix line, or "".
        try {
            message += ResourceBundle.getBundle(resourceName).getString(key);
        } catch (Exception ex) {
            // 找不到资源时只返回说明内容
        }
        return message;
    }
}
