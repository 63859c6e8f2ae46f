/*
 * Builds the text that the symbol wrappers put into their exceptions: an optional method-name line
 * followed by a resource bundle entry.
 */
package com.torrerio.plot;

import java.util.ResourceBundle;

class ResourceMessage {
    static String buildMessage(String methodName, String resourceKey,
            String resourceName) {
        // A null or blank method name adds no prefix; otherwise " dispose() " becomes
        // "dispose()\n" ahead of the bundle text.
        String methodResource = "";
        if (methodName != null && !methodName.trim().equals("")) {
            methodResource = methodName.trim() + "\n";
        }
        try {
            ResourceBundle resource = ResourceBundle.getBundle(resourceName);
            return methodResource + resource.getString(resourceKey);
        } catch (Exception ex) {
            return methodResource;
        }
    }
}
