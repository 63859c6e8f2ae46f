/*
 * Maps points to grid cells sized by setThreshold inside a region set by setPolySize, and merges
 * rectangles into their bounding box. Call setPolySize before setThreshold, which checks against
 * it, and setThreshold before calcPos, since thresholds start at zero.
 */
package com.torrerio.ai;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torrerio.ai.env.Size;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AIPolymerize {

    private int mWidth;
    private int mHeight;
    private int mThresholdx;
    private int mThresholdy;

    //每个寻址单元维护的目标物集合
    private Map<Point, Rect> pointRectmap = new HashMap<Point,Rect>();

    public void setPolySize(int iWidth, int iHeight){
        mWidth = iWidth;
        mHeight = iHeight;
    }

    public Size getPolySize(){
        return new Size(mWidth,mHeight);
    }

    /**
     * Rejects cells outside 1..region size on either axis and keeps the old values; with size
     * 640x480, (50,40) is accepted but (700,40) returns false.
     */
    public boolean setThreshold(int x,int y){
        if (x <= 0 || y <= 0 || x > mWidth || y > mHeight){
            return false;
        }

        mThresholdx = x;
        mThresholdy = y;

        pointRectmap.clear();

        return true;
    }

    //外包络矩形合并,得到合并后的vecRect
    public RectF rectMerge(Vector<RectF> vecRect){
        // Starts from the first rectangle, so an empty vector throws
        // ArrayIndexOutOfBoundsException; (0,0,10,10) and (5,-2,20,8) merge to (0,-2,20,10).
        float left = vecRect.elementAt(0).left;
        float top = vecRect.elementAt(0).top;
        float right = vecRect.elementAt(0).right;
        float bottom = vecRect.elementAt(0).bottom;

        int iCount = vecRect.size();
        RectF rc;
        for (int i = 1; i < iCount; i++){
            rc = vecRect.elementAt(i);
            if (rc.left < left)
                left = rc.left;
            if (rc.top < top)
                top = rc.top;
            if (rc.right > right)
                right = rc.right;
            if (rc.bottom > bottom)
                bottom = rc.bottom;
        }

        rc = new RectF(left,top,right,bottom);
        return rc;
    }


    //计算图像中各部分特征图所对应的特征索引。
    public Point calcPos(PointF pt){

        // With cells 50x40, point (120.5, -3) gives (2.41, -0.075), floored to (2, -1); floor
        // rather than a cast keeps negative coordinates in the lower cell.
        float flpt_x = pt.x / mThresholdx;
        float flpt_y = pt.y / mThresholdy;
        int ix = (int)Math.floor(flpt_x);
        int iy = (int)Math.floor(flpt_y);
        return new Point(ix,iy);
    }
}
