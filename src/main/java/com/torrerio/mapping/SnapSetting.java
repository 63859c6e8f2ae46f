/*
 * Class with no members; instances carry no state beyond what Object provides.
 */
package com.torrerio.mapping;

public class SnapSetting {
}
