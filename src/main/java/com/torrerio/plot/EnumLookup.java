/*
 * Forwards a class and an int code to Enum.internalParseUGCValue; SymbolInfo uses it to turn
 * native codes into enum constants.
 */
package com.torrerio.plot;

import com.torrerio.data.Enum;

class EnumLookup extends Enum {
    protected EnumLookup() {
        super(0, 0);
    }

    public static Enum parseEnumValue(Class type, int value) {
        return Enum.internalParseUGCValue(type, value);
    }
}
