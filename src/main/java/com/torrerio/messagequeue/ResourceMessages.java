package com.torrerio.messagequeue;

import java.util.ResourceBundle;

class ResourceMessages {

    // Prefixes the trimmed parameter name to the bundle text; falls back to the prefix alone.
    static String buildMessage(String paramName, String bundleKey, String bundleName) {
        String prefix = "";
        // Example: " uri " becomes "uri\n" ahead of the bundle text.
        if (paramName != null && paramName.trim().equals("") == false) {
            prefix = paramName.trim() + "\n";
        }
        try {
            ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName);
            return prefix + resourceBundle.getString(bundleKey);
        } catch (Exception e) {
            return prefix;
        }
    }
}
