/*
 * Nine mark positions, LeftUp through Middle, with codes 0 to 8 in declaration order and value
 * equal to ugcValue in each. A code therefore doubles as the index of its constant. Because the
 * class is final, its protected constructor serves only code in this package.
 */
package com.torrerio.plot;

public final class MarkPos extends PlotEnum {
    
    public static final MarkPos LeftUp = new MarkPos(0, 0);
    
    public static final MarkPos LeftDown = new MarkPos(1, 1);
    
    public static final MarkPos RightUp = new MarkPos(2, 2);
    
    public static final MarkPos RightDown = new MarkPos(3, 3);
    
    public static final MarkPos Up = new MarkPos(4, 4);
    
    public static final MarkPos Down = new MarkPos(5, 5);
    
    public static final MarkPos Left = new MarkPos(6, 6);
    
    public static final MarkPos Right = new MarkPos(7, 7);
    
    public static final MarkPos Middle = new MarkPos(8, 8);

    protected MarkPos(int value, int ugcValue) {
        super(value, ugcValue);
    }
}
