/*
 * React Native view manager that shows an AREffectView under the JavaScript name
 * RCTProjectModelView. Each view it creates fills its parent. The view is then handed to
 * SProjectModelView as its instance, and its node is initialised before the view goes back to
 * React.
 */
package com.torrerio.interfaces.ar;

import android.widget.RelativeLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torrerio.ar.areffect.AREffectView;

/*
 Class: ProjectModelViewManager初始化模型显示视图
 **/
public class ProjectModelViewManager  extends SimpleViewManager<AREffectView> {
    public static final String REACT_CLASS = "RCTProjectModelView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }



    @Override
    protected AREffectView createViewInstance(ThemedReactContext reactContext) {
        // MATCH_PARENT on both axes makes the AR view fill whatever React container it is placed
        // in.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        AREffectView arEffectView = new AREffectView(reactContext.getBaseContext());
        arEffectView.setLayoutParams(layoutParams);
        // initNode is reached through getInstance, so setInstance must run first or the node would
        // be set up on another view.
        SProjectModelView.setInstance(arEffectView);
        SProjectModelView.getInstance().initNode();
        return arEffectView;
    }


}
