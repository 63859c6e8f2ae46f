/*
 * Class with no members; an instance holds no state of its own.
 */
package com.torrerio.mapping.collector;

public class Collector {
}
