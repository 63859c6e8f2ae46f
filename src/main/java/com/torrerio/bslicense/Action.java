/*
 * Holds three action-name string constants; its constructor throws, so the class is never
 * instantiated.
 */
package com.torrerio.bslicense;

public class Action {

    private Action() {
        throw new IllegalStateException("Utility class");
    }

    public static final String IMPORTLICENSE = "IMPORTLICENSE";

    public static final String GETALLFEATURES = "GETALLFEATURES";

    public static final String APPLYLICENSE = "APPLYLICENSE";


}
